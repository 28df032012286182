/*
 * Packs a record's sync and processing states into one 64-bit long, so the whole set can be read
 * or written as a single value through getValue, setValue or the long constructor. Each state has
 * its own bit range, and no two ranges overlap: most are two-bit fields holding 0 to 3, record
 * down sync is the single bit 4, and the cloud-source flag is the sign bit 63. The public getters
 * and setters pass a shift and mask to private helpers that read or rewrite the shared bitmap
 * field. Nested enums and decodeCommonState turn the raw field numbers into named states.
 */
package com.calverex.smart.ai.db.utils;

import androidx.annotation.Keep;

@Keep
public class AttributeBitmap {
    /**
     * Each shift is the lowest bit of its field and must equal the lowest set bit of the matching
     * mask, or getBits and setBits would use different positions.
     */
    private static final int SHARE_STATE_SHIFT = 35;
    private static final int SUMMARY_IMAGE_STATE_SHIFT = 37;
    private static final int SOURCE_SHIFT = 63;
    private static final int SUMMARY_STATE_SHIFT = 20;
    private static final int TRANSLATE_STATE_SHIFT = 24;
    private static final int TRANSCRIPTION_STATE_SHIFT = 16;
    private static final int ASR_STATE_SHIFT = 28;
    private static final int AUDIO_UP_SYNC_SHIFT = 8;
    private static final int AUDIO_DOWN_SYNC_SHIFT = 12;
    private static final int RECORD_UP_SYNC_SHIFT = 0;
    private static final int RECORD_DOWN_SYNC_SHIFT = 4;
    private static final int NOTE_OFFLINE_CONVERT_STATE_SHIFT = 33;
    /**
     * Bit ranges of the masks: 3 is bits 0–1, 768 is 8–9, 12288 is 12–13, 196608 is 16–17, 3145728
     * is 20–21, 50331648 is 24–25 and 805306368 is 28–29. The three large masks are 3 shifted left
     * by 33, 35 and 37.
     */
    private static final long RECORD_UP_SYNC_MASK = 3L;   // 0b0000_0011
    private static final long RECORD_DOWN_SYNC_MASK = 16L;   //   0b0001_0000
    private static final long TRANSCRIPTION_STATE_MASK = 196608L;
    private static final long ASR_STATE_MASK = 805306368L;   //  0b0011_0000_0000_0000_0000_0000_0000_0000
    private static final long SHARE_STATE_MASK = 103079215104L;
    private static final long SUMMARY_IMAGE_STATE_MASK = 412316860416L;
    private static final long SUMMARY_STATE_MASK = 3145728L;
    private static final long TRANSLATE_STATE_MASK = 50331648L;  //  0b0000_0011_0000_0000_0000_0000_0000_0000
    private static final long AUDIO_UP_SYNC_MASK = 768L;
    private static final long AUDIO_DOWN_SYNC_MASK = 12288L;  //   0b0000_0000_0000_0000_0011_0000_0000_0000
    private static final long SOURCE_MASK = 0x8000000000000000L;  // 最高位（第 63 位）表示数据源
    private static final long NOTE_OFFLINE_CONVERT_STATE_MASK = 25769803776L;

    private long bitmap;

    public AttributeBitmap() {
        // A zero bitmap reads as 0 for every field, isFromCloud false and isNoteOfflineConvertEnd
        // true.
        bitmap = 0;
    }

    public AttributeBitmap(long bitmap) {
        // The value is stored unchecked; any long decodes, because every bit pattern maps to some
        // field values.
        this.bitmap = bitmap;
    }

