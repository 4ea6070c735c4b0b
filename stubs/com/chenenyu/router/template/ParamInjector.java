// Stand-in for chenenyu Router's ParamInjector (com.chenenyu.router, not served by any registry):
// implemented by the app's <Target>$$Router$$ParamInjector classes, which copy a target's intent
// extras into its fields.
package com.chenenyu.router.template;

public interface ParamInjector {
    void inject(Object target);
}
