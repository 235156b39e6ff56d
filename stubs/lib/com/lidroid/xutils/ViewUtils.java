// Stand-in for xUtils' ViewUtils: binds @ContentView layouts, @ViewInject fields and @OnClick /
// @OnItemClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Sets the activity's @ContentView layout, then binds its fields and methods. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView layout = c.getAnnotation(ContentView.class);
            if (layout != null) {
                activity.setContentView(layout.value());
                break;
            }
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Binds handler's annotated fields and methods to the views under root; ids not found are skipped. */
    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                View v = inject == null ? null : root.findViewById(inject.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot bind " + v + " to " + f, e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                OnItemClick item = m.getAnnotation(OnItemClick.class);
                if (click != null || item != null) m.setAccessible(true);
                if (click != null) {
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v != null) v.setOnClickListener(view -> call(m, handler, view));
                    }
                }
                if (item != null) {
                    for (int id : item.value()) {
                        View v = root.findViewById(id);
                        if (v instanceof AdapterView) {
                            ((AdapterView<?>) v).setOnItemClickListener(
                                    (parent, view, position, rowId) -> call(m, handler, parent, view, position, rowId));
                        }
                    }
                }
            }
        }
    }

    /** The app's classes, not Android's or Java's. */
    private static boolean isOwn(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.")
                || n.startsWith("androidx.") || n.startsWith("com.android."));
    }

    private static void call(Method m, Object handler, Object... args) {
        try {
            m.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
