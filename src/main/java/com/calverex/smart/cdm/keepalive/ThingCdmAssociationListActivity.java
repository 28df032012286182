/*
 * Lists the current home's Bluetooth-type devices that are locally online and accepted by the
 * keep-alive service, and lets the user start association for each one. onCreate sets up the
 * views, finds the service, reads the home id and callback id from the intent, and then loads the
 * devices. Each row's button calls requestAssociation, whose callbacks update that row on the UI
 * thread and check again whether every row is associated. The result goes once to
 * ThingCdmKeepAliveManager under the callback id: true when all listed rows are ASSOCIATED or
 * OBSERVING, false if the page is destroyed first.
 */
package com.calverex.smart.cdm.keepalive;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.cdm.keepalive.api.ThingCdmActionCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationStatus;
import com.calverex.smart.cdm.keepalive.api.ThingCdmKeepAliveService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备关联列表页面。
 *
 * <p>展示当前家庭下支持关联的设备，点击触发系统关联流程，
 * 全部设备关联完成后回调结果。</p>
 */
public class ThingCdmAssociationListActivity extends BaseActivity {

    /**
     * Null when no service is registered under the class name; loadDevices and requestAssociation
     * check this before use.
     */
    @Nullable
    public ThingCdmKeepAliveService keepAliveService;
    public RecyclerView recyclerView;
    public DeviceAdapter deviceAdapter;
    /**
     * -1 means no home extra was given; loadDevices treats any value of 0 or below as no home.
     */
    public long homeId = -1;
    /**
     * May be null when the intent lacks the extra; it is passed to completePageResult unchanged.
     */
    @Nullable
    public String callbackId;
    /**
     * Set by reportResult so that exactly one result is reported per page instance.
     */
    public boolean resultSent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById depends on it.
        setContentView(R.layout.activityLayout);

        initViews();
        initToolbar();
        setDisplayHomeAsUpEnabled();

        keepAliveService = (ThingCdmKeepAliveService) MicroContext.getServiceManager()
                .findServiceByName(ThingCdmKeepAliveService.class.getName());
        homeId = getHomeId();
        callbackId = getIntent().getStringExtra("extra_callback_id");

