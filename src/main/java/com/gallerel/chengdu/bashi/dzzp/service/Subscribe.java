/*
 * Marks methods, such as those in AlarmListener, as event receivers; it is kept at runtime and has
 * no members.
 */
package com.gallerel.chengdu.bashi.dzzp.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {

}
