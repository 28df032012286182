/*
 * Runs the add-family-member screen, where the user types an account and a nickname, picks a
 * country code and a role, and saves. Text watchers pass each trimmed edit to AddMemberPresenter
 * and turn the save button on or off. Country and role clicks go to the presenter, which answers
 * through the IAddMemberView callbacks here: country code, role, error dialogs and member created.
 * onCreate builds the views first, then the presenter, then the role view model, because the view
 * model needs the presenter's home id. The saved member is sent with the room lists inherited from
 * the base activity.
 */
package com.calverex.smart.family.familymember.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.family.base.share.InviteMemberRoleViewModel;
import com.calverex.smart.family.base.utils.FamilyRightUtils;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.familymember.presenter.AddMemberPresenter;
import com.calverex.smart.family.familymember.view.IAddMemberView;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.smart.utils.ProgressUtil;
import com.calverex.smart.widget.common.dialog.ThingCommonDialog;
import com.calverex.stencil.utils.ActivityUtils;

@SuppressLint("ThingCheckDestroy")
public class AddMemberActivity extends BaseRightSettingActivity implements IAddMemberView, View.OnClickListener {

    public TextView saveButton;

    public TextView countryView;
    public TextView roleView;

    public View familyRoleView;
    public View customRoleView;

    public EditText nicknameInput;


    public ImageView avatarView;

    public ImageView clearIconView;

    public EditText accountInput;
    public View maskView;
    public TextView mobileTipView;
    public TextView emailTipView;
    /**
     * Created in onCreate after initView. The watchers only read it when text changes, but the
     * save click and onActivityResult check it for null.
     */
    public AddMemberPresenter presenter;

    /**
     * Holds the home's role list that the role menu is built from. It is keyed by the presenter's
     * home id and loaded once in onCreate.
     */
    public InviteMemberRoleViewModel viewModel;

    /**
     * Menu style 0 goes to the base class, which hands it to FamilyRightAdapter whenever the role
     * menu is shown.
     */
    public AddMemberActivity() {
        super(0);
    }

