package com.jalmezo.jianwei.util.fileload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Saves a downloaded body as destFileDir/destFileName. Progress comes from FileResponseBody while the
 * body is read and is handed to onLoading on the main thread.
 */
public abstract class FileCallback implements Callback<ResponseBody> {
    // {bytes read, total bytes} of the body being read
    static final Subject<long[], long[]> PROGRESS = new SerializedSubject<>(PublishSubject.<long[]>create());

    private final String destFileDir;
    private final String destFileName;
    private final Subscription subscription;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        subscription = PROGRESS.onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<long[]>() {
                    @Override
                    public void call(long[] p) {
                        onLoading(p[0], p[1]);
                    }
                });
    }

    public abstract void onSuccess(File file);

    public abstract void onLoading(long progress, long total);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        subscription.unsubscribe();
        if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        try {
            onSuccess(saveFile(response.body()));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }

    /**
     * A call that fails without a response (a network error) gets no onResponse, so the progress
     * subscription is released here; subclasses call super.onFailure.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        subscription.unsubscribe();
    }

    private File saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
        return file;
    }
}
