/*
 * Shows a bottom sheet that lists one or more notices and asks the user to accept them. init reads
 * the notice list from the intent and collects their ids. initView then builds one styled text in
 * which each notice appears as a tappable type label, a heading and its content, and tapping the
 * label opens that notice's link through the "thingweb" route. Accepting confirms every collected
 * id through NoticeBusiness and finishes the activity. Declining opens a second dialog whose
 * cancel exits the app and whose confirm also accepts. Back and outside touches are ignored, so
 * one of these paths has to be taken.
 */
package com.calverex.smart.login_privacy.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.login.R;
import com.calverex.smart.login.core.a11y.LoginA11yUiConfig;
import com.calverex.smart.login_privacy.bean.NoticeMsgBean;
import com.calverex.smart.login_privacy.business.NoticeBusiness;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.app.Constant;
import com.calverex.stencil.utils.PadUtil;

import java.util.ArrayList;
import java.util.List;

public class UserTipsActivity extends AppCompatActivity {
    /**
     * Kept in intent order; the clickable spans look up links in it by that index when tapped.
     */
    public ArrayList<NoticeMsgBean> noticeList;
    public ArrayList<String> userNoticeIdList;

    private void onConfirmButtonClick(View view) {
        // All collected ids are confirmed in one call, in the order the notices arrived.
        new NoticeBusiness().confirmNotices(this.userNoticeIdList);
        finish();
    }

    private void onCancelButtonClick(View view) {
        showDisagreeDialog();
    }

    public final void showDisagreeDialog() {
        // The dialog's title argument is empty. Its cancel exits the whole app through Constant,
        // while its confirm does the same as the main confirm button.
        FamilyDialogUtils.showConfirmAndCancelDialog(this, "", getString(R.string.c1), getString(R.string.S), getString(R.string.c0), true, new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onCancelClick() {
                Constant.exitApp();
            }

            @Override
            public void onConfirmClick() {
                new NoticeBusiness().confirmNotices(UserTipsActivity.this.userNoticeIdList);
                UserTipsActivity.this.finish();
            }
        });
    }

    public void init() {
        // Expects a serializable ArrayList of NoticeMsgBean under "notice list". init must run
        // before initView, which reads noticeList.
        this.noticeList = (ArrayList) getIntent().getSerializableExtra("notice list");
        this.userNoticeIdList = new ArrayList<>();
        int size = this.noticeList.size();
        for (int i = 0; i < size; i++) {
            this.userNoticeIdList.add(this.noticeList.get(i).getNoticeId());
        }
    }

    public void initView() {
        TextView confirmBtn = (TextView) findViewById(R.id.C0);
        TextView cancelBtn = (TextView) findViewById(R.id.v0);
        confirmBtn.setOnClickListener(view -> onConfirmButtonClick(view));
        cancelBtn.setOnClickListener(view -> onCancelButtonClick(view));
        TextView contentText = (TextView) findViewById(R.id.r0);
        List<List<String>> strList = new ArrayList<>();
        StringBuilder allNoticeContentStr = new StringBuilder();
        int size = this.noticeList.size();
        for (int i = 0; i < size; i++) {
            NoticeMsgBean bean = this.noticeList.get(i);
            String v = " " + getString(R.string.d1) + ":\n";
            String typeStr = "";
            // Types 1 to 4 each pick a label resource. Any other type gets an empty label, so its
            // clickable range below is empty as well.
            if (bean.getType() == 1) {
                typeStr = getString(com.calverex.smart.base.R.string.t1);
            } else if (bean.getType() == 2) {
                typeStr = getString(R.string.P);
            } else if (bean.getType() == 3) {
                typeStr = getString(R.string.h1);
            } else if (bean.getType() == 4) {
                typeStr = getString(R.string.b1);
            }
            String noticeContent = bean.getContent();
            // Every notice except the last gets a blank line after it; for three notices, only the
            // first two do. The separator is part of noticeContent, so its length also counts in
            // the span offsets.
            if (size > 1 && i < size - 1) {
                noticeContent = noticeContent + "\n\n";
            }
            allNoticeContentStr.append(typeStr);
            allNoticeContentStr.append(v);
            allNoticeContentStr.append(noticeContent);
            // strList keeps the three pieces in the order they were appended, which lets the
            // second loop work out each piece's exact position in the joined text.
            List<String> item = new ArrayList<>();
            item.add(typeStr);
            item.add(v);
            item.add(noticeContent);
            strList.add(item);
        }
        SpannableStringBuilder spanStr = new SpannableStringBuilder(allNoticeContentStr);
        int indexOffset = 0;
        int listSize = strList.size();
        for (int i2 = 0; i2 < listSize; i2++) {
            List<String> item2 = strList.get(i2);
            String typeStr2 = item2.get(0);
            String v2 = item2.get(1);
            String noticeContent2 = item2.get(2);
            // Copied to a final local so the span's click handler reads the notice at this index
            // when tapped.
            final int index = i2;
            // The clickable span and the first colour cover the type label, the second colour
            // covers the heading, and the third covers the content. For example, a 6-char label, a
            // 10-char heading and 40 chars of content starting at 0 give ranges [0,6), [6,16) and
            // [16,56), and the next notice starts at 56.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    String link = UserTipsActivity.this.noticeList.get(index).getLink();
                    Bundle bundle = new Bundle();
                    bundle.putString("Uri", link);
                    UrlRouter.execute(UrlRouter.makeBuilder(MicroContext.getApplication(), "thingweb", bundle));
                }
            }, indexOffset, typeStr2.length() + indexOffset, 34);
            spanStr.setSpan(new ForegroundColorSpan(getColor(com.calverex.smart.theme.R.color.j0)), indexOffset, typeStr2.length() + indexOffset, 34);
            spanStr.setSpan(new ForegroundColorSpan(getColor(com.calverex.smart.theme.R.color.G)), indexOffset + typeStr2.length(), typeStr2.length() + indexOffset + v2.length(), 34);
            spanStr.setSpan(new ForegroundColorSpan(getColor(com.calverex.smart.theme.R.color.I)), indexOffset + typeStr2.length() + v2.length(), indexOffset + typeStr2.length() + v2.length() + noticeContent2.length(), 34);
            // Must add exactly the three lengths appended for this notice; otherwise every later
            // span drifts away from its text.
            indexOffset = indexOffset + typeStr2.length() + v2.length() + noticeContent2.length();
        }
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spanStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by whether the login accessibility UI is enabled.
        setContentView(LoginA11yUiConfig.isA11yUiEnabled() ? R.layout.V : R.layout.U);
        Window m = getWindow();
        // Anchored to the bottom edge. Width comes from PadUtil on a pad and fills the screen
        // otherwise.
        m.setGravity(Gravity.BOTTOM);
        if (PadUtil.isPad()) {
            m.setLayout(PadUtil.getScreenSize(this)[0], ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            m.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        init();
        initView();
        setFinishOnTouchOutside(false);
        Constant.addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the sheet can only be left through its buttons or the decline
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        // Returns the resources of the context that attachBaseContext wrapped with
        // DynamicResource.
        return getBaseContext().getResources();
    }
}
