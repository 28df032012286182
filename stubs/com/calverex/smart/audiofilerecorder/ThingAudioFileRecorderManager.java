// Stand-in for the maker's audio file recorder SDK. No microphone is captured: a recording is the
// file created at its start, and the recorder's states are kept as the SDK keeps them.
package com.calverex.smart.audiofilerecorder;

import com.calverex.smart.audiofilerecorder.api.ThingAudioFileRecorderInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThingAudioFileRecorderManager {

    public static ThingAudioFileRecorderInterface createAudioFileRecorder() {
        return new ThingAudioFileRecorderInterface() {
            private String dir;
            private FileOutputStream out;

            @Override
            public int initialize(String path) {
                if (path == null || path.isEmpty()) {
                    return -1;
                }
                File file = new File(path);
                File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
                if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
                    return -2;
                }
                dir = folder.getPath();
                return 0;
            }

            @Override
            public int startRecord(String path) {
                if (dir == null) {
                    return -1;
                }
                if (out != null) {
                    return -3;
                }
                try {
                    File file = new File(path);
                    out = new FileOutputStream(file.isAbsolute() ? file : new File(dir, path));
                    return 0;
                } catch (IOException e) {
                    return -2;
                }
            }

            @Override
            public int stopRecord() {
                if (out == null) {
                    return -1;
                }
                try {
                    out.close();
                    return 0;
                } catch (IOException e) {
                    return -2;
                } finally {
                    out = null;
                }
            }

            @Override
            public int deInitialize() {
                if (out != null) {
                    stopRecord();
                }
                dir = null;
                return 0;
            }
        };
    }
}
