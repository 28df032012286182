/*
 * Wraps a list of FileTransferState entries, each keyed by a long fileId.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class FileTransferParams {
    public List<FileTransferState> files;
}
