package com.calverex.smart.activator.scan.qrcode.bean;

/**
 * The mini program ids for hotspot and Bluetooth-Wi-Fi pairing, from the app assets.
 */
public class MiniCodeBean {
    private String ap;
    private String blewifi;

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getBlewifi() {
        return blewifi;
    }

    public void setBlewifi(String blewifi) {
        this.blewifi = blewifi;
    }

    @Override
    public String toString() {
        return "MiniCodeBean{" + "ap=" + ap + ", " + "blewifi=" + blewifi + "}";
    }
}
