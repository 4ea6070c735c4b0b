// Stand-in for Booster's ShadowAsyncTask (com.didiglobal.booster instrument, not served by any
// registry): the executor tuning is an optimisation only; AsyncTask keeps the platform's executor.
package com.didiglobal.booster.instrument;

public class ShadowAsyncTask {

    public static void optimizeAsyncTaskExecutor() {
    }
}
