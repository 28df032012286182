/*
 * onCreate picks the mode once. A non-zero id that the family use case knows sets completing, and
 * onSave then takes the update path instead of the model. Creation goes through NoFamilyModel,
 * whose replies come back as handler messages to onResult. Completion calls the use case directly
 * and finishes in its callback. The create path finishes on message 1001 and sets a result only
 * when that message carries a family. The complete path finishes only after the update succeeds.
 */
package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.model.INoFamilyModel;
import com.calverex.smart.family.main.model.impl.NoFamilyModel;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * Names a new family and creates it through the family model. The created family goes back to the
 * family list (result 2001, extra "familybean"), which offers to switch to it. Given a home
 * ("home_id", or "family_id" as the route complete_family passes it), it completes that home's
 * name and location instead (result 2002).
 */
@ThingPageRoute({"add_family", "complete_family"})
public class AddFamilyActivity extends BaseActivity {

    public EditText nameEditText;
    public EditText locationEditText;
    public INoFamilyModel model;
    public FamilyBean completing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_add_family);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_add_title);
        nameEditText = findViewById(R.id.family_add_name);
        locationEditText = findViewById(R.id.family_add_location);
        // home_id wins, and family_id is read only as its default. For example, an intent with
        // family_id 42 and no home_id gives 42, and 0 from both means plain creation.
        long homeId = getIntent().getLongExtra("home_id", getIntent().getLongExtra("family_id", 0L));
        // An id the use case does not know also falls back to creation, since completing stays
        // null.
        completing = homeId == 0L ? null : FamilyManagerCoreKit.getFamilyUseCase().getFamilyBean(homeId);
        if (completing != null) {
            setTitle(R.string.family_complete_title);
            nameEditText.setText(completing.getFamilyName());
            locationEditText.setText(completing.getAddress());
            // The location is asked for only when completing; in create mode its text is never
            // read.
            locationEditText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.family_add_save).setOnClickListener(v -> onSave());
        // The model's replies reach onResult through a handler built on the main looper.
        model = new NoFamilyModel(this, new SafeHandler(Looper.getMainLooper(), this::onResult));
    }

    public void onSave() {
        String name = nameEditText.getText().toString();
        // Only the blank check trims the text. Create mode sends the name as typed: "  Home " is
        // created with its spaces, while completion would send "Home".
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtil.showToast(this, R.string.family_name_empty);
            return;
        }
        if (completing != null) {
            complete(name.trim(), locationEditText.getText().toString().trim());
            return;
        }
        // Nothing is shown here; the page waits for the model's message.
        model.createFamily(name);
    }

    public void complete(String name, String location) {
        // Completion requires a location. An empty field keeps the page open with a toast.
        if (TextUtils.isEmpty(location)) {
            ToastUtil.showToast(this, R.string.family_location_empty);
            return;
        }
        // The coordinates are kept from the existing family; only the name and the typed address
        // change.
        CreateFamilyRequestBean request = new CreateFamilyRequestBean(name, completing.getLon(), completing.getLat(), location, null);
        FamilyManagerCoreKit.getFamilyUseCase().updateFamily(completing.getHomeId(), request, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                Intent data = new Intent();
                data.putExtra("familybean", result.data);
                // 2002 marks an update, and the bean returned by the server goes back as
                // familybean.
                setResult(2002, data);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // On failure the page stays open with the server's message, and no result is set.
                ToastUtil.showToast(AddFamilyActivity.this, errorMsg);
            }
        });
    }

    private boolean onResult(Message msg) {
        // Only what 1001 is handled. Every message returns true, so other codes are consumed
        // without any effect.
        if (msg.what == 1001) {
            // The cast requires msg.obj to be a Result whose obj is a FamilyBean; any other type
            // throws ClassCastException.
            FamilyBean family = (FamilyBean) ((Result) msg.obj).obj;
            if (family != null) {
                Intent data = new Intent();
                data.putExtra("familybean", family);
                setResult(2001, data);
            }
            // A 1001 without a family still finishes with no result set, so the caller gets
            // RESULT_CANCELED.
            finish();
        }
        return true;
    }

    @Override
    public String getPageName() {
        return "AddFamilyActivity";
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            // Stops the model before the base class tears the activity down.
            model.onDestroy();
        }
        super.onDestroy();
    }
}
