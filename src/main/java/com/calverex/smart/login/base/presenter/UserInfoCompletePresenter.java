/*
 * Drives the anonymous experience screen. The constructor gives the view four fixed feature rows
 * built from string resources. startExperience shows loading and asks the model to register an
 * anonymous user with the default country code and the device model. Replies come back as
 * messages: handleMessage treats what 1001 as success and 1002 as failure, showing the Result's
 * error as a toast. onDestroy releases the model after the base presenter.
 */
package com.calverex.smart.login.base.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.login.R;
import com.calverex.smart.login.base.bean.ExperienceFeatureItemBean;
import com.calverex.smart.login.base.model.ExperienceInformMode;
import com.calverex.smart.login.base.view.IUserInfoCompleteView;
import com.calverex.smart.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Lists what the experience offers and signs the user in anonymously when they start it.
 */
public class UserInfoCompletePresenter extends BasePresenter {
    private final Context context;
    private final IUserInfoCompleteView view;
    private final ExperienceInformMode model;

    public UserInfoCompletePresenter(Context context, IUserInfoCompleteView view) {
        this.context = context;
        this.view = view;
        // The model receives the inherited mHandler, the handler whose messages handleMessage
        // below reads.
        this.model = new ExperienceInformMode(context, mHandler);
        // This runs inside the constructor, so the view must already be able to show the list when
        // the presenter is created.
        view.showFeatureList(featureList());
    }

    private ArrayList<ExperienceFeatureItemBean> featureList() {
        ArrayList<ExperienceFeatureItemBean> items = new ArrayList<>();
        items.add(new ExperienceFeatureItemBean(context.getString(R.string.login_experience_title),
                context.getString(R.string.login_experience_summary)));
        items.add(new ExperienceFeatureItemBean(context.getString(R.string.login_experience_devices), null));
        items.add(new ExperienceFeatureItemBean(context.getString(R.string.login_experience_scenes), null));
        items.add(new ExperienceFeatureItemBean(context.getString(R.string.login_experience_account),
                context.getString(R.string.login_experience_account_detail)));
        return items;
    }

    public void startExperience() {
        view.showLoading();
        model.registerAnonymous(context.getString(R.string.default_country_code), Build.MODEL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1001) {
            view.hideLoading();
            view.onExperienceLoginSuccess();
        } else if (msg.what == 1002) {
            view.hideLoading();
            // A null obj is passed on as a null toast text instead of being dereferenced.
            Result result = (Result) msg.obj;
            ToastUtil.showToast(context, result == null ? null : result.error);
        }
        // Every message, handled here or not, still goes on to the base presenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
