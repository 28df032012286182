/*
 * Pre-login screen that shows a list of feature items and a single button. Tapping the button
 * opens the privacy dialog, and only its agree callback asks the presenter to start the
 * experience. The presenter is handed this activity as its view and drives it through showLoading,
 * hideLoading, showFeatureList and onExperienceLoginSuccess. The dialog's four link callbacks each
 * read a URL from preference storage and open it through UrlRouter with a title and a false Login
 * flag. The presenter is created after the views and adapter, and it is released in onDestroy.
 */
package com.calverex.smart.login.base.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.login.R;
import com.calverex.smart.login.base.LoginRoute;
import com.calverex.smart.login.base.adapter.DefaultPadStyleAdapter;
import com.calverex.smart.login.base.adapter.ExperienceFeatureAdapter;
import com.calverex.smart.login.base.bean.ExperienceFeatureItemBean;
import com.calverex.smart.login.base.presenter.UserInfoCompletePresenter;
import com.calverex.smart.login.base.view.IUserInfoCompleteView;
import com.calverex.smart.splash.util.PrivacyUtil;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.util.Utils;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.base.activity.PadStyleAdapter;

import java.util.ArrayList;

/**
 * Screen reachable before login that lists experience features and, once the privacy dialog
 * reports onAgree(), starts the experience flow through the presenter.
 */
@ThingPageRoute("complete_user_information")
public class UserInfoCompleteActivity extends BaseActivity implements View.OnClickListener,
        IUserInfoCompleteView {
    /**
     * Holds the activity itself so the anonymous item decoration can convert dp to pixels without
     * capturing a different context.
     */
    public Context context;
    public Button button;
    public RecyclerView recyclerView;
    public ExperienceFeatureAdapter adapter;
    public UserInfoCompletePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.S);
        context = this;
        setupToolbar();
        initView();
        // Runs last so the button, RecyclerView and adapter already exist if the presenter calls
        // back into this view, for example showFeatureList, while it is being set up.
        initPresenter();
    }

    private void setupToolbar() {
        initToolbar();
        setDisplayHomeAsUpEnabled();
    }

    private void initPresenter() {
        presenter = new UserInfoCompletePresenter(this, this);
    }

    /**
     * The annotation covers setStateListAnimator, which exists only from API level 21.
     */
    @TargetApi(21)
    private void initView() {
        button = (Button) findViewById(R.id.f);
        // A null state list animator removes the button's default press and elevation animation,
        // leaving only the layout's styling.
        button.setStateListAnimator(null);
        button.setOnClickListener(this);
        button.getPaint().setFakeBoldText(true);
        recyclerView = (RecyclerView) findViewById(R.id.i0);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ExperienceFeatureAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 20dp below every item and nothing on the other sides, so consecutive items,
                // including the header, are separated by 20dp.
                outRect.set(0, 0, 0, Utils.dp2px(context, 20f));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the button with id f is handled here; any other view routed to this listener is
        // ignored.
        if (view.getId() == R.id.f) {
            // The experience starts only from onAgree(); onDisagree() and onCancel() do nothing, so
            // the user stays on this page.
            showPrivacyDialog(new PrivacyUtil.IDialogClickListener() {
                @Override
                public void onAgree() {
                    presenter.startExperience();
                }

                @Override
                public void onDisagree() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The view callback for a successful experience login; routing continues through
     * LoginRoute.routeAfterLogin with this activity.
     */
    @Override
    public void onExperienceLoginSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("experience", true);
        LoginRoute.INSTANCE.routeAfterLogin(this);
    }

    @Override
    public PadStyleAdapter getCustomPadStyleAdapter() {
        return new DefaultPadStyleAdapter();
    }

    @Override
    public String getPageName() {
        return "UserInfoCompleteActivity";
    }

    @Override
    public void showLoading() {
        ProgressUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        ProgressUtils.hideLoading();
    }

    /**
     * Returning false marks this page as usable without a logged-in user.
     */
    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public void showFeatureList(ArrayList<ExperienceFeatureItemBean> items) {
        // Replaces the adapter's whole list; the first entry is drawn with the header layout.
        adapter.updateItems(items);
    }

    /**
     * Forwards the four link clicks to the open methods below, while the caller's listener
     * receives agree, disagree and cancel.
     */
    public final void showPrivacyDialog(PrivacyUtil.IDialogClickListener listener) {
        PrivacyUtil.showPrivacyDialog(this, new PrivacyUtil.IPrivacyListener() {
            @Override
            public void onChildrenPrivacyClick() {
                openChildrenPrivacy();
            }

            @Override
            public void onServiceAgreementClick() {
                openServiceAgreement();
            }

            @Override
            public void onThirdPartySdkClick() {
                openThirdPartySdk();
            }

            @Override
            public void onPrivacyPolicyClick() {
                openPrivacyPolicy();
            }
        }, listener);
    }

    public void openChildrenPrivacy() {
        // The children privacy URL comes only from the secure global store, and if it is empty
        // nothing is opened.
        String url = ThingSecurityPreferenceGlobalUtil.getString("common_config_children_privacy");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = getString(R.string.b1);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        // Each opened page gets the localized title plus Login set to false in the same bundle
        // shape.
        bundle.putBoolean("Login", false);
        UrlRouter.open(this, url, bundle);
    }

    public void openServiceAgreement() {
        // Checks plain preferences first and falls back to the secure global store, so a value in
        // plain preferences takes precedence; if both are empty, the method returns without
        // opening anything.
        String url = PreferencesUtil.getString("common_config_serviceagreement");
        if (TextUtils.isEmpty(url)) {
            url = ThingSecurityPreferenceGlobalUtil.getString("common_config_serviceagreement");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = getString(R.string.P);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.open(this, url, bundle);
    }

    public void openPrivacyPolicy() {
        // Uses the same two-store lookup order as the service agreement: plain preferences first,
        // then the secure global store.
        String url = PreferencesUtil.getString("common_config_privacy");
        if (TextUtils.isEmpty(url)) {
            url = ThingSecurityPreferenceGlobalUtil.getString("common_config_privacy");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = getString(com.calverex.smart.base.R.string.t1);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.open(this, url, bundle);
    }

    /**
     * This URL is read only from the secure global store, and the title comes from string i1.
     */
    public void openThirdPartySdk() {
        String url = ThingSecurityPreferenceGlobalUtil.getString("common_config_third_sdk");
        String title = getString(R.string.i1);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.open(this, url, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before initPresenter assigned the field.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

}
