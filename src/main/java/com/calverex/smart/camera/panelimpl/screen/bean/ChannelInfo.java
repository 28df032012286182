package com.calverex.smart.camera.panelimpl.screen.bean;

import java.util.List;

/**
 * Value of the ipc_c_switch_channel data point: the current channel code (cc) and the channels
 * the camera offers.
 */
public class ChannelInfo {
    private Integer cc;
    private List<Integer> channels;

    public Integer getCc() { return cc; }
    public void setCc(Integer cc) { this.cc = cc; }
    public List<Integer> getChannels() { return channels; }
    public void setChannels(List<Integer> channels) { this.channels = channels; }
}
