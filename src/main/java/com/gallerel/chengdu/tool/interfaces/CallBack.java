/*
 * A separate type with the same single complete method as the iface package's CallBack, so the two
 * cannot be swapped for each other.
 */
package com.gallerel.chengdu.tool.interfaces;

public interface CallBack {
    void complete(String rs);
}
