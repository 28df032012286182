/*
 * Keeps recordings and their recognised-text segments in two SQLite tables, record_file and
 * record_asr, opened through SQLiteOpenHelper at schema version 3. Record rows are written from
 * RecordFile by toValues and read back by query. Segment rows go in through insertAsr and the
 * update methods and come out through queryAsr. Both readers turn SQL NULL into null. The
 * transcription, summary and translation states share one ext_attribute integer, changed through
 * AttributeBitmap in updateAttribute. All public query and update methods are synchronized on the
 * DAO, and the private helpers run only inside them.
 */
package com.calverex.smart.ai.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calverex.smart.ai.db.entity.RecordAsr;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.ai.db.utils.AttributeBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings table. fileId is the row id, given on insert when the record has none.
 */
public class RecordDao extends SQLiteOpenHelper {
    /**
     * One row per recording. file_id is its key, and record_id is a separate text id, indexed but
     * not unique.
     */
    private static final String TABLE = "record_file";
    /**
     * One row per recognised segment, tied to a recording by record_id and in some rows also by
     * file_id.
     */
    private static final String ASR_TABLE = "record_asr";

    public RecordDao(Context context, String name) {
        // A fresh file runs onCreate, and an older file runs onUpgrade from its stored version.
        // Raising this number needs a matching oldVersion block in onUpgrade.
        super(context, name, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the version-1 shape of record_file; the columns added in versions 2 and 3 come
        // from onUpgrade.
        db.execSQL("CREATE TABLE " + TABLE + " (file_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT,"
                + " name TEXT, uid TEXT, gid TEXT, device_id TEXT, file_path TEXT, storage_key TEXT,"
                + " duration INTEGER, audio_format INTEGER, transfer_type INTEGER,"
                + " cloud_sync_status INTEGER NOT NULL DEFAULT 0, ext_attribute INTEGER NOT NULL DEFAULT 0,"
                + " from_cloud INTEGER NOT NULL DEFAULT 0, update_at INTEGER)");
        db.execSQL("CREATE INDEX record_file_record_id ON " + TABLE + " (record_id)");
        // Each upgrade block tests only oldVersion and newVersion is never read, so passing 1 runs
        // both blocks. A fresh database therefore ends with the full version-3 schema that query
        // expects.
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 file runs both blocks in order, and a version-2 file runs only the second.
        // ALTER TABLE ADD COLUMN fails on a column that already exists, so each block must run
        // only once per file.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN device_unique_id TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN record_type INTEGER");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN amplitude TEXT");
            // The segment table first appears in version 2.
            db.execSQL("CREATE TABLE " + ASR_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT,"
                    + " record_id TEXT, request_id TEXT, offset INTEGER NOT NULL DEFAULT 0,"
                    + " tag INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL DEFAULT 0, asr TEXT, translate TEXT,"
                    + " file_id INTEGER, text TEXT, begin_time INTEGER, end_time INTEGER, channel INTEGER,"
                    + " status INTEGER, business_type INTEGER, tts_file_path TEXT)");
            // SQLite needs a default for a NOT NULL column added by ALTER, and that default also
            // fills the existing rows, so visit and deleted start at 0.
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN visit INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN transfer_time INTEGER");
            db.execSQL("CREATE INDEX record_asr_request_id ON " + ASR_TABLE + " (request_id)");
        }
        // Version 3 adds the text results, the languages and the image URL, and
        // cloud_transcription is 0 for rows already present.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN transfer_result TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN summary_result TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN audio_lang TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN translate_lang TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN image_url TEXT");
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN cloud_transcription INTEGER NOT NULL DEFAULT 0");
        }
    }

    /**
     * Stores a new segment and writes its generated row id back into asr. asr, translate, text and
     * business_type are not written here, so they start null until updateAsr or updateAsrById
     * fills them. insert returns -1 on failure, and that -1 is also set as the id.
     */
    public synchronized long insertAsr(RecordAsr asr) {
        ContentValues v = new ContentValues();
        v.put("device_id", asr.getDeviceId());
        v.put("record_id", asr.getRecordId());
        v.put("request_id", asr.getRequestId());
        v.put("offset", asr.getOffset());
        v.put("tag", asr.getTag());
        v.put("state", asr.getState());
        v.put("file_id", asr.getFileId());
        v.put("begin_time", asr.getBeginTime());
        v.put("end_time", asr.getEndTime());
        v.put("channel", asr.getChannel());
        v.put("status", asr.getStatus());
        v.put("tts_file_path", asr.getTtsFilePth());
        long id = getWritableDatabase().insert(ASR_TABLE, null, v);
        asr.setId(id);
        return id;
    }

    /**
     * Sets offset on every segment with this request id. It overwrites asr or translate only when
     * that argument is non-null, so a null keeps the stored value. Returns the number of rows
     * changed, which is 0 when no segment has this request id.
     */
    public synchronized int updateAsr(String requestId, int offset, String asr, String translate) {
        ContentValues v = new ContentValues();
        v.put("offset", offset);
        if (asr != null) {
            v.put("asr", asr);
        }
        if (translate != null) {
            v.put("translate", translate);
        }
        return getWritableDatabase().update(ASR_TABLE, v, "request_id = ?", new String[]{requestId});
    }

    /**
     * The first segment of the request in row-id order, or null.
     */
    public synchronized RecordAsr getAsr(String requestId) {
        List<RecordAsr> list = queryAsr("request_id = ?", new String[]{requestId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The segments of a record file, or of one request when asrId is given. */
    public synchronized List<RecordAsr> queryAsrList(String fileId, String recordId, String asrId) {
        // asrId is matched against the row id within the record and takes precedence. Otherwise a
        // fileId widens the match to rows of the record or of that file id, and with neither only
        // record_id is matched. Empty strings count as absent.
        if (asrId != null && !asrId.isEmpty()) {
            return queryAsr("record_id = ? AND id = ?", new String[]{recordId, asrId});
        }
        if (fileId != null && !fileId.isEmpty()) {
            return queryAsr("record_id = ? OR file_id = ?", new String[]{recordId, fileId});
        }
        return queryAsr("record_id = ?", new String[]{recordId});
    }

    /**
     * Decodes the transcription state from the stored record's ext_attribute, and gives 0 when no
     * record has this fileId.
     */
    public synchronized int getTransferStatus(long fileId) {
        RecordFile record = queryRecordFile(fileId);
        return record == null ? 0 : record.getTransferStateByAttr();
    }

    /**
     * Rewrites ext_attribute through updateAttribute; nothing happens when no record has this
     * fileId.
     */
    public synchronized void updateTransfer(long fileId, int transfer) {
        updateAttribute(fileId, a -> a.setTranscriptionState(transfer));
    }

    /**
     * Same path as updateTransfer, through the summary setter.
     */
    public synchronized void updateSummary(long fileId, int summary) {
        updateAttribute(fileId, a -> a.setSummaryState(summary));
    }

    /**
     * Same path again, through the translate-state setter.
     */
    public synchronized void updateTranslateState(long fileId, int state) {
        updateAttribute(fileId, a -> a.setTranslateState(state));
    }

    /**
     * transfer_time is written only here, since toValues leaves it out.
     */
    public synchronized void updateTransferTime(long fileId, long time) {
        updateColumn(fileId, "transfer_time", time);
    }

    public synchronized void updateTime(long fileId, long time) {
        updateColumn(fileId, "update_at", time);
    }

    public synchronized void updateVisit(long fileId, int visit) {
        updateColumn(fileId, "visit", visit);
    }

    /**
     * Unlike updateColumn this takes text, and a null imageUrl clears the column.
     */
    public synchronized void updateImageUrl(long fileId, String imageUrl) {
        ContentValues v = new ContentValues();
        v.put("image_url", imageUrl);
        getWritableDatabase().update(TABLE, v, "file_id = ?", new String[]{String.valueOf(fileId)});
    }

    /** The record whose cloud storage key is this, or null. */
    public synchronized RecordFile getRecordByStorageKey(String storageKey) {
        // query orders by file_id, so with several matches the lowest file_id wins.
        List<RecordFile> records = query("storage_key = ?", new String[]{storageKey});
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Only flags the row. query does not filter on deleted, so the record still shows in
     * getAllRecords and the lookups until delete or remove drops it.
     */
    public synchronized void softDelete(long fileId) {
        updateColumn(fileId, "deleted", 1);
    }

    /** Sets the text, recognised text and translation of the segment with this row id; false when there is none. */
    public synchronized boolean updateAsrById(long id, String text, String asr, String translate) {
        ContentValues v = new ContentValues();
        v.put("text", text);
        v.put("asr", asr);
        v.put("translate", translate);
        return getWritableDatabase().update(ASR_TABLE, v, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** The records marked deleted by softDelete. */
    public synchronized List<Long> getSoftDeletedIds() {
        List<Long> ids = new ArrayList<>();
        // Reads only file_id, and try-with-resources closes the cursor even if reading throws.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"file_id"}, "deleted = ?", new String[]{"1"}, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    public synchronized void delete(long fileId) {
        // Goes through remove so that the record's segments are dropped along with it.
        remove(java.util.Collections.singletonList(fileId));
    }

    /**
     * Each record's segments are deleted by its record_id first, while the record row still exists
     * to supply that id. The record rows are then deleted in one transaction. An id with no row,
     * or with a null record_id, skips the segment step.
     */
    public synchronized void remove(List<Long> fileIds) {
        for (Long fileId : fileIds) {
            RecordFile record = queryRecordFile(fileId);
            if (record != null && record.getRecordId() != null) {
                getWritableDatabase().delete(ASR_TABLE, "record_id = ?", new String[]{record.getRecordId()});
            }
        }
        deleteByFileIds(fileIds);
    }

    /**
     * Not synchronized itself; it relies on the lock of its synchronized caller. When no row
     * matches fileId, nothing changes.
     */
    private void updateColumn(long fileId, String column, long value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        getWritableDatabase().update(TABLE, v, "file_id = ?", new String[]{String.valueOf(fileId)});
    }

    /**
     * Loads the record, wraps its ext_attribute in an AttributeBitmap, applies the change and
     * stores getValue(). Because every caller holds the DAO lock, two concurrent updates cannot
     * both read the old value and lose one change. A missing record leaves the table untouched.
     */
    private void updateAttribute(long fileId, java.util.function.UnaryOperator<AttributeBitmap> change) {
        RecordFile record = queryRecordFile(fileId);
        if (record == null) {
            return;
        }
        updateColumn(fileId, "ext_attribute", change.apply(new AttributeBitmap(record.getExtAttribute())).getValue());
    }

    /**
     * The same rows as queryAsrList called with only a recordId.
     */
    public synchronized List<RecordAsr> getAsrListByRecordId(String recordId) {
        return queryAsr("record_id = ?", new String[]{recordId});
    }

    /**
     * Rows come back in id order. Nullable integer columns go through longOrNull and are narrowed
     * to Integer, so NULL stays null rather than becoming 0. offset, tag and state are NOT NULL
     * and are read directly.
     */
    private List<RecordAsr> queryAsr(String selection, String[] args) {
        List<RecordAsr> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(ASR_TABLE, null, selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                RecordAsr a = new RecordAsr();
                a.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                a.setDeviceId(string(c, "device_id"));
                a.setRecordId(string(c, "record_id"));
                a.setRequestId(string(c, "request_id"));
                a.setOffset(c.getInt(c.getColumnIndexOrThrow("offset")));
                a.setTag(c.getInt(c.getColumnIndexOrThrow("tag")));
                a.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                a.setAsr(string(c, "asr"));
                a.setTranslate(string(c, "translate"));
                a.setFileId(longOrNull(c, "file_id"));
                a.setText(string(c, "text"));
                a.setBeginTime(longOrNull(c, "begin_time"));
                a.setEndTime(longOrNull(c, "end_time"));
                Long channel = longOrNull(c, "channel");
                a.setChannel(channel == null ? null : channel.intValue());
                Long status = longOrNull(c, "status");
                a.setStatus(status == null ? null : status.intValue());
                Long businessType = longOrNull(c, "business_type");
                a.setBusinessType(businessType == null ? null : businessType.intValue());
                a.setTtsFilePth(string(c, "tts_file_path"));
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Several rows can share a record_id; the one with the lowest file_id is returned.
     */
    public synchronized RecordFile getRecordByRecordId(String recordId) {
        List<RecordFile> records = query("record_id = ?", new String[]{String.valueOf(recordId)});
        return records.isEmpty() ? null : records.get(0);
    }

    public synchronized RecordFile queryRecordFile(long fileId) {
        List<RecordFile> records = query("file_id = ?", new String[]{String.valueOf(fileId)});
        return records.isEmpty() ? null : records.get(0);
    }

    public synchronized List<RecordFile> getAllRecords() {
        // Every row, soft-deleted ones included, in file_id order.
        return query(null, null);
    }

    /**
     * All inserts run in one transaction; if any throws, setTransactionSuccessful is skipped and
     * every row rolls back. With CONFLICT_REPLACE, a record whose fileId already exists replaces
     * that row instead of failing. A record without a fileId gets a new one, written back into it.
     * A -1 result leaves the record's fileId as it was.
     */
    public synchronized void insertAll(List<RecordFile> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordFile record : records) {
                long id = db.insertWithOnConflict(TABLE, null, toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
                if (id != -1) {
                    record.setFileId(id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column that toValues writes, nulls included, so fields left null on the
     * record clear the stored values. A record without a fileId is skipped.
     */
    public synchronized void updateRecord(RecordFile record) {
        if (record.getFileId() == null) {
            return;
        }
        getWritableDatabase().update(TABLE, toValues(record), "file_id = ?",
                new String[]{String.valueOf(record.getFileId())});
    }

    /**
     * updateRecord gets the same open database from getWritableDatabase, so its updates join this
     * transaction and commit or roll back together. The nested synchronized call re-enters the
     * lock already held.
     */
    public synchronized void updateAll(List<RecordFile> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordFile record : records) {
                updateRecord(record);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One transaction covers all the deletes, and ids without a row are no-ops. Segments are left
     * alone here; remove clears them first.
     */
    public synchronized void deleteByFileIds(List<Long> fileIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long fileId : fileIds) {
                db.delete(TABLE, "file_id = ?", new String[]{String.valueOf(fileId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null selection, as from getAllRecords, returns every row. Each column is looked up by name
     * with getColumnIndexOrThrow, which throws if the column is missing. This relies on onCreate
     * and onUpgrade having added every version-3 column.
     */
    private List<RecordFile> query(String selection, String[] args) {
        List<RecordFile> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "file_id")) {
            while (c.moveToNext()) {
                RecordFile r = new RecordFile();
                r.setFileId(c.getLong(c.getColumnIndexOrThrow("file_id")));
                r.setRecordId(string(c, "record_id"));
                r.setName(string(c, "name"));
                r.setUid(string(c, "uid"));
                r.setGid(string(c, "gid"));
                r.setDeviceId(string(c, "device_id"));
                r.setFilePath(string(c, "file_path"));
                r.setStorageKey(string(c, "storage_key"));
                r.setDuration(longOrNull(c, "duration"));
                Long format = longOrNull(c, "audio_format");
                r.setAudioFormat(format == null ? null : format.intValue());
                Long transferType = longOrNull(c, "transfer_type");
                r.setTransferType(transferType == null ? null : transferType.intValue());
                r.setCloudSyncStatus(c.getInt(c.getColumnIndexOrThrow("cloud_sync_status")));
                r.setExtAttribute(c.getLong(c.getColumnIndexOrThrow("ext_attribute")));
                // from_cloud is stored as 0 or 1, and any nonzero value reads as true.
                r.setFromCloud(c.getInt(c.getColumnIndexOrThrow("from_cloud")) != 0);
                r.setUpdateAt(longOrNull(c, "update_at"));
                r.setDeviceUniqueId(string(c, "device_unique_id"));
                Long recordType = longOrNull(c, "record_type");
                r.setRecordType(recordType == null ? null : recordType.intValue());
                r.setAmplitude(string(c, "amplitude"));
                r.setVisit(c.getInt(c.getColumnIndexOrThrow("visit")));
                r.setTransferResult(string(c, "transfer_result"));
                r.setSummaryResult(string(c, "summary_result"));
                r.setAudioLang(string(c, "audio_lang"));
                r.setTranslateLang(string(c, "translate_lang"));
                r.setImageUrl(string(c, "image_url"));
                r.setCloudTranscription(c.getInt(c.getColumnIndexOrThrow("cloud_transcription")));
                records.add(r);
            }
        }
        return records;
    }

    /**
     * Returns null for SQL NULL instead of whatever getString would make of it.
     */
    private static String string(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    /**
     * getLong cannot signal NULL, so the isNull check keeps an unset duration or time apart from
     * 0.
     */
    private static Long longOrNull(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getLong(i);
    }

    /**
     * file_id is put only when set, so a new record gets its id from AUTOINCREMENT. deleted and
     * transfer_time are never written here: updates leave them as stored, while a replacing insert
     * in insertAll resets them to 0 and NULL. Null fields are put as NULL.
     */
    private static ContentValues toValues(RecordFile r) {
        ContentValues v = new ContentValues();
        if (r.getFileId() != null) {
            v.put("file_id", r.getFileId());
        }
        v.put("record_id", r.getRecordId());
        v.put("name", r.getName());
        v.put("uid", r.getUid());
        v.put("gid", r.getGid());
        v.put("device_id", r.getDeviceId());
        v.put("file_path", r.getFilePath());
        v.put("storage_key", r.getStorageKey());
        v.put("duration", r.getDuration());
        v.put("audio_format", r.getAudioFormat());
        v.put("transfer_type", r.getTransferType());
        v.put("cloud_sync_status", r.getCloudSyncStatus());
        v.put("ext_attribute", r.getExtAttribute());
        // The boolean is stored as 1 or 0 to match the INTEGER column.
        v.put("from_cloud", r.isFromCloud() ? 1 : 0);
        v.put("update_at", r.getUpdateAt());
        v.put("device_unique_id", r.getDeviceUniqueId());
        v.put("record_type", r.getRecordType());
        v.put("amplitude", r.getAmplitude());
        v.put("visit", r.getVisit());
        v.put("transfer_result", r.getTransferResult());
        v.put("summary_result", r.getSummaryResult());
        v.put("audio_lang", r.getAudioLang());
        v.put("translate_lang", r.getTranslateLang());
        v.put("image_url", r.getImageUrl());
        v.put("cloud_transcription", r.getCloudTranscription());
        return v;
    }
}
