/*
 * Runs RecordFiles through the DAO from DaoFactory: it inserts two records, reads one back by
 * record id and updates its path. It then deletes that record by file id and checks that only the
 * other record is left.
 */
package com.calverex.smart.ai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calverex.smart.ai.db.dao.RecordDao;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.ai.db.utils.AttributeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {

    /**
     * Sets the record id and a name built from it, e.g. "r1" gives "r1.mp3".
     */
    private static RecordFile record(String recordId) {
        RecordFile file = new RecordFile();
        file.setRecordId(recordId);
        file.setName(recordId + ".mp3");
        return file;
    }

    @Test
    public void recordsKeepTheirFieldsAndIdsThroughInsertUpdateAndDelete() {
        RecordDao dao = DaoFactory.getRecordDao();
        RecordFile first = record("r1");
        // AttributeBitmap packs summary state 2 and the from-cloud flag into one value;
        // getSummaryStateByAttr later reads the state back out of it.
        first.setExtAttribute(new AttributeBitmap().setSummaryState(2).setFromCloud(true).getValue());
        first.setDuration(65_000L);
        RecordFile second = record("r2");
        dao.insertAll(Arrays.asList(first, second));

        // insertAll assigns the file id onto the passed object, which the later lookup, update
        // check and delete all use.
        assertNotNull(first.getFileId());
        RecordFile stored = dao.getRecordByRecordId("r1");
        assertEquals(first.getFileId(), stored.getFileId());
        assertEquals(Long.valueOf(65_000L), stored.getDuration());
        assertEquals(2, stored.getSummaryStateByAttr());
        // An audio format never set comes back as null.
        assertNull(stored.getAudioFormat());

        stored.setFilePath("/records/r1.mp3");
        dao.updateRecord(stored);
        assertEquals("/records/r1.mp3", dao.queryRecordFile(first.getFileId()).getFilePath());

        dao.deleteByFileIds(Collections.singletonList(first.getFileId()));
        assertNull(dao.getRecordByRecordId("r1"));
        assertEquals(1, dao.getAllRecords().size());
        assertEquals("r2", dao.getAllRecords().get(0).getRecordId());
    }
}
