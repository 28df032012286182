package com.calverex.smart.multimedia.qrcode.api

import androidx.activity.result.contract.ActivityResultContracts

/** Picks a picture of the given MIME type from the album; a cancelled pick gives null. */
class AlbumContact : ActivityResultContracts.GetContent()
