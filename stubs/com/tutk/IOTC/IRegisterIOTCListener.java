// Stand-in for the TUTK P2P SDK: what a camera session tells its listeners.
package com.tutk.IOTC;

public interface IRegisterIOTCListener {
    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount,
                          int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveFrameData(Camera camera, int avChannel, int bmpWidth, int bmpHeight, boolean flag);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frmData, int frmSize, int frmNo,
                                       byte[] frmInfo, boolean flag, int codecId);

    void retStartChannel(Camera camera, int avChannel, int resultCode);

    void retStartListen(Camera camera, int resultCode, Boolean flag);

    void debugSessionInfo(Camera camera, int resultCode);

    void debugChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int resultCode, int avIOCtrlMsgType, byte[] pFrmData);

    void debugIOCtrlData(Camera camera, int resultCode, int avIOCtrlMsgType, int intSize, byte[] pFrmData);
}
