/*
 * Stand-in for the xUtils 2 library (com.lidroid.xutils): a small working replacement written
 * from this app's calls. Marks a field that ViewUtils.inject fills with the view of that id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
