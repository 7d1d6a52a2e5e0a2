/*
 * Binds a list of ImageItems to grid cells. Each cell loads the item's local imagePath with Glide
 * and shows a checked or unchecked box depending on whether selectedDataList contains that item.
 * Both lists are held by reference, so when a caller changes them and calls notifyDataSetChanged
 * the grid shows the new state. The listener, not this adapter, decides what a tap selects.
 */
package com.jalmezo.jianwei.activity.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalmezo.jianwei.R;

import java.util.ArrayList;

/**
 * Album grid: each cell shows a photo and whether it is in the selected list. A tap is passed to
 * the OnItemClickListener with the cell's position.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageItem> dataList;//相册的图片
    private ArrayList<ImageItem> selectedDataList;//已选中的图片
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        mContext = c;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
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
        return position;
    }

    private class ViewHolder {
        ImageView iv_album_image;
        ImageView iv_album_choose;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A cell is inflated once and then reused through its ViewHolder, so every bind sets
            // the image, the checkbox and the click listener again.
            convertView = View.inflate(mContext, R.layout.item_album_grid, null);
            holder = new ViewHolder();
            holder.iv_album_image = (ImageView) convertView.findViewById(R.id.iv_album_image);
            holder.iv_album_choose = (ImageView) convertView.findViewById(R.id.iv_album_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        Glide.with(mContext).load(item.getImagePath()).placeholder(R.drawable.draft_logo)
                .centerCrop().into(holder.iv_album_image);
        // contains() compares by identity because ImageItem does not override equals. The selected
        // list must therefore hold the same objects as dataList for a cell to show as checked.
        holder.iv_album_choose.setImageResource(selectedDataList.contains(item)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // A new listener is attached on every bind, so a reused cell reports its current position
        // and not the position it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
