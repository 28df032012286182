// Stand-in for the maker's camera SDK: configuration of a snapshot.
package com.calverex.smart.android.camera.sdk.bean;

public class IPCSnapshotConfig {
    private String dictionary;
    private int rotateMode;
    private boolean invokeJsonMethod;
    private boolean saveToAlbum;
    private IPCSnapshotParams snapshotParams;

    public String getDictionary() { return dictionary; }
    public void setDictionary(String dictionary) { this.dictionary = dictionary; }
    public int getRotateMode() { return rotateMode; }
    public void setRotateMode(int rotateMode) { this.rotateMode = rotateMode; }
    public boolean isInvokeJsonMethod() { return invokeJsonMethod; }
    public void setInvokeJsonMethod(boolean invokeJsonMethod) { this.invokeJsonMethod = invokeJsonMethod; }
    public boolean isSaveToAlbum() { return saveToAlbum; }
    public void setSaveToAlbum(boolean saveToAlbum) { this.saveToAlbum = saveToAlbum; }
    public IPCSnapshotParams getSnapshotParams() { return snapshotParams; }
    public void setSnapshotParams(IPCSnapshotParams snapshotParams) { this.snapshotParams = snapshotParams; }
}
