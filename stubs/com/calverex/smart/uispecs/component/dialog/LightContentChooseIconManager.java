// Stand-in for the maker's UI kit (uispecs): an icon chooser dialog content, one tile per image; a tap
// hands the tile's index to the dialog's item click listener.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.calverex.smart.uispecs.component.dialog.bean.LightContentTypeChooseImageBean;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

public class LightContentChooseIconManager extends IContentManager {
    private int selectedIndex = -1;

    public LightContentChooseIconManager(Context context, LightContentTypeChooseImageBean bean, IDialogListener listener) {
        super(context, new GridLayout(context), listener);
        GridLayout grid = (GridLayout) a;
        grid.setColumnCount(4);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) ((bean.isBig() ? 64 : 48) * density);
        String[] uris = bean.getImageUris();
        for (int i = 0; i < uris.length; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.LTGRAY);
            if (!TextUtils.isEmpty(uris[i])) {
                image.setImageURI(Uri.parse(uris[i]));
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            final int index = i;
            image.setOnClickListener(v -> {
                selectedIndex = index;
                if (listener instanceof FamilyDialogUtils.ItemClickListener) {
                    ((FamilyDialogUtils.ItemClickListener) listener).onItemClick(index);
                }
            });
            grid.addView(image, params);
        }
    }

    @Override
    public Object getData() {
        return selectedIndex;
    }
}
