// Stand-in for the maker's YUV monitor library: the view a camera preview plays in.
package com.calverex.smart.ipc.yuv.monitor;

import android.content.Context;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.ipc.yuv.monitor.texture.GLESTextureView;

public class MutliMonitor extends GLESTextureView implements IRegistorIOTCListener {

    public MutliMonitor(Context context) {
        super(context);
    }
}