        // Must run last, because it needs deviceAdapter, keepAliveService and homeId, which are
        // set just above.
        loadDevices();
    }

    /**
     * Activity 销毁时若尚未回调结果，则回调 false。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before every device is associated reports failure.
        if (!resultSent) {
            reportResult(false);
        }
    }

    @Override
    public String getPageName() {
        return "ThingCdmAssociationListActivity";
    }

    private int dpToPx(int dp) {
        // Rounds dp times screen density; for example, 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter();
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(dpToPx(12)));
    }

    public final long getHomeId() {
        return getIntent().getLongExtra("extra_home_id", -1);
    }

    public final void loadDevices() {
        // With no service the list is shown empty and nothing is reported until onDestroy reports
        // false.
        if (keepAliveService == null) {
            deviceAdapter.setItems(new ArrayList<DeviceDisplayItem>());
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }

        if (homeId <= 0) {
            deviceAdapter.setItems(new ArrayList<DeviceDisplayItem>());
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        // The home bean may be null; displayDevices then shows an empty list.
        HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(homeId);
        displayDevices(homeBean);
    }

    /**
     * 从家庭设备列表中筛选支持关联且已在线的设备并展示。
     */
    public final void displayDevices(@Nullable HomeBean homeBean) {
        List<DeviceDisplayItem> items = new ArrayList<>();
        if (homeBean != null && homeBean.getDeviceList() != null) {
            for (DeviceBean deviceBean : homeBean.getDeviceList()) {
                if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDevId())) {
                    continue;
                }
                // Uses the data instance's bean for this device when it has one, otherwise the
                // entry from the home list.
                DeviceBean cached = ThingHomeSdk.getDataInstance().getDeviceBean(deviceBean.getDevId());
                if (cached != null) {
                    deviceBean = cached;
                }
                // keepAliveService is dereferenced without a check, so callers must make sure it
                // is set, as loadDevices does.
                if (isSupportedDevice(deviceBean)
                        && ThingHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId())
                        && keepAliveService.isSupportedBean(deviceBean)) {
                    String devId = deviceBean.getDevId();
                    // Falls back to the device id when the name is empty.
                    String name = !TextUtils.isEmpty(deviceBean.getName())
                            ? deviceBean.getName() : devId;
                    items.add(new DeviceDisplayItem(
                            devId,
                            name,
                            deviceBean.getIconUrl(),
                            keepAliveService.inspectDeviceStatus(deviceBean)
                    ));
                }
            }
        }
        deviceAdapter.setItems(items);
        recyclerView.setVisibility(View.VISIBLE);
        // Devices that are already associated on entry report success at once; an empty list never
        // does.
        if (!items.isEmpty()) {
            checkAllAssociatedAndReport();
        }
    }

    public final boolean isSupportedDevice(@NonNull DeviceBean deviceBean) {
        // Accepts any of the four Bluetooth device kinds.
        return deviceBean.isBleMesh() || deviceBean.isSingleBle() || deviceBean.isBeacon()||deviceBean.isBluetooth();
    }

    public final void requestAssociation(@NonNull final String devId) {
        // Below Android 12 (API 31) the button does nothing and no callback arrives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        if (keepAliveService == null) {
            return;
        }
        keepAliveService.requestAssociation(this, devId, new ThingCdmActionCallback() {
            @Override
            public void onSuccess() {
                // The callbacks may arrive off the main thread, so view updates are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceItemStatus(devId, ThingCdmAssociationStatus.ASSOCIATED);
                        // Each success re-checks the whole list, so the last device to associate
                        // triggers the success report.
                        checkAllAssociatedAndReport();
                    }
                });
            }

            @Override
            public void onError(@NonNull final String code, @NonNull final String msg) {
                L.e("ThingCdmAssocPage", "requestAssociation failed, devId="
                        + devId + ", code=" + code + ", msg=" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the error code when the message is empty.
                        String showMsg = TextUtils.isEmpty(msg) ? code : msg;
                        showToast(showMsg);
                        // Resets the row so its associate button shows again for a retry.
                        updateDeviceItemStatus(devId, ThingCdmAssociationStatus.NOT_ASSOCIATED);
                    }
                });
            }
        });
    }

    /**
     * 若当前列表全部设备已关联，则报告成功。
     */
    public final void checkAllAssociatedAndReport() {
        if (deviceAdapter != null && deviceAdapter.allAssociated()) {
            reportResult(true);
        }
    }

    public final void reportResult(boolean success) {
        // Later calls return early, so onDestroy after a success does not also report false.
        if (resultSent) {
            return;
        }
        resultSent = true;
        ThingCdmKeepAliveManager.getInstance().completePageResult(callbackId, success);
    }

    private void updateDeviceItemStatus(@NonNull String devId, @NonNull ThingCdmAssociationStatus status) {
        if (deviceAdapter == null) {
            return;
        }
        deviceAdapter.updateStatus(devId, status);
    }

    public final void showToast(@NonNull String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据关联状态更新 UI：ASSOCIATED 或 OBSERVING 时显示状态文本并隐藏按钮，
     * 否则显示关联按钮。
     */
    public final void updateActionViews(@NonNull TextView statusText, @NonNull Button actionBtn, @NonNull ThingCdmAssociationStatus status) {
        // OBSERVING counts as associated here, the same rule allAssociated uses.
        boolean associated = status == ThingCdmAssociationStatus.ASSOCIATED
                || status == ThingCdmAssociationStatus.OBSERVING;
        if (associated) {
            statusText.setText(R.string.associatedText);
            statusText.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            // Also disabled, so a hidden button cannot start another request.
            actionBtn.setEnabled(false);
        } else {
            statusText.setVisibility(View.GONE);
            actionBtn.setText(R.string.associateText);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setEnabled(true);
        }
    }

    /**
     * status is mutable and updated in place by DeviceAdapter.updateStatus; the other fields stay
     * fixed.
     */
    public static final class DeviceDisplayItem {
        @NonNull
        public final String devId;
        @NonNull
        public final String name;
        @Nullable
        public final String iconUrl;
        @NonNull
        public ThingCdmAssociationStatus status;

        private DeviceDisplayItem(@NonNull String devId, @NonNull String name,
                                   @Nullable String iconUrl,
                                   @NonNull ThingCdmAssociationStatus status) {
            this.devId = devId;
            this.name = name;
            this.iconUrl = iconUrl;
            this.status = status;
        }
    }

    /**
     * Inner class so rows can call the activity's requestAssociation and updateActionViews.
     */
    public final class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        @NonNull
        public final List<DeviceDisplayItem> items = new ArrayList<>();

        private DeviceAdapter() {}

        /**
         * Copies the items into the adapter's own list and redraws every row.
         */
        public void setItems(@NonNull List<DeviceDisplayItem> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void updateStatus(@NonNull String devId, @NonNull ThingCdmAssociationStatus status) {
            // Linear search by id; only the first match changes, and an unknown id changes
            // nothing.
            for (int i = 0; i < items.size(); i++) {
                DeviceDisplayItem item = items.get(i);
                if (TextUtils.equals(item.devId, devId)) {
                    item.status = status;
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        public boolean allAssociated() {
            // An empty list returns false, so a page with no devices never reports success.
            if (items.isEmpty()) {
                return false;
            }
            for (DeviceDisplayItem item : items) {
                if (item.status != ThingCdmAssociationStatus.ASSOCIATED
                        && item.status != ThingCdmAssociationStatus.OBSERVING) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @NonNull
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deviceItemLayout, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            // final so the click listener below can capture this row's item.
            final DeviceDisplayItem item = items.get(position);
            holder.nameText.setText(item.name);
            Glide.with(holder.itemView)
                    .load(item.iconUrl)
                    .placeholder(android.R.drawable.ic_menu_mylocation)
                    .error(android.R.drawable.ic_menu_mylocation)
                    .into(holder.icon);
            updateActionViews(holder.statusText, holder.actionButton, item.status);
            // The listener is reset on each bind because holders are reused for other positions.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAssociation(item.devId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the row's child views once, so binding does no lookups.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final ImageView icon;
        @NonNull
        public final TextView nameText;
        @NonNull
        public final TextView statusText;
        @NonNull
        public final Button actionButton;

        private DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.nameText);
            statusText = itemView.findViewById(R.id.statusText);
            actionButton = itemView.findViewById(R.id.actionButton);
        }
    }

    /**
     * 设备列表项间距装饰器。
     */
    public static final class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        private VerticalSpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The first row gets no top gap and every later row gets spacing; a view with no
            // adapter position (-1) gets 0.
            outRect.top = position > 0 ? spacing : 0;
        }
    }
}
