package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

/**
 * Gives the signed-in user the features bought with an order.
 */
public class MergeFeatureFromOrderDto extends BaseDto {
    private final String orderNo;

    public MergeFeatureFromOrderDto(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
