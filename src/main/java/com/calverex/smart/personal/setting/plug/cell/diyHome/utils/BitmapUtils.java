package com.calverex.smart.personal.setting.plug.cell.diyHome.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }
}
