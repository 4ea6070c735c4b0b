// Stand-in for Booster's ShadowTimer (com.didiglobal.booster instrument, not served by any registry):
// a java.util.Timer with the given thread name.
package com.didiglobal.booster.instrument;

import java.util.Timer;

public class ShadowTimer extends Timer {

    public ShadowTimer(String name) {
        super(name);
    }
}
