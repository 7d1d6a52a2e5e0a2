/*
 * Uploads one JPEG file as the user's avatar and reports the outcome as a string. The request
 * carries the stored userToken. The JSON reply is parsed into a map, and on success the returned
 * avatar URLs are written back to AppConfig. The call blocks, so it must run off the main thread.
 */
package com.jalmezo.jianwei.net;

import com.google.gson.reflect.TypeToken;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传头像: posts the image to ucenter mapi/User/uploadAvatar as the multipart field "avatar".
 * The reply is {"resultCode":0,"message":"","data":{"avatar":"url","avatar_thumb":"url"}}; the new
 * urls are stored in AppConfig.
 */
public class UploadImgUtil {
    private static final String URL = "http://ucenter.host.example/mapi/User/uploadAvatar";

    /**
     * Runs off the main thread. Returns "0" on success, else the server message or an error text.
     */
    public static String uploadFile(File file) {
        AppConfig config = AppConfig.getInstance();
        // Builds a new client on each call, with the connect and read timeouts taken from
        // RequestHttp, given in milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(RequestHttp.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(RequestHttp.SO_TIMEOUT, TimeUnit.MILLISECONDS).build();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // When no user is logged in, the token header is sent as an empty string.
        Request request = new Request.Builder().url(URL)
                .header("userToken", config.readConfig("userToken", "")).post(body).build();
        // try-with-resources closes the response, and with it the body stream, on every path.
        try (Response response = client.newCall(request).execute()) {
            String jsonStr = response.body() == null ? "" : response.body().string();
            Logger.e("uploadFile", jsonStr);
            // Gson reads JSON numbers into an untyped map as Double, so resultCode arrives as, for
            // example, 0.0.
            Map<String, Object> map = JSONUtil.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            });
            if (map == null || !map.containsKey("resultCode")) {
                return "上传失败";
            }
            // Removes the ".0" that Gson adds: 0.0 becomes "0" and 1001.0 becomes "1001".
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (!"0".equals(resultcode)) {
                // A non-zero code returns the server's message, or "null" if the reply has none.
                return String.valueOf(map.get("message"));
            }
            Object data = map.get("data");
            // URLs are saved only when data is an object; any other shape still counts as success.
            if (data instanceof Map) {
                Map<?, ?> info = (Map<?, ?>) data;
                if (info.get("avatar") != null) {
                    config.saveConfig("avatar", info.get("avatar").toString());
                }
                if (info.get("avatar_thumb") != null) {
                    config.saveConfig("avatar_thumb", info.get("avatar_thumb").toString());
                }
            }
            // Returns "0" here, which callers take as success.
            return resultcode;
        } catch (Exception e) {
            // Any failure, whether network, parsing or a missing body, ends here with a fixed
            // network error text.
            Logger.e("uploadFile", e.toString());
            return "网络连接失败请检查网络";
        }
    }
}
