// Stand-in for Aliyun player's AliPlayerFactory (com.aliyun.player, not served).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
