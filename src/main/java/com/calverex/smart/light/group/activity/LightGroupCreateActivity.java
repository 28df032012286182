/*
 * A three-step activity for creating a light group: the user picks an area, then devices and
 * groups from that area, then a name and icon. The currentStep field (1 to 3) is read by both the
 * Next click and the back press, and the show* methods swap which lists and panels are visible for
 * each step. LightGroupCreatePresenter does the loading, toggling, uploading and creating, and
 * reports back through the ILightGroupView callbacks such as onAreasLoaded, showGroupIcons and
 * onIconUploaded. The step views share the room adapter's selected area, the device adapter's list
 * and selectedIconUrl. initView must run before initData, because initData wires listeners onto
 * the views it finds and builds the presenter that onResume later uses.
 */
package com.calverex.smart.light.group.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.light.android.callback.IThingLightResultCallback;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.base.utils.ThingBarUtils;
import com.calverex.smart.interior.device.bean.GroupIcon;
import com.calverex.smart.light.album.AlbumSelectManager;
import com.calverex.smart.light.group.adapter.LightGroupCreateAdapter;
import com.calverex.smart.light.group.adapter.LightGroupDeviceAdapter;
import com.calverex.smart.light.group.base.AreaCheckBean;
import com.calverex.smart.light.group.base.DevCheckBean;
import com.calverex.smart.light.group.presenter.LightGroupCreatePresenter;
import com.calverex.smart.light.group.view.ILightGroupView;
import com.calverex.smart.rpc.model.UploadFileModel;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.GroupDeviceBean;
import com.calverex.smart.theme.R;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.uispecs.component.button.ShadowButton;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.LightContentChooseIconManager;
import com.calverex.smart.uispecs.component.dialog.LightThemeDialog;
import com.calverex.smart.uispecs.component.dialog.LightTitleAndTipManager;
import com.calverex.smart.uispecs.component.dialog.bean.LightContentTypeChooseImageBean;
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.uispecs.component.util.ViewUtil;
import com.calverex.smart.utils.DensityUtil;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LightGroupCreateActivity extends BaseActivity implements ILightGroupView, View.OnClickListener, LightGroupCreateAdapter.OnRoomItemClickListener, LightGroupDeviceAdapter.OnItemClickListener {
    /**
     * Holds the icon chooser built in showGroupIcons; it stays null until icons arrive, or when
     * createIconChooseDialog returns null. It is dismissed from the chooser's click lambda and
     * from onAlbumImageSelected.
     */
    public Dialog




            iconChooseDialog;

    /**
     * Read from the "roomId" intent extra, defaulting to 0; areas are requested on each resume
     * only when this is positive.
     */
    public long roomId;

    //控件
    public RecyclerView roomRecyclerView;

    public RecyclerView deviceRecyclerView;

    public ShadowButton nextButton;

    public TextView stepTipText;

    public TextView stepTipDescText;

    /**
     * Shown only on step 3; its visibility also gates the scroll-and-focus behaviour attached to
     * the Next button's layout changes.
     */
    public View groupNameIconLayout;

    public SimpleDraweeView groupIconView;

    public TextView oneStepText;

    public TextView twoStepText;

    public TextView threeStepText;

    /**
     * Connector views between the step circles; they are recoloured as steps complete or are
     * undone.
     */
    public View stepOneView;

    public View stepTwoView;

    public EditText groupNameEditText;

    public NestedScrollView scrollView;

    //适配器
    public LightGroupCreateAdapter roomAdapter;

    public LightGroupDeviceAdapter deviceAdapter;

    public AlbumSelectManager albumSelectManager;

    //初始化为第一步
    public int currentStep = 1;

    /**
     * An empty value means no icon has been chosen yet, which is what lets showDefaultGroupIcon
     * apply the default.
     */
    public String selectedIconUrl = "";

    //业务处理
    public LightGroupCreatePresenter presenter;

    /**
     * onResume runs after this, so the presenter created in initData is already in place when
     * onResume uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calverex.smart.home.ui.light.R.layout.light_group_activity_create);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (roomId > 0) {
            presenter.loadAreas(roomId);
        }
    }

    /**
     * Only finds views and sets the toolbar and Next click handling; the icon click and the text
     * watcher are attached later in initData.
     */
    private void initView() {
        ThingBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.d));
        ThingCommonToolbar toolbar = findViewById(com.calverex.smart.home.ui.light.R.id.toolbar);
        toolbar.setLeftAction(new ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.BACK.getResId(),
                this::handleBackClick));
        toolbar.setTitleText(com.calverex.smart.home.ui.light.R.string.lighting_group_add_group);

        roomRecyclerView = findViewById(com.calverex.smart.home.ui.light.R.id.rcv_rooms);
        deviceRecyclerView = findViewById(com.calverex.smart.home.ui.light.R.id.rcv_devices);
        nextButton = findViewById(com.calverex.smart.home.ui.light.R.id.btn_next);
        ViewUtil.setOnClickListener(nextButton, this);
        stepTipText = findViewById(com.calverex.smart.home.ui.light.R.id.tv_add_step_tip);
        stepTipDescText = findViewById(com.calverex.smart.home.ui.light.R.id.tv_add_step_tip_desc);

        groupNameIconLayout = findViewById(com.calverex.smart.home.ui.light.R.id.ll_add_group_name_icon);
        groupIconView = findViewById(com.calverex.smart.home.ui.light.R.id.iv_groupIcon);
        groupIconView.setImageURI(Uri.parse("res:///" + com.calverex.smart.home.ui.light.R.drawable.light_group_step2_icon));

        oneStepText = findViewById(com.calverex.smart.home.ui.light.R.id.tv_one_step);
        twoStepText = findViewById(com.calverex.smart.home.ui.light.R.id.tv_two_step);
        threeStepText = findViewById(com.calverex.smart.home.ui.light.R.id.tv_three_step);
        stepOneView = findViewById(com.calverex.smart.home.ui.light.R.id.v_step_one);
        stepTwoView = findViewById(com.calverex.smart.home.ui.light.R.id.v_step_two);
        groupNameEditText = findViewById(com.calverex.smart.home.ui.light.R.id.et_group_name);
        scrollView = findViewById(com.calverex.smart.home.ui.light.R.id.scroll);

    }

    private void handleBackClick(View view) {
        onBackPressed();
    }

    /**
     * The room list uses 10dp spacing and the device list 8dp, both through the same decoration
     * class.
     */
    private void initData() {
        roomId = getIntent().getLongExtra("roomId", 0);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomRecyclerView.setFocusable(false);
        roomRecyclerView.addItemDecoration(new LightGroupCreateAdapter.LightingSceneCreateDecoration(DensityUtil.dip2px(this, 10.0f)));
        roomAdapter = new LightGroupCreateAdapter(this);
        roomRecyclerView.setAdapter(roomAdapter);

        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setFocusable(false);
        deviceRecyclerView.addItemDecoration(new LightGroupCreateAdapter.LightingSceneCreateDecoration(DensityUtil.dip2px(this, 8.0f)));
        roomAdapter.setOnRoomItemClickListener(this);
        deviceAdapter = new LightGroupDeviceAdapter(this);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(this);

        // Built after both adapters exist, since the presenter's callbacks fill them; icon loading
        // starts at once so the chooser and default icon are ready by step 3.
        presenter = new LightGroupCreatePresenter(this, this);
        presenter.loadGroupIcons();
        ViewUtil.setOnClickListener(groupIconView, this);

        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String groupNameStr = s.toString();
                // Only an empty name disables Next; a name made only of spaces still enables it.
                if (TextUtils.isEmpty(groupNameStr)) {
                    disableNextButton();
                } else {
                    enableNextButton();
                }
            }
        });

        // Each time Next is laid out again while the name/icon layout is visible,
        // scrollView.fullScroll(130) is called and focus goes back to the name field.
        nextButton.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (groupNameIconLayout.getVisibility() == View.VISIBLE) {
                scrollView.fullScroll(130);
                groupNameEditText.requestFocus();
            }
        });
        albumSelectManager = new AlbumSelectManager(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.calverex.smart.home.ui.light.R.id.btn_next) {
            // Step 1 to 2 rebuilds the device list from the selected area; step 3 never changes
            // currentStep, so repeated taps resubmit through submitGroup.
            if (currentStep == 1) {
                showDeviceStep();
                currentStep = 2;
            } else if (currentStep == 2) {
                // When presenter.isJoinGroup() is true, the name step is skipped and the group is created
                // straight from step 2. Otherwise the wizard moves to step 3.
                if (presenter.isJoinGroup()) {
                    createGroup();
                } else {
                    showNameStep();
                    currentStep = 3;
                }
            } else if (currentStep == 3) {
                submitGroup();
            }
        } else if (v.getId() == com.calverex.smart.home.ui.light.R.id.iv_groupIcon) {
            onIconClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks one step toward step 1 and leaves the activity only from step 1.
        if (currentStep == 1) {
            super.onBackPressed();
        } else if (currentStep == 2) {
            showAreaStep();
            currentStep = 1;
        } else if (currentStep == 3) {
            showDeviceStepFromName();
            currentStep = 2;
        }
    }

    /**
     * Restores step 1 and enables Next at full opacity, then resets its label to the plain next
     * text.
     */
    public final void showAreaStep() {
        oneStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_create_circle_selector);
        oneStepText.setText("1");
        twoStepText.setTextColor(getResources().getColor(R.color.h));
        twoStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_circle);

        stepOneView.setBackgroundColor(getResources().getColor(R.color.k));
        deviceRecyclerView.setVisibility(View.GONE);
        roomRecyclerView.setVisibility(View.VISIBLE);
        stepTipText.setText(com.calverex.smart.home.ui.light.R.string.lighting_group_choose_area);
        stepTipDescText.setText(com.calverex.smart.home.ui.light.R.string.lighting_group_choose_area_description);
        nextButton.setEnabled(true);
        nextButton.setAlpha(1);
        nextButton.setText(getString(com.calverex.smart.base.R.string.h1));
    }

    /**
     * Next stays disabled until a later callback enables it. New DevCheckBean objects are built on
     * every call, so device checks from an earlier visit are not carried over. If no area is
     * selected, the device list is left as it was.
     */
    public final void showDeviceStep() {
        oneStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_checked);
        oneStepText.setText("");
        twoStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_create_circle_selector);
        twoStepText.setTextColor(getResources().getColor(R.color.d0));

        stepOneView.setBackgroundColor(getResources().getColor(R.color.Y));
        deviceRecyclerView.setVisibility(View.VISIBLE);
        roomRecyclerView.setVisibility(View.GONE);
        stepTipText.setText(com.calverex.smart.home.ui.light.R.string.lighting_group_choose_device);
        stepTipDescText.setText(com.calverex.smart.home.ui.light.R.string.lighting_group_choose_device_description);
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.7f);

        AreaCheckBean areaBean = roomAdapter.getSelectedArea();
        if (areaBean != null) {
            List<DeviceBean> roomDevices = areaBean.getDevices();
            List<GroupBean> roomGroups = areaBean.getGroups();

            List<DevCheckBean> checkBeans = new ArrayList<>();
            for (DeviceBean device : roomDevices) {
                DevCheckBean checkBean = new DevCheckBean();
                checkBean.setDeviceBean(device);
                // Type 0 marks a device entry and type 1 a group entry; both go into one list.
                checkBean.setType(0);
                checkBean.setDisplayOrder(device.getDisplayOrder());
                checkBeans.add(checkBean);
            }
            for (GroupBean group : roomGroups) {
                DevCheckBean checkBean = new DevCheckBean();
                checkBean.setGroupBean(group);
                checkBean.setType(1);
                checkBean.setDisplayOrder(group.getDisplayOrder());
                checkBeans.add(checkBean);
            }
            // For example, a device with order 3, a group with order 2 and a device with order 1
            // end up as device 1, group 2, device 3.
            Collections.sort(checkBeans, LightGroupCreateActivity::compareByOrder);
            deviceAdapter.setData(checkBeans);
        }
    }

    /**
     * Ascending by display order. Integer.compare avoids the overflow that subtraction could
     * cause, and because Collections.sort is stable, devices stay ahead of groups that have the
     * same order.
     */
    public static int compareByOrder(DevCheckBean bean1, DevCheckBean bean2) {
        return Integer.compare(bean1.getDisplayOrder(), bean2.getDisplayOrder());
    }

    /**
     * Does not touch Next's enabled state; it keeps what step 2 left until the name watcher fires
     * on an edit.
     */
    public final void showNameStep() {
        twoStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_checked);
        twoStepText.setText("");
        threeStepText.setTextColor(getResources().getColor(R.color.d0));
        threeStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_create_circle_selector);

        stepTwoView.setBackgroundColor(getResources().getColor(R.color.Y));
        deviceRecyclerView.setVisibility(View.GONE);
        groupNameIconLayout.setVisibility(View.VISIBLE);
        stepTipText.setVisibility(View.GONE);
        stepTipDescText.setVisibility(View.GONE);
        nextButton.setText(getString(com.calverex.smart.base.R.string.B1));

    }

    /**
     * If the name field is empty, it is filled with the default name so that Next is usable when
     * the user moves forward to step 3 again. A non-empty name leaves Next's state unchanged.
     */
    public final void showDeviceStepFromName() {
        hideKeyboard();
        twoStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_create_circle_selector);
        twoStepText.setText("2");
        threeStepText.setTextColor(getResources().getColor(R.color.h));
        threeStepText.setBackgroundResource(com.calverex.smart.home.ui.light.R.drawable.light_group_circle);

        stepTwoView.setBackgroundColor(getResources().getColor(R.color.k));
        deviceRecyclerView.setVisibility(View.VISIBLE);
        groupNameIconLayout.setVisibility(View.GONE);
        stepTipText.setVisibility(View.VISIBLE);
        stepTipDescText.setVisibility(View.VISIBLE);

        nextButton.setText(getString(com.calverex.smart.base.R.string.h1));
        if (groupNameEditText.getText().toString().isEmpty()) {
            groupNameEditText.setText(com.calverex.smart.home.ui.light.R.string.lighting_group_default_name);
            enableNextButton();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the name field's window token, so the keyboard is hidden wherever focus currently
        // is in this window.
        if (imm != null) {
            imm.hideSoftInputFromWindow(groupNameEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onAreasLoaded(List<AreaCheckBean> areaCheckBeans) {

        // On a reload while step 2 is showing, the previously selected area is marked again in the
        // fresh list by matching getRoomId(). Only the first match is marked. This must happen
        // before the adapter receives the list, and showDeviceStep then rebuilds the device list
        // from it.
        if (currentStep == 2) {
            AreaCheckBean areaCheckBean = roomAdapter.getSelectedArea();
            if (areaCheckBean != null) {
                for (AreaCheckBean bean : areaCheckBeans) {
                    if (bean.getRoomId() == areaCheckBean.getRoomId()) {
                        bean.setChecked(true);
                        break;
                    }
                }
            }
        }

        // showDeviceStep reads the selected area from the adapter, so it has to run after setData.
        roomAdapter.setData(areaCheckBeans);
        if (currentStep == 2) {
            showDeviceStep();
        }
    }

    @Override
    public void onGroupDevicesLoaded(List<GroupDeviceBean> groupDeviceBeans) {

    }

    @Override
    public void onAreaSelected(AreaCheckBean areaBean) {
        // Any area selection enables Next; there is no check that the area has devices.
        roomAdapter.selectArea(areaBean);
        enableNextButton();
    }

    @Override
    public void onDeviceSelected(DevCheckBean devCheckBean) {

    }

    @Override
    public void onDeviceUpdated(DevCheckBean bean) {

    }

    @Override
    public void onDeviceItemClick(int position) {
        // The presenter changes entries inside the adapter's own list by position, so the whole
        // list is refreshed afterwards.
        presenter.toggleDevice(deviceAdapter.getData(), position);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceItemCheckChanged(DevCheckBean devCheckBean) {

    }

    /**
     * Does nothing when bean.getDeviceBean() is null. The panel type 10 is passed nested inside the
     * "extra_data" bundle, not at top level.
     */
    @Override
    public void openDevicePanel(DevCheckBean bean) {
        if (bean != null && bean.getDeviceBean() != null) {
            Bundle extras = new Bundle();
            DeviceBean deviceBean = bean.getDeviceBean();
            extras.putString("extra_panel_dev_id", deviceBean.getDevId());
            Bundle extras2 = new Bundle();
            extras2.putInt("extra_panel_more_type", 10);
            extras.putBundle("extra_data", extras2);
            // Routes by the "panelMoreNew" name, with the device id at top level of the bundle.
            UrlRouter.execute(UrlRouter.makeBuilder(this, "panelMoreNew",
                    extras));
        }
    }

    @Override
    public void onDeviceChecked(DevCheckBean bean) {
        presenter.checkDevice(bean);
    }

    @Override
    public void onDeviceUnchecked(DevCheckBean bean) {
        presenter.uncheckDevice(bean);
    }

    /**
     * The join label matches the step-2 branch in onClick where presenter.isJoinGroup() leads
     * straight to createGroup.
     */
    @Override
    public void setJoinButtonText(boolean hasJoinGroup) {
        if (hasJoinGroup) {
            nextButton.setText(getString(com.calverex.smart.home.ui.light.R.string.lighting_group_join_the_group));
        } else {
            nextButton.setText(getString(com.calverex.smart.base.R.string.h1));
        }
    }

    @Override
    public void disableNextButton() {
        // An alpha of 0.7 is the visual cue for the disabled state; enableNextButton restores it
        // to 1.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.7f);
    }

    @Override
    public void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setAlpha(1f);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onSubmitStateChanged(boolean isSubmitting) {

    }

    @Override
    public void showGroupIcons(List<GroupIcon> groupIcons) {

        // On a null or empty list no dialog is built and the presenter is asked to load again.
        if (groupIcons == null || groupIcons.isEmpty()) {
            presenter.loadGroupIcons();
            return;
        }

        // When the pack flag is on, slot 0 of the array holds the album-picker entry and each icon
        // is shifted up by one. For example, 3 icons give an array of length 4, and a tap on index
        // 2 maps to groupIcons.get(1).
        int schemeAddIcon = PackConfig.getBoolean("is_enable_device_icon_edit", false) ? 1 : 0;
        String[] icons = new String[groupIcons.size() + schemeAddIcon];
        int i = 0;
        if (schemeAddIcon != 0) {
            icons[i] = UriUtil.getUriForResourceId(com.calverex.smart.home.ui.light.R.drawable.light_album_choose).toString();
            i++;
        }
        for (GroupIcon groupIcon : groupIcons) {
            if (!TextUtils.isEmpty(groupIcon.getUrl())) {
                // Every ".png" in the URL becomes "_open.png"; for example "x/lamp.png" becomes
                // "x/lamp_open.png".
                String icon = groupIcon.getUrl().replace(".png", "_open.png");
                icons[i] = icon;
                i++;
            } else {
                // Blank URLs still take a slot so that dialog indexes stay aligned with groupIcons
                // positions.
                icons[i] = "";
                i++;
            }
        }
        LightContentTypeChooseImageBean lightContentChooseImageBean = new LightContentTypeChooseImageBean();
        lightContentChooseImageBean.setImageUris(icons);
        lightContentChooseImageBean.setSelectedUris(icons);
        lightContentChooseImageBean.setBig(true);
        lightContentChooseImageBean.setNeedColorFilter(false);
        iconChooseDialog = createIconChooseDialog(this, getString(com.calverex.smart.home.ui.light.R.string.lighting_group_choose_icon),
                lightContentChooseImageBean, (FamilyDialogUtils.ItemClickListener) (index) -> {
                    if (schemeAddIcon != 0 && index == 0) {
                        openAlbum();
                        return;
                    }
                    int position = index - schemeAddIcon;
                    if (position >= 0 && position < groupIcons.size()) {
                        selectedIconUrl = icons[index];
                        // The view shows the "_open" URL, but the presenter receives the icon's
                        // cloud key.
                        String key = groupIcons.get(position).getCloudKey();
                        groupIconView.setImageURI(Uri.parse(selectedIconUrl));
                        presenter.setIconKey(key);
                    }
                    iconChooseDialog.dismiss();

                });
    }

    @Override
    public void showDefaultGroupIcon(List<GroupIcon> groupIcons) {
        // only applies the default icon while no icon has been chosen yet
        if (TextUtils.isEmpty(selectedIconUrl)) {
            // There is no break, so when several icons are marked default the last one wins.
            // Unlike a manual choice, this sets no icon key on the presenter.
            for (GroupIcon groupIcon : groupIcons) {
                if (groupIcon.isDefault() && !TextUtils.isEmpty(groupIcon.getUrl())) {
                    selectedIconUrl = groupIcon.getUrl().replace(".png", "_open.png");
                    groupIconView.setImageURI(Uri.parse(selectedIconUrl));
                }
            }
        }
    }

    public final void openAlbum() {
        albumSelectManager.selectFromAlbum(this::onAlbumImageSelected);
    }

    public final Dialog createIconChooseDialog(Context context, String title, LightContentTypeChooseImageBean bean, IDialogListener dialogListener) {
        // Returns null for a null context or one that is neither an Activity nor a Service;
        // otherwise it returns the dialog that has already been shown.
        if (context != null && (context instanceof Activity || context instanceof Service)) {
            LightContentChooseIconManager chooseIconManager = new LightContentChooseIconManager(context, bean, dialogListener);
            LightTitleAndTipManager titleAndTipManager = new LightTitleAndTipManager.Builder().setTitle(title).build(context);
            return LightThemeDialog.Builder.newBuilder().setTitleManager(titleAndTipManager).setContentManager(chooseIconManager).setCancelable(true).setCanceledOnTouchOutside(true).setDefaultStyle(true).setShowFooter(false).build().show(context);
        }
        return null;
    }

    @Override
    public void onIconUploaded(Uri uri, UploadFileModel.FileUploadData fileUploadData) {
        L.i("LightGroupCreateActivity", "showUploadPic:" + fileUploadData.cloudKey + "--" + fileUploadData.url);
        // The local URI is used for the preview and the uploaded cloud key for the group, so the
        // preview does not wait on the remote URL.
        selectedIconUrl = uri.toString();
        groupIconView.setImageURI(uri);
        presenter.setIconKey(fileUploadData.cloudKey);
    }

    @Override
    public void onErrorMessage(String code, String message) {

    }

    @Override
    public void onRequestFinished(String requestType, String errMsg) {
        // Re-enables Next after any request, with or without an error, undoing the disabling done
        // in createGroup.
        nextButton.setEnabled(true);
    }

    private void onIconClick() {
        presenter.onIconClick();
    }

    public final void onAlbumImageSelected(Uri uri) {
        // The chooser is dismissed even when the album returns no image.
        if (iconChooseDialog != null) {
            iconChooseDialog.dismiss();
        }
        if (uri == null) {
            return;
        }
        presenter.uploadIcon(uri);
    }

    private void createGroup() {
        // Next is disabled first to block repeat taps. If no area is selected, nothing is sent and
        // Next stays disabled until another callback enables it. On the join path from step 2 the
        // name field may still be empty.
        nextButton.setEnabled(false);
        AreaCheckBean areaCheckBean = roomAdapter.getSelectedArea();
        if (areaCheckBean != null) {
            presenter.createGroup(groupNameEditText.getText().toString(), deviceAdapter.getData(), areaCheckBean.getRoomId());
        }
    }

    @Override
    public void verifyGroupAvailable( Long groupId, IThingLightResultCallback<Boolean> callback) {

        // Reports true for any groupId without inspecting it.
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public final void showGroupTipDialog() {
        View view = View.inflate(this, com.calverex.smart.home.ui.light.R.layout.light_group_layout_create_group_tip, null);
        // The empty title and message leave the inflated custom view as the dialog's only content.
        Dialog tipDialog = FamilyDialogUtils.showCustomDialog(this, "", "", false, false, view, null);
        View tvBtn = view.findViewById(com.calverex.smart.home.ui.light.R.id.tv_button);
        tvBtn.setOnClickListener((v) -> {
            onTipConfirmClick(tipDialog, v);
        });
    }

    public final void onTipConfirmClick(Dialog dialog, View view) {
        dialog.dismiss();
        createGroup();

    }

    public final void submitGroup() {
        // The flag is stored before the dialog is shown, so the tip appears once and every later
        // submit goes straight to createGroup.
        if (!ThingSecurityPreferenceGlobalUtil.getBoolean("light_group_create_group_tip_flag")) {
            ThingSecurityPreferenceGlobalUtil.set("light_group_create_group_tip_flag", true);
            showGroupTipDialog();
        } else {
            createGroup();
        }
    }

    @Override
    public String getPageName() {
        // Reports the fully qualified class name as the page name.
        return LightGroupCreateActivity.class.getName();
    }
}
