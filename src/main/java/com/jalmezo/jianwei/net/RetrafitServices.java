/*
 * Builds one shared Retrofit client for the app's HTTP API and hands out its HttpServicesInterface
 * proxy through the static getHttpInterface. The first call creates the singleton, and its
 * constructor builds an OkHttpClient, wraps it in Retrofit with RxJava call adapting and Gson
 * conversion, and creates the proxy once. Each request goes first through HeaderInterceptor, which
 * attaches the stored user token, and then through a body-level logger that masks that token.
 */
package com.jalmezo.jianwei.net;

import android.text.TextUtils;

import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口统一管理类，以Retofit作为网络框架
 * 双重检查的单例
 */
public class RetrafitServices {
    //调试标志
    private static final String TAG = "RetrafitServices";
    private HttpServicesInterface servicesInterface;
    /**
     * Volatile so that a thread which skips the synchronized block in getInstance sees a fully
     * constructed instance, not a partly written reference.
     */
    private static volatile RetrafitServices instance;
    private Retrofit retrofit;

    /**
     * 构造方法私有化，保证唯一性
     * 外部不允许直接创建
     */
    private RetrafitServices() {
        this.servicesInterface = getRetrofit().create(HttpServicesInterface.class);
    }

    /**
     * 双重判断结构的单例模式
     */
    private static RetrafitServices getInstance() {
        if (instance == null) {
            synchronized (RetrafitServices.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new RetrafitServices();
                }
            }
        }
        return instance;
    }

    /**
     * 获取HttpServicesInterface对象，调用接口时要用到
     */
    public static HttpServicesInterface getHttpInterface() {
        return getInstance().getHttpService();
    }

    /**
     * 返回httpServices引用对象
     */
    private HttpServicesInterface getHttpService() {
        return servicesInterface;
    }

    /**
     * 建造者模式构造Retrofit对象
     * 传入服务器地址baseUrl
     */
    private Retrofit getRetrofit() {
        if (retrofit != null) {
            retrofit = null;
        }
        // Runs once per singleton, from the constructor. The base URL ends in a slash, which
        // Retrofit requires for relative endpoint paths.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.citynews.example:10085/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        return retrofit;
    }

    /**
     * 构造OkHttpClient对象
     * 里面主要设置下超时
     */
    private OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                //不在日志中输出用户token
                if (message != null && message.startsWith("userToken:")) {
                    // At BODY level each header is logged as a "name: value" line, so the header
                    // added by HeaderInterceptor arrives here as a line starting with userToken:
                    // and is replaced before it is logged.
                    message = "userToken: ***";
                }
                Logger.e("okhttp", message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so the header interceptor goes first and
        // the logger sees the final request. Connect, read and write each get 10 s (1000 * 10 ms),
        // and failed connections are not retried automatically.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(1000 * 10, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;

    }

    /**
     * 为请求添加当前登录用户的token头
     */
    private class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = request.url().host();
            String url = request.url().toString();

            Request.Builder requestBuilder = request.newBuilder();
            //当前登录用户的token
            String userToken = AppConfig.getInstance().readConfig("userToken", "");
            // The token is read on every request, so a login or logout takes effect without
            // rebuilding the client. An empty value, which is the default, sends no header.
            if (! TextUtils.isEmpty(userToken)) {
                requestBuilder.addHeader("userToken", userToken);
            }
            request = requestBuilder.build();
            return chain.proceed(request);
        }

    }
}
