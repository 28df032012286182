/*
 * Drives the screen for one locale's strings. loadResources asks SpecificLangResourceMode for
 * every locale's map, and the 6003 reply is narrowed to the languageCode given at construction.
 * Each key becomes a row titled with the key and subtitled with its value. Unlike the terms
 * presenter, the constructor does not start loading, so loadResources has to be called.
 */
package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.os.Message;
import android.text.SpannableString;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.multilingual.model.ISpecificResourceMode;
import com.calverex.smart.multilingual.model.ISpecificResourceView;
import com.calverex.smart.multilingual.model.SpecificLangResourceMode;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Map;

public class SpecificLangResourcePresenter extends BasePresenter {

    public ISpecificResourceView view;
    public ISpecificResourceMode mode;
    public Context context;
    public String languageCode;


    public SpecificLangResourcePresenter(Context context, ISpecificResourceView view, String languageCode) {
        this.context = context;
        this.view = view;
        this.languageCode = languageCode;
        // The inherited mHandler is passed in so the model's 6003 reply arrives at handleMessage
        // here.
        this.mode = new SpecificLangResourceMode(context, mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6003:
                Result result = (Result) msg.obj;
                Map<String, Map<String, String>> resources = (Map<String, Map<String, String>>) result.obj;
                view.showResources(buildMenus(resources));
                break;
        }
        return super.handleMessage(msg);
    }


    public void loadResources() {
        mode.fetchResources();
    }


    private ArrayList<MenuBean> buildMenus(Map<String, Map<String, String>> result) {
        ArrayList<MenuBean> list = new ArrayList<>();
        if (result != null) {
            // A locale code that is absent from the result gives an empty list.
            Map<String, String> resources = result.get(languageCode);
            if (resources != null) {
                // Keys are copied to an array first, so row order follows the map's key iteration
                // order.
                String[] langs = resources.keySet().toArray(new String[resources.keySet().size()]);
                for (int i = 0; i < langs.length; i++) {
                    String id = langs[i];
                    String value = resources.get(id);
                    MenuBean menuBean = new MenuBean();
                    menuBean.setTitle(id);
                    // Example: the key app_name mapped to Home gives a row titled app_name with
                    // the subtitle Home.
                    menuBean.setSubTitle(new SpannableString(value));
                    attachMenuData(menuBean);
                    list.add(menuBean);
                }

            }
        }
        return list;
    }

    /**
     * Copies only title and subtitle into the row data; unlike the terms screen, these rows get no
     * tag.
     */
    private void attachMenuData(MenuBean menuBean) {
        IMenuBean termBean = new IMenuBean();
        termBean.setTitle(menuBean.getTitle());
        termBean.setSubTitle(menuBean.getSubTitle() != null ? menuBean.getSubTitle().toString() : "");
        menuBean.setData(termBean);
    }


}
