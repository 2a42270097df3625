/*
 * A purchasable product with a name, sku and price, plus a checked flag the list reads to mark a
 * row. The price starts at zero and stays mutable, so the custom-amount row can be repriced as the
 * user types.
 */
package com.melnodex.xgplayer.pay.common.vo;

import java.math.BigDecimal;

public class ProductVO {
    private String name;
    private String sku;
    private BigDecimal price = BigDecimal.ZERO;
    private boolean checked;

    public ProductVO() {
    }

    public ProductVO(String name, String sku, BigDecimal price) {
        this.name = name;
        this.sku = sku;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public ProductVO setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
