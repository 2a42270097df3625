/*
 * Immutable order as the server returns it: its number, the product sku, the amount and a pay
 * status. createOrder and orderStatus both answer this type.
 */
package com.melnodex.xgplayer.pay.common.vo;

import com.melnodex.xgplayer.pay.constants.PayStatusEnum;

import java.math.BigDecimal;

public class OrderVO {
    private final String orderNo;
    private final String sku;
    private final BigDecimal amount;
    private final PayStatusEnum payStatus;

    public OrderVO(String orderNo, String sku, BigDecimal amount, PayStatusEnum payStatus) {
        this.orderNo = orderNo;
        this.sku = sku;
        this.amount = amount;
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSku() {
        return sku;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
