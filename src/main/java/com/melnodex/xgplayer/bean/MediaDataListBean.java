/*
 * Filled by Gson from the album and episode lists that DataHelper fetches, so it has getters only.
 * Each field holds whatever the response carried, or null when a key is absent.
 */
package com.melnodex.xgplayer.bean;

/**
 * 专辑或剧集；ad_platform 为 ad 时是推广项
 */
public class MediaDataListBean {

    private String cid;
    private String vid;
    private String name;
    private String platform;
    private String category;
    private String thumbnail;
    private float scal_small;
    private String completed;
    /**
     * These two start as "" rather than null and keep that value when the response omits the key.
     * Gson builds the bean through its implicit no-argument constructor, which runs these
     * initializers.
     */
    private String episode_count = "";
    private String episode_updated = "";
    private String compere;
    private String releaseDate;
    /**
     * Compared with "ad" to tell a promotion item from an ordinary album; the ad_ fields below
     * describe that promotion.
     */
    private String ad_platform;
    private String ad_name;
    private String ad_description;
    private String ad_thumbnail;
    private float ad_thumbnailscal;

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public float getScal_small() {
        return scal_small;
    }

    public String getCompleted() {
        return completed;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public String getEpisode_updated() {
        return episode_updated;
    }

    public String getCompere() {
        return compere;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getAd_platform() {
        return ad_platform;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public String getAd_thumbnail() {
        return ad_thumbnail;
    }

    public float getAd_thumbnailscal() {
        return ad_thumbnailscal;
    }
}
