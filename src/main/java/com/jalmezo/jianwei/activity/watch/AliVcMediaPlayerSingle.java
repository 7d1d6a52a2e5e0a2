/*
 * Keeps one shared AliVcMediaPlayer. The first call to getAliVcMediaPlayerSingle builds the player
 * from the given context and surface. Later calls return the same holder and ignore their
 * arguments until setAliVcMediaPlayer clears both statics.
 */
package com.jalmezo.jianwei.activity.watch;

import android.content.Context;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;

public class AliVcMediaPlayerSingle {

    private static AliVcMediaPlayer aliVcMediaPlayer;

    private static AliVcMediaPlayerSingle  aliVcMediaPlayerSingle;

    private AliVcMediaPlayerSingle() {
    }

    public  static AliVcMediaPlayerSingle getAliVcMediaPlayerSingle(Context context,
                                                                    SurfaceView surfaceView) {
        // The test is on the player rather than the holder, but both are set and cleared together,
        // so they stay in step.
        if (aliVcMediaPlayer == null){
            aliVcMediaPlayerSingle=new AliVcMediaPlayerSingle();
            aliVcMediaPlayer=new AliVcMediaPlayer(context,surfaceView);
        }
            return aliVcMediaPlayerSingle;
    }



    public AliVcMediaPlayer getAliVcMediaPlayer() {
            return aliVcMediaPlayer;


    }

    public static void setAliVcMediaPlayer(){

        aliVcMediaPlayer = null;
        aliVcMediaPlayerSingle=null;

    }




}
