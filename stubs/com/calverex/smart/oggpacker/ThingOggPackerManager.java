// Stand-in for the maker's Ogg packer SDK: Opus packets in Ogg pages (RFC 3533, RFC 7845), one
// packet a page.
package com.calverex.smart.oggpacker;

import com.calverex.smart.mp3codec.entity.AudioParameter;
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface;
import com.calverex.smart.oggpacker.api.ThingOpusUnPackerInterface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ThingOggPackerManager {

    private static final int SERIAL = 0x54545431;
    private static final int[] CRC = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
            }
            CRC[i] = r;
        }
    }

    public static ThingOpusPackerInterface createOpusPacker() {
        return new ThingOpusPackerInterface() {
            private int frameSize;
            private int sampleRate;
            private int lastSequence = 1;
            private long lastGranule;

            @Override
            public int initialize(int opusPcmFrameSize, int pcmSampleRate, int encodeBitrate) {
                if (opusPcmFrameSize <= 0 || encodeBitrate <= 0 || Arrays.binarySearch(new int[]{8000, 12000, 16000, 24000, 48000}, pcmSampleRate) < 0) {
                    frameSize = 0;
                    return -1;
                }
                frameSize = opusPcmFrameSize;
                sampleRate = pcmSampleRate;
                lastSequence = 1;
                lastGranule = 0;
                return 0;
            }

            @Override
            public byte[] packageFrame(byte[] opusFrame, int frameId) {
                if (frameSize == 0 || opusFrame == null || frameId < 0) {
                    return null;
                }
                lastSequence = frameId + 2;
                lastGranule = (long) (frameId + 1) * frameSize * 48000 / sampleRate;
                return page(0, lastGranule, lastSequence, opusFrame);
            }

            @Override
            public byte[] getStartPage() {
                if (frameSize == 0) {
                    return null;
                }
                ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
                head.put("OpusHead".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).put((byte) 1)
                        .putShort((short) 0).putInt(sampleRate).putShort((short) 0).put((byte) 0);
                byte[] vendor = "stand-in".getBytes(StandardCharsets.US_ASCII);
                ByteBuffer tags = ByteBuffer.allocate(8 + 4 + vendor.length + 4).order(ByteOrder.LITTLE_ENDIAN);
                tags.put("OpusTags".getBytes(StandardCharsets.US_ASCII)).putInt(vendor.length).put(vendor).putInt(0);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] first = page(0x02, 0, 0, head.array());
                out.write(first, 0, first.length);
                byte[] second = page(0, 0, 1, tags.array());
                out.write(second, 0, second.length);
                return out.toByteArray();
            }

            @Override
            public byte[] getEndPage() {
                return frameSize == 0 ? null : page(0x04, lastGranule, lastSequence + 1, new byte[0]);
            }
        };
    }

    public static ThingOpusUnPackerInterface createOpusUnPacker() {
        return new ThingOpusUnPackerInterface() {
            private byte[] pending;

            @Override
            public int initialize() {
                pending = new byte[0];
                return 0;
            }

            @Override
            public AudioParameter unPackerData(byte[] data, int length) {
                if (pending == null || data == null) {
                    return new AudioParameter(new byte[0]);
                }
                byte[] all = Arrays.copyOf(pending, pending.length + Math.min(length, data.length));
                System.arraycopy(data, 0, all, pending.length, all.length - pending.length);
                ByteArrayOutputStream packets = new ByteArrayOutputStream();
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                int pos = 0;
                while (all.length - pos >= 27 && all[pos] == 'O' && all[pos + 1] == 'g' && all[pos + 2] == 'g' && all[pos + 3] == 'S') {
                    int segments = all[pos + 26] & 0xff;
                    if (all.length - pos < 27 + segments) {
                        break;
                    }
                    int body = 0;
                    for (int i = 0; i < segments; i++) {
                        body += all[pos + 27 + i] & 0xff;
                    }
                    if (all.length - pos < 27 + segments + body) {
                        break;
                    }
                    int at = pos + 27 + segments;
                    for (int i = 0; i < segments; i++) {
                        int lace = all[pos + 27 + i] & 0xff;
                        packet.write(all, at, lace);
                        at += lace;
                        if (lace < 255) {
                            byte[] p = packet.toByteArray();
                            packet.reset();
                            String magic = p.length >= 8 ? new String(p, 0, 8, StandardCharsets.US_ASCII) : "";
                            if (!magic.equals("OpusHead") && !magic.equals("OpusTags")) {
                                packets.write(p, 0, p.length);
                            }
                        }
                    }
                    pos = at;
                }
                pending = Arrays.copyOfRange(all, pos, all.length);
                return new AudioParameter(packets.toByteArray());
            }
        };
    }

    static byte[] page(int type, long granule, int sequence, byte[] packet) {
        int segments = packet.length / 255 + 1;
        ByteBuffer page = ByteBuffer.allocate(27 + segments + packet.length).order(ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) type)
                .putLong(granule).putInt(SERIAL).putInt(sequence).putInt(0).put((byte) segments);
        for (int i = 0; i < segments - 1; i++) {
            page.put((byte) 255);
        }
        page.put((byte) (packet.length % 255)).put(packet);
        byte[] bytes = page.array();
        int crc = 0;
        for (byte b : bytes) {
            crc = (crc << 8) ^ CRC[((crc >>> 24) ^ b) & 0xff];
        }
        ByteBuffer.wrap(bytes, 22, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc);
        return bytes;
    }
}
