// Stand-in for the maker's camera SDK video editor (effect transcoding, audio mixing, the overlay audio catalogue): no codec, an effect or an export writes the source's bytes to the output in steps on the main thread.
package com.calverex.smart.camera.ipccamerasdk.videoedit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThingVideoEditor {

    public static final int ERROR_SOURCE = -1;
    public static final int ERROR_WRITE = -2;
    private static final int STEPS = 4;
    private static final ThingVideoEditor INSTANCE = new ThingVideoEditor();

    public interface Callback {
        void onProgress(float progress);

        void onSuccess(String outputPath);

        void onFailure(int code, String message);
    }

    public static final class AudioTrack {
        public final String id;
        public final String name;
        public final String url;

        public AudioTrack(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger taskIds = new AtomicInteger();
    private final Map<Integer, Runnable> tasks = new ConcurrentHashMap<>();
    private final List<AudioTrack> catalogue = new CopyOnWriteArrayList<>();

    public static ThingVideoEditor getInstance() {
        return INSTANCE;
    }

    /** The audio tracks the cloud offers for laying over a video. */
    public List<AudioTrack> getOverlayAudioCatalogue() {
        return new ArrayList<>(catalogue);
    }

    public void addOverlayAudio(AudioTrack track) {
        catalogue.add(track);
    }

    public void clearOverlayAudio() {
        catalogue.clear();
    }

    public int applyEffect(String source, String effect, String output, Callback callback) {
        return run(source, output, callback);
    }

    public int exportVideo(String source, String audioPath, float originVolume, float audioVolume, String output,
                           Callback callback) {
        return run(source, output, callback);
    }

    public void cancel(int taskId) {
        Runnable step = tasks.remove(taskId);
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }

    private int run(String source, String output, Callback callback) {
        int id = taskIds.incrementAndGet();
        File in = toFile(source);
        File out = new File(output);
        if (in == null || !in.isFile()) {
            handler.post(() -> callback.onFailure(ERROR_SOURCE, "no such video: " + source));
            return id;
        }
        long total = in.length();
        long[] done = {0};
        Runnable step = new Runnable() {
            @Override
            public void run() {
                if (!tasks.containsKey(id)) {
                    return;
                }
                long chunk = Math.max(1, (total + STEPS - 1) / STEPS);
                try {
                    copy(in, out, done[0], Math.min(chunk, total - done[0]));
                } catch (IOException e) {
                    tasks.remove(id);
                    out.delete();
                    callback.onFailure(ERROR_WRITE, e.getMessage());
                    return;
                }
                done[0] = Math.min(total, done[0] + chunk);
                callback.onProgress(total == 0 ? 1f : (float) done[0] / total);
                if (done[0] >= total) {
                    tasks.remove(id);
                    callback.onSuccess(out.getAbsolutePath());
                } else {
                    handler.post(this);
                }
            }
        };
        tasks.put(id, step);
        out.getParentFile().mkdirs();
        out.delete();
        handler.post(step);
        return id;
    }

    private static void copy(File in, File out, long offset, long length) throws IOException {
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out, true)) {
            long skipped = is.skip(offset);
            byte[] buffer = new byte[8192];
            long left = skipped == offset ? length : 0;
            while (left > 0) {
                int n = is.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                os.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static File toFile(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        if (source.startsWith("file:")) {
            String path = Uri.parse(source).getPath();
            return path == null ? null : new File(path);
        }
        return source.contains("://") ? null : new File(source);
    }
}
