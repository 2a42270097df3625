/*
 * Binds category names into cells that all share one background color, and reports a tap to the
 * listener with the cell's position and category.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;

import java.util.List;

/**
 * 在线视频分类选择：每个分类一个格子，背景为平台主题色
 */
public class OnlineVideoGroupSelectAdapter extends RecyclerView.Adapter<OnlineVideoGroupSelectAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show only after this adapter
     * is notified.
     */
    private final List<SlidingMenuInfo> beans;
    private final int backgroundColor;
    private final OnlineVideoGroupSelectAdapterListener listener;

    public OnlineVideoGroupSelectAdapter(Context context, List<SlidingMenuInfo> beans, int backgroundColor, OnlineVideoGroupSelectAdapterListener listener) {
        this.context = context;
        this.beans = beans;
        // backgroundColor is a color int passed straight to setBackgroundColor.
        this.backgroundColor = backgroundColor;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_video_group_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SlidingMenuInfo bean = beans.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvName.setBackgroundColor(backgroundColor);
        // Only the name view takes taps, and the position it reports is the one from its latest
        // bind.
        holder.tvName.setOnClickListener(v -> listener.onSelect(position, bean));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            // Found once when the holder is created and reused on every bind.
            tvName = view.findViewById(R.id.tvName);
        }
    }

    public interface OnlineVideoGroupSelectAdapterListener {
        void onSelect(int position, SlidingMenuInfo bean);
    }
}
