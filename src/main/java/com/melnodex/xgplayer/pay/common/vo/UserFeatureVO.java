package com.melnodex.xgplayer.pay.common.vo;

/**
 * A right the user bought: the product's sku and the order it came from.
 */
public class UserFeatureVO {
    private final String feature;
    private final String orderNo;

    public UserFeatureVO(String feature, String orderNo) {
        this.feature = feature;
        this.orderNo = orderNo;
    }

    public String getFeature() {
        return feature;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
