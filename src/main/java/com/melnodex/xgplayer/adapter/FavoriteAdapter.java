/*
 * Binds a list of FavoriteBean files to rows that show each file's name and formatted size. A tap
 * first checks that the file is still on disk. If it is, PlayerActivity starts with the whole list
 * and the tapped index; otherwise the missing file is reported to the listener. The edit button
 * also goes to the listener, together with the tapped view.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PlayerActivity;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.TextFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media file rows: a tap plays the list from that row, the edit button goes to the listener.
 */
public class FavoriteAdapter extends BaseAdapter {

    private Context context;
    private List<FavoriteBean> dataBeans;
    private FavoriteAdapterListener listener;

    public FavoriteAdapter(Context context, List<FavoriteBean> dataBeans, FavoriteAdapterListener listener) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.listener = listener;
    }

    /**
     * Only replaces the list; the caller must call notifyDataSetChanged before the rows change.
     */
    public void setDataBeans(List<FavoriteBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public FavoriteBean getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);
        }
        FavoriteBean bean = dataBeans.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tvSize)).setText(TextFileUtil.getFileSize(bean.getFileSize()));
        // Listeners are attached again on every bind, so a recycled row always acts on its current
        // position and bean.
        convertView.findViewById(R.id.ivEdit).setOnClickListener(v -> listener.onItemEdit(position, bean, v));
        convertView.setOnClickListener(v -> {
            if (new File(bean.getFilePath()).exists()) {
                Intent intent = new Intent(context, PlayerActivity.class);
                // A copy is sent so the extra is a Serializable ArrayList whatever list type was
                // given; the beans inside are not copied.
                intent.putExtra("EXTRA_DATA", new ArrayList<>(dataBeans));
                intent.putExtra("EXTRA_POSITION", position);
                // Calling startActivity without FLAG_ACTIVITY_NEW_TASK needs an Activity context.
                context.startActivity(intent);
            } else {
                listener.onFileNotExist(position, bean, v);
            }
        });
        return convertView;
    }

    public interface FavoriteAdapterListener {
        void onItemEdit(int position, FavoriteBean fileBean, View view);

        void onFileNotExist(int position, FavoriteBean fileBean, View view);
    }
}
