// Stand-in for Tencent iLive SDK's ILiveLoginManager (com.tencent.ilivesdk.core, not served): no
// Tencent account service; a login with an id and a sig succeeds on the main looper.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any non-empty id and sig log in here, whereas the iLive SDK checks the sig with Tencent's
     * service.
     */
    public void iLiveLogin(final String id, final String sig, final ILiveCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
                    callBack.onError("ILiveSDK", 1004, "invalid id or sig");
                } else {
                    callBack.onSuccess(0);
                }
            }
        });
    }
}
