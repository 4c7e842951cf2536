/*
 * Stand-in for the xUtils 2 library (com.lidroid.xutils): a small working replacement written
 * from this app's calls. Fills the activity's @ViewInject fields by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		Class<?> type = activity.getClass();
		while (type != null && type != Activity.class) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
			}
			type = type.getSuperclass();
		}
	}
}
