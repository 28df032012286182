/*
 * A primitive channel, boxed speed, total and size, a current FileDigest and four FileDigest
 * lists; all but channel may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class OfflineFilesResponse {
    public int channel;
    public Double speed;
    public Integer total;
    public Integer size;
    public FileDigest curFile;
    public List<FileDigest> files_waiting;
    public List<FileDigest> files_transform;
    public List<FileDigest> files_successed;
    public List<FileDigest> files_failed;
}
