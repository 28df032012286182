/*
 * Shows a tappable switch tile for one boolean data point, keeping a chosen flag, the bean, a
 * selected container, an icon tint and a status label in step. Taps toggle the flag, record it in
 * the bean and report it to a ConfirmReturnListener, while applyValue redraws from outside without
 * notifying anyone.
 */
package com.calverex.smart.uispecs.component.shortcutview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.calverex.smart.uispecs.component.util.EaaUtils;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

/**
 * Shortcut content for a boolean data point. getData() returns the chosen state.
 */
public class ContentSwitchManager extends IShortcutContentManager {

    public boolean chosen;
    public ContentTypeSwitchBean bean;
    public LinearLayout switchLayout;
    public FrameLayout container;
    public ImageView iconView;
    public TextView statusText;
    public IDialogListener listener;

    public ContentSwitchManager(Context context, ContentTypeSwitchBean contentTypeBean, IDialogListener listener) {
        // The layout depends only on EaaUtils.a(), not on the bean.
        super(context, EaaUtils.a() ? R.layout.N : R.layout.M, null);
        this.bean = contentTypeBean;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        switchLayout = (LinearLayout) a.findViewById(R.id.f0);
        container = a.findViewById(R.id.q);
        iconView = a.findViewById(R.id.W);
        statusText = a.findViewById(R.id.X1);
        // The starting state comes from the bean and is drawn before the click listener is
        // attached.
        chosen = bean.isChooseStatus();
        refreshView();
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the listener is a ConfirmReturnListener; only then is the
                // state toggled.
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    chosen = !chosen;
                    bean.setChooseStatus(chosen);
                    // currentObject holds the new state only when it differs from the bean's first
                    // value; otherwise it is cleared to null.
                    if(bean.getFirst() != ((Boolean) getData()).booleanValue()){
                        bean.setCurrentObject( getData());
                    } else {
                        bean.setCurrentObject(null);
                    }
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(bean.getPosition(), getData());
                    refreshView();
                }
            }
        });
    }

    @Override
    public void applyValue(Object o, IDpParser iDpParser) {
        if (o != null && o instanceof Boolean) {
            setChosen((Boolean) o);
        }
    }

    /**
     * Redraws without updating the bean or notifying the listener.
     */
    public void setChosen(boolean isChosen) {
        this.chosen = isChosen;
        refreshView();
    }

    @Override
    public Object getData() {
        return chosen;
    }

    public final void refreshView() {
        // Selection drives the container state, and the icon takes one theme colour when on and
        // another when off.
        container.setSelected(chosen);
        iconView.setColorFilter(chosen ? ThingTheme.INSTANCE.getB4() : ThingTheme.INSTANCE.B4().getN3(), PorterDuff.Mode.SRC_IN);
        // The status text is looked up by the chosen state; a missing map or an empty entry leaves
        // the label blank.
        if (bean.getSwitchStatus() != null && !TextUtils.isEmpty(bean.getSwitchStatus().get(chosen))) {
            statusText.setText(bean.getSwitchStatus().get(chosen));
        } else {
            statusText.setText("");
        }
    }
}
