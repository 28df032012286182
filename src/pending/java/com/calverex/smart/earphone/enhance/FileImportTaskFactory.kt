/*
 * Turns each injected audio file into an FFmpegFileImportTask that reads the file's filePath and
 * reports to the given receiver; the file's other fields are not used.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.impl.file_task.FFmpegFileImportTask
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.api.IFileImportTask

object FileImportTaskFactory {
    fun createTask(
        file: InjectedAudioFile,
        executorReceiver: IAudioFileImporterReceiver
    ): IFileImportTask {
        return FFmpegFileImportTask(file.filePath,executorReceiver)
    }
}
