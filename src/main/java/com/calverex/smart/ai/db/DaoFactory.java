/*
 * Builds the single RecordDao over ai_record.db on first use with double-checked locking. The
 * volatile field lets other threads see the finished instance without taking the lock.
 */
package com.calverex.smart.ai.db;

import com.calverex.smart.ai.db.dao.RecordDao;
import com.calverex.smart.api.MicroContext;

/**
 * Opens the recordings database once, in the app's storage.
 */
public final class DaoFactory {
    private static volatile RecordDao recordDao;

    private DaoFactory() {
    }

    public static RecordDao getRecordDao() {
        if (recordDao == null) {
            synchronized (DaoFactory.class) {
                if (recordDao == null) {
                    recordDao = new RecordDao(MicroContext.getApplication(), "ai_record.db");
                }
            }
        }
        return recordDao;
    }
}
