/*
 * Runs the incoming doorbell call screen. onCreate wires view-model LiveData to the views, then
 * loads the device through DoorBellModel, whose callback posts either the device or a failure. A
 * loaded device fills in the name and starts the camera through the repository, whose picture
 * LiveData draws the snapshot. Answering opens the live page from the panel UI service and closes
 * this screen, and refusing closes it too. onDestroy releases the model and clears the calling
 * flags in ActivityUtils.
 */
package com.calverex.smart.ipc.camera.panel.ui.doorbell

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.calverex.drawee.view.DecryptImageView
import com.calverex.smart.api.MicroContext
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.panelimpl.doorbell.image.DoorBellCallingRepository
import com.calverex.smart.camera.panelimpl.doorbell.image.DoorBellCallingViewModel
import com.calverex.smart.camera.panelimpl.doorbell.image.DoorBellModel
import com.calverex.smart.camera.utils.ActivityUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.camera.panel.ui.R
import com.calverex.smart.ipc.panel.api.AbsCameraPanelUiService

/**
 * A ringing doorbell: its name and picture, answered on its live page or refused.
 */
class DoorBellCallingActivity : BaseCameraActivity() {
    lateinit var viewModel: DoorBellCallingViewModel
    lateinit var doorBellModel: DoorBellModel
    lateinit var nameText: TextView
    lateinit var pictureView: DecryptImageView
    lateinit var answerView: TextView
    lateinit var refuseView: TextView
    private var devId: String? = null

    override fun getPageName() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ipc_doorbell_calling)
        // The id from the base activity wins. The intent extra is used only when that is null.
        devId = mDevId ?: intent.getStringExtra("devId")
        nameText = findViewById(R.id.ipc_doorbell_calling_name)
        pictureView = findViewById(R.id.ipc_doorbell_calling_picture)
        answerView = findViewById(R.id.ipc_doorbell_calling_answer)
        refuseView = findViewById(R.id.ipc_doorbell_calling_refuse)

        viewModel = ViewModelProvider(this).get(DoorBellCallingViewModel::class.java)
        // Each onCreate gives the view model a new repository and new LiveData objects, and the
        // observers below are attached to those.
        viewModel.repository = DoorBellCallingRepository().apply { pictureLiveData = MutableLiveData() }
        viewModel.deviceLiveData = MutableLiveData()
        viewModel.failLiveData = MutableLiveData()
        viewModel.repository.pictureLiveData.observe(this) {
            // An empty key is passed as null, so the picture loads without a key. Otherwise the
            // key's bytes are passed.
            pictureView.loadImage(it.url, if (it.key.isEmpty()) null else it.key.toByteArray(), 0)
        }
        viewModel.deviceLiveData.observe(this) {
            nameText.text = it.name
            viewModel.repository.deviceBean = it
            viewModel.repository.startCamera()
        }
        viewModel.failLiveData.observe(this) { if (it) finish() }

        doorBellModel = DoorBellModel(devId)
        // The callback uses postValue, so it may arrive on any thread while the observers still
        // run on the main thread. A failed load or a null bean ends the screen through
        // failLiveData.
        doorBellModel.initDeviceBean { deviceBean, isSuccess ->
            if (isSuccess && deviceBean != null) {
                viewModel.deviceLiveData.postValue(deviceBean)
            } else {
                viewModel.failLiveData.postValue(true)
            }
        }
        answerView.setOnClickListener { answer() }
        refuseView.setOnClickListener { refuse() }
    }

    private fun answer() {
        // On success it hops to the UI thread to start the next activity. A failed answer is only
        // logged, and the call screen stays open.
        doorBellModel.answer({ runOnUiThread { openLivePage() } }) { errorCode, errorMsg ->
            L.e(TAG, "answer fail, code: $errorCode, msg: $errorMsg")
        }
    }

    private fun openLivePage() {
        val service = MicroContext.findServiceByName<AbsCameraPanelUiService>(AbsCameraPanelUiService::class.java.name)
        val page = service?.getDoorbellActivityClass(null)
        if (page != null) {
            // Every extra of this screen is forwarded, plus the camera id and a flag asking the
            // page to accept the call at once. With no service or no page class, nothing opens and
            // the screen just closes.
            startActivity(Intent(this, page).putExtras(intent)
                .putExtra("extra_camera_uuid", devId)
                .putExtra("extra_doorbell_auto_accept", true))
        }
        finish()
    }

    private fun refuse() {
        doorBellModel.refuse({ runOnUiThread { finish() } }) { errorCode, errorMsg ->
            L.e(TAG, "refuse fail, code: $errorCode, msg: $errorMsg")
            // A failed refusal still closes the screen, the same as a successful one.
            runOnUiThread { finish() }
        }
    }

    override fun onDestroy() {
        doorBellModel.onDestroy()
        // Clears the calling state kept in ActivityUtils whenever this screen is destroyed,
        // however it closed.
        ActivityUtils.setDoorBellCalling(false)
        ActivityUtils.setCallingMessageId(null)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "DoorBellCallingActivity"
    }
}
