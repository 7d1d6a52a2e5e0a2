// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform, not served). No real sign-in:
// showUser signs in as this platform's stand-in user and reports it through the listener on the
// main looper. The account is kept per platform name for the process, as the SDK keeps it per app.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private static final HashMap<String, PlatformDb> DBS = new HashMap<>();

    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        synchronized (DBS) {
            PlatformDb db = DBS.get(getName());
            if (db == null) {
                db = new PlatformDb();
                DBS.put(getName(), db);
            }
            return db;
        }
    }

    public boolean isAuthValid() {
        return getDb().getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        synchronized (DBS) {
            DBS.remove(getName());
        }
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * SSOSetting does nothing in this stub, while in ShareSDK true turns off signing in through
     * the platform's app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformDb db = getDb();
                db.signIn(getName());
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
