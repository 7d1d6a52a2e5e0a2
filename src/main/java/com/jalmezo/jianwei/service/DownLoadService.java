/*
 * Started service that downloads an APK from the downUrl intent extra and shows its progress in a
 * notification. It launches the system installer only when the downloaded package has the same
 * package name and signatures as the running app. onStartCommand stores the URL and calls
 * loadFile, which posts the notification first, so updateNotification and cancelNotification find
 * the manager and builder already set. FileCallback drives the rest: onLoading feeds percentages
 * to the notification, and onSuccess cancels it and then either installs the file or deletes it
 * and stops the service. onFailure cancels the notification.
 */
package com.jalmezo.jianwei.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.fileload.FileCallback;
import com.jalmezo.jianwei.util.fileload.FileResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownLoadService extends Service {

    /**
     * Every download is written to this same directory and file name under the external storage
     * root.
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Photo_JW";//安装包存放路径
    private String destFileName = "jianwei.apk";//安装包名字

    private Context mContext;
    private Retrofit.Builder retrofit;
    private String downUrl;
    private AppConfig config;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These fields are set before the null check, so the later callbacks have a context and
        // config.
        mContext = this;
        config = AppConfig.getInstance();
        // A restarted sticky service can receive a null intent; with nothing to download, it stops
        // right away.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // downUrl must be present, because loadFile calls contains on it and would throw on null.
        downUrl = intent.getStringExtra("downUrl");
        Logger.e("downUrl>>>>>>>>>>>>>>>>>>>>>",downUrl);
        loadFile();
        // Returns Service's default start mode, so the system may restart the service with a null
        // intent, which is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadFile() {
        // Must run before any callback, since updateNotification and cancelNotification use the
        // manager and builder it creates.
        initNotification();
        if (retrofit == null){
            retrofit = new Retrofit.Builder();
        }
        String replace = "";
        if (downUrl.contains("http://cdn.viewpointtv.example/")) {
             replace = downUrl.replace("http://cdn.viewpointtv.example/", "");
        }
        Logger.e("replace1>>>>>>>>>>>>>>>",replace);
        Logger.e("replace1downUrl>>>>>>>>>>>>>>>",downUrl);
        // downUrl goes through @Url, so an absolute URL on another host replaces this base.
        retrofit.baseUrl("http://cdn.viewpointtv.example/").client(initOkHttpClient()).build()
                .create(IFileLoad.class)
                .loadFile(downUrl)
                .enqueue(new FileCallback(destFileDir, destFileName) {

                    @Override
                    public void onSuccess(File file) {
                        Logger.e("zs", "请求成功");
                        cancelNotification();
                        // Installation goes ahead only if the archive's package and signatures
                        // match the installed app; otherwise the file is removed and the service
                        // ends.
                        if (hasSameSignature(file)) {
                            // The IsAppServer flag is cleared before handing off to the installer.
                            config.saveConfig("IsAppServer",false);
                            installApk(file);
                        } else {
                            file.delete();
                            stopSelf();
                        }

                    }

                    @Override
                    public void onLoading(long progress, long total) {
                        Logger.e("zs", progress + "----" + total);
                        // Example: 512 of 2048 bytes gives 25; a total of 0 would make the long
                        // division throw ArithmeticException.
                        updateNotification(progress * 100 / total);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Logger.e("zs", "请求失败");
                        // Only the notification is removed here; the service keeps running.
                        cancelNotification();
                    }
                });
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, declares another package
     * name, or this app's own info is missing. Otherwise Arrays.equals compares the two signature
     * arrays element by element, in order.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        Uri uri;
        // From API 24, passing a file URI to another app throws FileUriExposedException. A content
        // URI is therefore made through a FileProvider whose authority is the package name plus
        // .provider, which must be declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        /* 由于没有在Activity环境下启动Activity,设置下面的标签*/
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI handed out by the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        /*第一个参数：文件Uri
            第二个参数：安装包的MIME类型
          */
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // The installer runs on its own; the service stops once the intent has been sent.
        stopSelf();
    }

    public interface IFileLoad {
        @GET
        Call<ResponseBody> loadFile(@Url String url);
    }

    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is raised; read and write keep OkHttp's defaults.
        builder.connectTimeout(100000, TimeUnit.SECONDS);
        // Wraps each network response body in FileResponseBody before Retrofit reads it.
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

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * The last percentage seen, used to skip notification updates that would not move the bar
     * forward.
     */
    private int preProgress = 0;
    /**
     * A shared id, so init, update and cancel all act on the same notification.
     */
    private int NOTIFY_ID = 1000;


    public void initNotification() {

        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("0%")
                .setContentTitle("见微更新")
                .setProgress(100, 0, false);

        notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long progress) {
        int p = (int) progress;
        // Only a rise re-posts the notification; e.g. repeated calls at 25 post once, which keeps
        // notify calls to about one per percent.
        if (preProgress < p) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, p, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        preProgress = p; //将本次的进度赋值给前一次进度
    }

    public void cancelNotification() {
        // Requires initNotification to have run, since notificationManager is set only there.
        notificationManager.cancel(NOTIFY_ID);
    }
}
