/*
 * Runs one AlbumSelectManager action inside a transparent activity and finishes itself when that
 * action reports back. The "type" extra selects the action: 0 picks from the album and 1 takes a
 * photo. Any other value, including the -1 default when the extra is missing, starts nothing and
 * leaves the activity open.
 */
package com.calverex.smart.light.album.activity

import android.net.Uri
import android.os.Bundle
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.album.AlbumSelectManager
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity

@ThingPageRoute
class LightAlbumTransparentActivity : BaseActivity() {

    companion object {}

    private var selectType = 0
    private var albumSelectManager: AlbumSelectManager? = null

    override fun getPageName(): String {
        return LightAlbumTransparentActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.light_transparent_activity)
        ThingBarUtils.setTranslucent(this)
        albumSelectManager = AlbumSelectManager(this)
        selectType = intent.getIntExtra("type", -1)
        when (selectType) {
            0 ->  {
                albumSelectManager?.selectFromAlbum(object : AlbumSelectManager.CallBack {
                    // The returned uri, null or not, is ignored here; the callback only closes the
                    // activity.
                    override fun onResult(path: Uri?) {
                        finishActivity()
                    }
                })
            }
            1 -> {
                albumSelectManager?.takePhoto(object : AlbumSelectManager.CallBack {
                    override fun onResult(path: Uri?) {
                        finishActivity()
                    }
                })
            }
        }
    }

}
