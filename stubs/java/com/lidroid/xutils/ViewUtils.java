/** Stand-in for xUtils 2's ViewUtils: content view, @ViewInject field and @On... event injection by reflection. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); isAppClass(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectAll(activity, activity);
	}

	public static void inject(Object handler, View root) {
		injectAll(handler, root);
	}

	/** Injects superclasses first, so a subclass's listeners win on a shared view. */
	private static void injectAll(Object handler, Object source) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = handler.getClass(); isAppClass(c); c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					View view = findView(source, viewInject.value());
					if (view != null) {
						field.setAccessible(true);
						try {
							field.set(handler, view);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				injectEvents(handler, source, method);
			}
		}
	}

	private static void injectEvents(Object handler, Object source, Method method) {
		OnClick onClick = method.getAnnotation(OnClick.class);
		OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
		OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
		// Only these three event annotations are wired up here. xUtils also handles others, such
		// as @OnLongClick and @OnItemLongClick; methods that carry only those annotations are
		// skipped.
		if (onClick == null && onItemClick == null && onChecked == null) {
			return;
		}
		method.setAccessible(true);
		Listener listener = new Listener(handler, method);
		if (onClick != null) {
			for (int id : onClick.value()) {
				View view = findView(source, id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
		if (onItemClick != null) {
			for (int id : onItemClick.value()) {
				View view = findView(source, id);
				if (view instanceof AdapterView) {
					((AdapterView<?>) view).setOnItemClickListener(listener);
				} else if (view != null) {
					// e.g. PullToRefreshListView: a wrapper with its own setOnItemClickListener
					try {
						Method setter = view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class);
						setter.setAccessible(true);
						invoke(setter, view, listener);
					} catch (NoSuchMethodException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		if (onChecked != null) {
			for (int id : onChecked.value()) {
				View view = findView(source, id);
				if (view != null) {
					((CompoundButton) view).setOnCheckedChangeListener(listener);
				}
			}
		}
	}

	private static View findView(Object source, int id) {
		if (source instanceof Activity) {
			return ((Activity) source).findViewById(id);
		}
		return ((View) source).findViewById(id);
	}

	private static boolean isAppClass(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	/** Calls the method; exceptions it throws come out unwrapped. */
	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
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

	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
			CompoundButton.OnCheckedChangeListener {
		private final Object handler;
		private final Method method;

		Listener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			invoke(method, handler, v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(method, handler, parent, view, position, id);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			invoke(method, handler, buttonView, isChecked);
		}
	}
}
