/*
 * Wraps one P2P session with a use count; retain adds one after each successful connect, and
 * release takes one away, never going below zero, and returns what is left.
 */
package com.calverex.smart.ipc.camera.multi.camera;

import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;

/**
 * A camera's P2P session with the number of tiles that use it.
 */
public class CounterP2p {
    private final String devId;
    private final ICameraP2P<Object> p2p;
    private int count;

    public CounterP2p(String devId, ICameraP2P<Object> p2p) {
        this.devId = devId;
        this.p2p = p2p;
    }

    public String getDevId() {
        return devId;
    }

    public ICameraP2P<Object> getP2p() {
        return p2p;
    }

    public int getCount() {
        return count;
    }

    public void retain() {
        count++;
    }

    /**
     * E.g. a count of 1 gives 0; a count of 0 stays 0.
     */
    public int release() {
        if (count > 0) {
            count--;
        }
        return count;
    }
}
