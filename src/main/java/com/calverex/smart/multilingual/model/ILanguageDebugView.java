/*
 * View contract through which the language debug screen receives the list of selectable languages
 * to show.
 */
package com.calverex.smart.multilingual.model;

import com.calverex.smart.android.mvp.view.IView;
import com.calverex.smart.multilingual.bean.LanguageBean;

import java.util.List;

public interface ILanguageDebugView extends IView {

    void showLanguages(List<LanguageBean> list);
}
