// Stand-in for Alipay's EnvUtils (alipaysdk-android, served by no registry): billing is not rebuilt.
// The SDK here never runs against Alipay's sandbox.
package com.alipay.sdk.app;

public class EnvUtils {

    public static boolean isSandBox() {
        return false;
    }
}
