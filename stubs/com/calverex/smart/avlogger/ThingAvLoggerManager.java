// Stand-in for the maker's audio/video logger: the debug switches of the audio engine's logs and dumps.
package com.calverex.smart.avlogger;

public class ThingAvLoggerManager {
    private static final ThingAvLoggerManager INSTANCE = new ThingAvLoggerManager();
    private boolean debug;
    private boolean logReport;
    private boolean fileDump;
    private String fileDumpFolder;

    public static void init() {
    }

    public static ThingAvLoggerManager getInstance() {
        return INSTANCE;
    }

    public void enableDebug(boolean enable) {
        debug = enable;
    }

    public void enableLogReport(boolean enable) {
        logReport = enable;
    }

    public void setFileDumpFolder(String folder) {
        fileDumpFolder = folder;
    }

    public void enableFileDump(boolean enable) {
        fileDump = enable;
    }

    public boolean isFileDumpEnabled() {
        return fileDump && fileDumpFolder != null;
    }
}
