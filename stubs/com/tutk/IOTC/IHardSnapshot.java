// Stand-in for the TUTK P2P SDK: a view that can save the picture it shows.
package com.tutk.IOTC;

public interface IHardSnapshot {
    boolean hardSnapshot(String path, long maxByteSize, int qualityStart, int qualityEnd);
}
