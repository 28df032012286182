package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.model.INoFamilyModel;
import com.calverex.smart.family.main.model.impl.NoFamilyModel;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * Names a new family and creates it through the family model. The created family goes back to the
 * family list (result 2001, extra "familybean"), which offers to switch to it.
 */
@ThingPageRoute
public class AddFamilyActivity extends BaseActivity {

    public EditText nameEditText;
    public INoFamilyModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_add_family);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_add_title);
        nameEditText = findViewById(R.id.family_add_name);
        findViewById(R.id.family_add_save).setOnClickListener(v -> onSave());
        model = new NoFamilyModel(this, new SafeHandler(Looper.getMainLooper(), this::onResult));
    }

    public void onSave() {
        String name = nameEditText.getText().toString();
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtil.showToast(this, R.string.family_name_empty);
            return;
        }
        model.createFamily(name);
    }

    private boolean onResult(Message msg) {
        if (msg.what == 1001) {
            FamilyBean family = (FamilyBean) ((Result) msg.obj).obj;
            if (family != null) {
                Intent data = new Intent();
                data.putExtra("familybean", family);
                setResult(2001, data);
            }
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
            model.onDestroy();
        }
        super.onDestroy();
    }
}
