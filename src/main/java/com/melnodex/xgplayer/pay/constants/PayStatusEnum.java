/*
 * The states an order's payment can be in, as OrderVO carries them.
 */
package com.melnodex.xgplayer.pay.constants;

public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
