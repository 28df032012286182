// Stands in for the maker's login SDK core: the agreements the user signs up under.
package com.calverex.smart.login.core.api;

public interface IThingAgreement {
    String getAgreementUrl();

    String getPrivacyUrl();

    String getUserProtocolUrl();

    String getAgreementVersion();

    String getAgreementTitle();

    boolean isAgreementChecked();

    boolean isPrivacyAccepted();
}