    /**
     * 将位图转换为二进制字符串用于调试
     */
    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append("AttributeBitmap {\n");
        // Long.toBinaryString drops leading zeros, so the last character is bit 0. The string is
        // 64 characters long only when bit 63 is set.
        sb.append("  bitmap=").append(Long.toBinaryString(bitmap)).append(",\n");
        sb.append("  recordUpSync=").append(getRecUpSyncState()).append(",\n");
        sb.append("  recordDownSync=").append(getRecDownSyncState()).append(",\n");
        sb.append("  audioUpSync=").append(getAudioUpSyncState()).append(",\n");
        sb.append("  audioDownSync=").append(getAudioDownSyncState()).append(",\n");
        sb.append("  transcription=").append(getTranscriptionState()).append(",\n");
        sb.append("  summary=").append(getSummaryState()).append(",\n");
        sb.append("  translation=").append(getTranslateState()).append(",\n");
        sb.append("  asr=").append(getAsrState()).append(",\n");
        sb.append("  share=").append(getShareState()).append(",\n");
        sb.append("  summaryImage=").append(getSummaryImageState()).append(",\n");
        sb.append("  fromCloud=").append(isFromCloud()).append("\n");
        sb.append("  noteOfflineConvert=").append(getNoteOfflineConvertState());
        sb.append("}");
        return sb.toString();
    }

    /**
     * 获取指定位域的值
     */
    private boolean getBit(int shift, long mask) {
        // Only the mask is tested, so any set bit under it gives true; bitmap 16 gives true for
        // record down sync.
        return (bitmap & mask) != 0L;
    }

    /**
     * 获取指定位域的值
     */
    private int getBits(int shift, long mask) {
        // The unsigned shift keeps the result non-negative, and a two-bit field yields 0 to 3, so
        // the int cast loses nothing. Example: with bitmap 2097152, (2097152 & 3145728) >>> 20 = 2
        // for the summary state.
        return (int) ((bitmap & mask) >>> shift);
    }

    /**
     * 设置 bitmap 的某个布尔标志位
     */
    private void setBit(int shift, long mask, boolean enable) {
        // The whole mask is set or cleared. This suits the single-bit masks it is called with.
        if (enable) {
            bitmap |= mask; // 设置位
        } else {
            bitmap &= ~mask; // 清除位
        }
    }

    /**
     * 设置 bitmap 的某个标志位
     */
    private void setBits(int shift, long mask, int value) {
        // The field is cleared first, then only the low two bits of value are written, so 5 stores
        // 1 and -1 stores 3. The cast to long comes before the shift because an int shift uses
        // only the low five bits of the distance. A shift of 33 would then put the value in bits
        // 1–2, which belong to another field. Example: with summary 3 (3145728), setting 1 gives 0
        // | 1 << 20 = 1048576.
        bitmap = (bitmap & ~mask) | (((long) (value & 0b11)) << shift);
    }

    /**
     * 获取录音上传同步状态
     */
    public int getRecUpSyncState() {
        return getBits(RECORD_UP_SYNC_SHIFT, RECORD_UP_SYNC_MASK);
    }

    /**
     * 获取录音下行同步状态
     */
    public boolean getRecDownSyncState() {
        // The result is true when bit 4 is set; RecordDownSyncState.fromBoolean maps true to
        // PARTIALLY_SYNCED.
        return getBit(RECORD_DOWN_SYNC_SHIFT, RECORD_DOWN_SYNC_MASK);
    }

    /**
     * 获取语音上传同步状态
     */
    public int getAudioUpSyncState() {
        return getBits(AUDIO_UP_SYNC_SHIFT, AUDIO_UP_SYNC_MASK);
    }

    /**
     * 获取语音下行同步状态
     */
    public int getAudioDownSyncState() {
        return getBits(AUDIO_DOWN_SYNC_SHIFT, AUDIO_DOWN_SYNC_MASK);
    }

    /**
     * 获取转写状态
     */
    public int getTranscriptionState() {
        return getBits(TRANSCRIPTION_STATE_SHIFT, TRANSCRIPTION_STATE_MASK);
    }

    /**
     * 获取摘要状态
     */
    public int getSummaryState() {
        return getBits(SUMMARY_STATE_SHIFT, SUMMARY_STATE_MASK);
    }

    /**
     * 获取翻译状态
     */
    public int getTranslateState() {
        return getBits(TRANSLATE_STATE_SHIFT, TRANSLATE_STATE_MASK);
    }

    /**
     * 获取 ASR 状态
     */
    public int getAsrState() {
        return getBits(ASR_STATE_SHIFT, ASR_STATE_MASK);
    }

    /**
     * 获取分享状态
     */
    public int getShareState() {
        return getBits(SHARE_STATE_SHIFT, SHARE_STATE_MASK);
    }

    /**
     * 获取摘要 图片 状态
     */
    public int getSummaryImageState() {
        return getBits(SUMMARY_IMAGE_STATE_SHIFT, SUMMARY_IMAGE_STATE_MASK);
    }

    /**
     * 是否来自云端
     */
    public boolean isFromCloud() {
        // The test is != 0 and not > 0 because bit 63 is the sign bit: the masked value is then
        // Long.MIN_VALUE, which is negative.
        return (bitmap & SOURCE_MASK) != 0;
    }

    /**
     * 获取笔记离线转换 状态
     */
    public int getNoteOfflineConvertState() {
        return getBits(NOTE_OFFLINE_CONVERT_STATE_SHIFT, NOTE_OFFLINE_CONVERT_STATE_MASK);
    }

    /**
     * 设置录音上传同步状态
     */
    public AttributeBitmap setRecUpSyncState(int value) {
        // Setters return this, so calls chain. new
        // AttributeBitmap().setSummaryState(2).setAsrState(1).getValue() gives 2097152 + 268435456
        // = 270532608.
        setBits(RECORD_UP_SYNC_SHIFT, RECORD_UP_SYNC_MASK, value);
        return this;
    }

    /**
     * 设置录音下行同步状态
     */
    public AttributeBitmap setRecDownSyncState(boolean enable) {
        // This uses setBit, so true sets bit 4 alone.
        setBit(RECORD_DOWN_SYNC_SHIFT, RECORD_DOWN_SYNC_MASK, enable);
        return this;
    }

    /**
     * 设置语音上传同步状态
     */
    public AttributeBitmap setAudioUpSyncState(int value) {
        setBits(AUDIO_UP_SYNC_SHIFT, AUDIO_UP_SYNC_MASK, value);
        return this;
    }

    /**
     * 设置语音下行同步状态
     */
    public AttributeBitmap setAudioDownSyncState(int value) {
        setBits(AUDIO_DOWN_SYNC_SHIFT, AUDIO_DOWN_SYNC_MASK, value);
        return this;
    }

    /**
     * 设置语音转写状态
     */
    public AttributeBitmap setTranscriptionState(int value) {
        setBits(TRANSCRIPTION_STATE_SHIFT, TRANSCRIPTION_STATE_MASK, value);
        return this;
    }

    /**
     * 设置摘要状态
     */
    public AttributeBitmap setSummaryState(int value) {
        setBits(SUMMARY_STATE_SHIFT, SUMMARY_STATE_MASK, value);
        return this;
    }

    /**
     * 设置翻译状态
     */
    public AttributeBitmap setTranslateState(int value) {
        setBits(TRANSLATE_STATE_SHIFT, TRANSLATE_STATE_MASK, value);
        return this;
    }

    /**
     * 设置 ASR 状态
     */
    public AttributeBitmap setAsrState(int value) {
        setBits(ASR_STATE_SHIFT, ASR_STATE_MASK, value);
        return this;
    }


    /**
     * 设置分享状态
     */
    public AttributeBitmap setShareState(int value) {
        setBits(SHARE_STATE_SHIFT, SHARE_STATE_MASK, value);
        return this;
    }

    /**
     * 设置摘要图片状态
     */
    public AttributeBitmap setSummaryImageState(int value) {
        setBits(SUMMARY_IMAGE_STATE_SHIFT, SUMMARY_IMAGE_STATE_MASK, value);
        return this;
    }

    /**
     * 设置数据来源（来自云端/本地）
     */
    public AttributeBitmap setFromCloud(boolean fromCloud) {
        if (fromCloud) {
            // With bit 63 set, getValue returns a negative long.
            bitmap |= SOURCE_MASK;
        } else {
            bitmap &= ~SOURCE_MASK;
        }
        return this;
    }

    public AttributeBitmap setNoteOfflineConvertState(int value) {
        setBits(NOTE_OFFLINE_CONVERT_STATE_SHIFT, NOTE_OFFLINE_CONVERT_STATE_MASK, value);
        return this;
    }

    /**
     * The packed long holds every field and passes back unchanged through setValue or the long
     * constructor.
     */
    public long getValue() {
        return bitmap;
    }

    /**
     * 离线转换状态为 0 时视为结束
     */
    public boolean isNoteOfflineConvertEnd() {
        // A new instance reads as ended, since its bitmap starts at zero.
        return getNoteOfflineConvertState() == 0;
    }

    public AttributeBitmap setValue(long value) {
        // This replaces every field at once, the source bit included.
        this.bitmap = value;
        return this;
    }

    // 枚举类，用于定义保存状态
    public enum CommonState {
        /**
         * A two-bit field cannot hold -1: setBits stores -1 & 0b11 = 3.
         */
        UNKNOWN(-1),   // 未知
        UN_DEAL(0),   // 未处理
        DEALING(1),   // 同步中
        DEAL_SUCCEED(2),   // 同步成功
        DEAL_FAILED(3);   // 同步失败

        public int value;

        CommonState(int value) {
            this.value = value;
        }

        /**
         * Each call builds a new array in declaration order.
         */
        public static CommonState[] allStates() {
            return new CommonState[]{
                    UNKNOWN, UN_DEAL, DEALING, DEAL_SUCCEED, DEAL_FAILED
            };
        }
    }

    // 枚举类，用于定义 ASR 状态
    public enum AsrState {
        /**
         * Here 0 means unknown, while in CommonState 0 is UN_DEAL.
         */
        UN_KNOWN(0),   // 未知
        NO_ASR(1),   // 未转写
        PARTLY_ASR(2),   // 部分转写
        FULLY_ASR(3);   // 完全转写

        public int value;

        AsrState(int value) {
            this.value = value;
        }

        public static AsrState[] allStates() {
            return new AsrState[]{
                    UN_KNOWN, NO_ASR, PARTLY_ASR, FULLY_ASR
            };
        }
    }

    // 枚举类，用于定义录音下行同步状态
    public enum RecordDownSyncState {
        /**
         * false matches bit 4 clear, as read by getRecDownSyncState.
         */
        FULLY_SYNCED(false),  // 完全同步（没有部分同步）
        PARTIALLY_SYNCED(true);  // 部分同步

        public boolean value;

        RecordDownSyncState(boolean value) {
            this.value = value;
        }

        public static RecordDownSyncState[] allStates() {
            return new RecordDownSyncState[]{
                    FULLY_SYNCED, PARTIALLY_SYNCED
            };
        }

        /**
         * fromBoolean(x).value equals x for both inputs.
         */
        public static RecordDownSyncState fromBoolean(boolean value) {
            return value ? PARTIALLY_SYNCED : FULLY_SYNCED;
        }
    }

    /**
     * Maps the 0 to 3 from getBits to a state; any other int, such as -1 or 4, gives UNKNOWN. A
     * value read from a two-bit field therefore never decodes to UNKNOWN.
     */
    public CommonState decodeCommonState(int status) {
        switch (status) {
            case 0:
                return CommonState.UN_DEAL;
            case 1:
                return CommonState.DEALING;
            case 2:
                return CommonState.DEAL_SUCCEED;
            case 3:
                return CommonState.DEAL_FAILED;
            default:
                return CommonState.UNKNOWN;
        }
    }

    /**
     * 0, negative values and anything above 3 all map to UN_KNOWN.
     */
    private AsrState decodeASRState(int status) {
        switch (status) {
            case 1:
                return AsrState.NO_ASR;
            case 2:
                return AsrState.PARTLY_ASR;
            case 3:
                return AsrState.FULLY_ASR;
            default:
                return AsrState.UN_KNOWN;
        }
    }

    @Override
    public String toString() {
        // toString gives the same multi-line field dump as format.
        return format();
    }
}
