// Stand-in for chenenyu Router's @Route (com.chenenyu.router, not served by any registry): marks an
// Activity with the paths that Router.build reaches it by. Kept at run time: the stand-in Router
// reads it off the manifest's activities instead of a generated route table.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();
}
