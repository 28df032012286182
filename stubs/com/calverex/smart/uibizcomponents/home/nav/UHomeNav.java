// Stand-in for the UI kit's home navigation bar: a text view with the home name and a down arrow.
package com.calverex.smart.uibizcomponents.home.nav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot;
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNav;
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer;

public class UHomeNav extends ComponentBaseRoot<IHomeNavContainer> implements IHomeNavContainer {

    public UHomeNav(Context context) {
        this(context, null);
    }

    public UHomeNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new NavView(context);
    }

    @Override
    public IHomeNav getHomeNav() {
        return delegate.getHomeNav();
    }

    /** The bar shows and hides together with its name view. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (delegate instanceof View) {
            ((View) delegate).setVisibility(visibility);
        }
    }

    private static final class NavView extends TextView implements IHomeNavContainer, IHomeNav {

        private String homeName;

        NavView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.END);
            setGravity(Gravity.CENTER_VERTICAL);
        }

        @Override
        public IHomeNav getHomeNav() {
            return this;
        }

        @Override
        public String getHomeName() {
            return homeName;
        }

        @Override
        public void setHomeName(String name) {
            homeName = name;
            setText(name == null ? "" : name + " \u25BE");
        }
    }
}
