// Stands in for the maker's MVP view base: a page that shows and hides its loading state.
package com.calverex.smart.android.mvp.view;

public interface IView {
    void hideLoading();
}
