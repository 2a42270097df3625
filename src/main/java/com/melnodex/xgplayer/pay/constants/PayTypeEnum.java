/*
 * Payment channels an order can be created with; Alipay's app payment is the only one.
 */
package com.melnodex.xgplayer.pay.constants;

public enum PayTypeEnum {
    ALIPAY_APP
}
