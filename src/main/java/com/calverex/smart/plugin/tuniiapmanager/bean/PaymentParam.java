package com.calverex.smart.plugin.tuniiapmanager.bean;

/**
 * A purchase a mini app asks for: the product, whether it is a subscription, and the order it
 * belongs to.
 */
public class PaymentParam {
    public String productID;
    public Boolean subscription;
    public String orderID;
    public String preFlowCode;
    public String offerToken;
    public Integer billing_mode;
    public String previous_sku;
}
