/*
 * Exercises the family business service's invitation flow: answering the dialog must update the
 * shared home store and report the answer to the listener. An invite raised through FamilyInstance
 * must also show a dialog on the current page. Two fixed home ids are seeded with status 1 by the
 * home helper and removed again in tearDown. The first test answers two dialogs in turn, positive
 * for one home and negative for the other, then checks the store and the order of listener calls.
 */
package com.calverex.smart.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.api.AbsFamilyBusinessService;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsFamilyBusinessServiceImplTest {

    /**
     * Fixed ids used only by this class, so tearDown knows exactly which homes to remove.
     */
    private static final long INVITED = 9401L;
    private static final long DECLINED = 9402L;

    @After
    public void tearDown() {
        ThingHomeDataManager.getInstance().removeHome(INVITED);
        ThingHomeDataManager.getInstance().removeHome(DECLINED);
    }

    /**
     * Seeds the home store with a home in status 1, named after its id, so 9401 gives "Home 9401";
     * the tests ignore the returned bean.
     */
    private static HomeBean home(long id) {
        HomeBean home = new HomeBean();
        home.setHomeId(id);
        home.setName("Home " + id);
        home.setHomeStatus(1);
        ThingHomeDataManager.getInstance().putHome(home);
        return home;
    }

    @Test
    public void invitationAnswersChangeTheHomeStoreAndTellTheListener() {
        AbsFamilyBusinessService service = MicroContext.findServiceByName(AbsFamilyBusinessService.class.getName());
        assertNotNull(service);
        home(INVITED);
        home(DECLINED);
        List<String> answers = new ArrayList<>();
        InvitationResultListener listener = new InvitationResultListener() {
            @Override
            public void onAcceptSuccess(long homeId) {
                answers.add("accept " + homeId);
            }

            @Override
            public void onRejectSuccess(long homeId) {
                answers.add("reject " + homeId);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        service.showInvitationDialog(activity, INVITED, "Home", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        service.showInvitationDialog(activity, DECLINED, "Home", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the answers posted to the main looper before the store and the listener
        // calls are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting moves the invited home from status 1 to 2, while declining removes the home
        // from the store altogether.
        assertEquals(2, ThingHomeDataManager.getInstance().getHomeBean(INVITED).getHomeStatus());
        assertNull(ThingHomeDataManager.getInstance().getHomeBean(DECLINED));
        List<String> expected = new ArrayList<>();
        expected.add("accept " + INVITED);
        expected.add("reject " + DECLINED);
        // The list order shows accept was reported before reject, matching the order of the
        // clicks.
        assertEquals(expected, answers);
    }

    @Test
    public void aHomeInviteAsksOnTheCurrentPage() {
        // An activity is built first so the invite has a page to show its dialog on.
        Robolectric.buildActivity(com.calverex.stencil.base.activity.BaseActivity.class).setup().get();
        FamilyInstance.getInstance().getInviteListener().onHomeInvite(INVITED, "Beach house");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The title is built from the name passed to onHomeInvite, so Beach house gives "Join
        // Beach house?".
        assertEquals("Join Beach house?", shadowOf(dialog).getTitle().toString());
    }
}
