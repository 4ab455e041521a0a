/*
 * Immutable holder of one order's values, handed to SDKInterface.pay. The constructor sets every
 * field once. SDKCore reads the product id, the price and the extra, and puts the extra back as
 * "orderId".
 */
package com.c3733.sdk.params;

/**
 * 支付参数
 */
public class PayParams {
    private final String productId;
    /**
     * This is a double, while MiYuGame.pay passes an int amount. So 6 arrives here as 6.0, and
     * SDKCore's JSON prints it as 6.
     */
    private final double price;
    private final String productName;
    private final String productDesc;
    private final String gameRoleId;
    private final String gameAreaName;
    private final String extra;

    public PayParams(String productId, double price, String productName,
                     String productDesc, String gameRoleId, String gameAreaName, String extra) {
        this.productId = productId;
        this.price = price;
        this.productName = productName;
        this.productDesc = productDesc;
        this.gameRoleId = gameRoleId;
        this.gameAreaName = gameAreaName;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public String getExtra() {
        return extra;
    }
}
