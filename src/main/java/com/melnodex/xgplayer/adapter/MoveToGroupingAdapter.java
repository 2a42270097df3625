/*
 * Binds GroupingBean rows that show each group's name, its total size formatted by TextFileUtil,
 * and a marker that is visible only when isExist is true. A row tap hands that bean to the
 * GroupingListener, and setDatas replaces the rows and refreshes them.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.utils.TextFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Group rows with name and total size; a group already holding the file is marked.
 */
public class MoveToGroupingAdapter extends RecyclerView.Adapter<MoveToGroupingAdapter.Holder> {

    private Context context;
    private GroupingListener listener;
    /**
     * Starts empty, so a bind before the first setDatas shows no rows.
     */
    private List<GroupingBean> datas = new ArrayList<>();

    public MoveToGroupingAdapter(Context context, GroupingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDatas(List<GroupingBean> datas) {
        // The list is copied, so later edits to the caller's list show only after another
        // setDatas; a null list throws here.
        this.datas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grouping, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupingBean bean = datas.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvSize.setText(TextFileUtil.getFileSize(bean.getFileSize()));
        holder.tvExist.setVisibility(bean.isExist() ? View.VISIBLE : View.GONE);
        // Bound for each row, so a recycled holder always reports the bean it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onSelect(bean));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once for each holder, not on every bind.
         */
        TextView tvName, tvSize, tvExist;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSize = itemView.findViewById(R.id.tvSize);
            tvExist = itemView.findViewById(R.id.tvExist);
        }
    }

    public interface GroupingListener {
        void onSelect(GroupingBean groupingBean);
    }
}
