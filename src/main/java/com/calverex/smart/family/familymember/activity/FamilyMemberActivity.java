/*
 * Shows and edits the settings of one family member. The MemberBean and the viewer's role arrive
 * as intent extras and are wrapped, with the logged-in user, in a MemberWrapper. That wrapper
 * feeds the RecyclerView adapter, and a snapshot is kept for later comparison. Taps arrive through
 * the adapter's listener callbacks, which open dialogs, start the account-linking screen or call
 * the presenter. Results come back through the IFamilyMemberView callbacks, which update the
 * wrapper's bean and the adapter or show error tips. An activity-scoped InviteMemberRoleViewModel
 * loads the home's roles for the role dialog, account linking and invite sharing. Leaving the
 * screen reports 10007 or 10008, depending on whether member data or permissions changed.
 */
package com.calverex.smart.family.familymember.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.family.base.share.InviteMemberRoleViewModel;
import com.calverex.smart.family.base.share.ShareUtil;
import com.calverex.smart.family.base.utils.TemporaryUserUtils;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.FamilyPermissionBean;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;
import com.calverex.smart.family.familymember.adapter.FamilyMemberSettingAdapter;
import com.calverex.smart.family.familymember.presenter.FamilyMemberPresenter;
import com.calverex.smart.family.familymember.view.IFamilyMemberView;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharemanager.constant.ShareType;
import com.calverex.smart.sharemanager.ui.ShareItemClickListener;
import com.calverex.smart.sharemanager.ui.ShareToolHelper;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.smart.widget.common.dialog.ThingCommonDialog;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, as the adapter's header, footer and security-device listener,
 * and as the share listener, so one object receives both user taps and request outcomes.
 */
@SuppressLint({ "ThingCheckDestroy" })
@ThingPageRoute
public class FamilyMemberActivity extends BaseRightSettingActivity implements IFamilyMemberView, FamilyMemberSettingAdapter.OnMemberHeaderClickListener, FamilyMemberSettingAdapter.OnMemberFooterClickListener, FamilyMemberSettingAdapter.OnSecurityDeviceClickListener, ShareItemClickListener {
    // Holds the member being edited, the viewer's role and the user. The adapter, the presenter
    // setup and the package's dialog listeners all read this same instance, and callbacks change
    // its bean in place.
    public FamilyMemberSettingAdapter.MemberWrapper memberWrapper;

    // Copy of the member as it arrived, made by snapshotMember. hasMemberChanged compares it with
    // the live bean when choosing the back result.
    public MemberBean originalMember;
    public FamilyMemberSettingAdapter adapter;
    public FamilyMemberPresenter presenter;
    public InviteMemberRoleViewModel roleViewModel;

    // Viewer's role from the intent's role extra. It gates device panels and is passed to the role
    // dialog, invite sharing and account linking.
    public int currentRole;

    // Set just before a device panel opens, so that onResume reloads the member's devices once the
    // user comes back.
    public boolean isPanelOpened = false;

    public final IThingUserPlugin userPlugin = PluginManager.service(IThingUserPlugin.class);

    // Stays null until onGetPermissionSuccess delivers a value. onPermissionSwitchChanged edits it
    // in place only after that.
    public FamilyPermissionBean permissionBean;

    // Becomes TRUE once permissions are loaded or toggled, which makes onBackPressed report 10008.
    public Boolean permissionChanged = Boolean.FALSE;
    // Channel picked in onShareItemClick. It is kept until the invitation message arrives so the
    // share goes to that channel.
    public ShareType shareType;

    public FamilyMemberActivity() {
        super(2);
    }

    // Static accessors through which the package's dialog listener classes reach the wrapper, the
    // presenter and the user plugin.
    public static FamilyMemberSettingAdapter.MemberWrapper getMemberWrapper(FamilyMemberActivity activity) {
        return activity.memberWrapper;
    }

    public static FamilyMemberPresenter getPresenter(FamilyMemberActivity activity) {
        return activity.presenter;
    }

    public static IThingUserPlugin getUserPlugin(FamilyMemberActivity activity) {
        return activity.userPlugin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        initToolbar();
        // initData must run before initView, because it builds the adapter that initView attaches
        // to the list.
        initData();
        initView();
    }

