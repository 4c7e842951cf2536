/*
 * Holds one custom permission name, as a string constant, for code that needs to refer to it.
 */
package com.gallerel.chengdu.bashi;

public final class Manifest {
  public static final class permission {
    public static final String bashi="getui.permission.GetuiService.com.gallerel.chengdu.bashi";
  }
}
