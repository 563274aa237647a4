// Stand-in for the host game SDK's payment parameters, which it hands over when a payment starts.
package com.zensavia.sdk.core.model.param;

public class PayParams {

    private final float price;
    private final String productId;
    private final String productName;
    private final int count;
    private final String currencyName;

    public PayParams(float price, String productId, String productName, int count, String currencyName) {
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.count = count;
        this.currencyName = currencyName;
    }

    public float getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    @Override
    public String toString() {
        return "PayParams{price=" + price + ", productId=" + productId + ", productName=" + productName
                + ", count=" + count + ", currencyName=" + currencyName + "}";
    }
}
