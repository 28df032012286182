/*
 * Carries the region returned for a country. SwitchServiceAreaServiceImpl compares region with the
 * region code of the account's domain to decide whether a switch is offered.
 */
package com.calverex.smart.personal.change.service.area.bean;

public class UserMultiRegionIndexBean {
    private String region;
    private String regionAlias;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionAlias() {
        return regionAlias;
    }

    public void setRegionAlias(String regionAlias) {
        this.regionAlias = regionAlias;
    }
}
