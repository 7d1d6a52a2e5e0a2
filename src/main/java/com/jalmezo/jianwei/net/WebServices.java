/*
 * Wraps each server endpoint the app calls in a static method that does the same steps in order.
 * It checks connectivity through Utils, packs the arguments into Apache NameValuePair lists, sends
 * them through one of the RequestHttp submit variants, and decodes the JSON reply with JSONUtil
 * and a Gson TypeToken, either into a model class or into a Map<String, Object>. Most replies are
 * then branched on resultCode: 0 yields the payload, 2 opens ActivityDialog with the tag
 * "WebServices", and other codes return or log the server message. Failures come back in-band as a
 * fixed network-failure text, a "0,"/"1," prefixed string, the word "null" or a null reference, so
 * each caller must follow the convention of the method it calls. The login-style methods and
 * getPhone also write account data into the "config" SharedPreferences through the AppConfig
 * singleton; nothing else is shared between calls.
 */
package com.jalmezo.jianwei.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalmezo.jianwei.modle.ArticleDetails;
import com.jalmezo.jianwei.modle.ArticleDetailsMap;
import com.jalmezo.jianwei.modle.ArticleListModle;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.modle.AttentionModle;
import com.jalmezo.jianwei.modle.BroadcastInfo;
import com.jalmezo.jianwei.modle.BroadcastListModle;
import com.jalmezo.jianwei.modle.BroadcastModle;
import com.jalmezo.jianwei.modle.ConfigModle;
import com.jalmezo.jianwei.modle.DrawDetailsModle;
import com.jalmezo.jianwei.modle.DrawRecordModle;
import com.jalmezo.jianwei.modle.EachLiveList;
import com.jalmezo.jianwei.modle.HomeInfo;
import com.jalmezo.jianwei.modle.HotWordModle;
import com.jalmezo.jianwei.modle.LaunchConfigModle;
import com.jalmezo.jianwei.modle.LiveApplyModle;
import com.jalmezo.jianwei.modle.LiveCompereModle;
import com.jalmezo.jianwei.modle.LiveEventModle;
import com.jalmezo.jianwei.modle.LiveInfo;
import com.jalmezo.jianwei.modle.LiveListModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.modle.LiveRoomModle;
import com.jalmezo.jianwei.modle.LiveSystemConfig;
import com.jalmezo.jianwei.modle.LiveroomChat;
import com.jalmezo.jianwei.modle.LiveroomChatModle;
import com.jalmezo.jianwei.modle.NewLiveListModle;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.modle.PushStreamModle;
import com.jalmezo.jianwei.modle.ReporterInfo;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.modle.ReporterModleList;
import com.jalmezo.jianwei.modle.RewardDetailsModle;
import com.jalmezo.jianwei.modle.RewardModle;
import com.jalmezo.jianwei.modle.ScanRecordInfo;
import com.jalmezo.jianwei.modle.ScanRecordModle;
import com.jalmezo.jianwei.modle.SearchAllModle;
import com.jalmezo.jianwei.modle.SearchAyListModle;
import com.jalmezo.jianwei.modle.SearchLiveListModle;
import com.jalmezo.jianwei.modle.SearchUserListModle;
import com.jalmezo.jianwei.modle.SysConfigVerModle;
import com.jalmezo.jianwei.modle.TxRoomModle;
import com.jalmezo.jianwei.modle.UserInfo;
import com.jalmezo.jianwei.modle.UserReporterModle;
import com.jalmezo.jianwei.modle.VersionModle;
import com.jalmezo.jianwei.modle.WXPayModle;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static methods and no fields, so each call builds its own parameter list and
 * TypeToken and nothing in the class carries over from one call to the next.
 */
public class WebServices {

    /**
     * Builds an absolute URL by appending webUrl to the fixed scheme, host and port prefix. A
     * MalformedURLException is printed and turned into a null return, so a caller has to handle
     * null rather than catch an exception.
     */
    private static URL getUrl(String webUrl) {
        URL url = null;
        String urlStr = null;
        // webUrl is appended unchanged, so a path that starts with a slash gives two slashes after
        // the port; for example "mapi/Home/getHomeIndex" becomes the prefix followed directly by
        // that path.
        urlStr = "http://app.service.example:10085/" + webUrl;
        try {
            url = new URL(urlStr);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    * 第三方登陆返回信息
    * */
    public static String LoginByThird(Context context, String access_token, String third_id, String third_type
        , String third_image, String third_name, String ChannelId, String ClientType) {
        // Third-party sign-in. It posts the provider token, id, type, avatar and name, plus
        // channel and client type, to the Passport loginByThird endpoint. On resultCode 0 it
        // stores the returned user and reporter profile locally and returns "0". Any non-zero
        // code, 2 included, returns the server message unchanged and opens no dialog. Offline
        // devices and replies JSONUtil cannot turn into a model both return the same
        // network-failure text, so the caller cannot tell those two cases apart.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        // Arguments are wrapped in BasicNameValuePair in the order the form fields are listed, and
        // each value is passed on as given, so a null argument reaches RequestHttp as a null field
        // value.
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("access_token", access_token));
        pairList.add(new BasicNameValuePair("third_id", third_id));
        pairList.add(new BasicNameValuePair("third_type", third_type));
        pairList.add(new BasicNameValuePair("third_image", third_image));
        pairList.add(new BasicNameValuePair("third_name", third_name));
        pairList.add(new BasicNameValuePair("channelId", ChannelId));
        pairList.add(new BasicNameValuePair("clientType", ClientType));

        Logger.e("ddadaada", third_type + "------" + third_id);
        // The lowercase mapi/Passport and mapi/User endpoints go through submitPostData1, while
        // the older capitalised Mapi/Reg and Mapi/Article ones use submitPostData. The raw body is
        // handed straight to the parser.
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/loginByThird");
        Logger.e("dada", jsonStr);

        // The anonymous TypeToken subclass keeps the generic type at runtime, so JSONUtil can
        // build a UserReporterModle instead of an untyped map.
        TypeToken<UserReporterModle> type = new TypeToken<UserReporterModle>() {
        };
        // fromJson returns Object, hence the cast. When it yields null, the method skips to the
        // final network-failure return.
        UserReporterModle userReporterModle = (UserReporterModle) JSONUtil.fromJson(jsonStr, type);
        if (userReporterModle != null) {
            // resultCode is concatenated with an empty string so it can be compared as text; for
            // example, a numeric 0 becomes "0" and matches the success branch.
            String resultcode = userReporterModle.resultCode + "";
            if ("0".equals(resultcode)) {
                // Opens the "config" file in MODE_PRIVATE and hands it and its editor to the
                // AppConfig singleton through initConfig before any saveConfig call. Every method
                // here that stores data follows this same sequence.
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                // userInfo is read without a null test, so a success reply has to carry a user
                // object for the saves below to run.
                UserInfo userInfo = userReporterModle.userInfo;
                // userId is turned into text before saving, so an id of 42 is stored as "42". Both
                // userName and nickname are filled from the nickname field.
                appConfig.saveConfig("userId", userInfo.userId + "");
                appConfig.saveConfig("userToken", userInfo.userToken);
                appConfig.saveConfig("userName", userInfo.nickname);
                String mobile = userInfo.mobile;
                Logger.e("mobile111111111111", mobile);
                // Both branches only log under different tags, and the same mobile value is saved
                // right after. isEmpty requires mobile to be non-null.
                if (mobile.isEmpty()) {
                    Logger.e("mobile2", mobile);
                } else {
                    Logger.e("mobile3", mobile);
                }
                appConfig.saveConfig("mobile", mobile);
                appConfig.saveConfig("nickname", userInfo.nickname);
                appConfig.saveConfig("avatar", userInfo.avatar);
                appConfig.saveConfig("avatar_thumb", userInfo.avatar_thumb);
                appConfig.saveConfig("img_version", userInfo.img_version);
                appConfig.saveConfig("weibo_openid", userInfo.weibo_openid);
                appConfig.saveConfig("qq_openid", userInfo.qq_openid);
                appConfig.saveConfig("weixin_openid", userInfo.weixin_openid);
                appConfig.saveConfig("weixin_nickname", userInfo.weixin_nickname);
                appConfig.saveConfig("qq_nickname", userInfo.qq_nickname);
                appConfig.saveConfig("weibo_nickname", userInfo.weibo_nickname);

                ReporterInfo reporterInfo = userReporterModle.reporter;
                String reporterId = reporterInfo.reporterId + "";
                Logger.e("reporterIdreporterId", reporterId.equals("null") + "");
                // reporterId was turned into text, so a missing id reads as the four letters
                // "null". Only in that case are the six reporter keys skipped, which leaves any
                // reporter values stored by an earlier login in place.
                if (!reporterId.equals("null")) {
                    appConfig.saveConfig("reporterId", reporterId);
                    appConfig.saveConfig("fullName", reporterInfo.fullName);
                    appConfig.saveConfig("channelName", reporterInfo.channelName);
                    appConfig.saveConfig("orgName", reporterInfo.orgName);
                    appConfig.saveConfig("positionName", reporterInfo.positionName);
                    appConfig.saveConfig("showGrade", reporterInfo.showGrade);
                }

                // Resets the four status timestamps to the login moment in whole seconds; for
                // example, 1,234,567 ms gives "1234". These keys have the same names that
                // GetNotice sends as request parameters.
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                appConfig.saveConfig("waitTime", time);
                appConfig.saveConfig("doingTime", time);
                appConfig.saveConfig("rejectTime", time);
                appConfig.saveConfig("passTime", time);

                // isLogin is written after every profile field, and the method returns the raw
                // code text "0" rather than any user data.
                appConfig.saveConfig("isLogin", true);
                return resultcode;
            }

            // Non-zero codes, 2 among them, return the server message so the caller can display it
            // directly.
            return userReporterModle.message;
        }
        // Reached only when JSONUtil produced no model. The caller receives the same text as when
        // the device is offline.
        return "网络连接失败请检查网络";
    }

    /**
     * 登陆
     */
    public static String IsLogin(Context context, String loginName, String passwd, String ChannelId, String ClientType) {
        // Password login. It follows the same flow and return convention as LoginByThird but posts
        // username and password to loginByMobile. On code 0 it overwrites the same preference
        // keys, including the reporter block, the four timestamps and isLogin, and returns "0".
        // Any other code, 2 included, returns the server message without opening ActivityDialog.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("username", loginName));
        pairList.add(new BasicNameValuePair("password", passwd));
        pairList.add(new BasicNameValuePair("channelId", ChannelId));
        pairList.add(new BasicNameValuePair("clientType", ClientType));

        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/loginByMobile");
        Logger.e("dada", jsonStr);

        TypeToken<UserReporterModle> type = new TypeToken<UserReporterModle>() {
        };
        UserReporterModle userReporterModle = (UserReporterModle) JSONUtil.fromJson(jsonStr, type);
        if (userReporterModle != null) {
            String resultcode = userReporterModle.resultCode + "";
            if ("0".equals(resultcode)) {
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                UserInfo userInfo = userReporterModle.userInfo;
                appConfig.saveConfig("userId", userInfo.userId + "");
                appConfig.saveConfig("userToken", userInfo.userToken);
                appConfig.saveConfig("userName", userInfo.nickname);
                appConfig.saveConfig("mobile", userInfo.mobile);
                appConfig.saveConfig("nickname", userInfo.nickname);
                appConfig.saveConfig("avatar", userInfo.avatar);
                appConfig.saveConfig("avatar_thumb", userInfo.avatar_thumb);
                appConfig.saveConfig("img_version", userInfo.img_version);
                appConfig.saveConfig("weibo_openid", userInfo.weibo_openid);
                appConfig.saveConfig("qq_openid", userInfo.qq_openid);
                appConfig.saveConfig("weixin_openid", userInfo.weixin_openid);
                appConfig.saveConfig("weixin_nickname", userInfo.weixin_nickname);
                appConfig.saveConfig("qq_nickname", userInfo.qq_nickname);
                appConfig.saveConfig("weibo_nickname", userInfo.weibo_nickname);

                // Here the reporter keys are written whatever text reporterId turned into,
                // including "null" for a missing id, whereas LoginByThird compares the text with
                // "null" before saving the reporter block.
                ReporterInfo reporterInfo = userReporterModle.reporter;
                String reporterId = reporterInfo.reporterId + "";
                Logger.e("reporterIdreporterId", reporterId.equals("null") + "");
                if (reporterId != null) {
                    appConfig.saveConfig("reporterId", reporterId);
                    appConfig.saveConfig("fullName", reporterInfo.fullName);
                    appConfig.saveConfig("channelName", reporterInfo.channelName);
                    appConfig.saveConfig("orgName", reporterInfo.orgName);
                    appConfig.saveConfig("positionName", reporterInfo.positionName);
                    appConfig.saveConfig("showGrade", reporterInfo.showGrade);
                }

                // The timestamps are reset here just as in LoginByThird, so the stored values
                // match the time of this login.
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                appConfig.saveConfig("waitTime", time);
                appConfig.saveConfig("doingTime", time);
                appConfig.saveConfig("rejectTime", time);
                appConfig.saveConfig("passTime", time);

                appConfig.saveConfig("isLogin", true);
                return resultcode;
            }

            return userReporterModle.message;
        }
        return "网络连接失败请检查网络";
    }

    /*
     * 登陆设备验证
     * */
    public static String IsLoginV2(Context context, String loginName, String passwd, String ChannelId, String DeviceId, String Code, String ClientType) {
        // Password login with a device check. It adds deviceId and code to the loginByMobileV2
        // post. On code 0 it stores the profile exactly as IsLogin does and returns "0". Code 3
        // returns the text "3", so the caller can branch on it instead of showing a message. Any
        // other code returns the server message, and offline or undecodable replies return the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("username", loginName));
        pairList.add(new BasicNameValuePair("password", passwd));
        pairList.add(new BasicNameValuePair("channelId", ChannelId));
        pairList.add(new BasicNameValuePair("clientType", ClientType));
        // deviceId and code are the only fields that make this request differ from the one IsLogin
        // sends.
        pairList.add(new BasicNameValuePair("deviceId", DeviceId));
        pairList.add(new BasicNameValuePair("code", Code));

        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/loginByMobileV2");
        Logger.e("dada", jsonStr);

        TypeToken<UserReporterModle> type = new TypeToken<UserReporterModle>() {
        };
        UserReporterModle userReporterModle = (UserReporterModle) JSONUtil.fromJson(jsonStr, type);
        if (userReporterModle != null) {
            String resultcode = userReporterModle.resultCode + "";
            if ("0".equals(resultcode)) {
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                UserInfo userInfo = userReporterModle.userInfo;
                appConfig.saveConfig("userId", userInfo.userId + "");
                appConfig.saveConfig("userToken", userInfo.userToken);
                appConfig.saveConfig("userName", userInfo.nickname);
                appConfig.saveConfig("mobile", userInfo.mobile);
                appConfig.saveConfig("nickname", userInfo.nickname);
                appConfig.saveConfig("avatar", userInfo.avatar);
                appConfig.saveConfig("avatar_thumb", userInfo.avatar_thumb);
                appConfig.saveConfig("img_version", userInfo.img_version);
                appConfig.saveConfig("weibo_openid", userInfo.weibo_openid);
                appConfig.saveConfig("qq_openid", userInfo.qq_openid);
                appConfig.saveConfig("weixin_openid", userInfo.weixin_openid);
                appConfig.saveConfig("weixin_nickname", userInfo.weixin_nickname);
                appConfig.saveConfig("qq_nickname", userInfo.qq_nickname);
                appConfig.saveConfig("weibo_nickname", userInfo.weibo_nickname);

                ReporterInfo reporterInfo = userReporterModle.reporter;
                String reporterId = reporterInfo.reporterId + "";
                Logger.e("reporterIdreporterId", reporterId.equals("null") + "");
                if (reporterId != null) {
                    appConfig.saveConfig("reporterId", reporterId);
                    appConfig.saveConfig("fullName", reporterInfo.fullName);
                    appConfig.saveConfig("channelName", reporterInfo.channelName);
                    appConfig.saveConfig("orgName", reporterInfo.orgName);
                    appConfig.saveConfig("positionName", reporterInfo.positionName);
                    appConfig.saveConfig("showGrade", reporterInfo.showGrade);
                }

                String time = String.valueOf(System.currentTimeMillis() / 1000);
                appConfig.saveConfig("waitTime", time);
                appConfig.saveConfig("doingTime", time);
                appConfig.saveConfig("rejectTime", time);
                appConfig.saveConfig("passTime", time);

                appConfig.saveConfig("isLogin", true);
                return resultcode;
            } else if ("3".equals(resultcode)) {
                // resultcode is already text, so the extra concatenation leaves it as "3".
                return resultcode + "";
            }
            return userReporterModle.message;
        }
        return "网络连接失败请检查网络";
    }


    /**
     * Password reset that also signs the user in. It posts mobile, new password, code, channel and
     * client type to the Passport forgetPwdByApi endpoint. On code 0 it stores the returned
     * profile, reporter block, timestamps and isLogin just like the login methods, then returns
     * "0". Other codes return the server message.
     */
    public static String ForgetPwdByApi(Context context, String mobile, String password, String code, String channelId, String clientType) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("code", code));
        pairList.add(new BasicNameValuePair("channelId", channelId));
        pairList.add(new BasicNameValuePair("clientType", clientType));
        Logger.e("dada", mobile + "------" + channelId + "------" + clientType);
        // Uses the lowercase Passport path through submitPostData1. SetForgetPwd further down
        // reaches the capitalised Mapi/Reg forgetPwdByApi through submitPostData and stores
        // nothing.
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/forgetPwdByApi");
        Logger.e("dada", jsonStr);

