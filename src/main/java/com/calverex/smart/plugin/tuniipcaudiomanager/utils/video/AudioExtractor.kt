/*
 * Copies the first audio track of a video, given as a content Uri or a local File, into a new
 * MPEG-4 file without re-encoding, optionally limited to a time window, and reads basic track
 * facts from a video. Each extractAudio overload opens a MediaExtractor, picks a track with
 * findAudioTrack, and prepares the output file (the caller's or one from buildOutputFile). It adds
 * that track's format to a MediaMuxer and starts it, then copySamples streams compressed samples
 * until the stream ends or the end time is reached. The muxer must get its track before start()
 * and be stopped before the file is complete. The extractor and muxer are released in finally, and
 * errors come back as Result failures.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AudioExtractor {

    /**
     * Duration is in milliseconds, computed from a track's KEY_DURATION in microseconds divided by
     * 1000, and stays 0 when no audio or video track carries that key.
     */
    data class VideoInfo(
        val duration: Long,  // milliseconds
        val hasVideo: Boolean,
        val hasAudio: Boolean
    )

    /**
     * Extract audio track from video
     * @param context Application context
     * @param videoUri Video file URI
     * @param outputFile Target audio file (if null, generates automatically)
     * @param startTimeMs Extract start time (milliseconds), null means from beginning
     * @param endTimeMs Extract end time (milliseconds), null means to end
     * @return Extracted audio file, or a failure if extraction failed
     */
    suspend fun extractAudio(
        context: Context,
        videoUri: Uri,
        outputFile: File? = null,
        startTimeMs: Long? = null,
        endTimeMs: Long? = null
    ): Result<File> = withContext(Dispatchers.IO) {
        /**
         * Declared as nullable vars outside the try so finally can release whatever was created
         * before a failure, and catch can delete a partly written output.
         */
        var mediaExtractor: MediaExtractor? = null
        var muxer: MediaMuxer? = null
        var targetFile: File? = null
        
        try {
            // 1. Open video file
            mediaExtractor = MediaExtractor()
            // The descriptor is closed by use once setDataSource returns; if openFileDescriptor
            // returns null, setDataSource is skipped entirely.
            context.contentResolver.openFileDescriptor(videoUri, "r")?.use {
                mediaExtractor.setDataSource(it.fileDescriptor)
            }

            // 2. Find audio track and its original format
            val (audioTrackIndex, originalFormat) = findAudioTrack(mediaExtractor)
                ?: return@withContext Result.failure(IOException("No audio track was found in the video file."))

            // 4. Prepare output file
            targetFile = outputFile ?: buildOutputFile(context, startTimeMs, endTimeMs)
            
            // The mkdirs result is not checked, so a directory that cannot be created only shows
            // up as an exception when MediaMuxer opens the path.
            targetFile.parentFile?.let { parent ->
                if (!parent.exists()) {
                    parent.mkdirs()
                }
            }
        // Non-null val used both for the muxer path and for the success result.
        val actualOutputFile = targetFile

            // 5. Create MediaMuxer
            muxer = MediaMuxer(
                actualOutputFile.absolutePath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
            )

            // 6. Select audio track
            mediaExtractor.selectTrack(audioTrackIndex)

            // 7. Add audio track to muxer
            val audioMuxerTrackIndex = muxer.addTrack(originalFormat)

            // 8. Start muxer
            muxer.start()

            // 9. Copy audio data
            val startTimeUs = (startTimeMs ?: 0L) * 1000
            // A null end means no upper bound; otherwise milliseconds become microseconds, e.g.
            // 2500 ms gives 2,500,000 µs.
            val endTimeUs = endTimeMs?.let { it * 1000 }
            
            // Seek to start position
            if (startTimeUs > 0) {
                // A closest-sync seek can land before the requested start, so copySamples drops
                // the earlier samples; a start of 0 needs no seek because reading begins at the
                // first sample.
                mediaExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }
            
            // Only the track selected above is read, so every sample written belongs to the audio
            // track added to the muxer.
            copySamples(
                extractor = mediaExtractor,
                muxer = muxer,
                muxerTrackIndex = audioMuxerTrackIndex,
                startTimeUs = startTimeUs,
                endTimeUs = endTimeUs
            )

            // 10. Stop muxer
            muxer.stop()

            // Success is returned only after stop(), which finishes writing the MPEG-4 file.
            return@withContext Result.success(actualOutputFile)

        } catch (e: Exception) {
            // Deletes the partial output on any failure, including an outputFile the caller
            // supplied.
            targetFile?.delete()
            return@withContext Result.failure(e)
        } finally {
            mediaExtractor?.release()
            muxer?.release()
        }
    }

    /**
     * Extract audio from local video file
     */
    suspend fun extractAudio(
        context: Context,
        videoFile: File,
        outputFile: File? = null,
        startTimeMs: Long? = null,
        endTimeMs: Long? = null
    ): Result<File> = withContext(Dispatchers.IO) {
        // Same steps as the Uri overload, except the extractor reads the file by its absolute
        // path.
        var mediaExtractor: MediaExtractor? = null
        var muxer: MediaMuxer? = null
        var targetFile: File? = null
        
        try {
            // 1. Open video file
            mediaExtractor = MediaExtractor()
            mediaExtractor.setDataSource(videoFile.absolutePath)

            // 2. Find audio track and its original format
            val (audioTrackIndex, originalFormat) = findAudioTrack(mediaExtractor)
                ?: return@withContext Result.failure(IOException("No audio track was found in the video file."))

            // 4. Prepare output file
            targetFile = outputFile ?: buildOutputFile(context, startTimeMs, endTimeMs)
            
            // Ensure output file's parent directory exists
            targetFile.parentFile?.let { parent ->
                if (!parent.exists()) {
                    parent.mkdirs()
                }
            }
            
            // 5. Create MediaMuxer
            muxer = MediaMuxer(
                targetFile.absolutePath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
            )

            // 6. Select audio track
            mediaExtractor.selectTrack(audioTrackIndex)

            // 7. Add audio track to muxer
            val audioMuxerTrackIndex = muxer.addTrack(originalFormat)

            // 8. Start muxer
            muxer.start()

            // 9. Copy audio data
            val startTimeUs = (startTimeMs ?: 0L) * 1000
            val endTimeUs = endTimeMs?.let { it * 1000 }
            
            // Seek to start position
            if (startTimeUs > 0) {
                mediaExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }
            
            copySamples(
                extractor = mediaExtractor,
                muxer = muxer,
                muxerTrackIndex = audioMuxerTrackIndex,
                startTimeUs = startTimeUs,
                endTimeUs = endTimeUs
            )

            // 10. Stop muxer
            muxer.stop()

            // Returned only after stop() has finished the file.
            return@withContext Result.success(targetFile)

        } catch (e: Exception) {
            targetFile?.delete()
            return@withContext Result.failure(e)
        } finally {
            mediaExtractor?.release()
            muxer?.release()
        }
    }

    /**
     * Find audio track
     */
    private fun findAudioTrack(extractor: MediaExtractor): Pair<Int, MediaFormat>? {
        // The first track whose MIME type starts with "audio/" wins; any later audio tracks are
        // ignored.
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            
            // Tracks with no MIME type are skipped.
            if (mime != null && mime.startsWith("audio/")) {
                return Pair(i, format)
            }
        }
        // A null result makes extractAudio fail before any output file or muxer is created.
        return null
    }

    /**
     * Copy audio samples
     */
    private fun copySamples(
        extractor: MediaExtractor,
        muxer: MediaMuxer,
        muxerTrackIndex: Int,
        startTimeUs: Long,
        endTimeUs: Long?
    ) {
        // One 64 KiB buffer and one BufferInfo are reused for every sample.
        val bufferSize = 64 * 1024
        val buffer = ByteBuffer.allocate(bufferSize)
        val bufferInfo = MediaCodec.BufferInfo()

        while (true) {
            buffer.clear()
            // Reads the current sample at offset 0; a negative size means the selected track has
            // no more samples.
            val sampleSize = extractor.readSampleData(buffer, 0)

            if (sampleSize < 0) {
                // End of stream
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM
                break
            }

            val presentationTimeUs = extractor.sampleTime

            // The seek may land on a sync sample before the start, so earlier samples are skipped.
            if (startTimeUs > 0 && presentationTimeUs < startTimeUs) {
                extractor.advance()
                continue
            }

            // Check if end time is reached
            if (endTimeUs != null && presentationTimeUs >= endTimeUs) {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM
                break
            }

            // Only the sync and partial-frame flags are carried over, through convertSampleFlags.
            bufferInfo.apply {
                offset = 0
                size = sampleSize
                flags = convertSampleFlags(extractor.sampleFlags)
                // Adjust timestamp (subtract start time to make it start from 0)
                this.presentationTimeUs = if (startTimeUs > 0) {
                    presentationTimeUs - startTimeUs
                } else {
                    presentationTimeUs
                }
            }

            // Setting the limit and position makes the muxer read exactly the sampleSize bytes
            // just read.
            buffer.limit(sampleSize)
            buffer.position(0)
            muxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo)

            // Advancing last keeps sampleTime and sampleFlags above referring to the sample that
            // was just written.
            extractor.advance()
        }
    }

    /**
     * Convert sample flags
     */
    private fun convertSampleFlags(sampleFlags: Int): Int {
        // Maps MediaExtractor sample flags to the MediaCodec buffer flags that writeSampleData
        // takes; any other bits are dropped.
        var flags = 0
        if ((sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
            flags = flags or MediaCodec.BUFFER_FLAG_KEY_FRAME
        }
        if ((sampleFlags and MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) != 0) {
            flags = flags or MediaCodec.BUFFER_FLAG_PARTIAL_FRAME
        }
        return flags
    }

    /**
     * Build output file
     */
    private fun buildOutputFile(
        context: Context,
        startTimeMs: Long?,
        endTimeMs: Long?
    ): File {
        // Files go into an "extracted_audio" folder under the app-specific external files
        // directory.
        val outputDir = File(context.getExternalFilesDir(null), "extracted_audio")
        
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        val timestamp = System.currentTimeMillis()
        // The trimmed name is used only when both bounds are given, e.g. 1000 and 5000 give
        // audio_trimmed_1000_5000_ followed by the current millisecond time and .m4a; one bound
        // alone gives the plain extracted name.
        val fileName = if (startTimeMs != null && endTimeMs != null) {
            "audio_trimmed_${startTimeMs}_${endTimeMs}_$timestamp.m4a"
        } else {
            "audio_extracted_$timestamp.m4a"
        }

        return File(outputDir, fileName)
    }

    /**
     * Get video information
     */
    suspend fun getVideoInfo(
        context: Context,
        videoUri: Uri
    ): Result<VideoInfo> = withContext(Dispatchers.IO) {
        try {
            val extractor = MediaExtractor()
            context.contentResolver.openFileDescriptor(videoUri, "r")?.use {
                extractor.setDataSource(it.fileDescriptor)
            }

            var hasVideo = false
            var hasAudio = false
            var duration = 0L

            // Each track's MIME type sets the presence flags; a track that is neither video nor
            // audio changes nothing.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: ""

                when {
                    mime.startsWith("video/") -> {
                        hasVideo = true
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            // Integer division truncates, e.g. 12,345,678 µs becomes 12,345 ms;
                            // any video track with a duration overwrites the value, so the last
                            // one wins.
                            duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                        }
                    }
                    mime.startsWith("audio/") -> {
                        hasAudio = true
                        // An audio duration is used only while no duration has been set yet, so a
                        // video track seen later can still replace it.
                        if (duration == 0L && format.containsKey(MediaFormat.KEY_DURATION)) {
                            duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                        }
                    }
                }
            }

            extractor.release()
            return@withContext Result.success(
                VideoInfo(duration, hasVideo, hasAudio)
            )
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    /**
     * Get local video file information
     */
    suspend fun getVideoInfo(
        context: Context,
        videoFile: File
    ): Result<VideoInfo> = withContext(Dispatchers.IO) {
        try {
            // Checks the path before creating an extractor, so a missing file or a directory gives
            // an IOException failure naming the path.
            if (!videoFile.exists() || !videoFile.isFile) {
                return@withContext Result.failure(
                    IOException("The video file does not exist or is not a valid file.: ${videoFile.absolutePath}")
                )
            }
            
            val extractor = MediaExtractor()
            extractor.setDataSource(videoFile.absolutePath)

            var hasVideo = false
            var hasAudio = false
            var duration = 0L

            // Same track scan as the Uri overload: video durations override, and audio durations
            // only fill in a value that is still zero.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: ""

                when {
                    mime.startsWith("video/") -> {
                        hasVideo = true
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                        }
                    }
                    mime.startsWith("audio/") -> {
                        hasAudio = true
                        if (duration == 0L && format.containsKey(MediaFormat.KEY_DURATION)) {
                            duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                        }
                    }
                }
            }

            extractor.release()
            return@withContext Result.success(
                VideoInfo(duration, hasVideo, hasAudio)
            )
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }
}
