/*
 * Relays each message this Handler receives to a MessageListener, so a class can take messages by
 * implementing that interface.
 */
package cn.ixrelia.creprice.basic.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {

    /**
     * Held weakly so pending messages do not keep the listener alive; after it is collected,
     * messages are dropped without effect.
     */
    private WeakReference<MessageListener> listenerRef = null;

    public MessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().handleMessage(msg);
        }
    }


    public interface MessageListener {

        void handleMessage(Message msg);
    }
}
