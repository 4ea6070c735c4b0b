/*
 * Holds a static reference to the Class object of OooO0OO from the util package.
 */
package com.alipay.sdk.app;

public class ClassRef {
    static final Object utilClass = com.alipay.sdk.util.OooO0OO.class;
}
