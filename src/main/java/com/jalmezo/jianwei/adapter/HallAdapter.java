/*
 * Binds a list of ArticleModle items to rows inflated from view_hall_list. getView reuses a
 * recycled row through the ViewHolder stored in its tag, or inflates a new one. It fills the
 * thumbnail, title, content and formatted time, then shows the picture and video markers from the
 * item's flags. Next it sets a review-status label and side bar colour from the status code. When
 * isGrade is set, a second pass replaces that label with the score, "未打分" or "--".
 */
package com.jalmezo.jianwei.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.util.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class HallAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount, getItem and getView read whatever the caller's list holds
     * now. isGrade is fixed per adapter and selects the score display in getView.
     */
    List<ArticleModle> articles;
    boolean isGrade;

    public HallAdapter(List<ArticleModle> articles, boolean isGrade) {
        this.articles = articles;
        this.isGrade = isGrade;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    /**
     * Caches the row's child views. The constructor stores the holder as the view's tag, and
     * getView reads it back from recycled rows.
     */
    private static class ViewHolder {
        ImageView iv_draft_img;
        TextView tv_draft_title;
        TextView tv_draft_content;
        TextView tv_draft_time;
        ImageView iv_draft_pic;
        ImageView iv_draft_video;
        View view_hall_bian;
        TextView tv_hall_state;
        ImageView iv_hall_video_icon;

        public ViewHolder(View view) {
            iv_draft_img = (ImageView) view.findViewById(R.id.iv_hall_img);
            tv_draft_title = (TextView) view.findViewById(R.id.tv_hall_title);
            tv_draft_content = (TextView) view.findViewById(R.id.tv_hall_content);
            tv_draft_time = (TextView) view.findViewById(R.id.tv_hall_time);
            iv_draft_pic = (ImageView) view.findViewById(R.id.iv_hall_pic);
            iv_draft_video = (ImageView) view.findViewById(R.id.iv_hall_video);
            view_hall_bian = view.findViewById(R.id.view_hall_bian);
            tv_hall_state = (TextView) view.findViewById(R.id.tv_hall_state);
            iv_hall_video_icon = (ImageView) view.findViewById(R.id.iv_hall_video_icon);

            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates only when there is no recycled row; a recycled row still shows its previous
        // item until each field below is overwritten.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_hall_list, null);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ArticleModle modle = articles.get(position);
        // A null or empty fileUrl shows the draft_logo placeholder; otherwise Glide loads the URL
        // with a cross-fade.
        if (TextUtils.isEmpty(modle.fileUrl)) {
            vh.iv_draft_img.setImageResource(R.drawable.draft_logo);
        } else {
            Glide.with(parent.getContext()).load(modle.fileUrl).crossFade().into(vh.iv_draft_img);
        }
        vh.tv_draft_title.setText(modle.title);
        vh.tv_draft_content.setText(modle.content);
        String timeStr = Utils.getInstance().formatDateTime3(modle.createTime);
        vh.tv_draft_time.setText(timeStr);
        // Only the value 1 shows a marker; any other value hides it with GONE, so it takes no
        // space.
        if (modle.isImage == 1) {
            vh.iv_draft_pic.setVisibility(View.VISIBLE);
        } else {
            vh.iv_draft_pic.setVisibility(View.GONE);
        }
        if (modle.isVideo == 1) {
            vh.iv_draft_video.setVisibility(View.VISIBLE);
            vh.iv_hall_video_icon.setVisibility(View.VISIBLE);
        } else {
            vh.iv_draft_video.setVisibility(View.GONE);
            vh.iv_hall_video_icon.setVisibility(View.GONE);
        }
        // Codes 0 to 3 each set the label text and give the label and side bar the same colour.
        // Any other code leaves the label as the recycled row last showed it.
        switch (modle.status) {
            case 0:
                vh.tv_hall_state.setText("待审核");
                vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.dsh));
                vh.view_hall_bian.setBackgroundColor(parent.getResources().getColor(R.color.dsh));
                break;
            case 1:
                vh.tv_hall_state.setText("已审核");
                vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.ysh));
                vh.view_hall_bian.setBackgroundColor(parent.getResources().getColor(R.color.ysh));
                break;
            case 2:
                vh.tv_hall_state.setText("审核中");
                vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.shz));
                vh.view_hall_bian.setBackgroundColor(parent.getResources().getColor(R.color.shz));
                break;
            case 3:
                vh.tv_hall_state.setText("已退稿");
                vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.textcolor9));
                vh.view_hall_bian.setBackgroundColor(parent.getResources().getColor(R.color.textcolor9));
                break;
        }

        // Grade mode overrides the label just set. For example, status 1 with score "88.50" shows
        // "88.50" in the ysh colour with no background. Status 1 with a null or empty score shows
        // white "未打分" on not_grade_bg. Any other status shows "--".
        if(isGrade){
            if(modle.status==1){
                //已审核的稿件[状态显示 【绿色】xxx.xx分]
                if(!TextUtil.isEmpty(modle.score)){   //是否打分,如果score null或空，则未打分
                    vh.tv_hall_state.setText(modle.score);
                    vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.ysh));
                    vh.tv_hall_state.setBackground(null);
                }else{
                    vh.tv_hall_state.setBackgroundResource(R.drawable.not_grade_bg);
                    vh.tv_hall_state.setTextColor(parent.getResources().getColor(R.color.white));
                    vh.tv_hall_state.setText("未打分");
                }
            }else{
                //非已审核状态
                vh.tv_hall_state.setText("--");
                // The text colour is not set here, so "--" keeps the status colour from the
                // switch. Clearing the background drops a not_grade_bg left by a recycled row.
                vh.tv_hall_state.setBackground(null);
            }
        }else {
            // Outside grade mode the label has no background and shows only the status text and
            // colour.
            vh.tv_hall_state.setBackground(null);
        }

        return convertView;
    }
}
