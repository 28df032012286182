/*
 * Shared by removeFileList and batchRemoveTranslationFiles: a list of file ids plus an isDeleteAll
 * flag.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class FileListRemoveParams {
    public List<Long> fileIds;
    public boolean isDeleteAll;
}
