/*
 * Lists FavoriteBean names for the player's list dialog and marks the row at current through the
 * view's selected state. setSelectedItem moves that mark and rebinds every row. A tap reports the
 * row's position and bean to the listener.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;

import java.util.List;

/**
 * Rows of the play list; the playing row is selected.
 */
public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.Holder> {

    private Context context;
    private List<FavoriteBean> beans;
    /**
     * Index into beans of the row shown as selected; an index outside the list selects no row.
     */
    private int current;
    private PlayerListAdapterListener listener;

    /**
     * type is the caller's list kind; rows look the same for every kind.
     */
    public PlayerListAdapter(Context context, List<FavoriteBean> beans, int type, int current, PlayerListAdapterListener listener) {
        this.context = context;
        this.beans = beans;
        this.current = current;
        this.listener = listener;
    }

    public void setSelectedItem(int position) {
        current = position;
        // Every row is rebound because both the old and the new selected row must change.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_player_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.tvName.setText(beans.get(position).getName());
        // Drives the selected state that the row's drawables or text colors can react to, if the
        // layout defines one.
        holder.tvName.setSelected(position == current);
        // Reads beans at click time, using the position from the latest bind.
        holder.itemView.setOnClickListener(v -> listener.onSelect(position, beans.get(position)));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface PlayerListAdapterListener {
        void onSelect(int position, FavoriteBean bean);
    }
}
