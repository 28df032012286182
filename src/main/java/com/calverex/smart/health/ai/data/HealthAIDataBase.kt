/*
 * Opens one Room database per signed-in user, encrypted through SQLCipher's open-helper factory.
 * Callers go through getDatabase, which reads the current uid and reuses the cached instance while
 * that uid is unchanged. When the uid changes, it closes the cached instance and builds a new one
 * on a file named after the new uid. The passphrase comes from getEncryptCode, which creates a
 * random key once and stores it in the secure preferences. encodeToUtf8Bytes turns that key into
 * the byte array the factory takes.
 */
package com.calverex.smart.health.ai.data

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.health.ai.data.dao.BpgTrendDao
import com.calverex.smart.health.ai.data.dao.ScaleTrendDao
import com.calverex.smart.health.ai.data.dao.UserInfoDao
import com.calverex.smart.health.ai.data.utils.Utils
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.util.UUID
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Database(entities = [WeightEntry::class, BpgEntry::class, UserInfo::class], version = 1, exportSchema = false)
internal abstract class HealthAIDataBase : RoomDatabase() {

    abstract fun getBpgTrendDao(): BpgTrendDao

    abstract fun getScaleTrendDao(): ScaleTrendDao

    abstract fun getUserInfoDao(): UserInfoDao

    companion object {
        @Volatile
        private var INSTANCE: HealthAIDataBase? = null
        @Volatile
        private var CURRENT_UID: String? = null

        fun getDatabase(context: Context): HealthAIDataBase {
            // The literal fallback is used whenever no user model or uid is available, so such
            // calls share one database file.
            val uid = Utils.getUserModel()?.user?.uid ?: "9999999"
            return synchronized(this) {
                // Same user and an open instance means the cached database is returned as is; the
                // non-local return leaves getDatabase from inside the inline lambda.
                if (INSTANCE != null && uid == CURRENT_UID) {
                    return INSTANCE!!
                } else if(INSTANCE != null) {
                    // a different user is signed in: drop the previous user's database
                    INSTANCE!!.close()
                    INSTANCE = null
                }
                L.i("health_ai_data", "HealthAIDataBase create for user: $uid")
                // The same stored key is used for every uid's file, so a previously created file
                // can only be reopened while that key stays in preferences.
                val myEncrypt = getEncryptCode()
                val supportFactory = SupportOpenHelperFactory(encodeToUtf8Bytes(myEncrypt.toCharArray()))
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    HealthAIDataBase::class.java,
                    "health_ai_database_$uid"
                )
                    .openHelperFactory(supportFactory)
                    .build()
                INSTANCE = instance
                CURRENT_UID = uid
                instance
            }
        }

        private fun getEncryptCode(): String {
            L.i("health_ai_data", "HealthAIDataBase getEncrypt")
            var encrypt = ThingSecurityUserSharePreferenceUtil.getString("health_ai_room_encrypt_code")
            if (TextUtils.isEmpty(encrypt)) {
                // A random UUID without its dashes gives 32 hex characters, and this becomes the
                // key from now on.
                encrypt = UUID.randomUUID().toString().replace("-", "")
                ThingSecurityUserSharePreferenceUtil.set("health_ai_room_encrypt_code", encrypt)
                L.i("health_ai_data", "HealthAIDataBase add myEncrypt")
            }
            return encrypt
        }

        /**
         * Returns null for a null or empty array. Otherwise the chars are encoded as UTF-8 without
         * first building an intermediate String.
         */
        private fun encodeToUtf8Bytes(chars: CharArray?): ByteArray? {
            if (chars == null || chars.isEmpty()) {
                return null
            }

            val charBuffer = CharBuffer.wrap(chars)
            val byteBuffer = Charset.forName("UTF-8").encode(charBuffer)
            // limit() is the number of encoded bytes, not the buffer's capacity. For example, 32
            // ASCII hex chars give exactly 32 bytes.
            val bytes = ByteArray(byteBuffer.limit())
            byteBuffer.get(bytes)
            return bytes
        }
    }
}
