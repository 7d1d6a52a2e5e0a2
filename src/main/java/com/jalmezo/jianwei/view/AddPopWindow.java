/*
 * A drop-down popup menu inflated from view_ppwindow. showPopupWindow toggles it under an anchor
 * view, and calling it while the popup is showing dismisses it. Each of the three rows starts a
 * different activity from the hosting Activity: Upload with TAG "mian", ApplyLiveActivity with TAG
 * "liveUp", and UploadQueueActivityA with no extra. Each row then closes the popup. The window is
 * focusable and touchable outside, with a transparent background, so a touch outside it closes it.
 */
package com.jalmezo.jianwei.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.ApplyLiveActivity;
import com.jalmezo.jianwei.activity.newsstate.UploadQueueActivityA;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.aop.SingleClick;

public class AddPopWindow extends PopupWindow {
    private View conentView;

    public AddPopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout params on view_ppwindow's root are not applied, so the
        // window size comes only from the WRAP_CONTENT calls below.
        conentView = inflater.inflate(R.layout.view_ppwindow, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);

        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.AnimationPreview);


        LinearLayout ll_pp_wg =  conentView.findViewById(R.id.ll_pp_wg);
        ll_pp_wg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Starting from the Activity passed in means no new-task flag is needed. dismiss()
                // then closes the popup after the launch.
                Intent in = new Intent(context, Upload.class);
                in.putExtra("TAG", "mian");
                context.startActivity(in);
                dismiss();

            }
        });


        LinearLayout ll_pp_live =  conentView.findViewById(R.id.ll_pp_live);
        ll_pp_live.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                Intent in = new Intent(context, ApplyLiveActivity.class);
                in.putExtra("TAG", "liveUp");
                context.startActivity(in);
                dismiss();
            }
        });


        LinearLayout ll_pp_up =  conentView.findViewById(R.id.ll_pp_up);
        ll_pp_up.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {

                // Unlike the other two rows, this launch carries no TAG extra.
                Intent in = new Intent(context, UploadQueueActivityA.class);
                context.startActivity(in);
                dismiss();

            }
        });

    }

    /**
     * 显示窗口,已显示时关闭
     *
     * @param mview
     */
    public void showPopupWindow(View mview) {


        // Toggle: the same call opens the menu or closes it, depending on whether it is already
        // showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(mview, mview.getLayoutParams().width / 2, 12);
        } else {
            this.dismiss();
        }
    }

}
