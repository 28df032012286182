// Stand-in for the maker's AI stream SDK: the loudness of the recording, reported as it goes.
package com.calverex.sdk.aistream;

public interface AudioAmplitudesCallback {
    void onSuccess(double[] amplitudes);

    void onError(int code, String msg);
}
