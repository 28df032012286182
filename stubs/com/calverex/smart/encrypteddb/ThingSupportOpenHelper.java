// Stand-in for the encrypted database library's SQLCipher open helper: SQLCipher's native library has no build for the JVM
// that Robolectric runs on, so the database opens through the framework's SQLite, unencrypted; the hook hears each open.
package com.calverex.smart.encrypteddb;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

public class ThingSupportOpenHelper implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper helper;
    private final byte[] password;
    private final SQLiteDatabaseHook hook;

    public ThingSupportOpenHelper(@NonNull SupportSQLiteOpenHelper.Configuration configuration, byte[] password,
                                  SQLiteDatabaseHook hook, boolean enableWriteAheadLogging) {
        this.helper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
        this.password = password;
        this.hook = hook;
        helper.setWriteAheadLoggingEnabled(enableWriteAheadLogging);
    }

    /**
     * Unlike SQLCipher, which calls preKey and postKey around keying each connection it opens,
     * this stub calls both together on a fresh connection object whenever a database is fetched.
     */
    private SupportSQLiteDatabase keyed(SupportSQLiteDatabase database) {
        if (hook != null) {
            SQLiteConnection connection = new SQLiteConnection(database.getPath());
            hook.preKey(connection);
            hook.postKey(connection);
        }
        return database;
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return keyed(helper.getWritableDatabase());
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return keyed(helper.getReadableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }
}