    // Builds the wrapper, the snapshot, the adapter and the presenter in that order, since the
    // adapter and presenter read the wrapper. Without a member extra the screen is finished before
    // any of them is built.
    private void initData() {
        User user = userPlugin.getUserInstance().getUser();

        Intent intent = getIntent();
        if (intent.getExtras() == null || intent.getExtras().getSerializable("member") == null) {
            finish();
            return;
        } else {
            Bundle bundle = intent.getExtras();
            MemberBean memberBean = (MemberBean) bundle.getSerializable("member");
            // Bundle.getInt returns 0 when the role extra is absent.
            currentRole = bundle.getInt("role");
            memberWrapper = new FamilyMemberSettingAdapter.MemberWrapper(memberBean, currentRole, user);
            // The snapshot is taken before any callback can change the bean.
            snapshotMember(memberBean);
        }
        initAdapter();
        presenter = new FamilyMemberPresenter(this, this.memberWrapper.getMemberBean().getMemberId(), this);

        // ViewModelProvider scopes the view model to this activity. loadHomeRoles starts filling
        // the home role list that onRoleClick and onLinkAccountClick read later.
        roleViewModel = new ViewModelProvider(this).get(InviteMemberRoleViewModel.class);
        roleViewModel.setHomeId(memberWrapper.getMemberBean().getHomeId());
        roleViewModel.loadHomeRoles();
    }

