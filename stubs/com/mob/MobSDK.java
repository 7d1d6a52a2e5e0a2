// Stand-in for MobSDK (com.mob.MobSDK, Mob, not served): the privacy grant is accepted locally.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    /**
     * Here granted is ignored and onComplete always follows, whereas Mob sends the choice to its
     * service and can end in onFailure.
     */
    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null);
            }
        });
    }
}