    /**
     * Needs setContentView to have run, since every lookup reads the inflated layout.
     */
    private void initView() {
        avatarView = findViewById(R.id.o0);
        clearIconView = findViewById(R.id.n0);
        mobileTipView = findViewById(R.id.y2);
        emailTipView = findViewById(R.id.z2);
        roleView = findViewById(R.id.W1);
        roleView.setOnClickListener(this);

        countryView = findViewById(R.id.b2);
        countryView.setOnClickListener(this);

        maskView = findViewById(R.id.f1);
        accountInput = findViewById(R.id.C);

        customRoleView = findViewById(R.id.g1);
        customRoleView.setOnClickListener(this);

        familyRoleView = findViewById(R.id.h1);
        familyRoleView.setOnClickListener(this);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes a whitespace-only account count as empty. For example, "  "
                // becomes "", so updateSaveState keeps save disabled.
                String account = editable.toString().trim();
                presenter.onAccountChanged(account);
                updateSaveState(account);
            }

        });

        nicknameInput = findViewById(R.id.z);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText from setNickname also fires this watcher, so a nickname the
                // presenter pushes comes straight back to it trimmed.
                presenter.onNicknameChanged(s.toString().trim());

            }

        });


    }

    private void initSaveButton() {
        // The click builds the member from the presenter's current state. It passes roomAuths and
        // roomNames from the base class, which stay null unless something assigns them.
        saveButton = setDisplayRightRedSave(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != presenter) {
                    MemberBean memberBean = presenter.buildMemberBean();
                    presenter.addMember(memberBean, roomAuths, roomNames);
                }
            }
        });
        saveButton.setText(getString(R.string.L1));
        saveButton.setAllCaps(false);
        // Save starts disabled and is only enabled once the account watcher sees non-empty trimmed
        // text.
        disableSaveButton();
    }

    /**
     * Reads the created member from the presenter, not from the parameter. Only when the screen
     * was opened from a panel are its home id, name, admin flag, id, avatar and account sent as a
     * "createFamilyMember" panel action. Transition 4 is applied in both cases.
     */
    @Override
    public void onMemberCreated(MemberBean memberBean) {
        if (presenter.isFromPanel()) {
            MemberBean bean = presenter.getCreatedMember();
            Bundle bundle = new Bundle();
            bundle.putString("action", "createFamilyMember");
            bundle.putLong("homeId", bean.getHomeId());
            bundle.putString("nickName", bean.getMemberName());
            bundle.putBoolean("admin", bean.isAdmin());
            bundle.putLong("memberId", bean.getMemberId());
            bundle.putString("headPic", bean.getHeadUrl());
            bundle.putString("account", bean.getAccount());
            UrlRouter.execute(UrlRouter.makeBuilder(this, "panelAction", bundle));
        }
        ActivityUtils.overridePendingTransition(this, 4);
    }

    @Override
    public void showCountryCode(String code, String name, boolean needCorrectPhoneNumber) {
        countryView.setText(code);
    }

    /**
     * Picks the dialog by error code. A different-country error offers a confirm that calls
     * submitInvite. The version error shows the tips as the message with no-op buttons. Any other
     * code, including null, gets a plain tip dialog.
     */
    @Override
    public void showErrorDialog(String tips, String code) {
        if (TextUtils.equals(code, "USER_DIFFIENT_COUNTRY_URL")) {
            FamilyDialogUtils.showConfirmAndCancelDialog(this, tips, null, getString(R.string.q), getString(R.string.Q0), new FamilyDialogUtils.ConfirmAndCancelListener() {
                @Override
                public void onConfirmClick() {
                    submitInvite();
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else if (TextUtils.equals(code, "CAN_NOT_ADD_NOT_SMART_HOME_VERSION_USER")) {
            FamilyDialogUtils.showConfirmAndCancelDialog(this,
                    null,
                    tips,
                    getString(R.string.V1),
                    new FamilyDialogUtils.ConfirmAndCancelListener() {
                        @Override
                        public void onConfirmClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }

                    });
        } else {
            FamilyDialogUtils.showTipDialog(this, tips, null);
        }
    }

    /**
     * Returning null makes showRightMenu skip its confirm button, so picking a menu item applies
     * the role at once.
     */
    @Override
    public IFooterManager createFooterManager(Context context, String leftText, String rightText) {
        return null;
    }

    @Override
    public void setMaskAlpha(float alpha) {
        maskView.setAlpha(alpha);
    }

    /**
     * Called from menu clicks and from onCreate, where the dialog is null and nothing is
     * dismissed. The presenter's role is updated before the label is rebuilt from it.
     */
    @Override
    public void onRoleSelected(ThingCommonDialog dialog, int roleType, @Nullable CustomRole item) {
        presenter.setRole(roleType, item);
        String roleName = FamilyRightUtils.getRoleName(this, roleType, item);
        roleView.setText(roleName);

        if (dialog != null) {
            dialog.dismiss();
        }

        customRoleView.setVisibility(View.GONE);
        familyRoleView.setVisibility(View.GONE);
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void openHelpCenter(String category) {
        // Fills the message template with the help category and the presenter's current account,
        // then opens the help center.
        String message = String.format(getString(R.string.n1), category, presenter.getAccount());
        UrlRouter.execute(UrlRouter.makeBuilder(this, "helpCenter")
                .putString("key", "categorie")
                .putString("hdMsg", message));
    }

    public final void disableSaveButton() {
        saveButton.setEnabled(false);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.a));
    }

    public final void enableSaveButton() {
        saveButton.setEnabled(true);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.d));
    }

    @Override
    public void initSystemBarColor() {
        // The last flag is true only when the background is not dark, so bar contrast follows the
        // theme color.
        int backgroundColor = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d);
        CommonUtil.setSystemBarColor(this, backgroundColor, true, !ThingTheme.INSTANCE.isDarkColor(backgroundColor));
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.h);
        hideTitleBarLine();
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.d));
    }

    /**
     * With an empty help category the invite is retried for the presenter's home; otherwise the
     * help center opens exactly as openHelpCenter does.
     */
    public final void submitInvite() {
        String category = presenter.getHelpCategory();
        if (TextUtils.isEmpty(category)) {
            presenter.reAddMember(presenter.getHomeId());
        } else {
            String message = String.format(getString(R.string.n1), category, presenter.getAccount());
            UrlRouter.execute(UrlRouter.makeBuilder(this, "helpCenter")
                    .putString("key", "categorie")
                    .putString("hdMsg", message));
        }
    }


    public void updateSaveState(String account) {
        if (TextUtils.isEmpty(account)) {
            disableSaveButton();
        } else {
            enableSaveButton();
        }
    }

    @Override
    public void setNickname(String nickname) {
        nicknameInput.setText(nickname);
    }

    @Override
    public void showLoading() {
        ProgressUtil.showLoadingText(this, "");
    }

    @Override
    public void hideLoading() {
        ProgressUtil.hideLoading();
    }

    /**
     * The presenter sees the result first, for example a country-picker reply that comes back
     * through showCountryCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies transition 4 after the default back handling; the toolbar cancel button goes through
     * here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.overridePendingTransition(this, 4);
    }

    /**
     * Only the country and role ids are acted on. Clicks on the other two registered views fall
     * through with no effect.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b2) {
            presenter.selectCountry();
        } else if (view.getId() == R.id.W1) {
            presenter.showRoleMenu(viewModel.getHomeRoleList());
        }
    }

    /**
     * Order matters: the layout before initView, initView before the presenter, and the presenter
     * before the view model and the first onRoleSelected, both of which read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);
        initToolbar();
        initSaveButton();
        setDisplayHomeAsCancel();
        if (this.mToolBar != null) {
            this.mToolBar.findViewById(R.id.Z1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initView();
        presenter = new AddMemberPresenter(this, this, getIntent());

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(InviteMemberRoleViewModel.class);
        viewModel.setHomeId(presenter.getHomeId());
        viewModel.loadHomeRoles();

        // Shows the presenter's starting role and hides the role hint views before the user opens
        // the menu.
        onRoleSelected(null, presenter.getRoleType(), presenter.customRole);
        // The mask starts dimmed to 0.4 opacity.
        setMaskAlpha(0.4f);
    }
}
