/*
 * Shows messages of one type in a MessageFragment under a toolbar that has a push-settings button.
 * onCreate sets up the toolbar, reads the type and source id from the intent extras, then installs
 * the fragment. A missing or zero type finishes the activity. Edit mode is driven by the bus:
 * updateEditMenu, called from the base class on MessageInEdit, hides the settings icon and shows
 * done, and the MessageEditComplete handler reverses this.
 */
package com.calverex.smart.message.base.activity.message;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.message.R;
import com.calverex.smart.message.base.event.MessageEditComplete;
import com.calverex.smart.message.utils.StatUtils;
import com.calverex.smart.theme.ThingTheme;

public class MessageDetailsActivity extends BaseMessageActivity {
    /**
     * Comes from the "type" extra, and 0 counts as absent.
     */
    public int type;
    /**
     * Starts as an empty string and is replaced by the "msg_src_id" extra, which becomes null if
     * that extra is missing.
     */
    public String msgSrcId = "";

    public static void goToPushSetting(MessageDetailsActivity messageDetailsActivity, Context context) {
        messageDetailsActivity.openPushSetting(context);
    }

    public final void openPushSetting(Context context) {
        UrlRouter.execute(new UrlBuilder(context, "push_setting"));
    }

    private void initToolbarButtons() {
        if (getToolBar() != null) {
            // The settings button opens push settings through the URL router and records a
            // statistics event.
            setDisplayRightIconFirst(R.drawable.t,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDetailsActivity.goToPushSetting(MessageDetailsActivity.this, MessageDetailsActivity.this);
                            StatUtils.trackEvent("4cIwfe6deeVcNzNdqL1SV");
                        }
                    })
                    .setContentDescription(getString(R.string.x0));
            // This is the same view id that is later hidden and shown when edit mode changes.
            ImageView rightButton = (ImageView) getToolBar().findViewById(com.calverex.smart.uispecs.R.id.G);
            rightButton.setColorFilter(ThingTheme.INSTANCE.getColor(this, com.calverex.smart.theme.R.color.r));
        }
        setDisplayHomeAsUpEnabled();
    }
    @Override
    public void updateEditMenu() {
        ImageView rightButton = (ImageView) getToolBar().findViewById(com.calverex.smart.uispecs.R.id.G);
        rightButton.setVisibility(View.GONE);
        setEditButtonVisible(true);
        // Removing the back arrow during editing leaves the done button as the way to leave edit
        // mode.
        clearNavigationIcon();
    }

    private void initView() {
        BaseBundle extras = getIntent().getExtras();
        // Because getInt defaults to 0, a missing key and an explicit 0 both take the finish
        // branch.
        if (extras != null && extras.getInt("type", 0) != 0) {
            type = extras.getInt("type");
            msgSrcId = extras.getString("msg_src_id", null);
        } else {
            // finish only schedules the close, and onCreate still goes on to add the fragment with
            // the default values.
            finish();
        }
    }
    @Override
    public String getPageName() {
        return "MessageDetailsActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n);
        initToolbar();
        initToolbarButtons();
        initView();
        // Replaces any fragment in container t, passing the type, the title string e and the
        // source id.
        getSupportFragmentManager().beginTransaction().replace(R.id.t, MessageFragment.newInstanceWithSrcId(type, getString(R.string.e), msgSrcId)).commit();
    }

    public void onEvent(MessageEditComplete event) {
        ImageView rightButton = (ImageView) getToolBar().findViewById(com.calverex.smart.uispecs.R.id.G);
        rightButton.setVisibility(View.VISIBLE);
        setEditButtonVisible(false);
        // Clears the edit-mode title and restores the up navigation that clearNavigationIcon
        // removed.
        setTitle("");
        setDisplayHomeAsUpEnabled();
    }
}
