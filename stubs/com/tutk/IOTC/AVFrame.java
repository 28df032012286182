// Stand-in for the TUTK P2P SDK: one received video frame. Its info block carries the flags
// (byte 2, bit 0: key frame) and the timestamp in milliseconds (bytes 12..15, little-endian).
package com.tutk.IOTC;

public class AVFrame {
    public static final int IPC_FRAME_FLAG_IFRAME = 0x01;

    private final long frmNo;
    private final byte frmState;
    private final byte[] frmInfo;
    public byte[] frmData;
    public long receiveTime;

    public AVFrame(long frmNo, byte frmState, byte[] frmInfo, byte[] frmData, int frmSize) {
        this.frmNo = frmNo;
        this.frmState = frmState;
        this.frmInfo = frmInfo;
        int size = Math.max(0, Math.min(frmSize, frmData == null ? 0 : frmData.length));
        this.frmData = new byte[size];
        if (size > 0) {
            System.arraycopy(frmData, 0, this.frmData, 0, size);
        }
    }

    public long getFrmNo() {
        return frmNo;
    }

    public byte getFrmState() {
        return frmState;
    }

    public boolean isIFrame() {
        return frmInfo != null && frmInfo.length > 2 && (frmInfo[2] & IPC_FRAME_FLAG_IFRAME) != 0;
    }

    public long getTimeStamp() {
        if (frmInfo == null || frmInfo.length < 16) {
            return 0;
        }
        return (frmInfo[12] & 0xFFL) | (frmInfo[13] & 0xFFL) << 8 | (frmInfo[14] & 0xFFL) << 16
                | (frmInfo[15] & 0xFFL) << 24;
    }
}
