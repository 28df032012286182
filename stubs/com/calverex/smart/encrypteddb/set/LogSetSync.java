// Stand-in for the maker's encrypted log database: the log table, kept in memory in insertion order.
package com.calverex.smart.encrypteddb.set;

import com.calverex.smart.encrypteddb.bean.LogBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LogSetSync {
    private static final Map<Long, LogBean> TABLE = new LinkedHashMap<>();
    private static long nextId = 1;

    private LogSetSync() {
    }

    public static synchronized long insert(String log) {
        long id = nextId++;
        TABLE.put(id, new LogBean(id, log));
        return id;
    }

    /** At most limit rows, from offset, oldest first. */
    public static synchronized ArrayList<LogBean> findLogs(int offset, int limit) {
        ArrayList<LogBean> rows = new ArrayList<>();
        int index = 0;
        for (LogBean bean : TABLE.values()) {
            if (index++ >= offset && rows.size() < limit) {
                rows.add(bean);
            }
        }
        return rows;
    }

    public static synchronized ArrayList<LogBean> findAllLogs() {
        return new ArrayList<>(TABLE.values());
    }

    public static synchronized long findCount() {
        return TABLE.size();
    }

    public static synchronized void deleteLogs(Collection<LogBean> logs) {
        for (LogBean bean : logs) {
            TABLE.remove(bean.getId());
        }
    }

    public static synchronized void clear() {
        TABLE.clear();
    }
}
