/*
 * Wraps one shared OkHttp client, built once by init, through which callers queue requests whose
 * results reach callbacks on the Android main thread, plus one download at a time. init sets up
 * the disk cache, timeouts, TLS trust and interceptors, and every enqueue method and alias needs
 * it to have succeeded first. A download uses its own plain client: its HTTP call is tracked in
 * pendingCall until the response arrives, then the body copy runs on a single-thread executor
 * tracked in pendingDownload, and finishCall hands over between the two under the object's lock.
 * clearMemory tears down the shared client's threads, connections and cache and rebuilds it with
 * the same settings.
 */
package com.mivenia.module.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class NetController {

    /**
     * Copy task of the current download once its response arrived; it stays set after finishing,
     * which is why isDownloading also checks isDone.
     */
    private Future<StatusListener> pendingDownload;
    /**
     * HTTP call of the current download until finishCall clears it; a canceled call left here no
     * longer counts as downloading.
     */
    private Call pendingCall;
    /**
     * One thread, so at most one body copy runs at a time.
     */
    private ExecutorService executor;
    private File cacheDir;
    /**
     * Null until init succeeds.
     */
    private OkHttpClient client = null;
    /**
     * Bytes asked of the network source per read in the download loop.
     */
    private long readBufferSize = 6144;
    private Cache cache;
    /**
     * Default 1024*1024*30 = 31,457,280 bytes; init overwrites it before the cache is created.
     */
    private long maxCacheSize = 1024 * 1024 * 30;
    private ResultListener resultListener;

    /**
     * Holder idiom: the instance is made on first call, and the JVM initializes the holder class
     * only once, even across threads.
     */
    public static NetController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NetController() {
        new HashMap<>();
        executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.mivenia.module.net.NetController");
        pendingDownload = null;
    }

    /**
     * Puts the disk cache in an okhttpcache subfolder of the given directory, sized by
     * maxCacheSize, so that field must be set first.
     */
    private void initCache(String cacheDirName) {
        cacheDir = new File(cacheDirName, "okhttpcache");
        cache = new Cache(cacheDir, maxCacheSize);
    }

    /**
     * Returns false without starting anything while a download is in flight; otherwise starts one
     * and returns true. Results arrive only through the listener, on OkHttp's or the executor's
     * thread, not the main thread.
     */
    public synchronized boolean downloadFile(Request request, File file, DownloadListener2 listener) {
        if (isDownloading()) {
            return false;
        }

        final StatusListener statusListener = new StatusListener();
        final String downloadUrl = request.url().toString();
        statusListener.onMessage(downloadUrl);

        // A fresh default client rather than the shared one, so the cache, interceptors, proxy and
        // timeout settings from init do not apply, and cancelByTag never reaches this call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        pendingCall = okHttpClient.newCall(request);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears pendingCall, if this is still the current uncanceled call, before
                // reporting the error.
                finishCall(call, null);
                listener.onError(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                int resCode = response.code();
                ResponseBody body = response.body();
                // Only exactly 200 counts; other codes, 206 included, go to onError with the body
                // text.
                if (resCode == 200) {
                    try {
                        // The copy moves off OkHttp's callback thread; the response is captured,
                        // so its body is still open when the task runs.
                        Future<StatusListener> task = executor.submit(new Callable<StatusListener>() {
                            @Override
                            public StatusListener call() throws IOException {
                                int resCode = response.code();
                                ResponseBody body = response.body();
                                if (resCode == 200) {

                                    long total = 0;
                                    long currentSize = 0;
                                    BufferedSink sink = null;
                                    Source source = null;
                                    try {
                                        // contentLength is -1 when the size is unknown, and then
                                        // no progress is reported.
                                        total = body.contentLength();
                                        source = body.source();
                                        sink = Okio.buffer(Okio.sink(file));
                                        Buffer sinkBuffer = sink.buffer();
                                        long bytesRead = 0;
                                        // Each read moves up to readBufferSize bytes straight into
                                        // the sink's buffer and emit writes them to the file, so
                                        // memory stays near one chunk.
                                        while ((bytesRead = source.read(sinkBuffer, readBufferSize)) != -1) {
                                            sink.emit();
                                            currentSize += bytesRead;
                                            if (total > 0) {
                                                // Example: 3,000 of 12,000 bytes gives
                                                // 3000*100/12000 = 25; the int cast truncates, so
                                                // listeners see whole percentages.
                                                int process = (int) (currentSize * 100f / total);
                                                listener.onProgress(process);
                                            }
                                        }
                                        sink.flush();
                                        listener.onSuccess();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.onError(-1, e.getMessage());
                                    } finally {
                                        // Closing the sink also writes anything still left in its
                                        // buffer.
                                        if (sink != null) {
                                            sink.close();
                                        }
                                        if (source != null) {
                                            source.close();
                                        }
                                    }
                                } else {
                                    listener.onError(-1, body.string());
                                }
                                statusListener.onStatusChanged(true);
                                return statusListener;
                            }
                        });
                        // Moves tracking from pendingCall to the task; if cancelDownload ran in
                        // the meantime, finishCall cancels the task instead.
                        finishCall(call, task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishCall(call, null);
                        listener.onError(-1, e.getMessage());
                    }
                } else {
                    finishCall(call, null);
                    listener.onError(-1, body.string());
                }


            }
        });

        return true;
    }

    /**
     * True while the HTTP call is pending and uncanceled, or while its copy task has not finished;
     * leftover field values fail these tests once their work is over.
     */
    public synchronized boolean isDownloading() {
        return (pendingCall != null && !pendingCall.isCanceled())
                || (pendingDownload != null && !pendingDownload.isDone());
    }

    /**
     * Only the call that is still current and uncanceled may install its task; a task whose call
     * was canceled or replaced is canceled with interruption. A null task on that path changes
     * nothing.
     */
    private synchronized void finishCall(Call call, Future<StatusListener> task) {
        if (pendingCall == call && !call.isCanceled()) {
            pendingCall = null;
            if (task != null) {
                pendingDownload = task;
            }
        } else if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * After the call is canceled, isDownloading can only be true through an unfinished copy task,
     * so pendingDownload is non-null when it is canceled.
     */
    public synchronized void cancelDownload() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (isDownloading()) {
            pendingDownload.cancel(true);
        }
    }

    /**
     * Read by each loop pass, so a change affects copies already running; it must be positive for
     * reads to make progress.
     */
    public void setReadBufferSize(long bufferSize) {
        this.readBufferSize = bufferSize;
    }

    public ResultListener getResultListener() {
        return this.resultListener;
    }

    public void enableLogging() {
        NetLog.enable();
    }

    public void disableLogging() {
        NetLog.disable();
    }

    /**
     * Only the shared client's queued and then running calls are searched, matched by equals on
     * the request tag; downloads use their own client and are never canceled here.
     */
    public void cancelByTag(Object tag) {
        if (tag==null || client == null) {
            return;
        }

        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * ExecutorService.shutdown lets running tasks finish but refuses new ones, which is why a new
     * Dispatcher must replace the old one before more calls are queued.
     */
    public void clearMemory() {
        NetLog.logDebug("clearMemory__begin__");
        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();   //关闭线程池
                client.connectionPool().evictAll();                 //清除并关闭连接池
                if (client != null && client.cache() != null) {
                    client.cache().close();
                }
                // a client with new threads and cache, as init built it, for the requests to come
                cache = new Cache(cacheDir, maxCacheSize);
                // newBuilder keeps the interceptors, TLS, proxy and timeouts that init configured.
                client = client.newBuilder().dispatcher(new Dispatcher()).cache(cache).build();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NetLog.logDebug("clearMemory__end__");
    }


    public interface ResultListener {
        void onResult(String url, Map<String, String> header);
    }

    private static class SingletonHolder {
        private static final NetController INSTANCE = new NetController();
    }

    /**
     * The status callback gets the code and body of every response, whether or not it succeeded.
     */
    public void enqueueStatus(Request request, StatusCallback callback) {
        MainThreadCallback okBridgeCall = new MainThreadCallback(callback);
        client.newCall(request).enqueue(okBridgeCall);
    }

    /**
     * The string callback gets the body on a 2xx response, and otherwise onError with the code and
     * body.
     */
    public void enqueueString(Request request, StringCallback callback) {
        MainThreadCallback okBridgeCall = new MainThreadCallback(callback);
        client.newCall(request).enqueue(okBridgeCall);
    }

    /*
     * The names the callers use: each queues the request on the client, and the callback gets
     * the answer on the main thread.
     */
    public void enqueue(Request request, StringCallback callback) {
        enqueueString(request, callback);
    }

    public void enqueue(Request request, StatusCallback callback) {
        enqueueStatus(request, callback);
    }

    public void execute(Request request, StatusCallback callback) {
        enqueueStatus(request, callback);
    }

    public void executeForString(Request request, StringCallback callback) {
        enqueueString(request, callback);
    }

    public void request(Request request, StatusCallback callback) {
        enqueueStatus(request, callback);
    }

    public void requestStatus(Request request, StatusCallback callback) {
        enqueueStatus(request, callback);
    }

    public void requestString(Request request, StringCallback callback) {
        enqueueString(request, callback);
    }

    public boolean download(Request request, File file, DownloadListener2 listener) {
        return downloadFile(request, file, listener);
    }


    /**
     * Builds the shared client once and returns early on later calls; if building throws, client
     * stays null and a later call tries again.
     */
    public void init(Context context, long maxCacheSize, boolean enableLog, NetworkChecker checker, List<Interceptor> interceptors) {
        if (client != null) {
            return;
        }
        this.maxCacheSize = maxCacheSize;
        Context appContext = context.getApplicationContext();
        initCache(context.getExternalCacheDir().toString());
        try {
            // Passing a null KeyStore loads the platform's default trust store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Wrapper whose server-certificate and accepted-issuer checks defer to the system
            // trust manager above.
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                            systemTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return systemTrustManager.getAcceptedIssuers();
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // In OkHttp a timeout of 0 means none, so a stalled connect, read or write waits
            // indefinitely; NO_PROXY makes every connection direct, ignoring system proxy
            // settings.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .cache(cache)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
                    .connectTimeout(0, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllCerts[0]);

            if (checker != null) {
                // Added first among application interceptors, so it runs before logging and the
                // caller's interceptors. A call canceled here still proceeds, and OkHttp then
                // fails it as canceled, which reaches onFailure.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 如果没有网络，取消请求
                        if (!checker.isConnected()) {
                            chain.call().cancel();
                        }
                        return chain.proceed(chain.request());
                    }
                });
            }

            // Also switches on NetLog output; BASIC logs only request and response lines, while
            // Stetho's network interceptor allows inspecting traffic.
            if (enableLog) {
                enableLogging();
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        NetLog.logInfo(message);
                    }
                });
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                Stetho.initializeWithDefaults(context.getApplicationContext());
                builder.addInterceptor(httpLoggingInterceptor)
                        .addNetworkInterceptor(new StethoInterceptor());
            } else {
                disableLogging();
            }

            // Added after logging, so the log shows requests before these interceptors change
            // them.
            if (interceptors != null && interceptors.size() > 0) {
                for (Interceptor inter : interceptors) {
                    builder.addInterceptor(inter);
                }
            }

            client = builder.build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }






    /**
     * Forwards to exactly one of the two callback types, chosen by the constructor used, and posts
     * each result to the main looper.
     */
    static class MainThreadCallback implements Callback {
        private StringCallback stringCallback = null;
        private StatusCallback requestCallback = null;
        /**
         * Bound to the main looper explicitly, so the callback may be created on any thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadCallback(StringCallback callback) {
            stringCallback = callback;
        }

        public MainThreadCallback(StatusCallback callback) {
            requestCallback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (e != null) {
                Log.e("NetVodka", e.toString());
                // Failures are classed by the exception text: a socket timeout gives code -2 with
                // a message to retry later, anything else -1 with a download-failed message.
                if (e.toString().contains("java.net.SocketTimeoutException")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) {
                                stringCallback.onError(-2, "网络不稳定，请稍后再试！");
                            } else {
                                requestCallback.onError(-2, "网络不稳定，请稍后再试！");
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) {
                                stringCallback.onError(-1, "下载失败，数据不可用");
                            } else {
                                requestCallback.onError(-1, "下载失败，数据不可用");
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // Read on OkHttp's thread because string() blocks and consumes the body; only the text
            // crosses to the main thread.
            final String body = response.body().string();
            NetLog.logDebug(body);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stringCallback != null) {
                        // isSuccessful covers 200 to 299, so a 404 becomes onError(404, body).
                        if (response.isSuccessful()) {
                            stringCallback.onSuccess(body);
                        } else {
                            stringCallback.onError(response.code(), body);
                        }
                    } else {
                        requestCallback.onResponse(response.code(), body);
                    }
                }
            });
        }
    }
}
