// Stand-in for the Weibo SDK v3's WeiboException (com.sina.weibo.sdk, served by no registry).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
