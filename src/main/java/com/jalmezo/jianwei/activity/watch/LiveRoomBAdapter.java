/*
 * Supplies the grid cells for a list of live entries, each showing a cover image loaded with Glide
 * and a title, with one cell highlighted as selected. The selected position starts unset, and
 * while it is unset the first rendered item whose liveId equals the live string given to the
 * constructor becomes selected. Tapping a cell moves the selection to that position, makes the
 * grid redraw so the highlight follows, and broadcasts the entry's user id and live id under the
 * action constant. Views are recycled through a holder stored as each view's tag.
 */
package com.jalmezo.jianwei.activity.watch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.EachLiveList;
import com.jalmezo.jianwei.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class LiveRoomBAdapter extends BaseAdapter {
    Context context;
    List<EachLiveList.EachLive> dataList;
    private String live;
    public static final String action = "com.jalmezo.jianwei.LiveRoomBAdapter";
    /**
     * Selected position, where -1 means none yet; it is set either in getView from the initial
     * live id or by a tap.
     */
    int clickTemp = -1;
    private EachLiveList.EachLive eachLive;


    public LiveRoomBAdapter(Context context, List<EachLiveList.EachLive> dataList, String live) {
        this.dataList = dataList;
        this.live = live;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new view builds its holder, and the holder's constructor stores itself as the tag, so
        // the recycled branch below can read it back.
        if (view == null) {
            view = View.inflate(context, R.layout.view_grid_liveroom_b, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        eachLive = dataList.get(i);
        Logger.e("eachLive", eachLive.toString());
        // The item is compared with the initial live id only while nothing is selected; after a
        // match, later calls compare positions alone. For example, with live "b" and items a, b,
        // c, rendering position 1 sets clickTemp to 1, and positions 0 and 2 get the plain style.
        if (clickTemp == -1) {
            // The item's liveId must be non-null here, or equals throws.
            if (eachLive.liveId.equals(live)) {
                clickTemp = i;
                holder.tv_grid_liveroom_title
                        .setTextColor(Color.parseColor("#FFFF4049"));
                holder.rl_grid_liveroom.setBackgroundResource(R.drawable.image_background_shadow);
            } else {
                // Both branches set the text colour and the background, because a recycled view
                // may still carry the highlight from another position.
                holder.tv_grid_liveroom_title
                        .setTextColor(Color.parseColor("#FF595757"));
                holder.rl_grid_liveroom.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
            }
        } else {
            if (clickTemp == i) {
                holder.tv_grid_liveroom_title
                        .setTextColor(Color.parseColor("#FFFF4049"));
                holder.rl_grid_liveroom.setBackgroundResource(R.drawable.image_background_shadow);
            } else {
                holder.tv_grid_liveroom_title
                        .setTextColor(Color.parseColor("#FF595757"));
                holder.rl_grid_liveroom.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
            }
        }
        // The placeholder shows until the cover loads, and DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk.
        Glide.with(context)
                .load(eachLive.live_url)
                .placeholder(R.drawable.draft_logo).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iv_grid_liveroom_bg);
        holder.ll_grid_liveroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the final position i, so a tap always refers to the item
                // bound in this call.
                clickTemp = i;
                // Invalidating makes the grid rebuild its cells, so the old highlight clears and
                // the tapped cell is highlighted.
                notifyDataSetInvalidated();
                // The item is read again from dataList rather than from the eachLive field,
                // because that field holds whichever item was bound last.
                EachLiveList.EachLive eachLive = dataList.get(i);
                //发送广播传递用户id和直播id
                Intent intent = new Intent(action);
                // Receivers filtering on the action constant read these two extras.
                intent.putExtra("userId", eachLive.live_user_id);
                intent.putExtra("liveId", eachLive.liveId);
                context.sendBroadcast(intent);
            }
        });
        holder.tv_grid_liveroom_title.setText(eachLive.live_name);
        return view;
    }

    /**
     * Caches the four child lookups, so a recycled view skips findViewById.
     */
    private class ViewHolder {
        ImageView iv_grid_liveroom_bg;
        TextView tv_grid_liveroom_title;
        LinearLayout ll_grid_liveroom;
        RelativeLayout rl_grid_liveroom;

        public ViewHolder(View view) {
            iv_grid_liveroom_bg = (ImageView) view.findViewById(R.id.iv_grid_liveroom_bg);
            tv_grid_liveroom_title = (TextView) view.findViewById(R.id.tv_grid_liveroom_title);
            ll_grid_liveroom = (LinearLayout) view.findViewById(R.id.ll_grid_liveroom);
            rl_grid_liveroom = (RelativeLayout) view.findViewById(R.id.rl_grid_liveroom);
            view.setTag(this);
        }
    }
}
