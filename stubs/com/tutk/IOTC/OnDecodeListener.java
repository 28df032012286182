// Stand-in for the TUTK P2P SDK: told of each decoded frame.
package com.tutk.IOTC;

public interface OnDecodeListener {
    void onDecodeResult(int frameNo, long timeStamp, boolean decoded, boolean input, boolean iFrame, boolean soft);
}
