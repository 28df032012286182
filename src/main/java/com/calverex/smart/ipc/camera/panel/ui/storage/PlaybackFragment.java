/*
 * Shows one centred text built in code and answers each storage-page call at once. Every record
 * check calls onStop on the spot, so the page goes ahead without waiting. The more button shows no
 * menu. When the host implements IStorageListener, it only tells the host to update its storage
 * views with all three flags false.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.IStorageListener;

/**
 * The SD-card tab of the storage page. The card's recordings come over the camera's stream,
 * which no camera here sends, so the tab tells that the card cannot be read; it never records
 * locally, so leaving it needs no check.
 */
public class PlaybackFragment extends Fragment implements ICloudStorage {
    private IStorageListener storageListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is kept only when it implements IStorageListener. Otherwise storageListener
        // stays null and showMoreMenu does nothing.
        if (context instanceof IStorageListener) {
            storageListener = (IStorageListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setId(R.id.ipc_storage_playback_status);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.ipc_storage_sdcard_unavailable);
        return text;
    }

    @Override
    public boolean isPanelReady() {
        // Reports the tab as not ready, whatever its state.
        return false;
    }

    @Override
    public void fakeConfigurationChanged(boolean landscape) {
    }

    @Override
    public void checkRecordBeforeAction(RecordCallback callback) {
        callback.onStop();
    }

    @Override
    public void checkRecordBeforeSwitch(RecordCallback callback) {
        callback.onStop();
    }

    @Override
    public void checkRecordStop(RecordCallback callback) {
        callback.onStop();
    }

    @Override
    public void showMoreMenu(View anchor, OnMoreMenuListener listener) {
        if (storageListener != null) {
            // The menu listener is never called here, so onMenuShown does not fire for this tab.
            storageListener.updateStorageViews(false, false, false);
        }
    }
}
