/*
 * Tests for the Opus/Ogg packer and the voice detector of `TTTAudioManagerImpl`. Each call reports
 * through callbacks that receive JSON reply strings, which the tests collect in order and read by
 * position. The first test checks that packing fails before initialisation. It then builds a start
 * page, one data page and an end page, joins them into one stream and unpacks the frame back out
 * of it. The second test checks that one frame of steady energy gets different detection results
 * at VAD levels 0 and 4.
 */
package com.calverex.smart.ipc.camera.ttt.audiomanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.mp3codec.entity.AudioParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTTAudioManagerImplTest {

    /**
     * The manager APIs take byte data as `List<Integer>`. Widening a signed byte keeps its sign,
     * so 0xFF becomes -1 here.
     */
    private static List<Integer> ints(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        for (byte b : bytes) {
            list.add((int) b);
        }
        return list;
    }

    @Test
    public void opusFramesArePackedIntoOggPagesAndUnpackedBack() {
        TTTAudioManagerImpl manager = new TTTAudioManagerImpl();
        List<String> replies = new ArrayList<>();
        // The values 300 and 255 do not fit a signed byte. The final assertion shows that only the
        // low 8 bits survive: 300 & 0xFF = 44, and 255 reads back as -1.
        List<Integer> frame = Arrays.asList(0x48, 0x0b, 0x1f, 300, 255);

        // Packing before `initOpusPacker` returns null and sends one reply with `errorCode` 11.
        assertNull(manager.packOpusFrame(frame, 0, replies::add));
        assertEquals(11, JSON.parseObject(replies.get(0)).getIntValue("errorCode"));

        manager.initOpusPacker(320, 16000, 16000, replies::add, replies::add);
        assertEquals(0, JSON.parseObject(replies.get(1)).getIntValue("errorCode"));
        // "OggS" is the capture pattern every Ogg page begins with.
        byte[] start = manager.getOpusStartPage(replies::add);
        assertEquals("OggS", new String(start, 0, 4, StandardCharsets.US_ASCII));
        byte[] page = manager.packOpusFrame(frame, 0, replies::add);
        byte[] end = manager.getOpusEndPage(replies::add);

        // Start page, data page and end page are copied back to back into one array, forming a
        // complete Ogg stream for `unpackOpusData`.
        byte[] ogg = new byte[start.length + page.length + end.length];
        System.arraycopy(start, 0, ogg, 0, start.length);
        System.arraycopy(page, 0, ogg, start.length, page.length);
        System.arraycopy(end, 0, ogg, start.length + page.length, end.length);
        AudioParameter unpacked = (AudioParameter) manager.unpackOpusData(ints(ogg), ogg.length, replies::add);
        assertArrayEquals(new byte[]{0x48, 0x0b, 0x1f, 44, -1}, unpacked.packetData);
        // Only the failed pack and the init added replies. The start page, pack, end page and
        // unpack calls all succeeded here without adding one.
        assertEquals(2, replies.size());
    }

    @Test
    public void theHighestVadLevelTakesTheMostEnergyToCountAsVoice() {
        TTTAudioManagerImpl manager = new TTTAudioManagerImpl();
        List<String> replies = new ArrayList<>();
        manager.initAudioProcessor(16000, 1, replies::add, replies::add);
        manager.enableVad(true, replies::add, replies::add);
        // Ten 16-bit samples of amplitude 500.
        List<Integer> frame = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each sample is written low byte first: 0xf4, 0x01 is 0x01f4 = 500.
            frame.addAll(Arrays.asList(0xf4, 0x01));
        }

        manager.setVadLevel(0, replies::add, replies::add);
        manager.detectVoice(frame, 16000, replies::add, replies::add);
        manager.setVadLevel(4, replies::add, replies::add);
        manager.detectVoice(frame, 16000, replies::add, replies::add);
        // The indexes assume each of the six calls adds exactly one reply. Index 3 is then the
        // `detectVoice` at level 0 and index 5 the one at level 4, and the same frame gives `data`
        // 1 at level 0 and 2 at level 4.
        assertEquals(1, JSON.parseObject(replies.get(3)).getIntValue("data"));
        assertEquals(2, JSON.parseObject(replies.get(5)).getIntValue("data"));
    }
}
