/*
 * Checks the record merge service. Two recordings, each stored as a file with a database row,
 * merge into a new record whose duration is their sum and whose file is both files joined in
 * order. A merge that names an unknown record is refused. The merge call is callback-based, so a
 * helper blocks on a latch and returns the outcome, while status events are collected from a
 * registered listener.
 */
package com.calverex.smart.earphone.enhance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.ai.db.DaoFactory;
import com.calverex.smart.ai.db.dao.RecordDao;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.earphone.enhance.api.AbsRecordMergeService;
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent;
import com.calverex.smart.sdk.api.IResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordMergeServiceImplTest {

    private final List<Long> inserted = new ArrayList<>();

    @After
    public void tearDown() {
        RecordDao dao = DaoFactory.getRecordDao();
        // Every row in the record DB is collected, not just the seeded ones, so the merged row the
        // service created is deleted as well.
        for (RecordFile record : dao.getAllRecords()) {
            inserted.add(record.getFileId());
        }
        dao.deleteByFileIds(inserted);
    }

    /**
     * Writes the bytes to <recordId>.mp3 in the cache dir and builds an unsaved row that points at
     * that file; the caller inserts it.
     */
    private static RecordFile record(String recordId, byte[] audio, long duration) throws IOException {
        File file = new File(MicroContext.getApplication().getCacheDir(), recordId + ".mp3");
        Files.write(file.toPath(), audio);
        RecordFile record = new RecordFile();
        record.setRecordId(recordId);
        record.setName(recordId);
        record.setDeviceId("buds-1");
        record.setFilePath(file.getPath());
        record.setDuration(duration);
        return record;
    }

    private static String[] merge(AbsRecordMergeService service, List<String> ids) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its outcome: "ok" marks
        // success, and otherwise the error code is kept.
        String[] outcome = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        service.mergeRecords(ids, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                outcome[0] = code;
                done.countDown();
            }

            @Override
            public void onSuccess() {
                outcome[0] = "ok";
                done.countDown();
            }
        });
        // Fails the test if the service answers neither way within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void twoRecordingsMergeIntoANewOneAndAMissingOneIsRefused() throws Exception {
        DaoFactory.getRecordDao().insertAll(Arrays.asList(
                record("m1", new byte[]{1, 2, 3}, 1_000L), record("m2", new byte[]{4, 5}, 2_000L)));
        AbsRecordMergeService service = MicroContext.findServiceByName(AbsRecordMergeService.class.getName());
        // A synchronized list, since events can be added from whatever thread the service reports
        // on.
        List<MergeStatusEvent> events = Collections.synchronizedList(new ArrayList<>());
        service.registerMergeStatusListener(events::add);

        assertEquals("ok", merge(service, Arrays.asList("m1", "m2"))[0]);
        MergeStatusEvent status = service.getMergeStatus();
        assertEquals(MergeStatusEvent.SUCCESS, status.getStatus());
        assertEquals(MergeStatusEvent.MERGING, events.get(0).getStatus());
        RecordFile merged = DaoFactory.getRecordDao().getRecordByRecordId(status.getMergedRecordId());
        assertNotNull(merged);
        // 1000 ms + 2000 ms = 3000 ms, and the bytes {1,2,3} and {4,5} are joined in the order the
        // ids were given.
        assertEquals(Long.valueOf(3_000L), merged.getDuration());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(merged.getFilePath()).toPath()));

        // An id with no row makes the whole merge fail with the parameter error code.
        assertEquals("MERGE_PARAMS_INVALID", merge(service, Arrays.asList("m1", "gone"))[0]);
    }
}
