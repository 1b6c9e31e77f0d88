/*
 * A shop product with its external product id, full image URL, title, sale and original prices
 * kept as strings, and sales volume.
 */
package com.midato.darenshe.bean;

/**
 * 商品(淘宝)
 */
public class Product extends Identity {

    private Long taobaoId;//淘宝商品id

    private String imageUrl;//图片地址(完整url)

    private String title;//标题

    /**
     * Kept as text like reservePrice, so any numeric comparison of the two prices must parse them
     * first.
     */
    private String finalPrice;//折后价

    private String reservePrice;//原价

    private int volume;//销量

    public Long getTaobaoId() {
        return taobaoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public int getVolume() {
        return volume;
    }
}
