// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only the members the app uses.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** ViewUtils binds the method to the views with these ids through setOnItemLongClickListener; the method takes (AdapterView<?>, View, int, long) and returns boolean. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemLongClick {
	int[] value();
}
