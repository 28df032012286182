package com.calverex.smart.scene.recommend

import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.interfaces.IShowDialog
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.clearCurrentHomeScenes
import com.calverex.smart.scene.construct.detail.SceneDetailActivity
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragmentTest
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceRecommendDialogFragmentTest.HiltApp::class)
class SceneRecommendServiceTest {

    private val service get() = MicroServiceUtil.recommendService()!!

    @Before
    fun home() {
        clearCurrentHomeScenes()
        ThingHomeDataManager.getInstance().putHome(HomeBean().apply { homeId = HOME })
        ThingHomeDataManager.getInstance().putDevice(HOME, 0L, DeviceBean().apply {
            devId = "plug-9"; name = "Fan plug"; dps = mutableMapOf<String, Any>("1" to true)
        })
    }

    @After
    fun restore() {
        ThingHomeDataManager.getInstance().removeHome(HOME)
    }

    @Test
    fun theDeviceRecommendationShowsWhenTheListenerSaysSo() {
        val host = Robolectric.buildActivity(DeviceRecommendDialogFragmentTest.Host::class.java).setup().get()
        var pending: IShowDialog? = null
        service.showDeviceSceneRecommendation(host, "plug-9", object : ILoadDataListener {
            override fun onDataLoaded(operation: IShowDialog) { pending = operation }
        })
        shadowOf(host.mainLooper).idle()
        assertNull(host.supportFragmentManager.findFragmentByTag(DeviceRecommendDialogFragment::class.java.name))

        pending!!.show()
        shadowOf(host.mainLooper).idle()
        assertNotNull(host.supportFragmentManager.findFragmentByTag(DeviceRecommendDialogFragment::class.java.name))
    }

    @Test
    fun aRecommendationWithoutJumpUrlOpensANewSceneUnderItsName() {
        val host = Robolectric.buildActivity(DeviceRecommendDialogFragmentTest.Host::class.java).setup().get()
        service.openRecommendScene(host, null, DeviceRecommendScene.RecommendSceneData().apply { name = "Fan at night" }, "rt", null)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SceneDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Fan at night", intent.getStringExtra(SceneDetailActivity.EXTRA_SCENE_NAME))
        assertNull(intent.getStringExtra(SceneDetailActivity.EXTRA_SCENE_ID))
    }

    private companion object {
        const val HOME = 9702L
    }
}
