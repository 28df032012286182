/*
 * Holds a flat copy of selected HomeBean fields as the cached form of the home list.
 * AvailableFamilyListRequest serialises these with fastjson on success and parses them back on
 * error, then converts them to HomeBeans.
 */
package com.calverex.smart.homepage.model.family;

import com.calverex.smart.home.sdk.bean.HomeBean;

/**
 * 为了缓存，暴露一个精简结构体
 **/
public class SimpleHomeBean {
    public String name;

    /**
     * After a restore, the status-2 filter reads this field.
     */
    public int homeStatus;

    public long homeId;

    public boolean admin;

    public String background;

    public double lon;

    public double lat;

    public int role;

    public boolean managementStatus;

    /**
     * Copies nine fields; managementStatus comes from HomeBean's managmentStatus() as spelled
     * there.
     */
    public SimpleHomeBean(HomeBean item) {
        this.name = item.getName();
        this.homeStatus = item.getHomeStatus();
        this.homeId = item.getHomeId();
        this.admin = item.isAdmin();
        this.background = item.getBackground();
        this.lon = item.getLon();
        this.lat = item.getLat();
        this.role = item.getRole();
        this.managementStatus = item.managmentStatus();
    }

    /**
     * The no-argument constructor lets JSON.parseArray create instances and then set the public
     * fields.
     */
    public SimpleHomeBean() {

    }

    public String getName() {
        return name;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public long getHomeId() {
        return homeId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getBackground() {
        return background;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getRole() {
        return role;
    }

    public boolean isManagementStatus() {
        return managementStatus;
    }
}
