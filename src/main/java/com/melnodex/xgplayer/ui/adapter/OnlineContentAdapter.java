/*
 * A RecyclerView adapter for a staggered grid of ADVideoDataListBean items, using the same
 * four-way type mapping as the list adapter. Plain and "self" cells are filled with a name, an
 * episode label or promoted text, and a thumbnail sized from the display. Clicks on those cells go
 * to the Listener as cid, name and platform, not straight to an activity. Express-ad cells span
 * every column and the other cells take one column. The item list starts empty and addAlbums
 * replaces it.
 */
package com.melnodex.xgplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.IData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OnlineContentAdapter extends RecyclerView.Adapter implements IData {

    private Context context;
    private List<ADVideoDataListBean> beans;
    private LayoutInflater inflater;
    private QueryParam param;
    Display display;
    private Listener listener;

    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;

    public OnlineContentAdapter(Context context, QueryParam param, Listener listener) {
        this.context = context;
        // Starting with an empty list makes getItemCount return 0 until addAlbums supplies data.
        beans = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.param = param;
        display = ((Activity) context).getWindowManager().getDefaultDisplay();

        this.listener = listener;
    }

    /**
     * Swaps in the caller's list by reference, which may be null and then counts as empty. Nothing
     * here notifies RecyclerView, so the caller must trigger the refresh.
     */
    public void addAlbums(List<ADVideoDataListBean> videoData, Boolean ifClearAll) {
        beans = videoData;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = null;
        switch (type) {
            case TYPE_DATA:
            case TYPE_SELF:
                // Inflated without a parent, so RecyclerView fills in default layout params from
                // the layout manager when it binds; onBindViewHolder then sets the span on those
                // params.
                v = inflater.inflate(R.layout.item_online_content, null);
                return new ViewHolder(v);

            case TYPE_GDT:
                v = inflater.inflate(R.layout.item_ad, null);
                return new ViewHolderGDT(v);

            case TYPE_GDTMB:
                v = inflater.inflate(R.layout.item_express_ad, null);
                return new ViewHolderGDTMB(v);
        }
        // Any other view type value gets the normal content cell.
        v = inflater.inflate(R.layout.item_online_content, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DATA:
            case TYPE_SELF:
                fillNormalData((ViewHolder)vh, type, position);
                // The instanceof check skips the span change when the adapter sits under a layout
                // manager other than StaggeredGridLayoutManager.
                ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    sglp.setFullSpan(false);
                }
                break;
            case TYPE_GDTMB:
                // Fresh full-width params are set on every bind, so the cell always spans all
                // columns; its height follows the ad's content.
                StaggeredGridLayoutManager.LayoutParams fullSpanParams = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                fullSpanParams.setFullSpan(true);
                vh.itemView.setLayoutParams(fullSpanParams);

                break;
            case TYPE_GDT:
                // GDT cells keep a single column, like content cells.
                ViewGroup.LayoutParams lp1 = vh.itemView.getLayoutParams();
                if (lp1 instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp1 = (StaggeredGridLayoutManager.LayoutParams) lp1;
                    sglp1.setFullSpan(false);
                }

        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        ADVideoDataListBean bean = beans.get(position);
        String type = bean.getType();
        if("gdt".equals(type)) {
            return TYPE_GDT;
        }
        if("gdtmb".equals(type)) {
            return TYPE_GDTMB;
        }
        if("self".equals(type)) {
            return TYPE_SELF;
        }
        return TYPE_DATA;
    }
    /**
     * Unlike the list adapter, the thumbnail size is fixed by the display and ignores the bean's
     * ratios. For example, on a 1080×1920 display the image becomes 360 px wide and 384 px tall.
     */
    private void fillNormalData(final ViewHolder viewHolder, int viewType, int position) {
        if (beans.get(position) == null)
            return;
        final MediaDataListBean bean = beans.get(position).getVideoDataListBean();
        if(bean == null)
            return;
        ViewGroup.LayoutParams la1 = viewHolder.my_image_view.getLayoutParams();
        la1.width = display.getWidth() / 3;
        la1.height = display.getHeight() / 5;
        viewHolder.my_image_view.setLayoutParams(la1);
        String adType = bean.getAd_platform();
        // The ad_platform value picks the content, so a cell of TYPE_DATA can still be filled as a
        // promotion.
        if ("ad".equals(adType)) {
            viewHolder.ad_log.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(bean.getAd_name());
            String adDesc = bean.getAd_description();
            if (!TextUtils.isEmpty(adDesc)) {
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.tv_text.setText(adDesc);
            } else {
                viewHolder.tv_text.setVisibility(View.GONE);
            }
            viewHolder.my_image_view.setImageURI(bean.getAd_thumbnail());
        } else {
            viewHolder.tv_name.setText(bean.getName());
            // Same episode-label rules and worked cases as in JpAdapter.normalData, shown in
            // tv_text.
            boolean ifcomplete = "1".equals(bean.getCompleted());
            String album_items;
            if (ifcomplete) {
                album_items = bean.getEpisode_count();
                if ("".equals(album_items) || "1".equals(album_items) || "0".equals(album_items)) {
                    album_items = "(已完结)";
                } else {
                    album_items = "(" + album_items + "集全)";
                }
            } else {
                album_items = bean.getEpisode_count();
                String episode_updated = bean.getEpisode_updated();
                if (!"".equals(album_items) && !"0".equals(album_items)
                        && !"".equals(episode_updated) && !"0".equals(episode_updated)) {
                    if (album_items.contentEquals(episode_updated)) {
                        album_items = "(" + album_items + "集全)";
                    } else {
                        album_items = "(更新到" + episode_updated + "集  共"
                                + album_items + "集)";
                    }
                } else {
                    if (!"".equals(episode_updated)
                            && !"0".equals(episode_updated)) {
                        album_items = "(更新到" + episode_updated + "集)";
                    } else {
                        album_items = "";
                    }
                }
            }

            // The badge and text visibility are set on both branches, because recycled holders may
            // last have shown the other kind of entry.
            viewHolder.ad_log.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(album_items)) {
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.tv_text.setText(album_items);
            } else {
                viewHolder.tv_text.setVisibility(View.GONE);
            }

            viewHolder.my_image_view.setImageURI(bean.getThumbnail());
        }


        /**
         * 跳转到播放界面
         */
        viewHolder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bean is used, so the click reports the entry bound at the time, and
                // an empty cid shows a toast in place of the callback.
                if (TextUtils.isEmpty(bean.getCid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else {
                    listener.onVideoClick(bean.getCid(), bean.getName(), bean.getPlatform());
                }

            }
        });
    }

    /**
     * Looks up the children of item_ad once per cell; onBindViewHolder only changes its span.
     */
    private static class ViewHolderGDT extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        ImageView poster;
        TextView name;
        TextView desc;
        Button download;
        Button play;

        public ViewHolderGDT(View view) {
            super(view);
            adInfoContainer = view.findViewById(R.id.ad_info);
            logo = view.findViewById(R.id.img_logo);
            poster = view.findViewById(R.id.img_poster);
            name = view.findViewById(R.id.text_title);
            desc = view.findViewById(R.id.text_desc);
            download = view.findViewById(R.id.btn_download);
            play = view.findViewById(R.id.btn_play);
        }
    }

    /**
     * Holds the express-ad container; binding gives this cell full-span params each time.
     */
    private static class ViewHolderGDTMB extends RecyclerView.ViewHolder {
        ViewGroup container;

        public ViewHolderGDTMB(View view) {
            super(view);
            container = view.findViewById(R.id.express_ad_container);
        }
    }
    /**
     * Looks up the content cell's children once when it is created, so binding never calls
     * findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout la_content;
        private ImageView iv_image, ad_log;
        private SimpleDraweeView my_image_view;
        private TextView tv_text, tv_name;

        public ViewHolder(View view) {
            super(view);
            la_content = view.findViewById(R.id.la_content);
            iv_image = view.findViewById(R.id.iv_image);
            ad_log = view.findViewById(R.id.ad_log);
            my_image_view = view.findViewById(R.id.my_image_view);
            tv_text = view.findViewById(R.id.tv_text);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Implemented by the host screen and called only for entries whose cid is not empty.
     */
    public interface Listener {
        void onVideoClick(String cid, String name, String platform);
    }
}
