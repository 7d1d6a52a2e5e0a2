/*
 * Gathers helpers used across the app: network and process checks through system services, status
 * bar styling, timestamp text in the Chinese locale (some methods take milliseconds, some
 * seconds), screen size and dp conversion, money and count formatting with BigDecimal, MD5 and
 * short random ids, and phone-number checks. Static helpers are called on the class; the others go
 * through the lazily created instance from getInstance.
 */
package com.jalmezo.jianwei.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {
    private static Utils instance;
    private static final char[] SHORT_CHARS =
            "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public boolean checkNetworkInfo(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 状态栏白底黑字. Returns 3 when the dark status bar icons were set (Android M and up), else 0.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the flags already set on the decor view and adds only the dark-icon
            // flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }
        return 0;
    }

    public static void setStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window has to draw the system bar background for setStatusBarColor to show;
            // below Lollipop nothing changes.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String stringForTime(int timeMs) {
        // Sub-second remainders are dropped: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s,
        // giving "1:02:05"; 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    private static String format(long ms, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state; the
        // device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * Chat time: "HH:mm" for today, "MM-dd HH:mm" otherwise (milliseconds).
     */
    public String formatDateForDayAndTime(long ms) {
        // Today is judged by comparing calendar-day strings in the default time zone, so a time at
        // 23:59 yesterday is shown with its date.
        boolean today = format(ms, "yyyy-MM-dd").equals(format(System.currentTimeMillis(), "yyyy-MM-dd"));
        return format(ms, today ? "HH:mm" : "MM-dd HH:mm");
    }

    // milliseconds
    public String formatDate(long ms) {
        return format(ms, "yyyy-MM-dd");
    }

    // milliseconds
    public String formatDateTime1(long ms) {
        return format(ms, "yyyy-MM-dd HH:mm:ss");
    }

    // seconds
    public String formatDateTime3(long seconds) {
        return format(seconds * 1000, "yyyy-MM-dd HH:mm");
    }

    // seconds
    public String formatDateTime5(long seconds) {
        return format(seconds * 1000, "MM月dd日 HH:mm");
    }

    public static long stringToLong(String time, String pattern) throws ParseException {
        // Throws ParseException when the start of time does not match pattern; the result is
        // milliseconds since the epoch.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int Dp2Px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dp * dm.density + 0.5f);
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; when no task information comes back, the app counts as
        // being in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    public boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Money in fen as yuan with two decimals, followed by unit, e.g. ("1050", "") -> "10.50".
     */
    public String getIntOO(String fen, String unit) {
        // Null or empty amounts become zero, which gives "0.00" followed by unit; other
        // non-numeric text makes BigDecimal throw NumberFormatException.
        if (fen == null || fen.isEmpty()) {
            fen = "0";
        }
        // Moving the point two places turns fen into yuan exactly: "5" gives 0.05 and "100" gives
        // 1.00; half-up rounding only matters for fractional fen, so "10.5" gives 0.11.
        return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
    }

    /**
     * A count as shown in lists: 12345 -> "1.2万".
     */
    public static String getWan(int n) {
        if (n < 10000) {
            return String.valueOf(n);
        }
        // One decimal, truncated rather than rounded: 12345 gives 1.2 and 19999 gives 1.9.
        return new BigDecimal(n).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
    }

    /**
     * A decimal string without its fraction, e.g. "1080.0" -> "1080".
     */
    public String formatPriceToZ(String s) {
        // Rounds half up to a whole number, so "1080.5" gives "1081"; null or non-numeric text
        // throws.
        return new BigDecimal(s).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public String DecimalFormat(double d) {
        // Always two decimals with no grouping, so 3.1 gives "3.10"; the default locale's decimal
        // separator is used.
        return new java.text.DecimalFormat("0.00").format(d);
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0..255, so every byte yields two
                // lowercase hex digits and the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 8 characters from a random UUID: each of its 8 hex groups of 4 is reduced modulo 62.
     */
    public static String getShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            // Each group is in 0..65535; for example "00ff" is 255, and 255 % 62 = 7 picks 'h'.
            sb.append(SHORT_CHARS[x % 62]);
        }
        return sb.toString();
    }

    public boolean checkPhone(String phone) {
        // Accepts exactly 11 digits, starting with 1 and then 3 to 9; null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public String replaceBlank(String s) {
        return s == null ? "" : s.replaceAll("\\s*|\t|\r|\n", "");
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
