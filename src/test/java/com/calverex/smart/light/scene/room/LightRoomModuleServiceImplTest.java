/*
 * Tests that the room row from the room light module service turns a room's lights on through its
 * generated all-on scene. Room 55 is stored in home 0 with two online devices on light-standard
 * products whose schema id "20" is coded "switch_led" for the lamp and "fan_switch" for the fan.
 * Creating the all-on and all-off scenes must report an error for room 99 and none for room 55,
 * whose all-on scene then holds one action. The service creates and binds a row of view type 6
 * from the built room entity, and tapping its on button writes true to the lamp's dp "20" while
 * the fan's dps stay empty.
 */
package com.calverex.smart.light.scene.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.home.adv.api.service.AbsRoomLightModuleService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.light.scene.api.bean.LightSceneRoomBean;
import com.calverex.smart.light.scene.core.data.LightSceneDataManager;
import com.calverex.smart.light.scene.home.R;
import com.calverex.smart.light.scene.room.bean.RoomLightSceneBean;
import com.calverex.smart.light.scene.ui.LightSceneUIMapper;
import com.calverex.smart.light.scene.ui.entity.ILightSceneRoomEntity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.light.android.callback.IThingLightResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LightRoomModuleServiceImplTest {
    /** No family is chosen here, so the scene data follows home 0. */
    private static final long HOME = 0L;
    private static final long ROOM = 55L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Both devices use schema id "20", so only the code, "switch_led" or "fan_switch", tells them
     * apart; the one-action check below shows the fan is left out of the all-on scene.
     */
    private static DeviceBean light(String id, String productId, String switchCode) {
        ProductBean product = new ProductBean();
        product.setId(productId);
        product.setLightStandard(true);
        SchemaBean schema = new SchemaBean();
        schema.id = "20";
        schema.code = switchCode;
        product.getSchemaInfo().getSchemaMap().put(schema.id, schema);
        DeviceBean device = new DeviceBean();
        device.setDevId(id);
        device.setProductId(productId);
        device.setProductBean(product);
        device.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(HOME, ROOM, device);
        return device;
    }

    /**
     * Returns the failure message, or null when onFailure was not called by the time the call
     * returns; the assertions rely on the callback having run before then.
     */
    private static String create(long room) {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, though it may write into an array element.
        String[] error = new String[1];
        LightSceneDataManager.getInstance().createAllOnAllOffScenes(HOME, room, new IThingLightResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                error[0] = errorMessage;
            }
        });
        return error[0];
    }

    @Test
    public void roomRowTurnsTheRoomsLightsOnThroughItsAllOnScene() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        RoomBean room = new RoomBean();
        room.setRoomId(ROOM);
        room.setName("Study");
        home.getRooms().add(room);
        ThingHomeSdk.getDataInstance().putHome(home);
        DeviceBean lamp = light("l1", "pLamp", "switch_led");
        DeviceBean fan = light("f1", "pFan", "fan_switch");

        // Room 99 is not in the home, so creation reports an error.
        assertNotNull(create(99L));
        // Room 55 exists, so no failure is reported and its scenes are stored.
        assertNull(create(ROOM));
        LightSceneRoomBean scenes = LightSceneDataManager.getInstance().getRoomSceneBean(String.valueOf(ROOM));
        assertEquals(1, scenes.getOnBean().getActions().size());

        AbsRoomLightModuleService service = MicroContext.findServiceByName(AbsRoomLightModuleService.class.getName());
        ILightSceneRoomEntity entity = LightSceneUIMapper.INSTANCE.buildRoomEntity(ROOM, Collections.emptyMap(), true);
        // The row is inflated in an AppCompat-themed context, since AppCompat widgets need an
        // AppCompat theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = service.createViewHolder(LayoutInflater.from(context), parent, 6);
        service.bindViewHolder(holder, new RoomLightSceneBean(ROOM, entity.getList()), 0);
        // Exact width 1080 and at most 1920 high, then laid out at the measured height, so the
        // row's children have bounds before the tap.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        holder.itemView.layout(0, 0, 1080, holder.itemView.getMeasuredHeight());

        View on = holder.itemView.findViewById(R.id.tv_on);
        on.performClick();
        // Runs the work posted by the tap before the device states are read.
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.TRUE, lamp.getDps().get("20"));
        // The fan is not in the all-on scene, so nothing is written to its dps.
        assertTrue(fan.getDps().isEmpty());
    }
}
