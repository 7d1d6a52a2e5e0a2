/*
 * Starts the background upload of the shown draft when a grid cell's state row is tapped, with the
 * same fast-repeat click filter as the back button. onClick builds a join point from a descriptor
 * made at class load, the advice looks for a View argument and asks ClickUtil whether the tap came
 * too soon, and only then does the body run. The body reads and writes state on the adapter's
 * enclosing activity. It sets serviceRunning, starts ImgUpdate with the activity's chosen draft,
 * posts an immediate refresh message and schedules the activity's 500 ms polling task on its
 * timer.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.service.ImgUpdate;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StartUploadListener implements View.OnClickListener {
    final UploadQueueActivityA.GVAdapter adapter;
    StartUploadListener(UploadQueueActivityA.GVAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint,this,this,v);
        onClickAdvice(this,v,joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart clickPoint = null;
    static { initPointcuts(); }
    private static void initPointcuts(){
        Factory factory = new Factory("UploadQueueActivityA.java",StartUploadListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick",
                        "com.jalmezo.jianwei.activity.newsstate.UploadQueueActivityA$GVAdapter$1","android.view.View","v","","void"),374);
    }

    /**
     * Returns without acting when no View argument is found, which for this join point happens
     * only when v is null.
     */
    private static final void onClickAdvice(StartUploadListener sUL, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint point ){
        Object[] args = point.getArgs();
        View view = null;
        for (Object o :args) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        if (view == null) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(sUL,v,point);
        } else {
            //防止快速点击的逻辑
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    @SuppressWarnings("UnusedParameters")
    private static final void onClickBody(StartUploadListener sUL, View v, JoinPoint jp){
        // serviceRunning keeps a second tap from starting another upload while one runs; it is set
        // before the service starts and cleared again by the activity's handler when a "lost"
        // broadcast arrives.
        if (!sUL.adapter.activity.serviceRunning) {
            sUL.adapter.activity.serviceRunning = true;
            Logger.e("-------------------isServiceRunning", "=-=-=-=" + "com.jalmezo.jianwei.service.ImgUpdate");
            // With a non-empty video field the first item of the shared list is dropped before
            // paths are joined; the adapter puts a video cell first when the video field splits
            // into two or more parts.
            if (!TextUtils.isEmpty(sUL.adapter.draftsModle.getVideo())) {
                sUL.adapter.tempSelectBitmap.remove(0);
            }
            // Joins the paths of items in state "-1" with commas, adding a comma after each kept
            // path except at the last index, e.g. kept paths a and b at indices 0 and 2 of three
            // items give "a,b".
            String videoURL = "";
            for (int i = 0; i < sUL.adapter.tempSelectBitmap.size(); i++) {
                if (sUL.adapter.tempSelectBitmap.get(i).getImageState().equals("-1")) {
                    String imgUrl = sUL.adapter.tempSelectBitmap.get(i).getImagePath();
                    if (i == sUL.adapter.tempSelectBitmap.size() - 1) {
                        videoURL = videoURL + imgUrl;
                    } else {
                        videoURL = videoURL + imgUrl + ",";
                    }
                }
            }
            Intent service = new Intent(sUL.adapter.activity.me, ImgUpdate.class);
            service.putExtra("tag", "uploadQA");
            service.putExtra("draftsModle", sUL.adapter.activity.draftsModleAB);
            Logger.e("uq2", sUL.adapter.activity.draftsModles.get(0).getImgURLs());
            sUL.adapter.activity.startService(service);
            // Message 1 makes the handler reload the draft and rebuild the grid at once, and the
            // task below repeats that every 500 ms.
            Message message = new Message();
            message.what = 1;
            sUL.adapter.activity.handler.sendMessage(message);
            // A fresh task is made each time because a TimerTask that has been cancelled cannot be
            // scheduled again.
            sUL.adapter.activity.task = sUL.adapter.activity.new MyTask();
            sUL.adapter.activity.timer.schedule(sUL.adapter.activity.task, 0, 500);
        }
    }

}
