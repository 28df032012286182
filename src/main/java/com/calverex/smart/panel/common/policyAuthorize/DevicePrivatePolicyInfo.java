/*
 * Carries one privacy policy of a device's product between Android components as a Parcelable. The
 * public constructor fills all five strings; the Parcel constructor and writeToParcel move them in
 * one fixed order, and CREATOR is what the platform uses to rebuild an instance or an array from a
 * Parcel. Instances have only getters, so a policy does not change after it is built.
 */
package com.calverex.smart.panel.common.policyAuthorize;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One privacy policy of a device's product that the user must agree to: its title, explanation,
 * page and the agreement code and version sent back on agreement.
 */
public class DevicePrivatePolicyInfo implements Parcelable {
    private String title;
    private String explain;
    private String url;
    private String agreementCode;
    private String version;

    public DevicePrivatePolicyInfo(String title, String explain, String url, String agreementCode, String version) {
        this.title = title;
        this.explain = explain;
        this.url = url;
        this.agreementCode = agreementCode;
        this.version = version;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later value into the wrong field.
     */
    protected DevicePrivatePolicyInfo(Parcel in) {
        title = in.readString();
        explain = in.readString();
        url = in.readString();
        agreementCode = in.readString();
        version = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR, because Android finds it by that name when
     * unparcelling.
     */
    public static final Creator<DevicePrivatePolicyInfo> CREATOR = new Creator<DevicePrivatePolicyInfo>() {
        @Override
        public DevicePrivatePolicyInfo createFromParcel(Parcel in) {
            return new DevicePrivatePolicyInfo(in);
        }

        @Override
        public DevicePrivatePolicyInfo[] newArray(int size) {
            return new DevicePrivatePolicyInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getUrl() {
        return url;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(explain);
        dest.writeString(url);
        dest.writeString(agreementCode);
        dest.writeString(version);
    }
}
