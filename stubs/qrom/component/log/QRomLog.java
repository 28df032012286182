// Stand-in for the WUP library's log (qrom.component.log): writes to the Android log.
package qrom.component.log;

import android.util.Log;

public final class QRomLog {

    private QRomLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
