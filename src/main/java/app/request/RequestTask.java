/*
 * Runs one queued request on the serial runner's thread: it sends the parameters through
 * RpcSender, then, only when a callback was given, passes it a newly collected DeviceInfo.
 */
package app.request;

import sdk.security.core.rpc.RpcSender;

import java.util.Map;

class RequestTask implements Runnable {

    final RequestManager manager;

    final Map params;

    final RequestManager.Callback callback;

    RequestTask(RequestManager requestManager, Map map, RequestManager.Callback callback) {
        this.manager = requestManager;
        this.params = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        new RpcSender(this.manager.context).send(this.params);
        RequestManager.Callback callback = this.callback;
        if (callback != null) {
            callback.onResult(this.manager.collectDeviceInfo());
        }
    }
}
