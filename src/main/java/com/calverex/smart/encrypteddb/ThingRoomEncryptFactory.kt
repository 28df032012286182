/*
 * Supplies Room with SQLCipher-backed open helpers: each create call wraps the given configuration
 * in a ThingSupportOpenHelper, passing it the passphrase bytes and the connection hook held by
 * this factory.
 */
package com.calverex.smart.encrypteddb

import androidx.sqlite.db.SupportSQLiteOpenHelper
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook

class ThingRoomEncryptFactory constructor(private val encrypt :String )
    : SupportSQLiteOpenHelper.Factory{
    /**
     * Encoded once at construction with Android's default UTF-8 charset, and every created helper
     * is handed this same array.
     */
    private val keyBytes = encrypt.toByteArray()
    private val hook = object : SQLiteDatabaseHook {
        override fun preKey(connection: SQLiteConnection?) {

        }
        override fun postKey(connection: SQLiteConnection?) {
        }

    }
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return ThingSupportOpenHelper(
            configuration,
            keyBytes,
            hook,
            true
        )
    }


}
