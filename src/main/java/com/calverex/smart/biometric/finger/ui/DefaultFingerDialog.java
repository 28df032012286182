/*
 * Dialog fragment that shows a title, an icon, a description and a negative button from its own
 * layout, and fills the texts from the fragment arguments. onCreateView inflates the layout, looks
 * up the views, then reads the strings stored under the keys title, des and negative. Tapping the
 * negative button dismisses the dialog.
 */
package com.calverex.smart.biometric.finger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.biometric.finger.R;
import com.calverex.smart.biometricfinger.api.ui.AbsBiometricsFingerDialog;

public class DefaultFingerDialog extends AbsBiometricsFingerDialog implements View.OnClickListener {

    public TextView titleView;
    public ImageView iconView;
    public TextView descriptionView;
    public TextView negativeButton;

    public DefaultFingerDialog() {
        super();
        // The style has to be set before the dialog is created, which is why it is applied in the
        // constructor rather than in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.fingerDialogStyle);
    }

    private void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.titleViewId);
        iconView = (ImageView) view.findViewById(R.id.iconViewId);
        descriptionView = (TextView) view.findViewById(R.id.descriptionViewId);
        negativeButton = (TextView) view.findViewById(R.id.negativeButtonViewId);
        // This fragment is the click listener, so every click on the button goes to onClick below.
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onClick(View v) {
        if (R.id.negativeButtonViewId == v.getId()) {
            this.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout params on the root view are not taken from
        // container.
        View view = inflater.inflate(R.layout.fingerDialogLayout, null);
        initView(view);
        // Without arguments the views keep the text from the layout; a key that is missing yields
        // null, which the TextView shows as empty text.
        Bundle bundle = getArguments();
        if (null != bundle) {
            String title = bundle.getString("title");
            String des = bundle.getString("des");
            String negative = bundle.getString("negative");

            titleView.setText(title);
            descriptionView.setText(des);
            negativeButton.setText(negative);
        }
        return view;
    }

}
