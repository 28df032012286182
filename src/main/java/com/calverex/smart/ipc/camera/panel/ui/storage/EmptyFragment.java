/*
 * Shows a single centred text with the empty-storage message, built in code instead of inflated.
 * The container is not used and the view is not attached to it, since the fragment manager does
 * that.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calverex.smart.ipc.camera.panel.ui.R;

/**
 * The storage page of a camera that has neither cloud storage nor an SD card.
 */
public class EmptyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setId(R.id.ipc_storage_empty_text);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.ipc_storage_empty);
        return text;
    }
}
