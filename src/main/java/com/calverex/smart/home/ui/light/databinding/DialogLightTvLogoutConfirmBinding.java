/*
 * Binds a logout confirmation dialog layout whose root is a CardView to its cancel and confirm
 * buttons and its message text. Both inflate overloads end in bind, which looks up three child IDs
 * and throws on the first that is missing. The panel reference is not looked up at all: it is the
 * root view itself, so panelLogoutConfirm and getRoot return the same CardView.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class DialogLightTvLogoutConfirmBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final LinearLayout btnCancel;
    @NonNull
    public final LinearLayout btnConfirm;
    /**
     * Same object as rootView; any change made through this field also affects the view that
     * getRoot returns.
     */
    @NonNull
    public final CardView panelLogoutConfirm;
    @NonNull
    public final TextView tvMessage;

    private DialogLightTvLogoutConfirmBinding(@NonNull CardView rootView,
            @NonNull LinearLayout btnCancel, @NonNull LinearLayout btnConfirm,
            @NonNull CardView panelLogoutConfirm, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.panelLogoutConfirm = panelLogoutConfirm;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLightTvLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLightTvLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; a true attachToParent adds the view by hand, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_light_tv_logout_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLightTvLogoutConfirmBinding bind(@NonNull View rootView) {
        // Holds the last ID tried so the error path can name the view that was absent.
        int id;
        missingId: {
        id = R.id.btn_cancel;
        LinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
            break missingId;
        }

        id = R.id.btn_confirm;
        LinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) {
            break missingId;
        }

        // The root is taken as the panel with no ID check, so this step can fail only through the
        // cast, never through the missing-view path.
        CardView panelLogoutConfirm = (CardView) rootView;

        // Checked after the root cast, so a wrong root type is reported before a missing
        // tv_message would be.
        id = R.id.tv_message;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
            break missingId;
        }

        // The root is passed twice, once as rootView and once as panelLogoutConfirm.
        return new DialogLightTvLogoutConfirmBinding((CardView) rootView, btnCancel, btnConfirm,
                panelLogoutConfirm, tvMessage);
        }
        // Reached only through a break; the message carries the full resource name of the missing
        // ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
