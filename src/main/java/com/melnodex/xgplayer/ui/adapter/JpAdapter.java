/*
 * A ListView adapter that shows a list of ADVideoDataListBean rows in four row layouts, chosen
 * from each row's type string. Plain and "self" rows share one layout whose ViewHolder is kept in
 * the view's tag. The holder is filled either as a promoted entry or as a media entry with an
 * episode label, actor and release lines, and a click handler that opens OnlineVideoListActivity.
 * Rows of the two other types get their layout and holder but no content from this adapter. The
 * display read in the constructor sets every thumbnail's width, and row positions index straight
 * into the held list.
 */
package com.melnodex.xgplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.OnlineVideoListActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.data.IData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class JpAdapter extends BaseAdapter implements IData {

    private Context context;
    /**
     * The caller's list is stored by reference, not copied, and every position index refers to it.
     */
    private List<ADVideoDataListBean> beans;
    private LayoutInflater inflater;
    /**
     * The default display, read once in the constructor; its width sets thumbnail sizes on each
     * fill.
     */
    Display display;

    /**
     * These values must stay within 0 to 3, because getViewTypeCount returns 4 and BaseAdapter
     * requires each view type to be below that count.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;

    public JpAdapter(Context context, List<ADVideoDataListBean> beans) {
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
        // The cast requires the context to be an Activity, so any other Context throws
        // ClassCastException here.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * True only for "gdt" rows; "gdtmb" and "self" rows return false.
     */
    public boolean isAd(int position) {
        int type = getItemViewType(position);
        return type == TYPE_GDT;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list, not as an error.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are inserted or moved.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A type string that matches none of the three names, including null, falls through to
        // TYPE_DATA.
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

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, so ListView keeps a
        // separate recycle pool for each layout.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView of the same view type, so the tag cast in each
        // branch finds the holder class that branch created.
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        switch (type) {
            case TYPE_DATA:
            case TYPE_SELF:
                if (convertView == null) {
                    // The view is inflated without a parent, so the layout params on the XML root
                    // are not applied to the row itself.
                    convertView = inflater.inflate(R.layout.item_jp, null);

                    viewHolder = new ViewHolder();
                    viewHolder.la_content = convertView
                            .findViewById(R.id.la_content);
                    viewHolder.ad_log = convertView.findViewById(R.id.ad_log);
                    viewHolder.my_image_view = convertView
                            .findViewById(R.id.my_image_view);
                    viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_yanyuan = convertView.findViewById(R.id.tv_yanyuan);
                    viewHolder.tv_release = convertView.findViewById(R.id.tv_release);
                    viewHolder.tv_gengxin = convertView.findViewById(R.id.tv_gengxin);
                    viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
                    viewHolder.tvOriginHint = convertView.findViewById(R.id.tvOriginHint);

                    convertView.setTag(viewHolder);
                } else {
                    // A recycled view already holds its looked-up children, so no findViewById
                    // runs on reuse.
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                break;
            case TYPE_GDT:
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ad, null);
                    ViewHolderGDT holder = new ViewHolderGDT();
                    holder.adInfoContainer = convertView.findViewById(R.id.ad_info);
                    holder.logo = convertView.findViewById(R.id.img_logo);
                    holder.poster = convertView.findViewById(R.id.img_poster);
                    holder.name = convertView.findViewById(R.id.text_title);
                    holder.desc = convertView.findViewById(R.id.text_desc);
                    holder.download = convertView.findViewById(R.id.btn_download);
                    holder.play = convertView.findViewById(R.id.btn_play);
                    convertView.setTag(holder);
                }

                break;
            case TYPE_GDTMB:
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.item_express_ad, null);
                    ViewHolderGDTMB holder = new ViewHolderGDTMB();
                    holder.container = convertView.findViewById(R.id.express_ad_container);
                    convertView.setTag(holder);
                }
                break;
        }

        // Only these two types reach here with a holder, because both of their branches always
        // assign viewHolder.
        if(type == TYPE_DATA || type == TYPE_SELF) {
            fillNormalData(viewHolder, type, position);
        }
        return convertView;
    }




    /**
     * Width is a quarter of the display width, and height follows the bean's scale. For example,
     * 1080 px gives 270, and a scale of 1.4 gives 378. Every optional field's visibility and the
     * click listener are set, because the holder may come from a normal row.
     */
    private void fillSelfADData(final ViewHolder viewHolder, int position, final MediaDataListBean bean) {
        ViewGroup.LayoutParams la1 = viewHolder.my_image_view.getLayoutParams();
        la1.width = display.getWidth() / 4;
        la1.height = (int) (la1.width * bean.getAd_thumbnailscal());
        viewHolder.my_image_view.setLayoutParams(la1);
        viewHolder.my_image_view.setImageURI(bean.getAd_thumbnail());
        viewHolder.tv_title.setText(bean.getAd_name());
        // Promoted rows show a fixed label in place of the category.
        viewHolder.tv_type.setText("推广");
        viewHolder.tvOriginHint.setVisibility(View.GONE);
        viewHolder.ad_log.setVisibility(View.VISIBLE);
        String desc = bean.getAd_description();
        if(!TextUtils.isEmpty(desc)) {
            viewHolder.tv_gengxin.setVisibility(View.VISIBLE);
            viewHolder.tv_gengxin.setText(desc);
        }else {
            viewHolder.tv_gengxin.setVisibility(View.GONE);
        }
        viewHolder.tv_yanyuan.setVisibility(View.GONE);
        viewHolder.tv_release.setVisibility(View.GONE);
        viewHolder.la_content.setOnClickListener(null);
    }

    /**
     * Shared entry point for plain and "self" rows. The ad_platform value, not the row type, picks
     * the fill: "ad" gives the promoted layout and anything else gives media data. A null row or
     * media bean returns early, leaving a recycled view showing its previous content.
     */
    private void fillNormalData(final ViewHolder viewHolder, int viewType, int position) {
        if (beans.get(position) == null)
            return;
        final MediaDataListBean bean = beans.get(position).getVideoDataListBean();
        if(bean == null)
            return;
        String adType = bean.getAd_platform();
        if("ad".equals(adType)) {
            fillSelfADData(viewHolder, position, bean);
        }else {
            normalData(viewHolder, position, bean);
        }
    }

    private void normalData(final ViewHolder viewHolder, int position, final MediaDataListBean bean) {
        ViewGroup.LayoutParams la1 = viewHolder.my_image_view.getLayoutParams();
        la1.width = display.getWidth() / 4;
        // Height scales the quarter-width by the bean's small-thumbnail ratio, e.g. 270 px wide
        // with a ratio of 1.5 gives 405 px.
        la1.height = (int) (la1.width * bean.getScal_small());
        // Shown here because the promoted fill hides it on a shared holder.
        viewHolder.tvOriginHint.setVisibility(View.VISIBLE);
        viewHolder.my_image_view.setLayoutParams(la1);
        viewHolder.my_image_view.setImageURI(bean.getThumbnail());
        viewHolder.tv_title.setText(bean.getName());
        // The title colour is set on every bind, so a recycled row never keeps a colour set
        // elsewhere.
        viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
        viewHolder.tv_type.setText(bean.getCategory());

        // Builds the episode label from text values, compared as strings and not as numbers. If
        // completed is "1", a count of "24" gives "(24集全)", while "", "1" or "0" gives "(已完结)". If
        // not completed, count "30" with updated "12" gives "(更新到12集  共30集)", and equal values
        // give "(30集全)". A count of "" with updated "5" gives "(更新到5集)", and when neither value is
        // usable the label is empty and hidden.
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
        viewHolder.ad_log.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(album_items)) {
            viewHolder.tv_gengxin.setVisibility(View.VISIBLE);
            viewHolder.tv_gengxin.setText(album_items);
        }else {
            viewHolder.tv_gengxin.setVisibility(View.GONE);
        }

        // Each optional line is set to visible or gone on every bind, so no recycled row keeps a
        // line from an earlier entry.
        if(TextUtils.isEmpty(bean.getCompere())){
            viewHolder.tv_yanyuan.setVisibility(View.GONE);
        }else {
            viewHolder.tv_yanyuan.setVisibility(View.VISIBLE);
            String yanyuan = bean.getCompere();
            viewHolder.tv_yanyuan.setText("主演:" + yanyuan);
        }

        if(TextUtils.isEmpty(bean.getReleaseDate())){
            viewHolder.tv_release.setVisibility(View.GONE);
        }else {
            viewHolder.tv_release.setVisibility(View.VISIBLE);
            String yearString = bean.getReleaseDate();
            viewHolder.tv_release.setText("上映:" + yearString);
        }


        /**
         * 跳转到播放界面
         */
        viewHolder.la_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is read from the list again at click time, not from the bean captured
                // at bind, so the row opens whatever now sits at this position.
                ADVideoDataListBean b = beans.get(position);
                MediaDataListBean item = b.getVideoDataListBean();
                String cid = item.getCid();
                // The episode list is looked up by cid, so an entry without one cannot open.
                if (TextUtils.isEmpty(cid)) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 播放
                Intent intent = new Intent();
                intent.putExtra("EXTRA_CVID", item.getCid());
                intent.putExtra("EXTRA_TITLE", item.getName());
                intent.putExtra("platform", item.getPlatform());
                intent.setClass(context, OnlineVideoListActivity.class);
                context.startActivity(intent);

            }
        });

    }


    /**
     * Caches the children of item_jp once per inflated view; plain and promoted fills both write
     * to it.
     */
    private static class ViewHolder {
        private LinearLayout la_content;
        private ImageView ad_log;
        private SimpleDraweeView my_image_view;
        private TextView tv_title, tv_yanyuan, tv_release, tv_gengxin,tv_type;
        View tvOriginHint;
    }

    /**
     * Holds the views found in item_ad; this adapter only creates it and sets it as the row's tag.
     */
    private static class ViewHolderGDT {
        TextView title;
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        ImageView poster;
        TextView name;
        TextView desc;
        Button download;
        Button play;

    }

    /**
     * Holds the express-ad container from item_express_ad, kept in the row's tag.
     */
    private static class ViewHolderGDTMB {
        ViewGroup container;
    }
}
