/*
 * Uploads a heap dump file, tagged as ORIGIN or STRIPPED.
 */
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMHprofUploader {

  public fun upload(file: File, type: HprofType)

  enum class HprofType {
    ORIGIN, STRIPPED;
  }
}
