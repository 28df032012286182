/*
 * Data holder that the model manager fills and hands to ModelInfoCallback.onSuccess; callers drop
 * its buffers with release.
 */
package com.calverex.smart.model.manager.api.bean;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/** A loaded AI model: its main buffer and its files by name, held until release(). */
public class ModelResponseBean {
    private String version;
    private ByteBuffer model;
    /**
     * Keeps insertion order, so files come back in the order they were added; setFileList swaps in
     * the caller's own map.
     */
    private Map<String, ByteBuffer> fileList = new LinkedHashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ByteBuffer getModel() {
        return model;
    }

    public void setModel(ByteBuffer model) {
        this.model = model;
    }

    public Map<String, ByteBuffer> getFileList() {
        return fileList;
    }

    public void setFileList(Map<String, ByteBuffer> fileList) {
        this.fileList = fileList;
    }

    public void release() {
        model = null;
        // The map is cleared in place, so a map given to setFileList is emptied for every other
        // holder too.
        fileList.clear();
    }

    @Override
    public String toString() {
        return "ModelResponseBean{version=" + version + ", files=" + fileList.keySet() + "}";
    }
}
