// Stand-in for the maker's UI kit one-button dialog footer (uispecs).
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;

import com.calverex.smart.uispecs.R;

import android.widget.TextView;

public class FooterConfirmManager extends IFooterManager {

    public FooterConfirmManager(Context context, BooleanConfirmAndCancelListener listener, String confirmText) {
        super(context, R.layout.layout_footer_confirm, listener);
        TextView confirm = mContentView.findViewById(R.id.tv);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> confirm());
    }
}
