/*
 * Mutable holder for received device data: a data string, a device id and an integer protocol. Its
 * public fields are also reachable through plain getters and setters.
 */
package com.calverex.smart.interior.device.confusebean;

public class MQ_CommDataReceived {

    public String data;
    public String devId;
    public int protocol;

    public String getData() {
        return data;
    }

    public String getDevId() {
        return devId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, including the int. For example, devId "d1" with
        // protocol 3 prints as devId='d1', protocol='3', and a null field prints as 'null'.
        return "MQ_CommDataReceived{" +
                "data='" + data + '\'' +
                ", devId='" + devId + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
    }
}
