/*
 * Caches a rendered widget snapshot as a PNG in the sandbox widget cache directory. The file name
 * is the MD5 of a key built from each deploy's id, path, size and style, plus the current
 * orientation and theme, so a change in any of these points to a different file. saveSnapshot
 * draws the view into a bitmap and writes it. loadCachedDrawable decodes that file and then
 * deletes it on a pool thread, so each snapshot is loaded at most once. Both do nothing when
 * caching is disabled for the widget.
 */
package com.zenlanex.smart.gzlminiapp.widget.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.MD5Utils;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.FutureTask;

/** 小组件截图的本地缓存 */
public class LoadCache {

    public static String getCachePath(GodzillaMiniWidget widget) {
        return buildCachePath(widget);
    }

    @Nullable
    public static String buildCachePath(final GodzillaMiniWidget hostWidget) {
        if (hostWidget == null) {
            return null;
        }
        List<GodzillaMiniWidgetDeploy> deploys = hostWidget.getDeploys();
        if (deploys == null || deploys.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (GodzillaMiniWidgetDeploy deploy : deploys) {
            // Null deploys are skipped. If every deploy is null, the key holds only orientation
            // and theme.
            if (deploy == null) continue;
            sb.append(deploy.getId());
            sb.append(deploy.getPath());
            sb.append(deploy.getSize());
            GodzillaMiniWidgetStyle style = deploy.getStyle();
            // A custom style contributes its custom value, and any other style contributes its
            // type name.
            if (TextUtils.equals(style.getType(), "custom")) {
                sb.append(style.getCustomValue());
            } else {
                sb.append(style.getType());
            }
        }
        // Orientation and theme are appended after all deploys, so the same widget gets separate
        // files per orientation and per dark or light mode.
        sb.append(Resources.getSystem().getConfiguration().orientation);
        sb.append(MiniAppThemeUtil.isDarkMode() ? "dark" : "light");
        final String fileName = sb.toString();
        // Hashing keeps the file name a fixed length however many deploys feed the key.
        final String cachePath = GZLSandboxMiniApp.getInstance().getWidgetCacheDir() + File.separator
                + MD5Utils.md5(fileName) + ".png";
        return cachePath;
    }

    /**
     * 加载缓存图片
     */
    @Nullable
    public static Drawable loadCachedDrawable(final GodzillaMiniWidget hostWidget) {
        // Returns before touching the file, so a disabled cache leaves any existing snapshot in
        // place.
        if (hostWidget == null || hostWidget.getCacheConfig().isCacheEnabled() == false) {
            return null;
        }
        BitmapDrawable drawable = null;
        String cachePath = buildCachePath(hostWidget);
        if (cachePath != null) {
            File savedDrawableCache = new File(cachePath);
            if (savedDrawableCache.exists()) {
                // Decoding finishes before the delete is queued, and the file is deleted even when
                // decoding returns null.
                Bitmap decodeFile = BitmapFactory.decodeFile(cachePath);
                // 加载完清理缓存
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        GZLFileUtils.deleteFile(cachePath);
                    }
                });
                // An undecodable file yields a null drawable.
                if (decodeFile != null) {
                    drawable = new BitmapDrawable(hostWidget.getContext().getResources(), decodeFile);
                }
            }
        }

        return drawable;
    }

    /**
     * All work runs on a pool thread after the configured snapshot delay, except the drawing of the
     * view, which runs on the main thread while the pool thread waits. The path is computed only
     * after drawing, so it follows the orientation and theme at save time.
     */
    public static void saveSnapshot(final GodzillaMiniWidget hostWidget, final View hostView) {
        if (hostWidget == null) return;
        if (hostWidget.getCacheConfig().isCacheEnabled() == false) {
            return;
        }
        // 将截图保存为图片
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // 本地缓存存储
                try {
                    // An interrupted sleep is only printed, and the save still goes ahead.
                    Thread.sleep(hostWidget.getCacheConfig().getSnapshotDelay());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (hostWidget == null || hostView == null) {
                    return;
                }

                int width = hostView.getWidth();
                int height = hostView.getHeight();

                // A view with zero width or height, such as one not yet laid out, saves nothing.
                if (width > 0 && height > 0) {
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (bmp != null) {
                        if (!bmp.isRecycled()) {
                            // 创建画布
                            Canvas canvas = new Canvas(bmp);
                            try {
                                // The draw is posted to the main looper and get blocks this pool
                                // thread until it finishes. A failure inside the draw surfaces
                                // here, and the method returns without writing a file.
                                FutureTask<Void> draw = new FutureTask<>(() -> hostView.draw(canvas), null);
                                new Handler(Looper.getMainLooper()).post(draw);
                                draw.get();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            FileOutputStream fos = null;
                            try {
                                String cachePath = getCachePath(hostWidget);
                                // Null when the widget has no deploys, so nothing is written.
                                if (cachePath == null) {
                                    return;
                                }
                                fos = new FileOutputStream(cachePath);
                                // 以PNG格式写入缓存文件
                                bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
                                GZLLog.error("", "---save widget webview image success ---");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (hostView != null) {
                                    // Runs whether the write succeeded or not.
                                    hostView.setDrawingCacheEnabled(false);
                                }

                                if (fos != null) {
                                    try {
                                        // A failure on close is only printed, and the written file
                                        // is left in place.
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