    private void initView() {
        RecyclerView rv = findViewById(R.id.rv_member_setting);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public String getPageName() {
        return FamilyMemberActivity.class.getSimpleName();
    }

    @Override
    public void initSystemBarColor() {
        int bgMainColor = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.bg_main);
        CommonUtil.setSystemBarColor(this, bgMainColor, true, !ThingTheme.INSTANCE.isDarkColor(bgMainColor));
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        hideTitleBarLine();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.member_setting_title);
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.bg_main));
    }

    @Override
    public IFooterManager createFooterManager(Context ctx, String tag, String time) {
        return null;
    }

    @Override
    public void onShareItemClick(ShareType type) {
        shareType = type;
        // The share itself waits for onGetInvitationMessageSuccess, which reads the shareType
        // stored here.
        presenter.getInvitationMessage(memberWrapper.getMemberBean().getInvitationId());
    }

    @Override
    public void onBackPressed() {
        // 10007 is set when the bean differs from the snapshot or the member id is 0. A permission
        // change then replaces it with 10008, because the last setResult call wins. Example: a
        // member who was renamed and whose permission switch was toggled returns 10008.
        if (hasMemberChanged() || memberWrapper.getMemberBean().getMemberId() == 0) {
            setResult(10007);
        }
        if (permissionChanged) {
            setResult(10008);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so an ordinary resume does not reload devices.
        if (isPanelOpened) {
            isPanelOpened = false;
            if (presenter != null) {
                presenter.refreshMemberDevices();
            }
        }
    }

    @Override
    public void onSecurityDeviceClick(String devId) {
        // A panel opens only when the viewer's role is 1 or more and the device plugin resolves
        // the id to a DeviceBean. Otherwise the tap does nothing.
        if (currentRole >= 1) {
            IThingDevicePlugin devicePlugin =
                    PluginManager.service(IThingDevicePlugin.class);
            DeviceBean deviceBean =
                    devicePlugin.getThingDeviceDataInstance().getDeviceBean(devId);
            if (deviceBean != null) {
                isPanelOpened = true;
                AbsPanelCallerService absPanelCallerService =
                        MicroServiceManager.getInstance().findServiceByName(AbsPanelCallerService.class.getName());
                absPanelCallerService.goPanel(this, deviceBean);
            }
        }
    }

    @Override
    public void onOperationResult(int opt) {
        
    }

    @Override
    public void onHomeNameChanged(String name) {
        
    }

    @Override
    public void onLinkAccountClick() {
        // Temporary users get a tip instead of the linking screen.
        if (TemporaryUserUtils.isTemporaryUser()) {
            TemporaryUserUtils.showTemporaryUserTip(this);
            return;
        }

        // Linking is offered only for a saved member (id above 0) who ranks below the viewer and
        // has no account yet.
        if (memberWrapper.getMemberBean().getMemberId() > 0 && memberWrapper.isLowerRole()) {
            MemberBean memberBean = memberWrapper.getMemberBean();
            if (TextUtils.isEmpty(memberBean.getAccount())) {
                Intent intent = new Intent(this, LinkedAccountActivity.class);
                intent.putExtra("memberId", memberBean.getMemberId());
                // isAdmin is sent as false when the member's role is 2, even if the bean's admin
                // flag is set.
                intent.putExtra("isAdmin", memberBean.isAdmin() && memberBean.getRole() != 2);
                intent.putExtra("memberName", memberBean.getMemberName());
                intent.putExtra("role", currentRole);
                intent.putExtra("memberRole", memberBean.getRole());
                if (memberBean.getCustomRole() != null) {
                    // The custom role and the home role list travel as fastjson strings and are
                    // left out when null. The role list is included only after loadHomeRoles has
                    // filled it.
                    intent.putExtra("customRoleJson", JSON.toJSONString(memberBean.getCustomRole()));
                }
                if (roleViewModel.getHomeRoleList() != null) {
                    intent.putExtra("homeRoleListJson", JSON.toJSONString(roleViewModel.getHomeRoleList()));
                }
                intent.putExtra("homeId", memberBean.getHomeId());

                // The outcome returns to onActivityResult, which acts only on result code 4.
                ActivityUtils.startActivityForResult(this, intent, 0, 0, false);
            }
        }
    }

    @Override
    public void onGetMemberListFail(String errorCode, String errorMsg) {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 with data and a non-empty account changes the bean. memberRole falls
        // back to the bean's current role, and the custom role is replaced only when JSON was
        // returned, so a link without it keeps the old custom role.
        if (resultCode == 4) {
            if (data != null) {
                String account = data.getStringExtra("account");
                boolean isAdmin = data.getBooleanExtra("isAdmin", false);
                int memberRole = data.getIntExtra("memberRole", memberWrapper.getMemberBean().getRole());
                String roleJson = data.getStringExtra("customRoleJson");

                if (!TextUtils.isEmpty(account)) {
                    memberWrapper.getMemberBean().setAdmin(isAdmin);
                    memberWrapper.getMemberBean().setRole(memberRole);
                    memberWrapper.getMemberBean().setAccount(account);

                    if (!TextUtils.isEmpty(roleJson)) {
                        CustomRole customRole = JSON.parseObject(roleJson, CustomRole.class);
                        memberWrapper.getMemberBean().setCustomRole(customRole);
                    }

                    // Pushing the same wrapper back makes the adapter redraw the changed fields.
                    adapter.setMemberWrapper(memberWrapper);
                }
            }
        }

        // The superclass is called for every result code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetPermissionSuccess(FamilyPermissionBean permissionBean) {
        // A null result is ignored and leaves permissionChanged as it was.
        if (permissionBean != null) {
            this.permissionBean = permissionBean;
            adapter.setFamilyPermission(this.permissionBean);
            permissionChanged = Boolean.TRUE;
        }
    }

    @Override
    public void onMemberFooterClick() {
        
    }

    @Override
    public void onCancelInvitationClick() {
        presenter.cancelInvitation(this.memberWrapper.getMemberBean().getInvitationId());
    }

    @Override
    public void onInviteShareClick() {
        roleViewModel.setInviteRole(currentRole, memberWrapper.getMemberBean().getRole(), memberWrapper.getMemberBean().getCustomRole());
        ShareUtil.INSTANCE.showInviteDialog(this, roleViewModel, true, this);
    }

    @Override
    public void onGetInvitationMessageSuccess(InvitationMessageBean inviteMessageBean) {
        // Status 4 is switched to 1 on the local bean only, before sharing. No request is made for
        // that change here.
        if (memberWrapper.getMemberBean().getMemberStatus() == 4) {
            memberWrapper.getMemberBean().setMemberStatus(1);
            adapter.setMemberWrapper(memberWrapper);
        }
        ShareToolHelper.INSTANCE.share(this, shareType, inviteMessageBean.getInvitationMsgContent());
    }

    @Override
    public void onRemoveMemberClick() {
        // On confirm, removeMember runs for this member's home and id. onRemoveMemberSuccess then
        // sets 10007 and finishes the screen.
        FamilyDialogUtils.showConfirmDialog(this, getString(R.string.remove_member_title), getString(R.string.remove_member_message), getString(R.string.confirm), getString(R.string.cancel), new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object o) {
                presenter.removeMember(memberWrapper.getMemberBean().getHomeId(), memberWrapper.getMemberBean().getMemberId());
                return true;
            }

            @Override
            public boolean onCancel(Object o) {
                return true;
            }
        });
    }

    @Override
    public void onRoleClick() {
        // A read-only wrapper, or role info not yet loaded, makes the tap do nothing.
        if (memberWrapper.isReadOnly()) {
            return;
        }

        if (roleViewModel.getRoleInfo() == null) {
            return;
        }

        // roleId stays null when the member has no custom role, and the dialog then gets only the
        // numeric role.
        Long roleId = null;
        if (memberWrapper.getMemberBean().getCustomRole() != null) {
            roleId = memberWrapper.getMemberBean().getCustomRole().getRoleId();
        }
        presenter.showRoleDialog(this, currentRole, memberWrapper.getMemberBean().getRole(), roleId, roleViewModel.getHomeRoleList());
    }

    @Override
    public void onUpdateMemberRoleFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onGetPermissionFail(String errorCode, String errorMsg) {
        
    }

    @Override
    public void onRemoveMemberFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onUpdateMemberRoleSuccess() {
        ToastUtil.showSuccessToast(this, R.string.operation_success);
    }

    @Override
    public void onGetMemberDevicesSuccess(HashMap<String, List<MemberDeviceBean>> bean) {
        adapter.setDeviceList(flattenDevices(bean));
    }

    @Override
    public void onCancelInvitationFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onTransferOwnerFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onUpdateMemberNameFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onGetInvitationMessageFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onGetMemberDevicesFail(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorMsg, errorCode);
    }

    @Override
    public void onGetMemberListSuccess(List<MemberBean> dev) {
        
    }

    @Override
    public void onTransferOwnerSuccess() {
        // Ownership changed, so the caller receives the same 10007 as after a member change.
        setResult(10007);
        ActivityUtils.finishActivity(this);
    }

    public final boolean hasMemberChanged() {
        // Uses MemberBean.equals, so what counts as a change depends on which fields that method
        // compares.
        boolean isDataChanged = !originalMember.equals(memberWrapper.getMemberBean());
        new StringBuilder().append("Member data change or not: ").append(isDataChanged);
        return isDataChanged;
    }

    public final void snapshotMember(MemberBean member) {
        try {
            // A clone keeps the snapshot separate from the live bean, which callbacks change in
            // place. If cloning fails, a new bean is filled with the fields copied below, and any
            // field not copied keeps its MemberBean default.
            originalMember = (MemberBean) member.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            
            originalMember = new MemberBean();
            originalMember.setRole(member.getRole());
            originalMember.setAccount(member.getAccount());
            originalMember.setHeadUrl(member.getHeadUrl());
            originalMember.setMemberName(member.getMemberName());
            originalMember.setAdmin(member.isAdmin());
            originalMember.setUid(member.getUid());
            originalMember.setMemberId(member.getMemberId());
            originalMember.setMemberStatus(member.getMemberStatus());
            originalMember.setCustomRole(member.getCustomRole());
        }
    }

    public final void initAdapter() {
        // The adapter receives the wrapper built in initData, so it must not be called before
        // that.
        adapter = new FamilyMemberSettingAdapter(this, memberWrapper);
        adapter.setHeaderClickListener(this);
        adapter.setFooterClickListener(this);
        adapter.setSecurityDeviceClickListener(this);
    }

    @Override
    public void onRemoveMemberSuccess() {
        setResult(10007);
        ActivityUtils.finishActivity(this);
    }

    // Merges every non-empty device list into one list, in the map's iteration order. Example:
    // {"a": [d1, d2], "b": null, "c": []} gives [d1, d2].
    public final List<MemberDeviceBean> flattenDevices(HashMap<String, List<MemberDeviceBean>> map) {
        List<MemberDeviceBean> list = new ArrayList<>();
        for (Map.Entry<String, List<MemberDeviceBean>> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getValue().size() == 0) {
                continue;
            }
            list.addAll(entry.getValue());
        }
        return list;
    }

    @Override
    public void onRoleSelected(ThingCommonDialog dialog, int roleId, @Nullable CustomRole customRole) {
        // The dialog closes first. The view model and adapter then show the new role before the
        // request is sent.
        dialog.dismiss();
        roleViewModel.selectRole(roleId, customRole);
        adapter.setRoleInfo(roleId, customRole);
        // The presenter receives the wrapper's own bean, the same object the listeners and
        // snapshot comparison use.
        presenter.updateMemberRole(memberWrapper.getMemberBean());
    }

    @Override
    public void onUpdateMemberNameSuccess(String name) {
        // The name is written again on success so the bean and the adapter row agree with the
        // confirmed value.
        memberWrapper.getMemberBean().setMemberName(name);
        adapter.setMemberName(name);
    }

    @Override
    public void onPermissionSwitchChanged(Boolean openLinkagePermissionSwitch) {
        new StringBuilder().append("isOpenPermissionSwitch-->").append(openLinkagePermissionSwitch);
        if (permissionBean != null) {
            // The switch maps to perm state 1 when on and 0 when off. The change stays local here
            // and is reported as 10008 on back.
            if (openLinkagePermissionSwitch) {
                permissionBean.setPermState(1);
            } else {
                permissionBean.setPermState(0);
            }
            adapter.setFamilyPermission(permissionBean);
            permissionChanged = Boolean.TRUE;
        }
    }

    @Override
    public void onEditNameClick() {
        // Only a member ranking below the viewer, or the viewer's own entry, can be renamed.
        if (memberWrapper.isLowerRole() || memberWrapper.isCurrentUser()) {
            FamilyDialogUtils.showInputDialog(this,
                    getString(R.string.edit_member_name), "", "",
                    memberWrapper.getMemberBean().getMemberName(),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new FamilyDialogUtils.SaveListener() {
                        @Override
                        public boolean onConfirm(String text) {
                            // Empty input shows a toast and returns false. Otherwise the name is
                            // written into the bean before the request goes out, so from then on
                            // hasMemberChanged sees a change.
                            if (TextUtils.isEmpty(text)) {
                                ToastUtil.showShortToast(getApplicationContext(), R.string.member_name_empty);
                                return false;
                            } else {
                                MemberBean member = memberWrapper.getMemberBean();
                                member.setMemberName(text);
                                presenter.updateMemberName(member);
                                return true;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }
}
