/*
 * Wraps a Context and turns audio or video sources into WAV files or info lookups by delegating to
 * AudioExtractor, AudioConverter and AudioFileManager. Each extractAudioAsWav overload returns a
 * cold flow, so no work starts until it is collected. Inside, the source is extracted to an
 * intermediate file, a WAV target is created from that file's base name, the conversion runs, the
 * intermediate file is deleted, and at most one Result is emitted with the WAV file and its
 * measured duration.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/**
 * 音频服务主入口类
 * 提供完整的音频处理服务，包括提取、转换、播放、管理等功能
 */
class AudioService(private val context: Context) {
    
    private val TAG = "AudioService"
    
    // 核心组件
    private val player = AudioPlayer()
    
    /**
     * 媒体处理结果
     */
    data class AudioExtractResult(
        val file: File,
        val durationMs: Long
    )
    
    /**
     * 获取音视频文件信息（通过 Uri）
     * @param videoUri 视频文件或音视频文件的 Uri
     * @return 视频信息
     */
    suspend fun getVideoInfo(videoUri: Uri): Result<AudioExtractor.VideoInfo> {
        // Delegates directly and passes the extractor's Result through, including any failure.
        return AudioExtractor.getVideoInfoFromUri(context, videoUri)
    }
    
    /**
     * 获取音视频文件信息（通过 File）
     * @param videoFile 视频文件或音视频文件
     * @return 视频信息
     */
    suspend fun getVideoInfoFromFile(videoFile: File): Result<AudioExtractor.VideoInfo> {
        return AudioExtractor.getVideoInfoFromFile(context, videoFile)
    }
    
    /**
     * 从音视频文件提取音频为 WAV 格式（通过 Uri）
     * @param videoUri 音视频文件的 Uri
     * @param startTimeMs 起始时间（毫秒），null 表示从开始
     * @param endTimeMs 结束时间（毫秒），null 表示到结束
     * @param tempDir 临时目录
     * @return Flow<Result<AudioExtractResult>>
     */
    fun extractAudioAsWav(
        videoUri: Uri,
        startTimeMs: Long? = null,
        endTimeMs: Long? = null,
        tempDir: String
    ): Flow<Result<AudioExtractResult>> = flow {
        // The optional time range goes to the extractor here and again to the converter below.
        val extractResult = AudioExtractor.extractAudioFromUriWithDefaults(
            context,
            videoUri,
            startTimeMs = startTimeMs,
            endTimeMs = endTimeMs
        )
        
        if (extractResult.isFailure) {
            // The extractor's own throwable is passed on so collectors see the original cause, and
            // the flow ends without creating a WAV file.
            emit(Result.failure(extractResult.exceptionOrNull() ?: Exception("Audio extraction failed")))
            return@flow
        }
        
        // A success that carries null ends the flow with no emission, so a collector can finish
        // without receiving any Result.
        val audioFile = extractResult.getOrNull() ?: return@flow
        // The WAV name comes from the intermediate file, so a source named clip.mp4 that is
        // extracted to clip.aac yields a target named clip with a wav extension.
        val wavFile = AudioFileManager.createOutputFile(
            context,
            audioFile.nameWithoutExtension,
            "wav"
        )
        val convertResult = AudioConverter.convertToWav(
            tempDir,
            audioFile,
            wavFile,
            startTimeMs,
            endTimeMs
        )
        
        // The intermediate file is deleted before the conversion result is checked, so it is
        // removed on both success and failure, and the delete outcome is ignored.
        audioFile.delete()
        
        if (convertResult.isFailure) {
            emit(Result.failure(convertResult.exceptionOrNull() ?: Exception("Audio conversion failed")))
            return@flow
        }
        
        val resultFile = convertResult.getOrNull() ?: return@flow
        // Duration is read from the converted file itself rather than computed from startTimeMs
        // and endTimeMs.
        val duration = AudioFileManager.getAudioDuration(resultFile)
        
        emit(Result.success(AudioExtractResult(file = resultFile, durationMs = duration)))
    }
    
    /**
     * 从音视频文件提取音频为 WAV 格式（通过 File）
     * @param videoFile 音视频文件
     * @param startTimeMs 起始时间（毫秒），null 表示从开始
     * @param endTimeMs 结束时间（毫秒），null 表示到结束
     * @param tempDir 临时目录
     * @return Flow<Result<AudioExtractResult>>
     */
    fun extractAudioAsWav(
        videoFile: File,
        startTimeMs: Long? = null,
        endTimeMs: Long? = null,
        tempDir: String
    ): Flow<Result<AudioExtractResult>> = flow {
        // Runs the same pipeline as the Uri overload; only the extractor entry point differs.
        val extractResult = AudioExtractor.extractAudioFromFileWithDefaults(
            context,
            videoFile,
            startTimeMs = startTimeMs,
            endTimeMs = endTimeMs
        )
        
        if (extractResult.isFailure) {
            emit(Result.failure(extractResult.exceptionOrNull() ?: Exception("Audio extraction failed")))
            return@flow
        }
        
        val audioFile = extractResult.getOrNull() ?: return@flow
        val wavFile = AudioFileManager.createOutputFile(
            context,
            audioFile.nameWithoutExtension,
            "wav"
        )
        val convertResult = AudioConverter.convertToWav(
            tempDir,
            audioFile,
            wavFile,
            startTimeMs,
            endTimeMs
        )
        
        audioFile.delete()
        
        if (convertResult.isFailure) {
            emit(Result.failure(convertResult.exceptionOrNull() ?: Exception("Audio conversion failed")))
            return@flow
        }
        
        val resultFile = convertResult.getOrNull() ?: return@flow
        val duration = AudioFileManager.getAudioDuration(resultFile)
        
        emit(Result.success(AudioExtractResult(file = resultFile, durationMs = duration)))
    }
 
    /**
     * Fields are mutable vars, so equals and hashCode change whenever an instance is updated.
     */
    data class PlayerState(
        var isPlaying: Boolean = false,
        var currentPosition: Int = 0,
        var duration: Int = 0,
        var currentFile: File? = null
    )
}
