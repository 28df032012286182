/*
 * Carries the settings for configuring a device with a static IP: address, subnet mask, gateway,
 * two DNS servers, Wi-Fi ssid and password, two listener callbacks, opaque user data, an
 * extra-parameter map and a pairing token. The nested Builder gathers these values, and build()
 * copies each one into a new instance through the setters. All fields on both classes are public,
 * so they can be read or replaced without the accessors.
 */
package com.calverex.smart.interior.hardware;

import java.util.Map;

public class ApConfigStaticIp {
    public String ipAddress;
    public String subnetMask;
    public String gateway;
    public String ssid;
    public String password;
    public IDeviceActivatorConfigListener activatorListener;
    public IDeviceHardwareConfigListener hardwareListener;
    /**
     * Held as an untyped Object and never inspected by this class.
     */
    public Object userData;
    public String dnsServer;
    public String secondaryDns;
    /**
     * Stored by reference, so later changes to the caller's map show through this object.
     */
    public Map<String, Object> extraParams;
    public String pairingToken;

    public IDeviceActivatorConfigListener getActivatorListener() {
        return activatorListener;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public IDeviceHardwareConfigListener getHardwareListener() {
        return hardwareListener;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }


    public void setActivatorListener(IDeviceActivatorConfigListener activatorListener) {
        this.activatorListener = activatorListener;
    }

    public void setPairingToken(String pairingToken) {
        this.pairingToken = pairingToken;
    }


    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setHardwareListener(IDeviceHardwareConfigListener hardwareListener) {
        this.hardwareListener = hardwareListener;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Each fluent method stores one value and returns the same builder, so calls chain. userData
     * and pairingToken have no fluent method; they are set by assigning the public fields before
     * build().
     */
    public static class Builder {
        public String ipAddress;
        public String subnetMask;
        public String gateway;
        public String ssid;
        public String password;
        public String dnsServer;
        public String secondaryDns;
        public IDeviceActivatorConfigListener activatorListener;
        public IDeviceHardwareConfigListener hardwareListener;
        public Object userData;

        public Map<String, Object> extraParams;

        public String pairingToken;

        /**
         * Calling a fluent method again overwrites the earlier value.
         */
        public Builder activatorListener(IDeviceActivatorConfigListener activatorListener) {
            this.activatorListener = activatorListener;
            return this;
        }

        public Builder extraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }


        public Builder secondaryDns(String secondaryDns) {
            this.secondaryDns = secondaryDns;
            return this;
        }

        public Builder dnsServer(String dnsServer) {
            this.dnsServer = dnsServer;
            return this;
        }

        public Builder subnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }

        public Builder hardwareListener(IDeviceHardwareConfigListener hardwareListener) {
            this.hardwareListener = hardwareListener;
            return this;
        }

        public Builder gateway(String gateway) {
            this.gateway = gateway;
            return this;
        }

        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public ApConfigStaticIp build() {
            ApConfigStaticIp param = new ApConfigStaticIp();
            param.setIpAddress(ipAddress);
            param.setGateway(gateway);
            param.setSubnetMask(subnetMask);
            param.setDnsServer(dnsServer);
            param.setSecondaryDns(secondaryDns);
            param.setSsid(ssid);
            param.setPassword(password);
            param.setExtraParams(extraParams);
            param.setHardwareListener(hardwareListener);
            param.setActivatorListener(activatorListener);
            param.setUserData(userData);
            param.setPairingToken(pairingToken);
            return param;
        }
    }
}
