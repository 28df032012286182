/*
 * Drives the TV home page under Robolectric with homes, rooms, devices and scenes seeded in the
 * home SDK's data instance, then reads the laid-out view tree to check what it shows and what
 * clicks do. Each test builds data with homes(), starts TvHomeActivity into the shared home
 * controller, and calls settle() before reading the screen. tearDown() destroys that activity and
 * clears the static home, family and tab state so the next test starts empty. texts() and
 * deviceNames() read shown values, and withText() and row() find what to click. idle() moves
 * looper time, while sleep() lets real time pass for off-thread work and time windows.
 */
package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sample.R;
import com.calverex.smart.android.user.QrLoginServer;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.core.data.LightSceneDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uibizcomponents.home.devicecard.HomeDeviceCardView;
import com.calverex.smart.dpcore.ThingDPCFragment;
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment;
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab;
import com.calverex.smart.panelcaller.PanelActivity;
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager;
import com.calverex.smart.homepage.light.room.dpc.util.LightTabUtil;
import com.calverex.smart.homepage.light.room.manage.DeviceAdjustSingleRoomActivity;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvHomeActivityTest {

    /**
     * LightRoomTab keeps static state, so it is reset before each test as well as after it.
     */
    @Before
    public void freshRoomTab() {
        LightRoomTab.reset();
    }

    /**
     * Set by tests that open the home page and left null by the rest, so tearDown only destroys a
     * home that was built.
     */
    private ActivityController<TvHomeActivity> home;

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
        // Switching to home id 0 with an empty name clears the current family. Every home in the
        // SDK's data instance is then removed, since that data outlives each test.
        familyService().switchCurrentFamily(0L, "");
        for (HomeBean each : ThingHomeSdk.getDataInstance().getHomeList()) {
            ThingHomeSdk.getDataInstance().removeHome(each.getHomeId());
        }
        LightRoomTab.reset();
        // The tab list is replaced with an empty one so the next test's home page does not find
        // this test's tabs.
        LightTabDataManager.INSTANCE.setTabList(new ArrayList<>());
    }

    private static AbsFamilyService familyService() {
        return MicroContext.findServiceByName(AbsFamilyService.class.getName());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by the given time and runs every task due within it,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void qrLoginOpensHomeWithTheLightHomeAsTab() {
        TvQrLoginActivity login = Robolectric.buildActivity(TvQrLoginActivity.class,
                new Intent().putExtra("extra_country_code", "1")).setup().get();
        // Lets the login page run its posted startup work so qrToken is set before it is
        // confirmed.
        idle(100);
        // Confirming the page's token for user-1 on QrLoginServer must succeed for the login to go
        // on.
        assertTrue(QrLoginServer.confirm(login.qrToken, "user-1"));
        // Two seconds of looper time let the login page pick up the confirmation and start its
        // next page.
        idle(2000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TvHomeActivity.class.getName(), next.getComponent().getClassName());

        // The home page is built from the intent the login page started, so the extras it carries
        // reach it.
        home = Robolectric.buildActivity(TvHomeActivity.class, next).setup();
        idle(100);
        Fragment fragment = home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof LightRoomDSLFragment);
        assertNotNull(fragment.getView());
        // The light home fragment is expected to be told it is shown as a tab.
        assertTrue(fragment.requireArguments().getBoolean("asTab"));
        // The page is built from its template: the room selector, weather, execution, scene and
        // preset cards and the room's device pages.
        ThingDPCFragment page = (ThingDPCFragment) fragment.getChildFragmentManager()
                .findFragmentById(com.calverex.smart.home.ui.light.R.id.fl_home_fragment);
        assertEquals(6, page.pageContainer().providerConfigs().size());
    }

    @Test
    public void homeRouteOpensTheHomePage() {
        // The "home" route, run from this activity, is expected to start TvHomeActivity.
        TvQrLoginActivity login = Robolectric.buildActivity(TvQrLoginActivity.class).setup().get();
        UrlRouter.execute(UrlRouter.makeBuilder(login, "home"));
        assertEquals(TvHomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lake House (Living room with two lamps and two saved scenes, Kitchen with one light) and Office. */
    private static FamilyBean[] homes() {
        // Rooms keep the order given, so getRooms().get(0) is Living room; both scenes below are
        // saved there.
        FamilyBean lake = FamilyManagerCoreKit.addFamily("Lake House", Arrays.asList("Living room", "Kitchen"));
        FamilyBean office = FamilyManagerCoreKit.addFamily("Office", Collections.singletonList("Meeting room"));
        lamp(lake, 0, "lake-floor", "Floor lamp");
        lamp(lake, 0, "lake-desk", "Desk lamp");
        lamp(lake, 1, "lake-ceiling", "Ceiling light");
        lamp(office, 0, "office-projector", "Projector");
        for (String name : new String[]{"Reading", "Movie"}) {
            LightSceneDetailBean scene = new LightSceneDetailBean();
            scene.setId(name);
            scene.setCode(name);
            scene.setName(name);
            // Each scene gets its name as id, code and name, plus an icon URL.
            scene.setIcon("https://img.example/" + name + ".png");
            LightSceneDataManager.getInstance().saveScene(lake.getHomeId(), lake.getRooms().get(0).getRoomId(), scene);
        }
        // Lake House is made current, so the home page opens on it.
        familyService().switchCurrentFamily(lake.getHomeId(), "Lake House");
        return new FamilyBean[]{lake, office};
    }

    /**
     * room is an index into the home's rooms, and every lamp starts online.
     */
    private static void lamp(FamilyBean home, int room, String devId, String name) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        device.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(home.getHomeId(), home.getRooms().get(room).getRoomId(), device);
    }

    /** Lets the page load (room data waits out a debounce) and lays the window out on the whole (1080p) screen. */
    private void settle() {
        DisplayMetrics screen = home.get().getResources().getDisplayMetrics();
        // Four rounds, each running a second of due looper tasks, so work posted in one round can
        // finish in the next.
        for (int i = 0; i < 4; i++) {
            idle(1000);
            // Device lists are diffed off the main thread.
            sleep(20);
            // idle(0) runs, without moving the clock, whatever the background threads posted
            // during the sleep.
            idle(0);
            View root = home.get().getWindow().getDecorView();
            // Laying the decor view out on the whole screen makes the lists bind their rows, which
            // the tree helpers then read.
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption becomes an AssertionError, so tests fail instead of needing a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private View screen() {
        return home.get().getWindow().getDecorView();
    }

    /**
     * Collects, depth-first, the text of each visible view with the given id. Hidden subtrees are
     * skipped so copies that are not shown do not count, and a matching view that is not a
     * TextView makes the cast throw.
     */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view.getId() == id) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    private static List<View> cards(View view) {
        List<View> found = new ArrayList<>();
        // A card is taken whole and not searched further, so cards nested inside it are not
        // counted.
        if (view instanceof HomeDeviceCardView) found.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(cards(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static List<String> deviceNames(View root) {
        List<String> names = new ArrayList<>();
        // Names come in depth-first tree order.
        for (View card : cards(root)) names.add(((HomeDeviceCardView) card).getDeviceName().toString());
        return names;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the string exactly, or null;
     * unlike texts() it also searches invisible views.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void theHomeListsItsRoomsAndShowsTheChosenRoomsDevicesAndScenes() {
        homes();
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        settle();

        // Room names appear in the order the home was created with.
        assertEquals(Arrays.asList("Living room", "Kitchen"), texts(screen(), com.calverex.smart.home.ui.light.R.id.tv_room_name));
        // Only the first room's lamps are shown, not Kitchen's.
        assertEquals(Arrays.asList("Floor lamp", "Desk lamp"), deviceNames(screen()));
        // The scene card starts with the room's first saved scene (the card scrolls to the others).
        assertEquals("Reading", texts(screen(), com.calverex.smart.light.scene.home.R.id.tv_scene_name).get(0));

        // The page drops a room load that comes within a second of the last one.
        sleep(1100);
        // Clicking the list row that holds Kitchen's name switches the page to that room.
        row(withText(screen(), "Kitchen")).performClick();
        settle();
        assertEquals(Collections.singletonList("Ceiling light"), deviceNames(screen()));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void pickingAnotherHomeInTheFamilyPanelSwitchesTheHomePageToIt() {
        // homes() returns Lake House first and Office second.
        FamilyBean office = homes()[1];
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        settle();

        ((View) withText(screen(), "Lake House").getParent()).performClick();
        // Clicking the row around the home's name is expected to open the family panel as a dialog
        // within 100 ms of looper time.
        idle(100);
        Dialog panel = ShadowDialog.getLatestDialog();
        // From the Office text the loop climbs to its item_container row, which is the view
        // clicked.
        View officeRow = withText(panel.getWindow().getDecorView(), "Office");
        while (officeRow.getId() != com.calverex.smart.home.ui.light.R.id.item_container) officeRow = (View) officeRow.getParent();
        // As before the Kitchen click, more than a second of real time passes before the switch.
        sleep(1100);
        officeRow.performClick();
        settle();

        // The switch reaches the family service as well as the page: current home, home name, room
        // list and device cards all show Office.
        assertEquals(office.getHomeId(), familyService().getCurrentHomeId());
        assertEquals(Collections.singletonList("Office"), texts(screen(), com.calverex.smart.light.scene.home.R.id.family_name_text));
        assertEquals(Collections.singletonList("Meeting room"), texts(screen(), com.calverex.smart.home.ui.light.R.id.tv_room_name));
        assertEquals(Collections.singletonList("Projector"), deviceNames(screen()));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void anOnlineLampsCardOpensItsQuickSwitchWhichTurnsTheLampOn() {
        homes();
        DeviceBean floor = ThingHomeSdk.getDataInstance().getDeviceBean("lake-floor");
        // A mutable HashMap is used so the quick switch can write to it; dp "1" starts false.
        floor.setDps(new HashMap<>(Collections.singletonMap("1", false)));
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        settle();
        // Texts on the home page must pass the contrast check before the card is opened, and the
        // dialog's texts afterwards.
        ReadableText.assertReadable(screen());

        // The first card is Floor lamp, clicked through its list row.
        row(cards(screen()).get(0)).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ReadableText.assertReadable(dialog.getWindow().getDecorView());
        View onOff = dialog.getWindow().getDecorView().findViewById(com.calverex.smart.uispecs.R.id.f0);
        // The text under X1 inside f0 reads Off to match dp "1" being false, and On after one
        // click.
        assertEquals(Collections.singletonList("Off"), texts(onOff, com.calverex.smart.uispecs.R.id.X1));
        onOff.performClick();
        assertEquals(Collections.singletonList("On"), texts(onOff, com.calverex.smart.uispecs.R.id.X1));
        // Pressing OK is expected to close the dialog and set the lamp's dp "1" to true.
        withText(dialog.getWindow().getDecorView(), "OK").performClick();
        idle(100);
        assertTrue(!dialog.isShowing());
        assertEquals(true, floor.getDps().get("1"));
    }

    /** An offline lamp's card offers its shortcut dialog, whose confirm opens the lamp's panel. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void anOfflineLampsCardOffersItsPanel() {
        homes();
        DeviceBean desk = ThingHomeSdk.getDataInstance().getDeviceBean("lake-desk");
        // The desk lamp goes offline and gets an icon URL before the page opens.
        desk.setIsOnline(false);
        desk.setIconUrl("https://img.example/desk.png");
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        settle();

        // Index 1 is Desk lamp, the second card in Living room.
        row(cards(screen()).get(1)).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Collections.singletonList("Desk lamp"), texts(dialog.getWindow().getDecorView(), com.calverex.smart.home.ui.light.R.id.tv_dialog_title));
        // The button is found by the thing_more_action string, so the test follows the app's own
        // wording.
        withText(dialog.getWindow().getDecorView(), home.get().getString(com.calverex.smart.home.ui.light.R.string.thing_more_action)).performClick();
        idle(100);
        // The panel is started through the application, so it is read from the application's
        // shadow, not the home activity's.
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PanelActivity.class.getName(), panel.getComponent().getClassName());
        // The panel is opened for the desk lamp's device id.
        assertEquals("lake-desk", panel.getStringExtra("devId"));
    }

    /** The home page fetches the home's device tabs, by which the lamp manage page groups the room's devices. */
    @Test
    public void theLampManagePageGroupsTheRoomsDevicesByTheHomesTabs() {
        homes();
        // The two lamps get different category codes, so the manage page has more than one group
        // to show.
        ThingHomeSdk.getDataInstance().getDeviceBean("lake-floor").setDeviceCategory("dj");
        ThingHomeSdk.getDataInstance().getDeviceBean("lake-desk").setDeviceCategory("cz");
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        settle();

        // Earlier starts recorded on the application are cleared, so the next one read is the
        // manage page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LightTabUtil.openLampManagePage(home.get());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DeviceAdjustSingleRoomActivity page = Robolectric.buildActivity(DeviceAdjustSingleRoomActivity.class, intent).setup().get();
        // idle(0) runs the tasks the manage page posted during setup before its list is read.
        idle(0);
        RecyclerView list = page.findViewById(com.calverex.smart.home.ui.light.R.id.recycler_view);
        // The list holds four items and shows both a "Lights" and a "Sockets" group, taken from
        // the home's tabs.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(withText(list, "Lights"));
        assertNotNull(withText(list, "Sockets"));
    }
}
