// Stand-in for the TUTK P2P SDK: the IO control messages a camera takes.
package com.tutk.IOTC;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    public static class SMsgAVIoctrlPtzCmd {
        /** control, speed, point, limit, aux, channel, then two reserved bytes. */
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }
}
