/*
 * Lazily creates one shared Retrofit instance with the pricing API base URL, Gson conversion and
 * RxJava 2 call adapters, and hands out PaymentApi proxies from it. The constructor, and with it
 * initRetrofit, runs once per process because of the double-checked lock in getInstance.
 */
package com.synerel.payment.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装 Retrofit 客户端的单例类。
 */
public class RetrofitClient {
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * the double-checked path.
     */
    private static volatile RetrofitClient instance;
    private Retrofit retrofit;//使用 Retrofit 类来创建 API 接口的实例

    private RetrofitClient() {
        // 初始化 Retrofit
        initRetrofit();
    }
    
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    // 初始化 Retrofit
    private void initRetrofit() {
        // 在这里配置 Retrofit 实例，如设置基础 URL、转换器工厂、适配器工厂等
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Retrofit.Builder rBuilder = new Retrofit.Builder();
        // Relative @Url values from ApiUrlBuilder resolve against this address; Retrofit requires
        // the base path to end with a slash.
        rBuilder.baseUrl("https://api.pricing.example/");
        rBuilder.addConverterFactory(GsonConverterFactory.create());
        rBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        rBuilder.client(builder.build());
        retrofit = rBuilder.build();
    }

    // 获取 PaymentApi 接口实例
    public PaymentApi getApi() {
        // Builds a new proxy on each call; OrderRepository calls it once and keeps the result.
        return retrofit.create(PaymentApi.class);
    }
}
