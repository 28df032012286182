/*
 * Builds and controls a full-width bottom sheet that lists playback speeds and reports the one
 * tapped. Callers chain setItems and setOnItemClickListener, then call build, then show. build
 * inflates the layout, inserts one divider and one TextView per item, and creates the Dialog. The
 * speedViews list, filled by addSpeedItem, is shared by the row click handler and
 * setSelectedSpeed, and both move the checked drawable so that a single row carries it. The
 * instance itself is the click callback of the cancel view, which only dismisses.
 */
package com.calverex.smart.ipc.camera.panel.ui.cloud.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.smart.camera.utils.RXClickUtils;
import com.calverex.smart.ipc.camera.panel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CloudPlaybackSpeedDialog implements RXClickUtils.IRxCallback {

    public final Context context;
    public Dialog dialog;
    /**
     * Used only for its width, which becomes the sheet's minimum width in build.
     */
    public final Display display;

    public List<String> items;
    public OnSheetItemClickListener itemClickListener;
    /**
     * Holds rows in insertion order, which is the reverse of items. Clicks match rows here by
     * identity and setSelectedSpeed matches them by text.
     */
    public final List<TextView> speedViews = new ArrayList<>();
    /**
     * build checks the row with this text. The comparison ignores case, so "1x" also matches.
     */
    public String selectedSpeed = "1X";

    public CloudPlaybackSpeedDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * setItems must be called first, because a null items list throws NullPointerException here.
     * Every method that touches dialog needs build to have run.
     */
    public CloudPlaybackSpeedDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.l, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        LinearLayout ll_content = view.findViewById(R.id.O0);

        // 添加选项
        for (int i = items.size() - 1; i >= 0; i--) {
            String item = items.get(i);
            addSpeedItem(ll_content, item, item.equalsIgnoreCase(selectedSpeed));
        }

        // 取消按钮
        RXClickUtils.bindClick(view.findViewById(R.id.N), this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.a);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Anchored bottom-left with zero offsets. Together with the display-width minimum,
            // this makes the sheet span the bottom of the screen.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    /**
     * 添加列表条目
     *
     * @param linearLayout linearLayout
     * @param text text
     * @param isCheck isCheck
     */
    public final void addSpeedItem(LinearLayout linearLayout, String text, boolean isCheck) {
        // 分割线
        View line = new View(context);
        int lineHeight = (int) context.getResources().getDimension(R.dimen.a);
        line.setBackgroundColor(Color.parseColor("#0D000000"));
        line.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight));
        // Index 1 requires the container to already hold at least one child, otherwise addView
        // throws IndexOutOfBoundsException. The row added at index 2 then sits directly below this
        // divider.
        linearLayout.addView(line, 1);

        // 条目
        TextView tv = new TextView(context);
        tv.setText(text);
        if (isCheck) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.g, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.h, 0);
        }
        tv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tv.setPadding((int) context.getResources().getDimension(R.dimen.g),
                (int) context.getResources().getDimension(R.dimen.c),
                (int) context.getResources().getDimension(R.dimen.d),
                (int) context.getResources().getDimension(R.dimen.c));

        tv.setTextColor(Color.parseColor("#E5000000"));
        float scale = context.getResources().getDisplayMetrics().density;
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // by density a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.i));
        tv.setGravity(Gravity.CENTER);

        RXClickUtils.bindClick(tv, new RXClickUtils.IRxCallback() {
            @Override
            public void rxOnClick(View view) {
                // This fallback is sent only if the clicked view is not in speedViews; otherwise
                // the clicked row's text replaces it.
                String selectedSpeed = "1 X";
                for (TextView textView : speedViews) {
                    // Identity comparison: only the clicked row gets drawable g, and every other
                    // row gets h.
                    if (textView == view) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.g, 0);
                        selectedSpeed = textView.getText().toString();
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.h, 0);
                    }
                }

                // itemClickListener must be set before the first tap, or this throws
                // NullPointerException.
                itemClickListener.onItemClick(selectedSpeed);
                dialog.dismiss();
            }
        });
        linearLayout.addView(tv, 2);
        speedViews.add(tv);
    }

    /**
     * Requires build to have run, since dialog is null until then. The same holds for isShowing,
     * dismiss, setCancelable and setCanceledOnTouchOutside.
     */
    public void show() {
        dialog.show();
    }

    public CloudPlaybackSpeedDialog setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public CloudPlaybackSpeedDialog setOnItemClickListener(OnSheetItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 设置滑动条目点击回调接口
     */
    public interface OnSheetItemClickListener {
        void onItemClick(String str);
    }

    /**
     * Callback of the cancel view registered in build; it dismisses without notifying
     * itemClickListener.
     */
    @Override
    public void rxOnClick(View v) {
        // 直接点击取消按钮关闭弹窗
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public CloudPlaybackSpeedDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public CloudPlaybackSpeedDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Can be called before build: the value is stored and build applies it. After build, rows are
     * re-marked by case-insensitive text match.
     */
    public void setSelectedSpeed(String speed) {
        selectedSpeed = speed;
        if (dialog == null) {
            return;
        }
        for (TextView textView : speedViews) {
            if (textView.getText().toString().equalsIgnoreCase(speed)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.g, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.h, 0);
            }
        }
    }

}
