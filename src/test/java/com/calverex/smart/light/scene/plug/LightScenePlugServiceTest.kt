/*
 * Robolectric tests for the light scene plug's entry points around a room's scene list. setUp
 * stores home 9411 with role 2 and room 9412 named "Study" and makes it the current relation;
 * tearDown resets the relation, clears the device list info holder and removes the home. The tests
 * check that long-pressing a scene opens its edit page, that the More scenes hub item opens the
 * selected room's scene management, that saving a room's scene order reaches a sort observer only
 * while its lifecycle is alive, and that the sort entry shows for roles 2 and 1 but not 0. One
 * lazily built AppCompatActivity hosts the views and catches started intents.
 */
package com.calverex.smart.light.scene.plug

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.DeviceInfoHolder
import com.calverex.smart.home.adv.SceneObserver
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.home.MoreSceneHubItem
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity
import com.calverex.smart.light.scene.room.bean.LightSceneSortEntity
import com.calverex.smart.light.scene.room.viewmodel.LightSceneSortSingleRoomVM
import com.calverex.smart.light.scene.ui.LightSceneUIMapper
import com.calverex.smart.light.scene.ui.entity.ILightSceneTitleEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneListEntity
import com.calverex.smart.light.scene.ui.viewholder.LightSceneListViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneTitleViewHolder
import com.calverex.smart.rooms.devices.SceneManagementActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LightScenePlugServiceTest {

    /**
     * The controller is kept rather than the activity, so the sort test can destroy it; it is only
     * built when a test first uses it.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup() }

    @Before
    fun setUp() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            // Role 2 is only the starting value; the role test overwrites it on the stored bean.
            role = 2
            rooms.add(RoomBean().apply { roomId = ROOM; name = "Study" })
        })
        // Makes HOME the current relation so code that reads the current home sees the seeded one.
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
    }

    @After
    fun tearDown() {
        // The More scenes test installs a holder, and this clears it for the next test.
        serviceOf(AbsDeviceListService::class)!!.setDeviceInfoHolder(null)
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    /**
     * Builds a scene with the given code, the name "Read" and sceneType 3.
     */
    private fun scene(code: String) = LightSceneDetailBean().apply { this.code = code; name = "Read"; sceneType = 3 }

    @Test
    fun longPressingAListSceneOpensItsEditPage() {
        val holder = LightSceneListViewHolder.create(FrameLayout(activity.get()), null)
        holder.bind(LightSceneListEntity(false, ROOM, emptyList(), false, false))
        // The entity and the scene both carry ROOM, and the started intent must return it as a
        // long together with the scene code.
        holder.onSceneLongPressed(holder.itemView, scene("s1").apply { parentRegionId = ROOM.toString() })

        // nextStartedActivity reads the intent the long press started without launching it.
        val intent = shadowOf(activity.get()).nextStartedActivity
        assertEquals(LightSceneCreateActivity::class.java.name, intent.component!!.className)
        assertEquals("s1", intent.getStringExtra("sceneId"))
        assertEquals(ROOM, intent.getLongExtra("roomId", 0L))
    }

    @Test
    fun moreSceneOpensTheSelectedRoomsSceneManagement() {
        // Gives room ROOM a single scene, r1, in the room data source.
        LightRoomDataSource.putRoomScenes(ROOM, listOf(RoomInfoBean.SceneInRoom().apply { ruleId = "r1"; ruleName = "Read" }))
        // The holder reports ROOM as the selected room; the hub item must open that room's page.
        serviceOf(AbsDeviceListService::class)!!.setDeviceInfoHolder(object : DeviceInfoHolder {
            override fun getSelectedRoom() = RoomUIBean().apply { id = ROOM }
            override fun getStyleManager() = null
            override fun getListenersHolder() = null
        })
        MoreSceneHubItem(activity.get(), activity.get()).run(null)

        val intent = shadowOf(activity.get()).nextStartedActivity
        val page = Robolectric.buildActivity(SceneManagementActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = page.findViewById<RecyclerView>(com.calverex.smart.home.adv.R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The room's scene and the add tile.
        assertEquals(2, list.adapter!!.itemCount)
        // The page title shows the room name stored in setUp.
        assertEquals("Study", page.findViewById<TextView>(com.calverex.smart.home.adv.R.id.title).text.toString())
    }

    @Test
    fun savingARoomsSceneOrderTellsTheRegisteredSortListeners() {
        // Scenes a and b are added straight into the data manager's list for this room's string
        // id.
        val scenes = LightSceneDataManager.getInstance().getRoomSceneBean(ROOM.toString()).sceneList
        scenes.addAll(listOf(scene("a"), scene("b")))
        val sorted = ArrayList<Long>()
        // The third lambda records each room id the observer is told about.
        val observer = SceneObserver({}, null, { sorted.add(it) })
        activity.get().lifecycle.addObserver(observer)
        val model = LightSceneSortSingleRoomVM(activity.get().application)

        // The first save, in reversed order, happens while the activity is alive and records ROOM
        // once.
        model.saveOrder(ROOM, scenes.reversed().map { LightSceneSortEntity(it) })
        // After destroy the observer no longer receives events, so the second save adds nothing
        // and the list holds exactly one ROOM.
        activity.destroy()
        model.saveOrder(ROOM, scenes.map { LightSceneSortEntity(it) })

        assertEquals(listOf(ROOM), sorted)
    }

    @Test
    fun ownersAndAdminsGetTheRoomsSortEntryButPlainMembersNot() {
        val scenes = LightSceneDataManager.getInstance().getRoomSceneBean(ROOM.toString()).sceneList
        val read = scene("t1")
        scenes.add(read)
        val home = ThingHomeSdk.getDataInstance().getHomeBean(HOME)
        // For each role the stored home's role is set, the room entity is rebuilt, its first title
        // entity is bound, and the sort button's visibility is recorded.
        val shown = listOf(2, 1, 0).map { role ->
            home.role = role
            val title = LightSceneUIMapper.buildRoomEntity(ROOM, emptyMap(), true)!!.list!!
                .filterIsInstance<ILightSceneTitleEntity>().first()
            val holder = LightSceneTitleViewHolder.create(FrameLayout(activity.get()))
            holder.bind(title)
            holder.binding.tvSort.visibility == View.VISIBLE
        }
        // Removes t1 from the shared room scene list once the roles are checked.
        scenes.remove(read)
        assertEquals(listOf(true, true, false), shown)
    }

    private companion object {
        const val HOME = 9411L
        const val ROOM = 9412L
    }
}
