// Stand-in for the maker's YUV monitor library: the surface a camera session draws its frames
// on. Frames are drawn with drawFrame; the render listener hears of each one while resumed.
package com.calverex.smart.ipc.yuv.monitor.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

public class GLESTextureView extends TextureView {
    private OnRenderListener onRenderListener;
    private boolean resumed;

    public interface OnRenderListener {
        void onRender();
    }

    public GLESTextureView(Context context) {
        super(context);
    }

    public void setOnRenderListener(OnRenderListener listener) {
        onRenderListener = listener;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void drawFrame(Bitmap frame) {
        if (!resumed || !isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } finally {
            unlockCanvasAndPost(canvas);
        }
        OnRenderListener listener = onRenderListener;
        if (listener != null) {
            listener.onRender();
        }
    }
}
