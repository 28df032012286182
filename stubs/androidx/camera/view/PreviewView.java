// Stand-in for CameraX's preview view (androidx.camera, not served here). With no camera stream
// here the preview is a plain surface: while a camera feeds it, its frame is a plain bitmap of
// the view's size.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Camera;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private static final int FRAME_COLOR = Color.DKGRAY;
    private Camera camera;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return fedBy -> {
            camera = fedBy;
            setBackgroundColor(fedBy == null ? Color.BLACK : FRAME_COLOR);
        };
    }

    public Bitmap getBitmap() {
        if (camera == null) {
            return null;
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        return frame;
    }
}
