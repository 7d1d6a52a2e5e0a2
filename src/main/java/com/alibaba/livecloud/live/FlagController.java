/*
 * Keeps FlagAction callbacks keyed by flag; on update, runs the old flag's action with whether the
 * new flag still shares any of its bits.
 */
package com.alibaba.livecloud.live;

import android.util.SparseArray;

class FlagController {

    SparseArray<FlagAction> mActionMap = new SparseArray<>();

    void onFlagUpdate(int newFlag, int oldFlag) {
        FlagAction action = mActionMap.get(oldFlag);
        if (action != null) {
            action.doAction((newFlag & oldFlag) != 0);
        }
    }

    void put(int oldFlag, FlagAction action) {
        mActionMap.put(oldFlag, action);
    }

    void remove(int oldFlag) {
        mActionMap.remove(oldFlag);
    }

}
