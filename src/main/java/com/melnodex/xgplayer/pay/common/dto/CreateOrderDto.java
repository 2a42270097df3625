/*
 * Request body for creating an order: the product sku, the amount to charge, the payment channel,
 * and extra and remark strings. All fields are final and set only by the constructor; only sku and
 * amount have getters.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;

public class CreateOrderDto extends BaseDto {
    private final String sku;
    private final BigDecimal amount;
    private final PayTypeEnum payType;
    private final String extra;
    private final String remark;

    public CreateOrderDto(String sku, BigDecimal amount, PayTypeEnum payType, String extra, String remark) {
        this.sku = sku;
        this.amount = amount;
        this.payType = payType;
        this.extra = extra;
        this.remark = remark;
    }

    public String getSku() {
        return sku;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
