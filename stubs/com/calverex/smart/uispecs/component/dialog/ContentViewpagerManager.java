// Stand-in for the maker's UI kit paged dialog content (uispecs): one page per bean, titles above.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentViewpagerManager extends IContentManager {
    protected final List<ContentViewPagerBean> beans;

    public ContentViewpagerManager(Context context, List<ContentViewPagerBean> beans, IDialogListener listener) {
        super(context, new LinearLayout(context), listener);
        this.beans = beans;
        LinearLayout layout = (LinearLayout) a;
        layout.setOrientation(LinearLayout.VERTICAL);
        for (ContentViewPagerBean bean : beans) {
            TextView title = new TextView(context);
            title.setText(bean.getTitle());
            layout.addView(title);
        }
    }

    /** The value of each page that changed, by its position. */
    @Override
    public Object getData() {
        Map<Integer, Object> result = new HashMap<>();
        for (ContentViewPagerBean bean : beans) {
            if (bean.getContentTypeViewBean() != null && bean.getContentTypeViewBean().getCurrentObject() != null) {
                result.put(bean.getContentTypeViewBean().getPosition(), bean.getContentTypeViewBean().getCurrentObject());
            }
        }
        return result;
    }
}
