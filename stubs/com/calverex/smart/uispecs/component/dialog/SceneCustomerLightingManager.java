// Stand-in for the maker's UI kit (uispecs): the content of the scene brightness dialog, a bar and
// a percentage that follow the dragged brightness.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uispecs.component.seekbar.VerticalSeekBar;

public class SceneCustomerLightingManager extends IContentManager {
    private final TextView percentView;
    private final VerticalSeekBar bar;
    private int bright;

    public SceneCustomerLightingManager(Context context) {
        super(context, new LinearLayout(context), null);
        LinearLayout root = (LinearLayout) a;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        percentView = new TextView(context);
        percentView.setTextColor(Color.DKGRAY);
        percentView.setTextSize(24f);
        root.addView(percentView);
        bar = new VerticalSeekBar(context);
        root.addView(bar, new LinearLayout.LayoutParams((int) (64 * density), (int) (180 * density)));
    }

    public void updateBright(int bright) {
        this.bright = bright;
        percentView.setText(bright + "%");
        bar.setProgress(bright);
    }

    @Override
    public Object getData() {
        return bright;
    }
}
