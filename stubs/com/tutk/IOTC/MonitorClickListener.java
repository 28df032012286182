// Stand-in for the TUTK P2P SDK: a tap on the monitor.
package com.tutk.IOTC;

public interface MonitorClickListener {
    void OnClick();
}
