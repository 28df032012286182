/*
 * Declares an empty singleton object in the video utilities package.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

object AudioManagerUsageExamples
