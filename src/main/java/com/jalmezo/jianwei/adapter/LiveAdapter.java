/*
 * Binds an ArrayList of LiveModle items to rows inflated from view_livehall_list, using a
 * ViewHolder kept in each row's tag for reuse. getView fills the title, address and formatted
 * start time. It then derives a status label and side bar colour from two string codes: v_status
 * first, then z_status only when v_status is "1". When isGrade is set, a second pass replaces the
 * label with the score, "未打分" or "--".
 */
package com.jalmezo.jianwei.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.util.Utils;

import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class LiveAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter reads the caller's list directly on every call. isGrade is
     * fixed per adapter and selects the score display in getView.
     */
    ArrayList<LiveModle> lives;
    boolean isGrade;

    public LiveAdapter(ArrayList<LiveModle> lives, boolean isGrade) {
        this.lives = lives;
        this.isGrade = isGrade;
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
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
    public static class ViewHolder {
        TextView tv_livehall_title;
        TextView tv_livehall_location;
        TextView tv_livehall_time;
        View view_livehall_bian;
        TextView tv_livehall_state;

        public ViewHolder(View view) {
            tv_livehall_title = (TextView) view.findViewById(R.id.tv_livehall_title);
            tv_livehall_location = (TextView) view.findViewById(R.id.tv_livehall_location);
            tv_livehall_time = (TextView) view.findViewById(R.id.tv_livehall_time);
            view_livehall_bian = view.findViewById(R.id.view_livehall_bian);
            tv_livehall_state = (TextView) view.findViewById(R.id.tv_livehall_state);
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates only when there is no recycled row; otherwise the holder comes from the tag set
        // in the ViewHolder constructor.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_livehall_list, null);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
       LiveModle modle = lives.get(position);
        // start_time is formatted by the shared Utils instance before display.
        String timeStr = Utils.getInstance().formatDateTime5(modle.start_time);
        vh.tv_livehall_time.setText(timeStr);
        vh.tv_livehall_location.setText(modle.address);
        vh.tv_livehall_title.setText(modle.title);

        // The codes are strings compared with "x".equals, so a null or unknown v_status matches no
        // branch. The label then keeps whatever the recycled row last showed.
        if("0".equals(modle.v_status)){
            vh.tv_livehall_state.setText("待审核");
            vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.dsh));
            vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.dsh));
        }else if("1".equals(modle.v_status)){
            // Within v_status "1", z_status picks the label: 0 is "已审核", 1 is "待直播", 2 is "直播中", 3
            // is "已结束". Each gives the label and side bar the same colour; any other value leaves
            // both unchanged.
            if("0".equals(modle.z_status)){
                vh.tv_livehall_state.setText("已审核");
                vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.ysh));
                vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.ysh));
            }else if("1".equals(modle.z_status)){
                vh.tv_livehall_state.setText("待直播");
                vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.dsh));
                vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.dsh));
            }else if("2".equals(modle.z_status)){
                vh.tv_livehall_state.setText("直播中");
                vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.shz));
                vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.shz));
            }else if("3".equals(modle.z_status)){
                vh.tv_livehall_state.setText("已结束");
                vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.textcolor12));
                vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.textcolor12));
            }
        }else if("2".equals(modle.v_status)){
            vh.tv_livehall_state.setText("审核中");
            vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.shz));
            vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.shz));
        }else if("3".equals(modle.v_status)){
            vh.tv_livehall_state.setText("已退稿");
            vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.textcolor9));
            vh.view_livehall_bian.setBackgroundColor(parent.getResources().getColor(R.color.textcolor9));
        }
        // Grade mode looks only at v_status. For example, v_status "1" with score "92" shows "92"
        // in the ysh colour with no background. An empty or null score shows white "未打分" on
        // not_grade_bg. Any other v_status shows "--".
        if(isGrade){
            if("1".equals(modle.v_status)){
                //已审核的稿件[状态显示 【绿色】xxx.xx分]
                if(!TextUtil.isEmpty(modle.score)){   //是否打分,如果score null或空，则未打分
                    vh.tv_livehall_state.setText(modle.score);
                    vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.ysh));
                    vh.tv_livehall_state.setBackground(null);
                }else{
                    vh.tv_livehall_state.setText("未打分");
                    vh.tv_livehall_state.setTextColor(parent.getResources().getColor(R.color.white));
                    vh.tv_livehall_state.setBackgroundResource(R.drawable.not_grade_bg);
                }
            }else{
                //非已审核状态
                vh.tv_livehall_state.setText("--");
                // The text colour is not set here, so "--" keeps the colour from the status
                // branches. Clearing the background drops a not_grade_bg left by a recycled row.
                vh.tv_livehall_state.setBackground(null);
            }
        }else {
            // Outside grade mode the label has no background and shows only the status text and
            // colour.
            vh.tv_livehall_state.setBackground(null);
        }

        return convertView;
    }
}
