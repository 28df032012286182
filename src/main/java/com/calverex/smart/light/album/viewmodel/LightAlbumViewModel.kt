/*
 * Exposes the album as a StateFlow that starts with just the Camera tile, so the grid shows
 * something before loading. loadAlbum queries the media store on the IO dispatcher and replaces
 * the whole list with the tile followed by the results; every call queries again.
 */
package com.calverex.smart.light.album.viewmodel

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.light.album.entity.Camera
import com.calverex.smart.light.album.entity.MediaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the camera tile and then the images of the media store, newest first.
 */
class LightAlbumViewModel(application: Application) : AndroidViewModel(application) {

    private val _mediaList = MutableStateFlow<List<Any>>(listOf(Camera))
    val mediaList: StateFlow<List<Any>> = _mediaList

    fun loadAlbum() {
        viewModelScope.launch {
            val images = withContext(Dispatchers.IO) { queryImages() }
            // Set back on viewModelScope's main dispatcher; the tile always comes first, so each
            // image sits one position after its query index.
            _mediaList.value = listOf<Any>(Camera) + images
        }
    }

    private fun queryImages(): List<MediaBean> {
        val images = ArrayList<MediaBean>()
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED)
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        try {
            // query may return null, leaving the list empty; use closes the cursor when done, also
            // on exceptions.
            getApplication<Application>().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    // Builds a content Uri from the row id; id 42 gives the external images Uri
                    // ending in /42.
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    images.add(MediaBean(id, uri, cursor.getLong(dateColumn)))
                }
            }
        } catch (e: SecurityException) {
            // no read permission: the album shows the camera tile only
        }
        return images
    }
}