        TypeToken<UserReporterModle> type = new TypeToken<UserReporterModle>() {
        };
        UserReporterModle userReporterModle = (UserReporterModle) JSONUtil.fromJson(jsonStr, type);
        if (userReporterModle != null) {
            String resultcode = userReporterModle.resultCode + "";
            if ("0".equals(resultcode)) {
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                UserInfo userInfo = userReporterModle.userInfo;
                appConfig.saveConfig("userId", userInfo.userId + "");
                appConfig.saveConfig("userToken", userInfo.userToken);
                appConfig.saveConfig("userName", userInfo.nickname);
                appConfig.saveConfig("mobile", userInfo.mobile);
                appConfig.saveConfig("nickname", userInfo.nickname);
                appConfig.saveConfig("avatar", userInfo.avatar);
                appConfig.saveConfig("avatar_thumb", userInfo.avatar_thumb);
                appConfig.saveConfig("img_version", userInfo.img_version);
                appConfig.saveConfig("weibo_openid", userInfo.weibo_openid);
                appConfig.saveConfig("qq_openid", userInfo.qq_openid);
                appConfig.saveConfig("weixin_openid", userInfo.weixin_openid);
                appConfig.saveConfig("weixin_nickname", userInfo.weixin_nickname);
                appConfig.saveConfig("qq_nickname", userInfo.qq_nickname);
                appConfig.saveConfig("weibo_nickname", userInfo.weibo_nickname);

                ReporterInfo reporterInfo = userReporterModle.reporter;
                String reporterId = reporterInfo.reporterId + "";
                Logger.e("reporterIdreporterId", reporterId.equals("null") + "");
                if (reporterId != null) {
                    Logger.e("reporter+dada", reporterInfo.toString());
                    appConfig.saveConfig("reporterId", reporterId);
                    appConfig.saveConfig("fullName", reporterInfo.fullName);
                    appConfig.saveConfig("channelName", reporterInfo.channelName);
                    appConfig.saveConfig("orgName", reporterInfo.orgName);
                    appConfig.saveConfig("positionName", reporterInfo.positionName);
                    appConfig.saveConfig("showGrade", reporterInfo.showGrade);
                }

                String time = String.valueOf(System.currentTimeMillis() / 1000);
                appConfig.saveConfig("waitTime", time);
                appConfig.saveConfig("doingTime", time);
                appConfig.saveConfig("rejectTime", time);
                appConfig.saveConfig("passTime", time);

                appConfig.saveConfig("isLogin", true);
                return resultcode;
            }

            return userReporterModle.message;
        }
        return "网络连接失败请检查网络";
    }

    /**
     * Registration. It posts mobile, password, code, channel and client type to the Passport
     * register endpoint. Its return values match the login methods: "0", the server message, or
     * the network-failure text.
     */
    public static String Register(Context context, String mobile, String password, String code, String ChannelId, String ClientType) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("code", code));
        pairList.add(new BasicNameValuePair("channelId", ChannelId));
        pairList.add(new BasicNameValuePair("clientType", ClientType));
        Logger.e("----", mobile + "----" + ChannelId + "----" + ClientType);
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/register");
        Logger.e("dada", jsonStr);

        TypeToken<UserReporterModle> type = new TypeToken<UserReporterModle>() {
        };
        UserReporterModle userReporterModle = (UserReporterModle) JSONUtil.fromJson(jsonStr, type);
        if (userReporterModle != null) {
            String resultcode = userReporterModle.resultCode + "";
            // A code 0 reply is handled as an immediate sign-in: the same profile keys, timestamps
            // and isLogin flag as the login methods are written, so no separate login call is
            // needed to fill the preferences.
            if ("0".equals(resultcode)) {
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                UserInfo userInfo = userReporterModle.userInfo;
                appConfig.saveConfig("userId", userInfo.userId + "");
                appConfig.saveConfig("userToken", userInfo.userToken);
                appConfig.saveConfig("userName", userInfo.nickname);
                appConfig.saveConfig("mobile", userInfo.mobile);
                appConfig.saveConfig("nickname", userInfo.nickname);
                appConfig.saveConfig("avatar", userInfo.avatar);
                appConfig.saveConfig("avatar_thumb", userInfo.avatar_thumb);
                appConfig.saveConfig("img_version", userInfo.img_version);
                appConfig.saveConfig("weibo_openid", userInfo.weibo_openid);
                appConfig.saveConfig("qq_openid", userInfo.qq_openid);
                appConfig.saveConfig("weixin_openid", userInfo.weixin_openid);
                appConfig.saveConfig("weixin_nickname", userInfo.weixin_nickname);
                appConfig.saveConfig("qq_nickname", userInfo.qq_nickname);
                appConfig.saveConfig("weibo_nickname", userInfo.weibo_nickname);

                ReporterInfo reporterInfo = userReporterModle.reporter;
                String reporterId = reporterInfo.reporterId + "";
                Logger.e("reporterIdreporterId", reporterId.equals("null") + "");
                if (reporterId != null) {
                    Logger.e("reporter+dada", reporterInfo.toString());
                    appConfig.saveConfig("reporterId", reporterId);
                    appConfig.saveConfig("fullName", reporterInfo.fullName);
                    appConfig.saveConfig("channelName", reporterInfo.channelName);
                    appConfig.saveConfig("orgName", reporterInfo.orgName);
                    appConfig.saveConfig("positionName", reporterInfo.positionName);
                    appConfig.saveConfig("showGrade", reporterInfo.showGrade);
                }

                String time = String.valueOf(System.currentTimeMillis() / 1000);
                appConfig.saveConfig("waitTime", time);
                appConfig.saveConfig("doingTime", time);
                appConfig.saveConfig("rejectTime", time);
                appConfig.saveConfig("passTime", time);

                appConfig.saveConfig("isLogin", true);
                return resultcode;
            }

            return userReporterModle.message;
        }
        return "网络连接失败请检查网络";
    }

    /**
     * Requests a verification code through the older Mapi/Reg sendCodeByApi endpoint. Results are
     * prefixed, "0,<message>" on success and "1,<text>" for every failure text, the offline case
     * included, so callers split on the first comma. Code 2 opens ActivityDialog and then also
     * returns the "1," network-failure text.
     */
    public static String getVerify(Context context, String mobile, String flag) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "1,网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("flag", flag));
        // Uses the capitalised Mapi/Reg path with submitPostData. SendCodeByApi posts the same two
        // fields to mapi/Passport through submitPostData1.
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Reg/sendCodeByApi");
        Logger.e("dada", jsonStr);

        // Decoding into Map<String, Object> leaves every field untyped. Gson places JSON numbers
        // in such a map as Double values, which is why resultCode is stripped of ".0" next.
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        // The containsKey test keeps a reply without resultCode away from the toString call below,
        // which would otherwise throw NullPointerException.
        if (map != null && map.containsKey("resultCode")) {
            // For example, {"resultCode":0} decodes to 0.0, prints as "0.0" and becomes "0", while
            // 2.0 becomes "2". replace removes every ".0" in the text, not only a trailing one.
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))

                return "0," + map.get("message").toString();
            else if (!("2").equals(resultcode))
                return "1," + map.get("message").toString();
            else {
                // Code 2 starts ActivityDialog from the passed context without
                // FLAG_ACTIVITY_NEW_TASK, as all dialog launches here do except the one in
                // SetDraftSUCCESS. The context therefore has to be able to start an activity
                // without that flag, such as an Activity.
                Intent intent = new Intent(context, ActivityDialog.class);
                // Only the tag extra is set here and in SendCodeByApi. The other dialog launches
                // in this class also attach the server message.
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        // Reached after the code 2 dialog or when no map with resultCode was decoded. It keeps the
        // "1," prefix so callers can still split the result.
        return "1,网络连接失败请检查网络";
    }

    //获取验证码
    public static String SendCodeByApi(Context context, String mobile, String flag) {
        // Has the same contract as getVerify, "0,"/"1," prefixes included, but posts to
        // mapi/Passport/sendCodeByApi through submitPostData1. The two methods differ only in
        // endpoint and request helper.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "1,网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("flag", flag));
        // The result is only logged and parsed. Nothing is stored locally, so the caller keeps any
        // state about a pending code.
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/sendCodeByApi");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0," + map.get("message").toString();
            else if (!("2").equals(resultcode))
                return "1," + map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "1,网络连接失败请检查网络";
    }

    /**
     * Checks a mobile number and code pair. It returns "0" on success and the bare server message
     * for other codes. Both the offline case and code 2, where ActivityDialog is shown with the
     * message, return the network-failure text. Unlike getVerify there is no numeric prefix, so
     * callers compare the result with "0".
     */
    public static String VerifyCode(Context context, String phone, String code) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", phone));
        pairList.add(new BasicNameValuePair("code", code));
        // Sends a GET through submitGetData to Mapi/Reg. VerifyCodeByApi posts the same pair to
        // mapi/Passport with submitPostData1.
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Reg/verifyCodeByApi");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                // The server message goes into the message extra so ActivityDialog has text to
                // show; getVerify and SendCodeByApi leave it out.
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        // Covers the offline case, an undecodable reply, a reply without resultCode, and the code
        // 2 path once the dialog is started.
        return "网络连接失败请检查网络";
    }


    // 验证验证码
    public static String VerifyCodeByApi(Context context, String phone, String code) {
        // POST counterpart of VerifyCode, sent to mapi/Passport/verifyCodeByApi through
        // submitPostData1. It returns the same three kinds of value: "0", the bare message, or the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", phone));
        pairList.add(new BasicNameValuePair("code", code));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Passport/verifyCodeByApi");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

//解绑手机号
    public static String UnBindMobile(Context context, String phone, String code) {
        // Unbinds a mobile number by posting it with its code to mapi/User/unBindMobile. No token
        // is added to the pair list. Returns "0" on success, the server message for codes other
        // than 2, and the network-failure text otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", phone));
        pairList.add(new BasicNameValuePair("code", code));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/unBindMobile");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

//绑定手机号码
    public static String BindMobile(Context context, String mobile, String password, String code) {
        // Binds a mobile number, sending password and code along with it to mapi/User/bindMobile.
        // The return convention is the same as UnBindMobile.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("code", code));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/bindMobile");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    /**
     * Submits an older registration form with mobile, password, full name and media name to
     * Mapi/Reg/registerByApi through submitPostData. Unlike Register it stores nothing locally.
     */
    public static String SetRegister(Context context, String mobile, String password, String fullName, String mediaName) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("fullName", fullName));
        pairList.add(new BasicNameValuePair("mediaName", mediaName));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Reg/registerByApi");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            // Success returns the literal "0", which is the same text the stripped code would
            // give.
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    /**
     * Sets a new password for a mobile number through the older Mapi/Reg/forgetPwdByApi. Unlike
     * ForgetPwdByApi it sends no code and stores nothing, returning only "0", the server message
     * or the network-failure text.
     */
    public static String SetForgetPwd(Context context, String mobile, String password) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("password", password));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Reg/forgetPwdByApi");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    //    修改密码
    public static String AlterPwd(Context context, String userToken, String password) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("password", password));
        // The path carries the index.php prefix and goes through submitPostData, while
        // ChangePwdByLogin posts to lowercase mapi/User through submitPostData1.
        String jsonStr = RequestHttp.submitPostData(pairList, "index.php/Mapi/User/changePwdByLogin");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    /**
     * Changes the signed-in user's password by posting only the new password. It passes no token,
     * unlike AlterPwd, and returns the same three kinds of value.
     */
    public static String ChangePwdByLogin(Context context, String password) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("password", password));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/changePwdByLogin");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    // 播报列表
    public static ArrayList GetBroadcastList(Context context, String userToken, String pageSize) {
        // Fetches the owner's notice list with a GET carrying token and page size, and returns the
        // model's noticeList on code 0. Every other outcome returns null: offline, an undecodable
        // reply, code 2 after the dialog, and any other code after logging. So null only says no
        // list was obtained, while an empty list means the server answered with none.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        // Notice endpoints use the index.php-prefixed Mapi path through submitGetData.
        String jsonStr = RequestHttp.submitGetData(pairList, "index.php/Mapi/Notice/getOwnerNoticeList");
        Logger.e("GetBroadcastList1", jsonStr);

        TypeToken<BroadcastListModle> type = new TypeToken<BroadcastListModle>() {
        };
        BroadcastListModle broadcastListModle = (BroadcastListModle) JSONUtil.fromJson(jsonStr, type);
        // String.valueOf is used so that a null model logs as "null" instead of throwing.
        Logger.e("GetBroadcastList2", String.valueOf(broadcastListModle));

        if (broadcastListModle != null) {
            // resultCode is an int in this model, so no ".0" stripping is needed as it is for map
            // replies.
            int resultcode = broadcastListModle.resultCode;
            Logger.e("GetBroadcastList5", resultcode + "000");
            if (resultcode == 0) {

                return broadcastListModle.noticeList;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", broadcastListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                // Other codes are only logged, and the method then ends in the same null return as
                // the offline case.
                Logger.e("GetBroadcastList4", broadcastListModle.message);
            }

        }
        return null;
    }

    // @标记已读
    public static String GetIsRead(Context context, String userToken, String noticeId) {
        // Marks one notice as read with a GET to setNoticeStatusById. It returns "0", the server
        // message, or the network-failure text. noticeId travels as text here, whereas
        // GetBroadcast takes it as an int and converts it itself.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("noticeId", noticeId));
        String jsonStr = RequestHttp.submitGetData(pairList, "index.php/Mapi/Notice/setNoticeStatusById");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    // 点击播报后获取播报详情
    public static BroadcastModle GetBroadcast(Context context, String userToken, int noticeId) {
        // Loads a single notice by id, decoding into BroadcastInfo and returning its noticeInfo on
        // code 0. Offline, undecodable, code 2 and other-code replies all give null.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        // NameValuePair carries only strings, so the int id is converted, for example 57 into
        // "57".
        pairList.add(new BasicNameValuePair("noticeId", String.valueOf(noticeId)));

        String jsonStr = RequestHttp.submitGetData(pairList, "index.php/Mapi/Notice/getNoitceById");
        Logger.e("GetBroadcast1", jsonStr);

        TypeToken<BroadcastInfo> type = new TypeToken<BroadcastInfo>() {
        };
        BroadcastInfo broadcastInfo = (BroadcastInfo) JSONUtil.fromJson(jsonStr, type);

        Logger.e("GetBroadcast2", String.valueOf(broadcastInfo));
        if (broadcastInfo != null) {
            int resultcode = broadcastInfo.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");
            if (resultcode == 0) {
                BroadcastModle broadcastModle = broadcastInfo.noticeInfo;
                Logger.e("GetBroadcast3", broadcastModle.toString());
                return broadcastModle;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", broadcastInfo.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetBroadcast4", broadcastInfo.message);
            }
        }
        return null;
    }

    public static String SetDraft(Context context, String title, String content, String author, String userToken, String hasAttchment) {
        // Creates an article draft by posting title, content, author, token and the hasAttchment
        // flag to Mapi/Article/createArticle. On code 0 it returns the server's articleId as text,
        // the value other article methods here take as their articleId argument. Codes other than
        // 2 log the message and return the fixed server-busy text. Code 2 and network problems
        // return the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("title", title));
        pairList.add(new BasicNameValuePair("content", content));
        pairList.add(new BasicNameValuePair("author", author));
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("hasAttchment", hasAttchment));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/createArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            // The success value is the id itself, not "0", so callers tell success from the two
            // fixed failure texts by comparing against those texts.
            if (("0").equals(resultcode))
                return map.get("articleId").toString();
            else if (!("2").equals(resultcode)) {
                Logger.e("SetDraft_________________3", map.get("message").toString());
                // The server message only goes to the log; the caller always receives the same
                // busy text for every non-2 failure.
                return "服务器繁忙";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static ArrayList<ReporterModle> getReporter(Context context, String userToken, String fullName) {
        // Searches reporters by full name with a GET to Mapi/User/getReportList and returns
        // userList on code 0, otherwise null.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        // String.valueOf on a String argument resolves to the Object overload, so a null fullName
        // is sent as the text "null" rather than a null value.
        pairList.add(new BasicNameValuePair("fullName", String.valueOf(fullName)));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/User/getReportList");
        Logger.e("getReporter", jsonStr);

        TypeToken<ReporterModleList> type = new TypeToken<ReporterModleList>() {
        };
        ReporterModleList reporterModleList = (ReporterModleList) JSONUtil.fromJson(jsonStr, type);

        Logger.e("GetBroadcast2", String.valueOf(reporterModleList));
        if (reporterModleList != null) {
            int resultcode = reporterModleList.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");
            if (resultcode == 0) {
                return reporterModleList.userList;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", reporterModleList.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetBroadcast4", reporterModleList.message);
            }
        }
        return null;
    }

    public static ArrayList<ArticleModle> GetArticleList(Context context, String userToken, String status, String page) {

        // Lists the user's articles filtered by status and page from getOwnerArticleList. Only
        // status and page go into the request. The result is the model's articles on code 0, null
        // on any other outcome.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("status", status));
        pairList.add(new BasicNameValuePair("page", page));

        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Article/getOwnerArticleList");
        Logger.e("GetArticleList", jsonStr);

        TypeToken<ArticleListModle> type = new TypeToken<ArticleListModle>() {
        };
        ArticleListModle articleListModle = (ArticleListModle) JSONUtil.fromJson(jsonStr, type);
        // The first null check only guards the toString log; the second one drives the result
        // handling.
        if (articleListModle != null) {
            Logger.e("GetBroadcast2", articleListModle.toString());
        }

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");
            if (resultcode == 0) {
                return articleListModle.articles;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }


    public static ArticleDetails getArticleDetails(Context context, String userToken, String articleId) {
        // Loads one article by id and token into ArticleDetailsMap and returns its article field
        // on code 0, otherwise null, following the same branches as GetArticleList.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));

        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Article/articleInfo");
        Logger.e("GetArticleList", jsonStr);

        TypeToken<ArticleDetailsMap> type = new TypeToken<ArticleDetailsMap>() {
        };
        ArticleDetailsMap articleListModle = (ArticleDetailsMap) JSONUtil.fromJson(jsonStr, type);

        Logger.e("GetBroadcast2", String.valueOf(articleListModle));

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");
            if (resultcode == 0) {
                return articleListModle.article;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }

    public static String setDraftRepeal(Context context, String userToken, String articleId) {
        // Withdraws a submitted article by posting token and id to Mapi/Article/revocationArticle.
        // Success returns "0". Code 2 opens ActivityDialog and then falls through to the
        // network-failure text, as does an offline or undecodable call.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/revocationArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setEdit(Context context, String articleId) {
        // Posts only the articleId, with no token, to Mapi/Article/editArticle. Success gives "0",
        // and after code 2, an offline check or an undecodable reply the caller gets the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("articleId", articleId));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/editArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setDraftDate(Context context, String userToken, String articleId, String status) {
        // Sends token, article id and a status value to the approveArticle endpoint. Its outcomes
        // follow setDraftRepeal.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("status", status));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/approveArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setApprove(Context context, String userToken, String articleId, String status) {
        // Same request shape as setDraftDate (token, id, status) but sent to passArticle, with the
        // same return handling.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("status", status));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/passArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setRejection(Context context, String userToken, String articleId, String status, String reason) {
        // Adds a reason to the status change and posts to returnedArticle. The reason is sent as
        // given, so an empty reason reaches the server as an empty field.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("status", status));
        pairList.add(new BasicNameValuePair("reason", reason));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/returnedArticle");
        Logger.e("dada", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setRevocation(Context context, String userToken, String articleId) {
        // Posts token and id to unRevocationArticle, the counterpart path of the revocationArticle
        // endpoint used by setDraftRepeal.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/unRevocationArticle");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String setDraftDelet(Context context, String userToken, String articleId) {
        // Deletes an article by token and id through delArticle, with the same return handling as
        // the other article status calls.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/delArticle");
        Logger.e("dada", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String SetDraftSUCCESS(Context context, String attchmentInfo, String articleId, int isGrade) {
        // Reports attachment upload results for an article. attchmentInfo is passed through as one
        // opaque string together with the article id and isGrade, the int flag being converted to
        // text such as 1 to "1". Returns "0" on success, and after code 2, an offline check or an
        // undecodable reply returns the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("attchmentInfo", attchmentInfo));
        pairList.add(new BasicNameValuePair("isGrade", String.valueOf(isGrade)));
        // The attachment payload is logged here and again on the failure branch, so a failed call
        // can be matched with what was sent.
        Logger.e("-------------setAttachmentState", attchmentInfo);
        Logger.e("-------------isGrade", String.valueOf(isGrade));

        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/setAttachmentState");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                Logger.e("-------------setAttachmentState", attchmentInfo);
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                // The upload service calls this with the application context, which has no task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String SetDraftSUCCESSQiNiu(Context context, String attchmentInfo, String articleId) {
        // Variant of SetDraftSUCCESS that posts to setQiniuAttachmentState with only the article
        // id and attachment info, no isGrade. Its dialog launch has no FLAG_ACTIVITY_NEW_TASK, so
        // it needs a context that can start activities directly.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("attchmentInfo", attchmentInfo));
        Logger.e("-------------setAttachmentState", attchmentInfo);

        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/setQiniuAttachmentState");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0";
            else if (!("2").equals(resultcode)) {
                Logger.e("setDraftRepeal__________", map.get("message").toString());
                Logger.e("-------------setAttachmentState", attchmentInfo);
                return "message";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String GetNotice(Context context, String waitTime, String doingTime, String rejectTime, String passTime) {
        // Polls article status counts since four caller-supplied timestamps, the same names the
        // login methods reset to the login moment. On code 0 it returns
        // "0,<wait>,<doing>,<pass>,<reject>". Other codes return the bare message, so callers
        // check for the "0," prefix before splitting.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("waitTime", waitTime));
        pairList.add(new BasicNameValuePair("doingTime", doingTime));
        pairList.add(new BasicNameValuePair("rejectTime", rejectTime));
        pairList.add(new BasicNameValuePair("passTime", passTime));

        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Article/getWarnList");
        Logger.e("dada", jsonStr);
        Logger.e("GetNotice_________", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            // Pass comes before reject in the result although rejectTime is sent before passTime,
            // so after splitting on commas index 1 is wait, 2 doing, 3 pass and 4 reject. The
            // counts use toString without the ".0" stripping applied to resultCode, so a count
            // decoded as a double reads like "3.0".
            if (("0").equals(resultcode))
                return "0," + map.get("waitApprovalCount").toString() + "," + map.get("doingApprovalCount").toString() + "," + map.get("passApprovalCount").toString() + "," + map.get("rejectApprovalCount").toString();
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    public static String updateDraft(Context context, String articleId, String title, String content, String author, String userToken, String hasAttchment, int isGrade) {
        // Overwrites an existing draft by id with a new title, content, author, token, attachment
        // flag and isGrade through updateArticheById. On success it returns the stripped code "0".
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("articleId", articleId));
        pairList.add(new BasicNameValuePair("title", title));
        pairList.add(new BasicNameValuePair("content", content));
        pairList.add(new BasicNameValuePair("author", author));
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("hasAttchment", hasAttchment));
        pairList.add(new BasicNameValuePair("isGrade", String.valueOf(isGrade)));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/updateArticheById");
        Logger.e("dada", "pairList:" + pairList.toString());
        Logger.e("dada", "response:" + jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            // Any code other than 0 takes the else branch, 2 included, so this method never opens
            // ActivityDialog. Its failures return the fixed server-busy text, and only offline or
            // undecodable replies give the network-failure text.
            if (("0").equals(resultcode))
                return resultcode;
            else {
                Logger.e("SetDraft_________________1", map.get("message").toString());
                return "服务器繁忙";
            }

        }
        return "网络连接失败请检查网络";
    }

    //删除文件
    public static String deletFile(Context context, String userToken, String attIds) {
        // Deletes uploaded attachments. attIds is a single string sent as is, so a batch must
        // already be joined in the form delUploadedAttach expects. Returns "0", the fixed busy
        // text for non-2 codes, or the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("attIds", attIds));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/delUploadedAttach");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode)) {
                Logger.e("deletFile_________________", map.get("message").toString());
                return "服务器繁忙";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String updateFileSort(Context context, String userToken, String attId, String sortId) {
        // Moves one attachment to a new sort position by posting token, attId and sortId. Failures
        // other than code 2 return the server-busy text, as in SetDraft.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("attId", attId));
        pairList.add(new BasicNameValuePair("sortId", sortId));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Article/updateAttachSort");
        Logger.e("dada", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode)) {
                Logger.e("SetDraft_________________2", map.get("message").toString());
                return "服务器繁忙";
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    /**
     * 退出登陆
     */
    public static String ExitLogin(Context context) {
        // Sends a logout request and returns "0", the server message, or the network-failure text.
        // It writes nothing to the config preferences, so the stored profile and the isLogin flag
        // are not changed by this call.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        // The list stays empty, so the logout post carries no form fields.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Reg/logout");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                return map.get("message").toString();
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String getArticleState(Context context, String userToken, String articleId) {
        // Reads an article's state from token and id. Success returns the state as text with ".0"
        // removed, so 4.0 gives "4". Other codes return the server message. Offline, undecodable
        // and code 2 outcomes return the four-letter string "null" rather than a null reference,
        // so callers test it with equals("null").
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "null";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userToken", userToken));
        pairList.add(new BasicNameValuePair("articleId", articleId));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Article/getArticleState");
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        Logger.e("getArticleState", String.valueOf(map));
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                if (map.containsKey("resultCode")) {
                    return map.get("state").toString().replace(".0", "");
                }
            } else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "null";
    }

    public static String addlive(Context context, LiveApplyModle LiveApplyModle) {
        // Submits a live application built from a LiveApplyModle. Returns "0", the server message,
        // or the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Fields are copied one by one, so a field added to LiveApplyModle is not sent unless it
        // is also added here.
        pairList.add(new BasicNameValuePair("title", LiveApplyModle.title));
        pairList.add(new BasicNameValuePair("start_time", LiveApplyModle.start_time));
        pairList.add(new BasicNameValuePair("address", LiveApplyModle.address));
        pairList.add(new BasicNameValuePair("intro", LiveApplyModle.intro));
        pairList.add(new BasicNameValuePair("user_ids", LiveApplyModle.user_ids));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/addApplyInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static ArrayList<LiveModle> getLiveList(Context context, String page, String size) {

        // Fetches one page of lives from Mapi/Live/getLiveList. Only page is sent. The list field
        // of LiveListModle is returned on code 0, null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getLiveList");
        Logger.e("getLiveList", jsonStr);

        TypeToken<LiveListModle> type = new TypeToken<LiveListModle>() {
        };
        LiveListModle articleListModle = (LiveListModle) JSONUtil.fromJson(jsonStr, type);

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            if (resultcode == 0) {
                return articleListModle.list;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }

    public static ArrayList<LiveModle> getOwnerLiveList(Context context, String page, String size) {

        // Same as getLiveList but against the getOwnerLiveList endpoint; decoding and return rules
        // are identical.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getOwnerLiveList");
        Logger.e("getLiveList", jsonStr);

        TypeToken<LiveListModle> type = new TypeToken<LiveListModle>() {
        };
        LiveListModle articleListModle = (LiveListModle) JSONUtil.fromJson(jsonStr, type);

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            if (resultcode == 0) {
                return articleListModle.list;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }

    public static ArrayList<LiveModle> getOwnerApplyList(Context context, String page, String size) {

        // Same request and decoding as getLiveList against getOwnerApplyList, again sending only
        // page.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getOwnerApplyList");
        Logger.e("getLiveList", jsonStr);

        TypeToken<LiveListModle> type = new TypeToken<LiveListModle>() {
        };
        LiveListModle articleListModle = (LiveListModle) JSONUtil.fromJson(jsonStr, type);

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            if (resultcode == 0) {
                return articleListModle.list;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }

    public static String passLive(Context context, String id) {
        // Posts the live id to Mapi/Live/passLive and returns "0", the server message, or the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/passLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String uncallLive(Context context, String id, String reason) {
        // Posts the live id together with a reason to uncallLive, with the usual three kinds of
        // return value.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        pairList.add(new BasicNameValuePair("reason", reason));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/uncallLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static LiveModle liveInfo(Context context, String id) {
        // Loads one live by id into LiveInfo and returns its liveinfo field on code 0, null on
        // every other path.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));

        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/liveInfo");
        Logger.e("liveInfo", jsonStr);

        TypeToken<LiveInfo> type = new TypeToken<LiveInfo>() {
        };
        LiveInfo articleListModle = (LiveInfo) JSONUtil.fromJson(jsonStr, type);
        if (articleListModle != null) {
            Logger.e("GetBroadcast2", articleListModle.toString());
            int resultcode = articleListModle.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");
            if (resultcode == 0) {
                return articleListModle.liveinfo;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetArticleList4", articleListModle.message);
            }
        }
        return null;
    }

    public static PushStreamModle getPushStreamUrl(Context context, String id) {
        // Returns the whole PushStreamModle on code 0, not a nested field, so the caller reads the
        // push address from it directly. GetPushStreamUrl further down calls the same endpoint but
        // returns "0,<url>" text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getPushStreamUrl");
        Logger.e("getPushStreamUrldadada", jsonStr);

        TypeToken<PushStreamModle> type = new TypeToken<PushStreamModle>() {
        };
        PushStreamModle articleListModle = (PushStreamModle) JSONUtil.fromJson(jsonStr, type);

        if (articleListModle != null) {
            int resultcode = articleListModle.resultCode;
            Logger.e("GetBroadcast5", resultcode + "000");

            if (resultcode == 0) {
                // The model itself is returned, so its resultCode and message fields travel with
                // the data.
                return articleListModle;
            } else if (resultcode == 2) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", articleListModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("getPushStreamUrl", articleListModle.message);
            }

        }
        return null;
    }

    public static String AddBrowseRecord(Context context, String objectId, String deviceId, String type) {
        // Records a view of objectId by deviceId and type through submitPostData2. Its failure
        // text contains a full-width comma, so a caller that compares results with the usual
        // network-failure text by equality will not match this one.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败，请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectId", objectId));
        pairList.add(new BasicNameValuePair("deviceId", deviceId));
        pairList.add(new BasicNameValuePair("type", type));
        String jsonStr = RequestHttp.submitPostData2(pairList, "mapi/Live_details/addBrowseRecord");
        Logger.e("dada", jsonStr);

        // The TypeToken is named type1 because the parameter already uses the name type.
        TypeToken<Map<String, Object>> type1 = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type1);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败，请检查网络";
    }

    public static String getStreamUrl(Context context, String id) {
        // Returns "0,<url>,<type>" on success, with type stripped of ".0" so that 1.0 gives "1".
        // Other codes return the bare message, and the failure texts use the full-width comma.
        // GetStreamUrl, from the same endpoint, returns "0,<url>" or "1,<message>" instead.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败，请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getStreamUrl");
        Logger.e("dada", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0," + map.get("url").toString() + "," + map.get("type").toString().replace(".0", "");
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败，请检查网络";
    }

    public static String editLive(Context context, LiveApplyModle LiveApplyModle) {
        // Sends the same fields as addlive plus the live id to editLive, with the same returns.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", LiveApplyModle.id));
        pairList.add(new BasicNameValuePair("title", LiveApplyModle.title));
        // start_time is concatenated with "", so a null start time is sent as the text "null"
        // rather than a null value.
        pairList.add(new BasicNameValuePair("start_time", LiveApplyModle.start_time + ""));
        pairList.add(new BasicNameValuePair("address", LiveApplyModle.address));
        pairList.add(new BasicNameValuePair("intro", LiveApplyModle.intro));
        pairList.add(new BasicNameValuePair("user_ids", LiveApplyModle.user_ids));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/editLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);

            }
        }
        return "网络连接失败请检查网络";
    }


    public static String revocationLive(Context context, String id) {
        // Posts the live id to revocationLive and returns "0", the server message, or the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/revocationLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String changeLive(Context context, String id) {
        // Posts the live id to updateDraftToWaitStatus with the same return convention as the
        // other live status calls.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/updateDraftToWaitStatus");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String deleteLive(Context context, String id) {
        // Posts the live id to deleteLive and returns "0", the message, or the network-failure
        // text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/deleteLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static LiveModle checkLive(Context context, String id) {
        // Fetches two status flags for a live and returns a new LiveModle with only v_status and
        // z_status set; its other fields stay at their defaults. Codes other than 2 are logged and
        // end in null, the same as code 2 and network failures.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/checkLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // Both flags are copied with toString and no ".0" stripping, so a value decoded as
                // a double keeps its decimal part, for example "1.0".
                LiveModle liveModle = new LiveModle();
                liveModle.v_status = map.get("v_status").toString();
                liveModle.z_status = map.get("z_status").toString();
                return liveModle;

            } else if (!("2").equals(resultcode))
                Logger.e("GetArticleList4", map.get("message").toString());
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return null;
    }


    public static String GetPushStreamUrl(Context context, String id) {
        // Text form of getPushStreamUrl: "0,<url>" on success and "1,<message>" for other codes.
        // Offline, code 2 and undecodable replies give the unprefixed network-failure text, so
        // callers test the prefix before splitting.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getPushStreamUrl");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0," + map.get("url").toString();
            else if (!("2").equals(resultcode))
                return "1," + map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String GetStreamUrl(Context context, String id) {
        // Same prefix convention as GetPushStreamUrl, applied to getStreamUrl; unlike the
        // lowercase getStreamUrl it drops the type field and uses the network text without the
        // full-width comma.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getStreamUrl");
        Logger.e("dada", jsonStr);
        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return "0," + map.get("url").toString();
            else if (!("2").equals(resultcode))
                return "1," + map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    public static String startLive(Context context, String id, String direction) {
        // Starts a live by id, passing direction through as text without checking it. Returns "0",
        // the server message, or the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        pairList.add(new BasicNameValuePair("direction", direction));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/startLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String offLive(Context context, String id) {
        // Posts the live id to offLive with the usual returns.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/offLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String overLive(Context context, String id) {
        // Posts the live id to overLive with the usual returns.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/overLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String getPhone(Context context) {
        // Fetches the live contact phone with a parameterless GET. On code 0 it stores the phone
        // and returns "0" rather than the number, so the value is only available from the
        // livePhone preference afterwards.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Live/getPhone");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // The phone is saved under livePhone through the same initConfig then saveConfig
                // sequence the login methods use.
                String livePhone = map.get("livePhone").toString();
                SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.initConfig(preferences, editor);
                appConfig.saveConfig("livePhone", livePhone);
                return resultcode;
            } else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    public static String pauseLive(Context context, String id) {
        // Posts the live id to pauseLive and returns "0", the message, or the network-failure
        // text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("id", id));
        String jsonStr = RequestHttp.submitPostData(pairList, "Mapi/Live/pauseLive");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    public static List<HomeInfo.category> GetHomeIndex(Context context) {
        // Loads the home page categories through submitGetData1 with no parameters and returns
        // HomeInfo.data on code 0, otherwise null.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The reply is not logged here, unlike most methods, so a failed decode leaves no trace in
        // the log from this call.
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Home/getHomeIndex");

        TypeToken<HomeInfo> type = new TypeToken<HomeInfo>() {
        };
        HomeInfo homeInfo = (HomeInfo) JSONUtil.fromJson(jsonStr, type);
        if (homeInfo != null) {
            // From here on the model-based methods compare resultCode as text after concatenation,
            // and pass message to the dialog without calling toString.
            String resultcode = homeInfo.resultCode + "";
            if ("0".equals(resultcode)) {
                return homeInfo.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", homeInfo.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", homeInfo.message);
            }
        }
        return null;
    }

    public static ArrayList<NewLiveModle> GetLiveList(Context context, String page, String pageSize) {
        // Fetches a paged live list from List_details/getLiveList through submitGetData2 and
        // returns NewLiveModle items. It is separate from getLiveList above, which uses Mapi/Live
        // and LiveModle.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/List_details/getLiveList");
        Logger.e("dada", jsonStr);

        TypeToken<NewLiveListModle> type = new TypeToken<NewLiveListModle>() {
        };
        NewLiveListModle newLiveListModle = (NewLiveListModle) JSONUtil.fromJson(jsonStr, type);
        if (newLiveListModle != null) {
            String resultcode = newLiveListModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return newLiveListModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", newLiveListModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", newLiveListModle.message);
            }
        }
        return null;
    }

    public static ArrayList<NewLiveModle> GetLiveListByUserId(Context context, String userId, String page, String pageSize) {
        // Same as GetLiveList with an added userId filter, sent to getLiveListByUserId.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userId", userId));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/List_details/getLiveListByUserId");
        Logger.e("dada", jsonStr);

        TypeToken<NewLiveListModle> type = new TypeToken<NewLiveListModle>() {
        };
        NewLiveListModle newLiveListModle = (NewLiveListModle) JSONUtil.fromJson(jsonStr, type);
        if (newLiveListModle != null) {
            String resultcode = newLiveListModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return newLiveListModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", newLiveListModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", newLiveListModle.message);
            }
        }
        return null;
    }

    public static ArrayList<LiveCompereModle.LiveCompere> GetAnchorList(Context context, String page, String pageSize) {
        // Paged anchor list returning LiveCompereModle.LiveCompere items on code 0, null
        // otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/List_details/getAnchorList");
        Logger.e("dada", jsonStr);

        TypeToken<LiveCompereModle> type = new TypeToken<LiveCompereModle>() {
        };
        LiveCompereModle liveCompereModle = (LiveCompereModle) JSONUtil.fromJson(jsonStr, type);
        if (liveCompereModle != null) {
            String resultcode = liveCompereModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveCompereModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveCompereModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveCompereModle.message);
            }
        }
        return null;
    }


    public static ArrayList<LiveEventModle.LiveEvent> GetSpecialList(Context context, String page, String pageSize) {
        // Paged special list returning LiveEventModle.LiveEvent items, the type
        // GetLiveListBySpecId also returns.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/List_details/getSpecialList");
        Logger.e("dada", jsonStr);

        TypeToken<LiveEventModle> type = new TypeToken<LiveEventModle>() {
        };
        LiveEventModle liveEventModle = (LiveEventModle) JSONUtil.fromJson(jsonStr, type);
        if (liveEventModle != null) {
            String resultcode = liveEventModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveEventModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveEventModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveEventModle.message);
            }
        }
        return null;
    }


    public static String EditNickName(Context context, String nickName) {
        // Changes the nickname on the server only. The nickname and userName preference keys
        // written at login are left as they were, so the caller saves the new value if the local
        // copy should change.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("nickname", nickName));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/editNickName");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }


    public static String BindThirdLoginInfo(Context context, String thirdType, String accessToken, String thirdName, String thirdId) {
        // Binds a third-party account by posting its type, access token, name and id. Returns "0",
        // the server message, or the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("third_type", thirdType));
        pairList.add(new BasicNameValuePair("access_token", accessToken));
        pairList.add(new BasicNameValuePair("third_name", thirdName));
        pairList.add(new BasicNameValuePair("third_id", thirdId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/bindThirdLoginInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String UnBindThirdLoginInfo(Context context, String thirdType, String thirdId) {
        // Unbinds a third-party account. Unlike BindThirdLoginInfo it sends only type and id.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("third_type", thirdType));
        pairList.add(new BasicNameValuePair("third_id", thirdId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/User/unBindThirdLoginInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";

    }

    public static LiveRoomModle.LiveRoomInfo GetFirstLiveInfo(Context context, String liveId) {
        // Loads the first live of a group by liveId and returns LiveRoomModle.data on code 0, null
        // otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("liveId", liveId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getFirstLiveInfo");
        Logger.e("dada", jsonStr);

        TypeToken<LiveRoomModle> type = new TypeToken<LiveRoomModle>() {
        };
        LiveRoomModle liveRoomModle = (LiveRoomModle) JSONUtil.fromJson(jsonStr, type);
        if (liveRoomModle != null) {
            String resultcode = liveRoomModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveRoomModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveRoomModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveRoomModle.message);
            }
        }
        return null;
    }

    public static LiveRoomModle.LiveRoomInfo GetFocusStatus(Context context, String userId, LiveRoomModle.LiveRoomInfo liveRoomInfo) {
        // Fetches the follow relation for userId and copies userId, nickname, avatar_thumb and
        // relation into the LiveRoomInfo passed in. It returns that same object, so the argument
        // is changed in place and must be non-null on success. Codes other than 0 and 2 return
        // null.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userId", userId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getFocusStatus");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // The three text fields are copied with toString, so each must be present in a
                // success reply.
                liveRoomInfo.setUserId(map.get("userId").toString());
                liveRoomInfo.setNickname(map.get("nickname").toString());
                liveRoomInfo.setAvatar_thumb(map.get("avatar_thumb").toString());
                // relation is parsed after stripping, so 1.0 becomes 1; a value that is not whole
                // after stripping, such as 1.5, would make parseInt throw NumberFormatException.
                liveRoomInfo.setRelation(Integer.parseInt(map.get("relation").toString().replace(".0", "")));
                return liveRoomInfo;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                return null;
            }
        }
        return null;
    }

    public static String GetLiveJoinNum(Context context, String groupId) {
        // Returns a group's join count as text, so 128.0 becomes "128". null covers offline,
        // undecodable, code 2 and other-code outcomes alike.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("groupId", groupId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getLiveJoinNum");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null) {
            // This and the other readers that check only map != null read resultCode without a
            // containsKey test, so any decoded reply has to carry resultCode.
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("joinNum").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static String GetFavoriteStatus(Context context, String objectId, String type) {
        // Returns is_collection for the given object and type as stripped text, 1.0 giving "1",
        // and null on every failure path.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectId", objectId));
        pairList.add(new BasicNameValuePair("type", type));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getFavoriteStatus");
        Logger.e("dada", jsonStr);

        // Named typea because the method parameter already uses the name type.
        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("is_collection").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static String AddFavorite(Context context, String objectId, String Type, String liveId) {
        // Adds a favourite by posting objectId, type and liveId. Returns "0", the message, or the
        // network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectId", objectId));
        // The parameter is spelled Type so that the local TypeToken can keep the name type.
        pairList.add(new BasicNameValuePair("type", Type));
        pairList.add(new BasicNameValuePair("liveId", liveId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Favorite/addFavorite");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> type = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, type);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String CancelFavorite(Context context, String objectIds, String type) {
        // Removes favourites. objectIds is one string for one or more objects and is sent exactly
        // as given.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectIds", objectIds));
        pairList.add(new BasicNameValuePair("type", type));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Favorite/cancelFavorite");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String FocusUser(Context context, String userId) {
        // Follows a user by id and returns "0", the server message, or the network-failure text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userId", userId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Attention/focusUser");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    public static String UnFocusUser(Context context, String userId) {
        // Unfollows a user by id with the same return convention as FocusUser.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return "网络连接失败请检查网络";
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userId", userId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Attention/unfocusUser");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null && map.containsKey("resultCode")) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode))
                return resultcode;
            else if (!("2").equals(resultcode))
                return map.get("message").toString();
            else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return "网络连接失败请检查网络";
    }

    //单独获取用户关注状态
    public static String GetFocusStatusNoUserInfo(Context context, String userId) {
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            // Returns only is_follow as stripped text, without the profile copying done by
            // GetFocusStatus; null on every failure path.
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("userId", userId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getFocusStatusNoUserInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("is_follow").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }


    /*
    * 每期直播列表
    * */
    public static List<EachLiveList.EachLive> GetEachLiveList(Context context, String groupId) {
        // Lists each live in a group and returns EachLiveList.data on code 0, null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("groupId", groupId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getEachLiveList");
        Logger.e("dada", jsonStr);

        TypeToken<EachLiveList> type = new TypeToken<EachLiveList>() {
        };
        EachLiveList eachLiveList = (EachLiveList) JSONUtil.fromJson(jsonStr, type);
        if (eachLiveList != null) {
            String resultcode = eachLiveList.resultCode + "";
            if ("0".equals(resultcode)) {
                return eachLiveList.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", eachLiveList.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", eachLiveList.message);
            }
        }
        return null;
    }

    public static String GetAlipaySignToService(Context context, String liveId, String userId, String amount) {
        // Requests payment sign info for liveId, userId and amount. amount travels as text
        // formatted by the caller. Returns null on every failure path, the offline case included.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("liveId", liveId));
        pairList.add(new BasicNameValuePair("userId", userId));
        pairList.add(new BasicNameValuePair("amount", amount));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Pay/getAlipaySignToService");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // info is returned through toString with no stripping, so the caller gets the
                // field's text unchanged.
                return map.get("info").toString();

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static WXPayModle.Wxpay GetWxPaySignToService(Context context, String liveId, String userId, String amount) {
        // Sends the same request to getWxPaySignToService but decodes it into WXPayModle and
        // returns its info object.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("liveId", liveId));
        pairList.add(new BasicNameValuePair("userId", userId));
        pairList.add(new BasicNameValuePair("amount", amount));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Pay/getWxPaySignToService");
        Logger.e("dada", jsonStr);

        TypeToken<WXPayModle> type = new TypeToken<WXPayModle>() {
        };
        WXPayModle wxPayModle = (WXPayModle) JSONUtil.fromJson(jsonStr, type);
        if (wxPayModle != null) {
            String resultcode = wxPayModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return wxPayModle.info;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", wxPayModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", wxPayModle.message);
            }
        }
        return null;
    }

    public static String GetAlipayOrderInfo(Context context, String totalAmount, String tradeNo, String outTradeNo) {
        // Looks up an order by total amount, trade number and out trade number, and returns its
        // amount as text.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("totalAmount", totalAmount));
        pairList.add(new BasicNameValuePair("tradeNo", tradeNo));
        pairList.add(new BasicNameValuePair("outTradeNo", outTradeNo));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Pay/getAlipayOrderInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // amount is stripped of ".0", so 10.0 gives "10" while a value such as 9.9 stays
                // "9.9".
                return map.get("amount").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }


    public static String GetWechatOrderInfo(Context context, String outTradeNo) {
        // Looks up an order by outTradeNo alone and returns amount in the same stripped text form.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("outTradeNo", outTradeNo));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Pay/getWechatOrderInfo");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("amount").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static ArrayList<LiveroomChat> GetCommentList(Context context, String groupId, String page, String pageSize) {
        // Pages through a group's comments and returns LiveroomChat items on code 0, null
        // otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("groupId", groupId));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getCommentList");
        Logger.e("dada", jsonStr);

        TypeToken<LiveroomChatModle> type = new TypeToken<LiveroomChatModle>() {
        };
        LiveroomChatModle liveroomChatModle = (LiveroomChatModle) JSONUtil.fromJson(jsonStr, type);
        if (liveroomChatModle != null) {
            String resultcode = liveroomChatModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveroomChatModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveroomChatModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveroomChatModle.message);
            }
        }
        return null;
    }

    public static LiveSystemConfig.LiveSystem GetLiveSystemConfig(Context context, String groupId) {
        // Loads the live system configuration for a group and returns LiveSystemConfig.data on
        // code 0.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("groupId", groupId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Live_details/getLiveSystemConfig");
        Logger.e("dada", jsonStr);

        TypeToken<LiveSystemConfig> typea = new TypeToken<LiveSystemConfig>() {
        };
        LiveSystemConfig liveSystemConfig = (LiveSystemConfig) JSONUtil.fromJson(jsonStr, typea);
        if (liveSystemConfig != null) {
            String resultcode = liveSystemConfig.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveSystemConfig.data;

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveSystemConfig.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveSystemConfig.message);
            }
        }
        return null;
    }

    public static ArrayList<ScanRecordInfo> GetUserHistory(Context context, String deviceId, String page, String pageSize) {
        // Fetches browsing history keyed by deviceId rather than account, paged, through
        // submitGetData1, and returns ScanRecordInfo items.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("deviceId", deviceId));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/History/getUserHistory");
        Logger.e("dada", jsonStr);

        TypeToken<ScanRecordModle> type = new TypeToken<ScanRecordModle>() {
        };
        ScanRecordModle scanRecordModle = (ScanRecordModle) JSONUtil.fromJson(jsonStr, type);
        if (scanRecordModle != null) {
            String resultcode = scanRecordModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return scanRecordModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", scanRecordModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", scanRecordModle.message);
            }
        }
        return null;
    }

    public static String DelHistory(Context context, String objectIds, String type, String deviceId) {
        // Deletes history entries: objectIds as one string, plus type and deviceId. Returns "0" on
        // success and null otherwise, offline included, since this method has no message return.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectIds", objectIds));
        pairList.add(new BasicNameValuePair("type", type));
        pairList.add(new BasicNameValuePair("deviceId", deviceId));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/History/delHistory");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return resultcode;

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }


    public static ArrayList<ScanRecordInfo> GetFavoriteList(Context context, String page, String pageSize) {
        // Reuses ScanRecordModle and ScanRecordInfo for favourites, so the history and favourite
        // lists share one item type.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Favorite/getFavoriteList");
        Logger.e("dada", jsonStr);

        TypeToken<ScanRecordModle> type = new TypeToken<ScanRecordModle>() {
        };
        ScanRecordModle scanRecordModle = (ScanRecordModle) JSONUtil.fromJson(jsonStr, type);
        if (scanRecordModle != null) {
            String resultcode = scanRecordModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return scanRecordModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", scanRecordModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", scanRecordModle.message);
            }
        }
        return null;
    }

    public static String GetFollowAndFollowerNum(Context context) {
        // Returns the follow and follower counts as "<follow>,<follower>", or null on failure.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/User/getFollowAndFollowerNum");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                // Each count is stripped separately, so 12.0 and 3.0 give "12,3".
                return map.get("follow_num").toString().replace(".0", "") + "," + map.get("follower_num").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static ArrayList<AttentionModle.Attention> GetAttentionList(Context context, String page, String pageSize) {
        // Pages through the followed users and returns AttentionModle.Attention items on code 0.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Attention/getAttentionList");
        Logger.e("dada", jsonStr);

        TypeToken<AttentionModle> type = new TypeToken<AttentionModle>() {
        };
        AttentionModle attentionModle = (AttentionModle) JSONUtil.fromJson(jsonStr, type);
        if (attentionModle != null) {
            String resultcode = attentionModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return attentionModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", attentionModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
                // On code 2 this returns an empty list after the dialog. A caller therefore sees
                // null only for offline, undecodable or other-code replies, and an empty list for
                // the dialog case.
                return new ArrayList<>();
            } else {
                Logger.e("GetHomeIndex", attentionModle.message);
            }
        }
        return null;
    }

    public static ArrayList<AttentionModle.Attention> GetFansList(Context context, String page, String pageSize) {
        // Same as GetAttentionList against getFansList, including the empty-list return after the
        // code 2 dialog.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Attention/getFansList");
        Logger.e("dada", jsonStr);

        TypeToken<AttentionModle> type = new TypeToken<AttentionModle>() {
        };
        AttentionModle attentionModle = (AttentionModle) JSONUtil.fromJson(jsonStr, type);
        if (attentionModle != null) {
            String resultcode = attentionModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return attentionModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", attentionModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
                return new ArrayList<>();
            } else {
                Logger.e("GetHomeIndex", attentionModle.message);
            }
        }
        return null;
    }

    public static ArrayList<RewardModle.Reward> GetUserRewardList(Context context, String page, String pageSize) {
        // Paged reward list that returns an empty list after a code 2 dialog and null for other
        // failures.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserRewardList");
        Logger.e("dada", jsonStr);

        TypeToken<RewardModle> type = new TypeToken<RewardModle>() {
        };
        RewardModle rewardModle = (RewardModle) JSONUtil.fromJson(jsonStr, type);
        if (rewardModle != null) {
            String resultcode = rewardModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return rewardModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", rewardModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
                return new ArrayList<>();
            } else {
                Logger.e("GetHomeIndex", rewardModle.message);
            }
        }
        return null;
    }


    public static ArrayList<RewardModle.Reward> GetUserIncomeList(Context context, String page, String pageSize) {
        // Paged income list decoded with the same RewardModle as GetUserRewardList and the same
        // empty-list return on code 2.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserIncomeList");
        Logger.e("dada", jsonStr);

        TypeToken<RewardModle> type = new TypeToken<RewardModle>() {
        };
        RewardModle rewardModle = (RewardModle) JSONUtil.fromJson(jsonStr, type);


        if (rewardModle != null) {
            String resultcode = rewardModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return rewardModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", rewardModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
                return new ArrayList<>();
            } else {
                Logger.e("GetHomeIndex", rewardModle.message);
            }
        }
        return null;
    }

    public static RewardDetailsModle.RewardDetails GetUserRewardInfo(Context context, String orderId) {
        // Loads one reward's details by orderId. Unlike the list methods it returns null after
        // code 2, not an empty value.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("orderId", orderId));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserRewardInfo");
        Logger.e("dada", jsonStr);

        TypeToken<RewardDetailsModle> type = new TypeToken<RewardDetailsModle>() {
        };
        RewardDetailsModle rewardModle = (RewardDetailsModle) JSONUtil.fromJson(jsonStr, type);
        if (rewardModle != null) {
            String resultcode = rewardModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return rewardModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", rewardModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", rewardModle.message);
            }
        }
        return null;
    }

    public static RewardDetailsModle.RewardDetails GetUserIncomeInfo(Context context, String orderId) {
        // Loads one income entry by orderId, decoded with the same RewardDetailsModle as
        // GetUserRewardInfo.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("orderId", orderId));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserIncomeInfo");
        Logger.e("dada", jsonStr);

        TypeToken<RewardDetailsModle> type = new TypeToken<RewardDetailsModle>() {
        };
        RewardDetailsModle rewardModle = (RewardDetailsModle) JSONUtil.fromJson(jsonStr, type);


        if (rewardModle != null) {
            String resultcode = rewardModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return rewardModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", rewardModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", rewardModle.message);
            }
        }
        return null;
    }


    public static ArrayList<DrawRecordModle.DrawRecord> GetUserWithdrawList(Context context, String page, String pageSize) {
        // Paged withdrawal list that returns an empty list after a code 2 dialog and null for
        // other failures.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserWithdrawList");
        Logger.e("dada", jsonStr);

        TypeToken<DrawRecordModle> type = new TypeToken<DrawRecordModle>() {
        };
        DrawRecordModle drawRecordModle = (DrawRecordModle) JSONUtil.fromJson(jsonStr, type);


        if (drawRecordModle != null) {
            String resultcode = drawRecordModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return drawRecordModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", drawRecordModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
                return new ArrayList<>();
            } else {
                Logger.e("GetHomeIndex", drawRecordModle.message);
            }
        }
        return null;
    }

    public static DrawDetailsModle.DrawDetails GetUserWithdrawInfo(Context context, String withdrawId) {
        // Loads one withdrawal by withdrawId and returns DrawDetailsModle.data on code 0,
        // otherwise null.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("withdrawId", withdrawId));
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getUserWithdrawInfo");
        Logger.e("dada", jsonStr);

        TypeToken<DrawDetailsModle> type = new TypeToken<DrawDetailsModle>() {
        };
        DrawDetailsModle drawDetailsModle = (DrawDetailsModle) JSONUtil.fromJson(jsonStr, type);
        if (drawDetailsModle != null) {
            String resultcode = drawDetailsModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return drawDetailsModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", drawDetailsModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", drawDetailsModle.message);
            }
        }
        return null;
    }

    public static String GetAccountBalance(Context context) {
        // Returns remain_money as text with ".0" stripped, so 25.0 becomes "25" while 25.5 stays
        // "25.5"; null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData1(pairList, "mapi/Pay/getAccountBalance");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("remain_money").toString().replace(".0", "");

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static String AddUserWithdraw(Context context, String account, String payType, String money) {
        // Posts account, payType and money. Returns "0" on success and the server message for
        // codes other than 2. It returns null when offline, when the reply cannot be decoded, or
        // after code 2, so null here does not mean success.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("account", account));
        pairList.add(new BasicNameValuePair("payType", payType));
        pairList.add(new BasicNameValuePair("money", money));
        String jsonStr = RequestHttp.submitPostData1(pairList, "mapi/Pay/addUserWithdraw");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return resultcode;

            } else if (!("2").equals(resultcode)) {
                // The message is logged and returned, so a refused withdrawal reaches the caller
                // as display text.
                String msg = map.get("message").toString();
                Logger.e("GetHomeIndex", msg);
                return msg;
            } else {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            }
        }
        return null;
    }

    public static ArrayList<LiveEventModle.LiveEvent> GetLiveListBySpecId(Context context, String objectId, String page, String pageSize) {
        // Paged lives for a special by objectId, returning the same LiveEvent item type as
        // GetSpecialList.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("objectId", objectId));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/List_details/getLiveListBySpecId");
        Logger.e("dada", jsonStr);

        TypeToken<LiveEventModle> type = new TypeToken<LiveEventModle>() {
        };
        LiveEventModle liveEventModle = (LiveEventModle) JSONUtil.fromJson(jsonStr, type);
        if (liveEventModle != null) {
            String resultcode = liveEventModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return liveEventModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", liveEventModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", liveEventModle.message);
            }
        }
        return null;
    }

    public static HotWordModle.HotWord getHotWord(Context context) {
        // Loads the hot search words with a parameterless GET and returns HotWordModle.data on
        // code 0.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // This and GetSysConfigVer are the only parameterless calls outside the account methods;
        // this one goes through submitGetData3, the same family as the search posts.
        String jsonStr = RequestHttp.submitGetData3(pairList, "mapi/Search/getHotWord");
        Logger.e("dada", jsonStr);

        TypeToken<HotWordModle> type = new TypeToken<HotWordModle>() {
        };
        HotWordModle hotWordModle = (HotWordModle) JSONUtil.fromJson(jsonStr, type);
        if (hotWordModle != null) {
            String resultcode = hotWordModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return hotWordModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", hotWordModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", hotWordModle.message);
            }
        }
        return null;
    }

    public static SysConfigVerModle.SysConfigVer GetSysConfigVer(Context context) {
        // Fetches the system configuration version through submitGetData2 and returns its data on
        // code 0, null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/System/getSysConfigVer");
        Logger.e("dada", jsonStr);

        TypeToken<SysConfigVerModle> type = new TypeToken<SysConfigVerModle>() {
        };
        SysConfigVerModle sysConfig = (SysConfigVerModle) JSONUtil.fromJson(jsonStr, type);
        if (sysConfig != null) {
            String resultcode = sysConfig.resultCode + "";
            if ("0".equals(resultcode)) {
                return sysConfig.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", sysConfig.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", sysConfig.message);
            }
        }
        return null;
    }

    public static String GetWaterMark(Context context, String url) {
        // Takes a full URL, strips the fixed host prefix when present so that submitGetData2
        // receives a relative path, and returns "<leftTop>,<rightDown>" from the reply. A URL on
        // another host is passed on unchanged, and url must be non-null because contains is called
        // on it.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // replace removes every occurrence of the prefix, not only a leading one.
        if (url.contains("http://openapi.service.example/")) {
            url = url.replace("http://openapi.service.example/", "");
        }
        Logger.e("GetWaterMarkurl>>>>>>>>>>>>>>>>>>>>>>", url);
        String jsonStr = RequestHttp.submitGetData2(pairList, url);
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            // No resultCode is checked here; any decoded map is read directly for the two
            // watermark keys.
            return map.get("waterMarkerLeftTop").toString() + "," + map.get("waterMarkerRightDown").toString();
        }
        return null;
    }

    public static SearchAllModle.SaerchData getAllSearchList(Context context, String keyword) {
        // Search across every type: posts only keyword to searchList through submitPostData3. The
        // typed searches below add type, page and pageSize to the same endpoint.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("keyword", keyword));
        String jsonStr = RequestHttp.submitPostData3(pairList, "mapi/Search/searchList");
        Logger.e("dada", jsonStr);

        TypeToken<SearchAllModle> type = new TypeToken<SearchAllModle>() {
        };
        SearchAllModle searchAllModle = (SearchAllModle) JSONUtil.fromJson(jsonStr, type);
        if (searchAllModle != null) {
            String resultcode = searchAllModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return searchAllModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", searchAllModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", searchAllModle.message);
            }
        }
        return null;
    }

    public static SearchLiveListModle.SaerchLiveData getLiveSearchList(Context context, String keyword, String page, String pageSize) {
        // Live search: the fixed type "live" selects the category, and the reply is decoded into
        // SearchLiveListModle.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("keyword", keyword));
        pairList.add(new BasicNameValuePair("page", page));
        // The type value is set here rather than by the caller, so every search method maps to
        // exactly one category.
        pairList.add(new BasicNameValuePair("type", "live"));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitPostData3(pairList, "mapi/Search/searchList");
        Logger.e("dada", jsonStr);

        TypeToken<SearchLiveListModle> type = new TypeToken<SearchLiveListModle>() {
        };
        SearchLiveListModle searchAllModle = (SearchLiveListModle) JSONUtil.fromJson(jsonStr, type);
        if (searchAllModle != null) {
            String resultcode = searchAllModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return searchAllModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", searchAllModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", searchAllModle.message);
            }
        }
        return null;
    }

    public static SearchUserListModle.SaerchUserData getUserSearchList(Context context, String keyword, String page, String pageSize) {
        // User search with the fixed type "user", decoded into SearchUserListModle.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("keyword", keyword));
        pairList.add(new BasicNameValuePair("type", "user"));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitPostData3(pairList, "mapi/Search/searchList");
        Logger.e("dada", jsonStr);

        TypeToken<SearchUserListModle> type = new TypeToken<SearchUserListModle>() {
        };
        SearchUserListModle searchAllModle = (SearchUserListModle) JSONUtil.fromJson(jsonStr, type);
        if (searchAllModle != null) {
            String resultcode = searchAllModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return searchAllModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", searchAllModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", searchAllModle.message);
            }
        }
        return null;
    }

    public static SearchAyListModle.SaerchrAyData getAySearchList(Context context, String keyword, String page, String pageSize) {
        // Search with the fixed type "active", decoded into SearchAyListModle.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("keyword", keyword));
        pairList.add(new BasicNameValuePair("type", "active"));
        pairList.add(new BasicNameValuePair("page", page));
        pairList.add(new BasicNameValuePair("pageSize", pageSize));
        String jsonStr = RequestHttp.submitPostData3(pairList, "mapi/Search/searchList");
        Logger.e("dada", jsonStr);

        TypeToken<SearchAyListModle> type = new TypeToken<SearchAyListModle>() {
        };
        SearchAyListModle searchAllModle = (SearchAyListModle) JSONUtil.fromJson(jsonStr, type);
        if (searchAllModle != null) {
            String resultcode = searchAllModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return searchAllModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", searchAllModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", searchAllModle.message);
            }
        }
        return null;
    }

    public static VersionModle.Version getVersion(Context context, String deviceType, String version) {
        // Sends deviceType and the current version to getVersion and returns the version data on
        // code 0, null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("deviceType", deviceType));
        pairList.add(new BasicNameValuePair("version", version));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/System/getVersion");
        Logger.e("dada", jsonStr);

        TypeToken<VersionModle> type = new TypeToken<VersionModle>() {
        };
        VersionModle versionModle = (VersionModle) JSONUtil.fromJson(jsonStr, type);
        if (versionModle != null) {
            String resultcode = versionModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return versionModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", versionModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", versionModle.message);
            }
        }
        return null;
    }

    //首页模块请求
    public static List<ConfigModle.Config> getModuleConfig(Context context, String deviceType) {
        // Requests the module configuration for a device type and returns its list of
        // ConfigModle.Config entries on code 0.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("deviceType", deviceType));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/System/getModuleConfig");
        Logger.e("dada", jsonStr);

        TypeToken<ConfigModle> type = new TypeToken<ConfigModle>() {
        };
        ConfigModle configModle = (ConfigModle) JSONUtil.fromJson(jsonStr, type);
        if (configModle != null) {
            String resultcode = configModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return configModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", configModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", configModle.message);
            }
        }
        return null;
    }

    public static LaunchConfigModle.LaunchConfig getLaunchConfig(Context context, String deviceType, String deviceId) {
        // Requests the launch configuration for deviceType and deviceId and returns
        // LaunchConfigModle.data on code 0.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("deviceType", deviceType));
        pairList.add(new BasicNameValuePair("deviceId", deviceId));
        String jsonStr = RequestHttp.submitGetData2(pairList, "mapi/Launch/getLaunchConfig");
        Logger.e("dada", jsonStr);

        TypeToken<LaunchConfigModle> type = new TypeToken<LaunchConfigModle>() {
        };
        LaunchConfigModle launchConfigModle = (LaunchConfigModle) JSONUtil.fromJson(jsonStr, type);
        if (launchConfigModle != null) {
            String resultcode = launchConfigModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return launchConfigModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", launchConfigModle.message);
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", launchConfigModle.message);
            }
        }
        return null;

    }

    public static String GetAutoLoadToken(Context context) {
        // Returns the token field as text from the older Mapi/Article/autoLoadToken endpoint
        // through submitGetData; null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/Article/autoLoadToken");
        Logger.e("dada", jsonStr);

        TypeToken<Map<String, Object>> typea = new TypeToken<Map<String, Object>>() {
        };
        Map<String, Object> map = (Map<String, Object>) JSONUtil.fromJson(jsonStr, typea);
        if (map != null) {
            String resultcode = map.get("resultCode").toString().replace(".0", "");
            if (("0").equals(resultcode)) {
                return map.get("token").toString();

            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", map.get("message").toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                Logger.e("GetHomeIndex", map.get("message").toString());
            }
        }
        return null;
    }

    public static TxRoomModle.TxRoomModles GetTxRoom(Context context) {
        // Fetches the room for the current user from MultiLive/getTxRoomByUser and returns
        // TxRoomModle.data on code 0, null otherwise.
        if (!Utils.getInstance().checkNetworkInfo(context)) {
            return null;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String jsonStr = RequestHttp.submitGetData(pairList, "Mapi/MultiLive/getTxRoomByUser");
        Logger.e("dada", jsonStr);

        TypeToken<TxRoomModle> type = new TypeToken<TxRoomModle>() {
        };
        TxRoomModle txRoomModle = (TxRoomModle) JSONUtil.fromJson(jsonStr, type);
        if (txRoomModle != null) {
            String resultcode = txRoomModle.resultCode + "";
            if ("0".equals(resultcode)) {
                return txRoomModle.data;
            } else if (("2").equals(resultcode)) {
                Intent intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("message", txRoomModle.message.toString());
                intent.putExtra("tag", "WebServices");
                context.startActivity(intent);
            } else {
                // Other codes are logged with message.toString(), so a reply carrying an unknown
                // code is expected to include a message.
                Logger.e("getTxRoomByUser", txRoomModle.message.toString());
            }
        }
        return null;
    }
}
