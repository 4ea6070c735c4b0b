// Stand-in for chenenyu Router (com.chenenyu.router, not served by any registry): a small router.
// The route table is read at run time from the @Route annotations of the activities that the
// manifest declares; injectParams runs the target's generated $$Router$$ParamInjector classes.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.chenenyu.router.annotation.Route;
import com.chenenyu.router.template.ParamInjector;

import java.util.HashMap;
import java.util.Map;

public class Router {

    private static final String INJECTOR_SUFFIX = "$$Router$$ParamInjector";
    private static Map<String, Class<? extends Activity>> routes;

    public static IRouter build(String path) {
        return new RealRouter(path);
    }

    /** Runs the injector of the target's class and of each superclass that has one. */
    public static void injectParams(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            ParamInjector injector;
            try {
                injector = (ParamInjector) Class.forName(c.getName() + INJECTOR_SUFFIX)
                        .getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Router: cannot create the injector of " + c.getName(), e);
            }
            injector.inject(target);
        }
    }

    static synchronized Class<? extends Activity> findRoute(Context context, String path) {
        if (routes == null) {
            routes = loadRoutes(context);
        }
        return routes.get(path);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Class<? extends Activity>> loadRoutes(Context context) {
        Map<String, Class<? extends Activity>> table = new HashMap<>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return table;
        }
        if (info.activities == null) {
            return table;
        }
        for (ActivityInfo activity : info.activities) {
            Class<?> c;
            try {
                c = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w("Router", "cannot load " + activity.name);
                continue;
            }
            Route route = c.getAnnotation(Route.class);
            if (route != null && Activity.class.isAssignableFrom(c)) {
                for (String path : route.value()) {
                    table.put(path, (Class<? extends Activity>) c);
                }
            }
        }
        return table;
    }
}
