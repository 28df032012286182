// Stand-in for the camera SDK's message-video processing options: the size and rotation a video is converted to.
package com.calverex.smart.camera.ipccamerasdk.msgvideo;

public class MediaProcessOption {
    public int targetWidth;
    public int targetHeight;
    public int rotation;
    public boolean useFirstVideoResolution;
}
