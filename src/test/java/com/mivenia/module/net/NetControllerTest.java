package com.mivenia.module.net;

import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeTabSupport;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class NetControllerTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /** The system asks the app in the background to trim its memory; its requests after that are still answered. */
    @Test
    public void requestsAfterTheAppTrimmedItsMemoryAreAnswered() throws Exception {
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        String[] answer = new String[1];
        Request request = new Request.Builder().url("http://api.pricedata.example/sup/v2/protocol?protocolType=privacy").build();
        NetController.getInstance().enqueue(request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                answer[0] = "error " + strMsg;
            }
        });
        assertTrue(MeTabSupport.until(() -> answer[0] != null));
        assertTrue(answer[0], answer[0].contains("PP20250601"));
    }
}
