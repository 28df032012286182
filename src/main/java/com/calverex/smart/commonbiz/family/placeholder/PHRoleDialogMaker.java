package com.calverex.smart.commonbiz.family.placeholder;

import android.content.Context;
import android.widget.Toast;

import com.calverex.smart.commonbiz.api.family.IRoleDialogMaker;
import com.calverex.smart.commonbiz.family.R;

/** Used until a module sets its own dialog maker: a short toast. */
public class PHRoleDialogMaker implements IRoleDialogMaker {
    @Override
    public void showNoPermission(Context context) {
        Toast.makeText(context, R.string.family_no_permission, Toast.LENGTH_SHORT).show();
    }
}
