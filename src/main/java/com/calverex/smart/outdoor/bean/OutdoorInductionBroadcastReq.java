package com.calverex.smart.outdoor.bean;

/**
 * The type Outdoor induction broadcast req.
 **/
public class OutdoorInductionBroadcastReq {
    /**
     * The no-arg constructor leaves publish at 0.
     */
    public int publish;

    /**
     * Instantiates a new Outdoor induction broadcast req.
     */
    public OutdoorInductionBroadcastReq() {
    }

    /**
     * Instantiates a new Outdoor induction broadcast req.
     *
     * @param publish the publish
     */
    public OutdoorInductionBroadcastReq(int publish) {
        this.publish = publish;
    }

    /**
     * Gets publish.
     *
     * @return the publish
     */
    public int getPublish() {
        return publish;
    }

    /**
     * Sets publish.
     *
     * @param publish the publish
     */
    public void setPublish(int publish) {
        this.publish = publish;
    }
}
