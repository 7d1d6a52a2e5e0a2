/*
 * Runnable that downloads one image with Retrofit and reports either the saved file's path or a
 * failure to an ImageDownLoadCallBack. run() chooses one of two paths from isLaunch. loadFile()
 * adds a size and format query, whose height comes from the stored device width, and names the
 * file after the URL's last segment. loadImageFile() requests the URL unchanged and names the file
 * by its MD5 hash. Both paths share the lazily created Retrofit.Builder and build a fresh
 * OkHttpClient from initOkHttpClient() for each request.
 */
package com.jalmezo.jianwei.service;

import android.content.Context;
import android.os.Environment;

import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ImageDownLoadCallBack;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.util.fileload.FileCallback;
import com.jalmezo.jianwei.util.fileload.FileResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 下载图片用的
 */
public class DownImageService implements Runnable {
    private String url;
    private String path;
    private com.jalmezo.jianwei.util.ImageDownLoadCallBack callBack;
    /**
     * Created on first download and reused; each download sets its own base URL and client on it
     * before building.
     */
    private Retrofit.Builder retrofit;
    private File currentFile;
    private Context context;
    private AppConfig config;
    private Boolean isLaunch;//是否请求的是启动页图片，区别是拼接不同尺寸的图片连接

    /**
     * The AppConfig singleton is read once here; only loadFile uses it, to get the device width.
     */
    public DownImageService(Context context, String url, Boolean isLaunch, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        this.context = context;
        this.isLaunch = isLaunch;
        config = AppConfig.getInstance();
    }

    private void loadFile() {
        String[] split = url.split("/");
        String name = split[split.length-1];
        Logger.e("name>>>>>>>>>>>>>>>>>>>>>>",name);

        //http:test.png?imageView2/o/h/w/s/jpg/q/3|imageslim
        if (retrofit == null){
            retrofit = new Retrofit.Builder();
        }
        //获取设备宽度
        String deviceWidth = config.readConfig("deviceWidth", "720");
        // Example: a width of 720 gives the string 1080.0, which passes through
        // Utils.formatPriceToZ before being placed after /h/; parseInt throws
        // NumberFormatException if the stored width is not an integer.
        String newUrl = url + "?imageView2/0/h/" + (Utils.getInstance().formatPriceToZ((Integer.parseInt(deviceWidth) * 1.5 + "")))  + "/format/jpg/q/80|imageslim";
        // The request URL goes through @Url, so Retrofit resolves it against this base, and an
        // absolute newUrl replaces the base host entirely.
        retrofit.baseUrl("http://cdn.viewpoint.example/").client(initOkHttpClient()).build()
                .create(IFileLoad.class)
                .loadFile(newUrl)
                .enqueue(new FileCallback(context.getExternalFilesDir(Environment.MEDIA_MOUNTED).getPath(),name) {

                    @Override
                    public void onSuccess(File file) {
                        Logger.e("zs", "请求成功");
                        callBack.onDownLoadSuccess(file.getPath());
                    }

                    @Override
                    public void onLoading(long progress, long total) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The superclass handler runs first, then the caller is told of the
                        // failure; no retry is attempted.
                        super.onFailure(call, t);
                        Logger.e("zs", "请求失败");
                        callBack.onDownLoadFailed();
                    }
                });
    }

    /**
     * A single GET whose full URL is supplied per call, with the raw ResponseBody handed to
     * FileCallback.
     */
    public interface IFileLoad {
        @GET
        Call<ResponseBody> loadFile(@Url String url);
    }

    @Override
    public void run() {
        // Unboxing isLaunch throws NullPointerException if it was passed as null.
        if (isLaunch) {
            loadFile();
        } else {
            loadImageFile();
        }
    }

    /**
     * Builds a new client for each request, with 40 s connect and 60 s read and write timeouts.
     */
    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // As a network interceptor it wraps each response actually received from the network, but
        // not cache hits, in FileResponseBody before Retrofit reads it.
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new FileResponseBody(originalResponse))
                        .build();
            }
        });
        return builder.build();
    }

    private void loadImageFile() {
        String[] split = url.split("/");
        String baseUrl = split[0] + "//" + split[2] + "/";
        //获取MD5名字
        String name = Utils.md5(url) + ".png";
        Logger.e("name>>>>>>>>>>>>>>>>>>>>>>",name);

        if (retrofit == null){
            retrofit = new Retrofit.Builder();
        }
        // Unlike loadFile, the original URL is requested with no size or format query.
        retrofit.baseUrl(baseUrl).client(initOkHttpClient()).build()
                .create(IFileLoad.class)
                .loadFile(url)
                .enqueue(new FileCallback(context.getExternalFilesDir(Environment.MEDIA_MOUNTED).getPath(),name) {

                    @Override
                    public void onSuccess(File file) {
                        Logger.e("zs", "请求成功");
                        callBack.onDownLoadSuccess(file.getPath());
                    }

                    @Override
                    public void onLoading(long progress, long total) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Logger.e("zs", "请求失败");
                        callBack.onDownLoadFailed();
                    }
                });
    }
}
