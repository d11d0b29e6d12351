package com.torverix.app.Object;

/**
 * A consultation type of the getConstant reply. The spinner shows its name through toString.
 */
public class PayType {
    String payId;
    String payName;
    String payPrice;

    public PayType(String payId, String payName, String payPrice) {
        this.payId = payId;
        this.payName = payName;
        this.payPrice = payPrice;
    }

    public String getPayId() {
        return payId;
    }

    @Override
    public String toString() {
        return payName;
    }
}
