// Stand-in for the maker's camera SDK: the parsed configuration JSON of a camera.
package com.calverex.smart.camera.ipccamerasdk.bean;

import java.util.List;

public class CameraInfoBean {
    private List<MediaParams> IPCVideoParams;
    private List<Integer> vedioClaritys;

    public List<MediaParams> getIPCVideoParams() { return IPCVideoParams; }
    public void setIPCVideoParams(List<MediaParams> params) { this.IPCVideoParams = params; }
    public List<Integer> getVedioClaritys() { return vedioClaritys; }
    public void setVedioClaritys(List<Integer> vedioClaritys) { this.vedioClaritys = vedioClaritys; }

    public static class MediaParams {
        private int width;
        private int height;

        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
    }
}
