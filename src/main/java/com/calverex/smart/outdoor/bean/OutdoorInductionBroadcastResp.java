package com.calverex.smart.outdoor.bean;

/**
 * The type Outdoor induction broadcast resp.
 **/
public class OutdoorInductionBroadcastResp {
    /**
     * Parsed from the induction_broadcast dp. 0 cancels pairing, 1 starts a bond query, 2 runs the
     * bindable check, and other values are ignored.
     */
    public int upload;

    /**
     * Instantiates a new Outdoor induction broadcast resp.
     */
    public OutdoorInductionBroadcastResp() {
    }

    /**
     * Instantiates a new Outdoor induction broadcast resp.
     *
     * @param upload the upload
     */
    public OutdoorInductionBroadcastResp(int upload) {
        this.upload = upload;
    }

    /**
     * Gets upload.
     *
     * @return the upload
     */
    public int getUpload() {
        return upload;
    }

    /**
     * Sets upload.
     *
     * @param upload the upload
     */
    public void setUpload(int upload) {
        this.upload = upload;
    }
}
