/*
 * Checks that the recommendation service, given recommendation data that holds only a name, starts
 * the scene detail screen for a new scene. The started intent carries that name and no scene ID.
 * The current home's scene store is cleared before each test.
 */
package com.calverex.smart.scene.recommend

import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.clearCurrentHomeScenes
import com.calverex.smart.scene.construct.detail.SceneDetailActivity
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragmentTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneRecommendServiceTest {

    /**
     * Declared with a getter, so the service is looked up again on each use; the !! fails the test
     * with an exception if none is registered.
     */
    private val service get() = MicroServiceUtil.recommendService()!!

    @Before
    fun emptySceneStore() = clearCurrentHomeScenes()

    @Test
    fun aRecommendationWithoutJumpUrlOpensANewSceneUnderItsName() {
        val host = Robolectric.buildActivity(DeviceRecommendDialogFragmentTest.Host::class.java).setup().get()
        // Only the name is set on the data, and the other arguments are null apart from "rt", so
        // nothing points at an existing scene.
        service.openRecommendScene(host, null, DeviceRecommendScene.RecommendSceneData().apply { name = "Fan at night" }, "rt", null)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SceneDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Fan at night", intent.getStringExtra(SceneDetailActivity.EXTRA_SCENE_NAME))
        assertNull(intent.getStringExtra(SceneDetailActivity.EXTRA_SCENE_ID))
    }
}
