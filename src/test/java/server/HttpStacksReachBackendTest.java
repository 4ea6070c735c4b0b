package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every job rests on this: the setting of BackendServer points the app's hosts at the stand-in,
 * over http and https, through each HTTP stack that the app uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpStacksReachBackendTest {
    private static final String HTTP = "http://api.pricedata.example/sup/v2/protocol?protocolType=privacy";
    private static final String HTTPS = "https://api.platform.example/sup/v2/protocol?protocolType=privacy";
    private static final String PORT_8081 = "http://updates.example:8081/update/zgfj_android.xml";

    interface ProtocolApi {
        @GET("sup/v2/protocol")
        retrofit2.Call<ResponseBody> protocol(@Query("protocolType") String type);
    }

    @BeforeClass
    public static void start() {
        BackendServer.ensureStarted();
    }

    @Test
    public void httpUrlConnectionReachesTheStandIn() throws Exception {
        for (String url : new String[]{HTTP, HTTPS, PORT_8081}) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(url, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).length() > 0);
            }
        }
    }

    @Test
    public void okHttpAndRetrofitReachTheStandInEvenWithoutProxy() throws Exception {
        OkHttpClient direct = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        for (String url : new String[]{HTTP, HTTPS, PORT_8081}) {
            assertEquals(url, 200, direct.newCall(new Request.Builder().url(url).build()).execute().code());
        }
        ProtocolApi api = new Retrofit.Builder().baseUrl("https://api.pricing.example/").build().create(ProtocolApi.class);
        assertEquals(200, api.protocol("privacy").execute().code());
    }

    @Test
    public void loopjAndApacheClientsReachTheStandIn() throws Exception {
        int[] status = new int[1];
        SyncHttpClient loopj = new SyncHttpClient();
        for (String url : new String[]{HTTP, HTTPS, PORT_8081}) {
            status[0] = 0;
            loopj.get(url, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String body) {
                    status[0] = statusCode;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                    status[0] = statusCode;
                }
            });
            assertEquals(url, 200, status[0]);
        }
        org.apache.http.impl.client.DefaultHttpClient apache = new org.apache.http.impl.client.DefaultHttpClient();
        assertEquals(200, apache.execute(new org.apache.http.client.methods.HttpGet(HTTP)).getStatusLine().getStatusCode());
    }
}
