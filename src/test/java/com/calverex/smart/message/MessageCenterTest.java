/*
 * Tests message-center routes opened through UrlRouter. message_details lists the pushed messages
 * of one type and deletes a selection. push_setting opens NodisturbSwitchActivity from an activity
 * or from the application, and its switch drives MessageService.hasUnreadMessages. messageCenter
 * with a category lists that category. deviceNoticeSetting with sms opens AlarmPhoneSMSActivity
 * with its extras. Messages enter through the push instance's deliver and are counted back with
 * getMessageList, and tearDown clears the message store.
 */
package com.calverex.smart.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Switch;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.api.MessageService;
import com.calverex.smart.message.base.activity.message.MessageContainerActivity;
import com.calverex.smart.message.base.activity.message.MessageDetailsActivity;
import com.calverex.smart.message.base.activity.message.MessageFragment;
import com.calverex.smart.message.base.activity.nodisturb.NodisturbSwitchActivity;
import com.calverex.smart.message.base.activity.remind.AlarmPhoneSMSActivity;
import com.calverex.smart.sdk.bean.message.MessageBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @After
    public void tearDown() {
        ThingHomeSdk.getMessageInstance().clear();
    }

    /**
     * Builds and delivers a message whose type content is "Alarm " followed by its id, so
     * push("a", 1) gives "Alarm a" of type 1.
     */
    private static void push(String id, int type) {
        MessageBean bean = new MessageBean();
        bean.setId(id);
        bean.setMsgType(type);
        bean.setMsgTypeContent("Alarm " + id);
        ThingHomeSdk.getPushInstance().deliver(bean);
    }

    /**
     * Counts the stored messages of one type. The one-element array lets the anonymous callback
     * write a result the method can return, since captured locals must be effectively final.
     */
    private static int stored(int type) {
        int[] count = new int[1];
        ThingHomeSdk.getMessageInstance().getMessageList(type, null, 0, 100, new IThingResultCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                count[0] = result.size();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
        // The count is read right after the call, so it is only correct if the callback ran before
        // getMessageList returned. On error it stays 0.
        return count[0];
    }

    /** message_details lists the pushed messages of its type; selecting all and deleting empties it. */
    @Test
    public void detailsListPushedMessagesAndDeletesTheSelection() {
        // Two messages of type 1 and one of type 2, so the type-1 details page should list 2.
        push("a", 1);
        push("b", 1);
        push("c", 2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // The route must report that it handled "message_details" for the caller.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(caller, "message_details", bundle)));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // Runs the fragment's posted loading before the items are counted.
        shadowOf(Looper.getMainLooper()).idle();
        MessageFragment fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.t);
        assertEquals(2, fragment.adapter.getItemCount());

        // The first tap on the sticky header turns on editing, and the toolbar then shows "Done".
        fragment.stickyHeadView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView done = activity.getToolBar().findViewById(com.calverex.smart.uispecs.R.id.P1);
        assertEquals("Done", done.getText().toString());
        // The second tap checks all messages, which enables the delete view.
        fragment.stickyHeadView.performClick();
        assertEquals(2, fragment.adapter.getCheckedMessages().size());
        assertTrue(fragment.deleteView.isEnabled());
        fragment.deleteView.performClick();
        // Advances the main looper by 800 ms, so delayed work from the delete runs before the
        // store is queried.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);

        // Only type 1 was deleted, and the single type-2 message stays.
        assertEquals(0, stored(1));
        assertEquals(1, stored(2));
        assertEquals(0, fragment.adapter.getItemCount());
    }

    /** The push switch page stores the account's switch; the message service then reports it. */
    @Test
    public void pushSwitchTurnsTheServiceStateOn() {
        MessageService service = MicroContext.findServiceByName(MessageService.class.getName());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "push_setting"));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NodisturbSwitchActivity page = Robolectric.buildActivity(NodisturbSwitchActivity.class, intent).setup().get();
        Switch pushSwitch = page.pushSwitch;
        // setChecked only notifies listeners when the state changes. Flipping first makes the next
        // setChecked(true) a real change whatever the initial state was.
        pushSwitch.setChecked(!pushSwitch.isChecked());
        pushSwitch.setChecked(true);
        // With the switch on, hasUnreadMessages reports true, and with it off it reports false.
        assertTrue(service.hasUnreadMessages());
        pushSwitch.setChecked(false);
        assertFalse(service.hasUnreadMessages());
    }

    /** push_setting asked without an activity at hand (the assistant's skill with no context) opens the page. */
    @Test
    public void pushSettingOpensFromTheApplicationContext() {
        // Routes from the application rather than an activity, so the start is recorded on the
        // application's shadow.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(RuntimeEnvironment.getApplication(), "push_setting")));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NodisturbSwitchActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** messageCenter with the home category (as the assistant's skill card opens it) lists the home messages. */
    @Test
    public void messageCenterListsTheMessagesOfItsCategory() {
        // One message has type 1 and two have type 2. Since category "1" lists 2 items, it is the
        // type-2 messages "b" and "c" that are shown.
        push("a", 1);
        push("b", 2);
        push("c", 2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The category travels as the string "1", not as an int.
        bundle.putString("category", "1");
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(caller, "messageCenter", bundle)));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(MessageContainerActivity.class.getName(), intent.getComponent().getClassName());
        MessageContainerActivity page = Robolectric.buildActivity(MessageContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MessageFragment fragment = (MessageFragment) page.getSupportFragmentManager().findFragmentById(R.id.t);
        assertEquals(2, fragment.adapter.getItemCount());
    }

    /** deviceNoticeSetting with type sms opens the SMS reminder page; hideEntry 1 hides its switch. */
    @Test
    public void smsNoticeSettingOpensReminderWithEntryHidden() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("type", "sms");
        // Both values are strings. The started intent turns hideEntry "1" into a boolean true
        // extra and adds the tag "TAG_ALARM_MESSAGE".
        bundle.putString("hideEntry", "1");
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "deviceNoticeSetting", bundle));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlarmPhoneSMSActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("TAG_ALARM_MESSAGE", intent.getStringExtra("tag"));
        assertTrue(intent.getBooleanExtra("hideEntry", false));
    }
}
