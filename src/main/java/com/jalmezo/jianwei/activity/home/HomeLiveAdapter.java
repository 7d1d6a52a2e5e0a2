/*
 * Binds HomeInfo.category.LiveModle items to grid cells whose sizes are worked out once in the
 * constructor from the screen width. getView inflates or reuses a cell and fills in the thumbnail,
 * the type icon, the join count for "live" items, and the title. Tapping the thumbnail goes
 * through the nested LiveItemClickListener, which filters fast repeats and opens LiveRoom or
 * EventLiveActivity. replaceDataList swaps the contents of the caller's list in place.
 */
package com.jalmezo.jianwei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.HomeInfo;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;
import com.bumptech.glide.Glide;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class HomeLiveAdapter extends BaseAdapter {
	Context context;
	/**
	 * The caller's own list, which replaceDataList clears and refills.
	 */
	List<HomeInfo.category.LiveModle> dataList;

	/**
	 * The item most recently bound by getView. Each call overwrites it.
	 */
	HomeInfo.category.LiveModle live;
    private int cHeight;
    private int cWidth;
    private int iHeight;

    public HomeLiveAdapter(Context context,
			List<HomeInfo.category.LiveModle> dataList) {
		super();
		this.dataList = dataList;
		this.context = context;
        Utils utils =Utils.getInstance();
        // Example: if getWidth gives 1080 and the Dp2Px calls give 54 and 144, then contentWidth
        // is 1026, cWidth is 513, iHeight is 1026*9/32 = 288 (integer division), and cHeight is
        // 432.
        int screenWidth=utils.getWidth(context);
        int gvHeight= utils.Dp2Px(context,18);
        int tvHeight= utils.Dp2Px(context,48);
        int contentWidth=screenWidth-gvHeight;
        cWidth=contentWidth/2;//内容的宽度
        // contentWidth*9/32 equals cWidth*9/16, so the image area is 16:9 within half the content
        // width.
        iHeight=contentWidth*9/32;//内容的高度
        cHeight=iHeight+tvHeight;//item的高度
	}

    public void replaceDataList(List<HomeInfo.category.LiveModle> datas){
        // datas must be a different list object: if it were dataList itself, clear would empty it
        // before addAll copies anything.
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 缓存view为空，创建新的viewholder
			convertView = View.inflate(context,
					R.layout.view_grid_livelist, null);
            // Cell size is set only when a cell is inflated. Recycled cells keep the size they
            // were given then.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cWidth,cHeight);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);

		} else {
			// 缓存view不为空，直接取viewholder
			holder = (ViewHolder) convertView.getTag();
		}

		live = dataList.get(position);
        String url = GetThumbnailUtil.getInstance().get916Thumbnail(live.pic_url);
        Glide.with(context).load(url).asBitmap().centerCrop()
                .placeholder(R.drawable.draft_logo2).into(holder.iv_gv_livelist_bg);
		// The listener stores the position and not the item, so it reads dataList only when the
		// tap happens.
		holder.iv_gv_livelist_bg.setOnClickListener(new LiveItemClickListener(this, position));
        // type is compared with equals on the item's own field, so it must not be null here.
        if(live.type.equals("live")) {
            holder.iv_gv_livelist_type.setVisibility(View.VISIBLE);
            holder.iv_gv_livelist_playnumber.setVisibility(View.VISIBLE);
            holder.tv_gv_livelist_playnumber.setVisibility(View.VISIBLE);
            holder.tv_gv_livelist_playnumber.setText(Utils.getWan(live.join_num));
            // A status of 0 shows livetype_yg, 1 and 2 both show livetype_zb, and 3 shows
            // livetype_hk. Any other value loads nothing into the icon.
            if (live.live_status == 0) {
                Glide.with(context).load(R.drawable.livetype_yg).asBitmap().centerCrop()
                        .into(holder.iv_gv_livelist_type);
            } else if (live.live_status == 1) {
				Glide.with(context).load(R.drawable.livetype_zb).asBitmap().centerCrop()
						.into(holder.iv_gv_livelist_type);
            }else if (live.live_status == 2) {
                Glide.with(context).load(R.drawable.livetype_zb).asBitmap().centerCrop()
                        .into(holder.iv_gv_livelist_type);
            }else if (live.live_status == 3) {
                Glide.with(context).load(R.drawable.livetype_hk).asBitmap().centerCrop()
                        .into(holder.iv_gv_livelist_type);
            }
        }else {
            holder.iv_gv_livelist_type.setVisibility(View.GONE);
            holder.iv_gv_livelist_playnumber.setVisibility(View.GONE);
            holder.tv_gv_livelist_playnumber.setVisibility(View.GONE);
        }
        // For "special" items the iv_grid_livelist_yy view is hidden. No branch in this method
        // makes it visible.
        if (live.type.equals("special")) {
            holder.iv_grid_livelist_yy.setVisibility(View.GONE);
        }
		holder.iv_gv_livelist_title.setText(live.title);

		return convertView;
	}

	private class ViewHolder {
		TextView tv_gv_livelist_playnumber;
		ImageView iv_gv_livelist_playnumber;
		ImageView iv_gv_livelist_type;
        RelativeLayout rl_gv_livelist_bg;
		ImageView iv_gv_livelist_bg;
		TextView iv_gv_livelist_title;
        ImageView iv_grid_livelist_yy;

		public ViewHolder(View view) {
			this.iv_grid_livelist_yy = (ImageView) view.findViewById(R.id.iv_grid_livelist_yy);
			this.tv_gv_livelist_playnumber = (TextView) view.findViewById(R.id.tv_gv_livelist_playnumber);
			this.iv_gv_livelist_type = (ImageView) view.findViewById(R.id.iv_gv_livelist_type);
			this.iv_gv_livelist_playnumber = (ImageView) view.findViewById(R.id.iv_gv_livelist_playnumber);
            this.rl_gv_livelist_bg= (RelativeLayout) view.findViewById(R.id.rl_gv_livelist_bg);
            //设置布局高度
            ViewGroup.LayoutParams layoutParams= rl_gv_livelist_bg.getLayoutParams();
            layoutParams.width=cWidth;
            layoutParams.height=iHeight;
            rl_gv_livelist_bg.setLayoutParams(layoutParams);

			this.iv_gv_livelist_bg= (ImageView) view.findViewById(R.id.iv_gv_livelist_bg);
			this.iv_gv_livelist_title = (TextView) view.findViewById(R.id.iv_gv_livelist_title);

			view.setTag(this);
		}
	}


	private static class LiveItemClickListener implements View.OnClickListener {

		// Runs the click only when it is not a fast repeat of the previous one
		private void aroundJoinPoint(View v, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
			View clickedView = null;
			for (Object arg : joinPoint.getArgs()) {
				if (arg instanceof View) {
					clickedView = (View) arg;
					break;
				}
			}
			if (clickedView == null) {
				return;
			}
			if (!ClickUtil.isFastDoubleClick(clickedView)) {
				onClickBody(v);
			} else {
				Log.d("SingleClickAspect", "fast click filter");
			}
		}

		private void onClickBody(View v) {
			// The item is read from the adapter's list at tap time, so replaceDataList between
			// bind and tap changes which item opens.
			HomeInfo.category.LiveModle liveModle = adapter.dataList.get(position);
			// "live" opens LiveRoom, and the id is turned into a String. "special" opens
			// EventLiveActivity with that id and the title. Other types start nothing.
			if("live".equals(liveModle.type)) {
				Intent in = new Intent(adapter.context, LiveRoom.class);
				in.putExtra("group_id", liveModle.group_id);
				in.putExtra("liveId",""+liveModle.id);
                in.putExtra("pic_url", liveModle.pic_url);
				adapter.context.startActivity(in);
			}
			else if("special".equals(liveModle.type)){
				Intent in = new Intent(adapter.context, EventLiveActivity.class);
				in.putExtra("object_id",""+liveModle.id);
				in.putExtra("title",liveModle.title);
				adapter.context.startActivity(in);
			}else if("news".equals(adapter.live.type)){

			}
		}
		final HomeLiveAdapter adapter;
		final int position;
		LiveItemClickListener(HomeLiveAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Wraps the click in a join point made from the static part that was prepared when the
			// class loaded.
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint,this,this,v);
			aroundJoinPoint(v, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
		}
		private static JoinPoint.StaticPart clickJoinPoint;
		static {
			preClinit();
		}

		private static void preClinit() {
			// Builds the static part once per class load. The strings and the number are passed as
			// written.
			Factory factory = new Factory("HomeLiveAdapter.java", LiveItemClickListener.class);
			clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,factory.makeMethodSig("1",
					"onClick",
					"com.jalmezo.jianwei.activity.home.HomeLiveAdapter$1",
					"android.view.View",
					"v",
					"",
					"void"), 106);
		}
	};

}
