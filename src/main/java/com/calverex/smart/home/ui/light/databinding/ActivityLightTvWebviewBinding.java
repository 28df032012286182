/*
 * Binds a web page screen, rooted at a LinearLayout, to its back button, title bar, title text and
 * WebView. Both inflate overloads route into bind, which checks each required ID in turn and
 * builds the binding only when all four are present. Otherwise it throws, naming the first ID that
 * was not found.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class ActivityLightTvWebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout btnBack;
    @NonNull
    public final LinearLayout layoutTitleBar;
    @NonNull
    public final TextView tvWebTitle;
    @NonNull
    public final WebView webView;

    /**
     * Called only from bind after every lookup succeeds, which is why all fields can be declared
     * non-null.
     */
    private ActivityLightTvWebviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnBack,
            @NonNull LinearLayout layoutTitleBar, @NonNull TextView tvWebTitle,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.layoutTitleBar = layoutTitleBar;
        this.tvWebTitle = tvWebTitle;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLightTvWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLightTvWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the code below rather than to the inflater; passing attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_light_tv_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLightTvWebviewBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so on failure it holds the ID of the view that was missing.
        int id;
        // A failed check breaks out of this block and lands on the exception below; the return
        // inside is reached only when btn_back, layout_title_bar, tv_web_title and web_view are
        // all found.
        missingId: {
        id = R.id.btn_back;
        LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            break missingId;
        }

        id = R.id.layout_title_bar;
        LinearLayout layoutTitleBar = ViewBindings.findChildViewById(rootView, id);
        if (layoutTitleBar == null) {
            break missingId;
        }

        id = R.id.tv_web_title;
        TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvWebTitle == null) {
            break missingId;
        }

        id = R.id.web_view;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            break missingId;
        }

        // Fails with ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityLightTvWebviewBinding((LinearLayout) rootView, btnBack, layoutTitleBar,
                tvWebTitle, webView);
        }
        // Resolves the numeric ID to its resource name for the message; the error is thrown as
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
