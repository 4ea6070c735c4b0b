// Stand-in for chenenyu Router's RealRouter (com.chenenyu.router, not served by any registry): builds
// the Intent for a path's Activity and starts it.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

class RealRouter implements IRouter {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;
    private int requestCode = -1;
    private int enterAnim = -1;
    private int exitAnim = -1;

    RealRouter(String path) {
        this.path = path;
    }

    @Override
    public IRouter with(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("Router: unsupported extra type " + value.getClass() + " for " + key);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public IRouter anim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    @Override
    public void go(Context context) {
        Class<? extends Activity> target = Router.findRoute(context, path);
        if (target == null) {
            Log.w("Router", "no route for " + path);
            return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        intent.addFlags(flags);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (enterAnim >= 0 && exitAnim >= 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
