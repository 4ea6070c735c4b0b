// Stand-in for chenenyu Router's IRouter (com.chenenyu.router, not served by any registry): one
// navigation to a routed Activity, with extras, flags, a request code and a transition.
package com.chenenyu.router;

import android.content.Context;

public interface IRouter {

    IRouter with(String key, Object value);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    IRouter anim(int enterAnim, int exitAnim);

    void go(Context context);
}
