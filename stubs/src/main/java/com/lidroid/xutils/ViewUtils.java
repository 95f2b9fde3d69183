// A small stand-in for xUtils 2 (com.lidroid.xutils), written for this project: only the members the app uses.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the handler's @ViewInject fields (static and private ones too) to the views with those ids
 * and binds its @OnClick, @OnItemClick and @OnItemLongClick methods to the views' listeners. The
 * handler's class and its superclasses are walked up to the first android or java class. An id
 * with no view is skipped.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View root) {
		inject(handler, new Finder() {
			@Override
			public View findViewById(int id) {
				return root.findViewById(id);
			}
		});
	}

	private interface Finder {
		View findViewById(int id);
	}

	private static void inject(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = finder.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					bindClick(handler, method, onClick.value(), finder);
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					bindItemClick(handler, method, onItemClick.value(), finder);
				}
				OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
				if (onItemLongClick != null) {
					bindItemLongClick(handler, method, onItemLongClick.value(), finder);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android") || name.startsWith("java");
	}

	private static void bindClick(final Object handler, final Method method, int[] ids, Finder finder) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = finder.findViewById(id);
			if (view == null) {
				continue;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(handler, method, v);
				}
			});
		}
	}

	private static void bindItemClick(final Object handler, final Method method, int[] ids, Finder finder) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = finder.findViewById(id);
			if (view == null) {
				continue;
			}
			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
					invoke(handler, method, parent, v, position, rowId);
				}
			};
			// Through the view's own setter: a PullToRefresh list is no AdapterView but has one.
			try {
				view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class)
						.invoke(view, listener);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void bindItemLongClick(final Object handler, final Method method, int[] ids, Finder finder) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = finder.findViewById(id);
			if (view == null) {
				continue;
			}
			((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {
					return Boolean.TRUE.equals(invoke(handler, method, parent, v, position, rowId));
				}
			});
		}
	}

	/** Calls the handler method; an exception it throws reaches the caller unwrapped. */
	private static Object invoke(Object handler, Method method, Object... args) {
		try {
			return method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
