// Stand-in for the maker's encrypted log database: the log table's calls with listeners, answered at once.
package com.calverex.smart.encrypteddb.set;

import com.calverex.smart.encrypteddb.bean.LogBean;

import java.util.List;

public final class LogSetAsyn {

    public interface InsertFinishListener {
        void onInsertFinish(long id);
    }

    public interface FindCountFinishListener {
        void onFindCountFinish(long count);
    }

    public interface DeleteFinishListener {
        void onDeleteFinish(long id);
    }

    private LogSetAsyn() {
    }

    public static void insert(String log, InsertFinishListener listener) {
        long id = LogSetSync.insert(log);
        if (listener != null) {
            listener.onInsertFinish(id);
        }
    }

    public static void findCount(FindCountFinishListener listener) {
        listener.onFindCountFinish(LogSetSync.findCount());
    }

    public static void deleteLogs(List<LogBean> logs, DeleteFinishListener listener) {
        LogSetSync.deleteLogs(logs);
        if (listener != null) {
            for (LogBean bean : logs) {
                listener.onDeleteFinish(bean.getId());
            }
        }
    }
}
