/*
 * Builds Retrofit service proxies for the app's API: createStringApi returns raw response text
 * through the scalars converter, and createObjectApi maps JSON through Gson. Every call builds a
 * fresh Retrofit and OkHttpClient with the configured timeout, a cookie jar built on the app
 * instance, and an interceptor that stamps the stored session key on each request.
 */
package com.rentavan.dropin.http;

import com.rentavan.dropin.common.App;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RxService {
    private static final int TIMEOUT_DEFAULT = 30;
    /**
     * Seconds, applied to both the connect and read timeouts; the no-argument constructor uses 30.
     */
    private int timeout = TIMEOUT_DEFAULT;

    private static boolean openLog;

    /**
     * The system property dropin.baseUrl points the app at another server (the stand-in on this
     * machine); the address here stays the default.
     */
    public static final String BASE_URL = System.getProperty("dropin.baseUrl", "https://api.sample-host.example/");


    public RxService() {
        this(TIMEOUT_DEFAULT);
    }

    public RxService(int timeout) {
        this.timeout = timeout;
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder;
        // When openLog is true, an interceptor logs full request and response bodies; the two
        // branches differ only in that.
        if (openLog) {
            builder = new OkHttpClient.Builder()
                    .cookieJar(new CookieManger(App.getInstance()))
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS);
        } else {
            builder = new OkHttpClient.Builder()
                    .cookieJar(new CookieManger(App.getInstance()))
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS);
        }
        // Application interceptors run in the order added, so the logging one sees each request
        // before this header is set.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any existing X-Duopin-Token value, and the session key is read
                // from shared preferences on every request, so a newly stored key takes effect on
                // the next call without rebuilding the client.
                Request newCommonRequest = chain.request().newBuilder()
                        .header("X-Duopin-Token", SharedPreferenceUtil.getString(App.getInstance(),"sessionKey"))
                        .build();
                return chain.proceed(newCommonRequest);
            }
        });

        return builder.build();

    }
    /**
     * With the scalars converter, response bodies come back as plain strings, matching the
     * Observable<String> return types of HomeApi.
     */
    public Retrofit getStringRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getObjectRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    public <T> T createStringApi(Class<T> clazz) {
        return getStringRetrofit().create(clazz);
    }

    public <T> T createObjectApi(Class<T> clazz) {
        return getObjectRetrofit().create(clazz);
    }


}
