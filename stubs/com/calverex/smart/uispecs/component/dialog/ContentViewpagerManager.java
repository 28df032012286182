// Stand-in for the maker's UI kit paged dialog content (uispecs): one page per bean, each title (a
// tab, shown when there are several pages) above the page's content, which a page content provider
// gives when the content is first shown.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentViewpagerManager extends IContentManager {
    protected final List<ContentViewPagerBean> beans;
    private final List<View> titles = new ArrayList<>();
    private PageContentProvider pageContentProvider;
    private boolean pagesBuilt;

    /** Gives a page its content, or null for a page of the title alone. */
    public interface PageContentProvider {
        IContentManager provide(ContentViewpagerManager manager, ContentTypeEnum type, AbsContentTypeViewBean data, int position);
    }

    public ContentViewpagerManager(Context context, List<ContentViewPagerBean> beans, IDialogListener listener) {
        super(context, new LinearLayout(context), listener);
        this.beans = beans;
        LinearLayout layout = (LinearLayout) a;
        layout.setOrientation(LinearLayout.VERTICAL);
        for (ContentViewPagerBean bean : beans) {
            TextView title = new TextView(context);
            title.setId(R.id.tv_iconfont);
            title.setText(bean.getTitle());
            title.setTextColor(0xFF333333);
            LinearLayout top = new LinearLayout(context);
            top.setId(R.id.ll_top);
            top.addView(title);
            FrameLayout tab = new FrameLayout(context);
            tab.addView(top);
            tab.setVisibility(beans.size() > 1 ? View.VISIBLE : View.GONE);
            layout.addView(tab);
            titles.add(tab);
        }
    }

    public void setPageContentProvider(PageContentProvider provider) {
        this.pageContentProvider = provider;
    }

    @Override
    public View getContentView(Dialog dialog) {
        if (!pagesBuilt && pageContentProvider != null) {
            pagesBuilt = true;
            LinearLayout layout = (LinearLayout) a;
            for (int i = beans.size() - 1; i >= 0; i--) {
                ContentViewPagerBean bean = beans.get(i);
                if (bean.getContentTypeViewBean() == null) {
                    continue;
                }
                IContentManager page = pageContentProvider.provide(this, bean.getContentType(), bean.getContentTypeViewBean(), i);
                if (page != null) {
                    layout.addView(page.getContentView(dialog), layout.indexOfChild(titles.get(i)) + 1);
                }
            }
        }
        return a;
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
