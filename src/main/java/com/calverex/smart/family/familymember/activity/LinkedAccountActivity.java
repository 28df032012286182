/*
 * Screen with one text field and a save button. Save trims the input, asks ThingHomeMember to link
 * it to the member, and on success hands the result back to the caller and closes. The role extras
 * are copied unchanged from the launching intent into the result, so the caller gets them back
 * alongside the linked account.
 */
package com.calverex.smart.family.familymember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.calverex.smart.family.main.view.R;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * Links an account to a member that has none ("memberId"). A linked account returns result 4 with
 * the account and the member's role extras.
 */
public class LinkedAccountActivity extends BaseActivity {

    public EditText accountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_linked_account);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_link_account);
        accountInput = findViewById(R.id.family_link_account_input);
        findViewById(R.id.family_link_account_save).setOnClickListener(v -> link());
    }

    public void link() {
        String account = accountInput.getText().toString().trim();
        // Blank or whitespace-only input does nothing: no request is sent and no message is shown.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        Intent in = getIntent();
        // A missing memberId extra sends 0.
        ThingHomeMember.getInstance().linkAccount(in.getLongExtra("memberId", 0L), account, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // On failure the screen stays open with the error tip, so the user can edit and
                // save again.
                NetworkErrorHandler.showErrorTip(LinkedAccountActivity.this, error, code);
            }

            @Override
            public void onSuccess() {
                Intent data = new Intent();
                data.putExtra("account", account);
                // The defaults apply when the launching intent lacked these extras: false, 0, and
                // null for the custom role JSON.
                data.putExtra("isAdmin", in.getBooleanExtra("isAdmin", false));
                data.putExtra("memberRole", in.getIntExtra("memberRole", 0));
                data.putExtra("customRoleJson", in.getStringExtra("customRoleJson"));
                // The result code is 4, not RESULT_OK, so callers must match on 4.
                setResult(4, data);
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "LinkedAccountActivity";
    }
}
