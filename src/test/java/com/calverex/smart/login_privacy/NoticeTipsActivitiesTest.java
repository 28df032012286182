/*
 * Tests two notice pages. LogoutNoticeTipsActivity shows the title and button text from its
 * extras, and its button closes the page and records the current user's confirmation with
 * ThingCloud. UserTipsActivity keeps the notices' ids in order and shows each notice under a
 * heading for its type. Its confirm closes the page and records every id. A cloud session is
 * signed in before each test and forgotten after it.
 */
package com.calverex.smart.login_privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.login.R;
import com.calverex.smart.login_privacy.activity.LogoutNoticeTipsActivity;
import com.calverex.smart.login_privacy.activity.UserTipsActivity;
import com.calverex.smart.login_privacy.bean.NoticeMsgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoticeTipsActivitiesTest {

    @Before
    public void signIn() {
        // The confirmation asserted later is recorded under "u1", the user this session signs in.
        CloudSession.signIn();
    }

    @After
    public void forget() {
        CloudSession.forget();
    }

    @Test
    public void logoutNoticeShowsExtrasAndItsButtonConfirmsAndCloses() {
        // The extra keys contain spaces and must match the page's keys exactly.
        Intent intent = new Intent().putExtra("notice title", "Account closing")
                .putExtra("notice content", "Your account will be closed.").putExtra("notice button text", "OK");
        LogoutNoticeTipsActivity activity = Robolectric.buildActivity(LogoutNoticeTipsActivity.class, intent).setup().get();
        assertEquals("Account closing", ((TextView) activity.findViewById(R.id.Y0)).getText().toString());
        TextView button = activity.findViewById(R.id.n0);
        assertEquals("OK", button.getText().toString());
        button.performClick();
        // The page is finishing right after the click. The confirmation is only recorded once the
        // main looper idles.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[u1]", ThingCloud.logoutNoticeConfirmedUsers().toString());
    }

    @Test
    public void userTipsListEachNoticeUnderItsTypeAndConfirmKeepsThemAndCloses() {
        ArrayList<NoticeMsgBean> notices = new ArrayList<>();
        // The expected text shows how types map to headings. Type 2 becomes "Service Agreement
        // updated:" and type 1 becomes "Privacy Policy updated:". Blocks keep list order, so n1
        // comes first even though its type is higher, and a blank line separates them.
        notices.add(notice("n1", 2, "New terms."));
        notices.add(notice("n2", 1, "New privacy rules."));
        Intent intent = new Intent().putExtra("notice list", notices);
        UserTipsActivity activity = Robolectric.buildActivity(UserTipsActivity.class, intent).setup().get();
        assertEquals("[n1, n2]", activity.userNoticeIdList.toString());
        assertEquals("Service Agreement updated:\nNew terms.\n\nPrivacy Policy updated:\nNew privacy rules.",
                ((TextView) activity.findViewById(R.id.r0)).getText().toString());
        activity.findViewById(R.id.C0).performClick();
        // Confirm closes the page at once. The posted call that records the ids runs in the idle
        // below.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[n1, n2]", ThingCloud.confirmedNotices().toString());
    }

    /**
     * Builds a notice with only an id, a type and content, which is all the pages read here.
     */
    private static NoticeMsgBean notice(String id, int type, String content) {
        NoticeMsgBean bean = new NoticeMsgBean();
        bean.setNoticeId(id);
        bean.setType(type);
        bean.setContent(content);
        return bean;
    }
}
