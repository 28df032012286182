// Stand-in for the maker's billing API: the parameters of one purchase.
package com.calverex.smart.iap.google.api.bean;

public class PaymentParams {
    private String obfuscatedProfileId;
    private String obfuscatedAccountId;
    private String productId;
    private ProductType productType;
    private String offerIdToken;
    private SubscriptionParams subscriptionParams;
    private String oldProductId;
    private int verifyMode;

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setOfferIdToken(String offerIdToken) {
        this.offerIdToken = offerIdToken;
    }

    public void setSubscriptionParams(SubscriptionParams subscriptionParams) {
        this.subscriptionParams = subscriptionParams;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    public static class SubscriptionParams {
        private Integer prorationMode;

        public void setProrationMode(Integer prorationMode) {
            this.prorationMode = prorationMode;
        }
    }
}
