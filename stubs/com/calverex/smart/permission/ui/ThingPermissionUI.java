// Stand-in for the maker's permission prompt (permission UI library): asks for permissions and reports back.
package com.calverex.smart.permission.ui;

import android.app.Activity;

import com.calverex.smart.permission.ui.callback.PermissionUIListener;
import com.calverex.utilscore.callback.PermissionListener;
import com.calverex.utilscore.thingpermission.ThingPermission;

import java.util.ArrayList;
import java.util.List;

public final class ThingPermissionUI {
    private final Builder builder;

    private ThingPermissionUI(Builder builder) {
        this.builder = builder;
    }

    public void request() {
        final PermissionUIListener listener = builder.listener;
        ThingPermission.with(builder.activity)
                .permission(builder.permissions)
                .listener(new PermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (listener != null) {
                            listener.onGranted(permissions, allGranted);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        if (listener != null) {
                            listener.onDenied(permissions);
                        }
                    }
                })
                .resultCallback((permissions, grantResults) -> {
                    if (listener != null) {
                        listener.onRequestPermissionsResult(permissions, grantResults);
                    }
                })
                .request();
    }

    public static final class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private PermissionUIListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder permission(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder listener(PermissionUIListener listener) {
            this.listener = listener;
            return this;
        }

        public ThingPermissionUI build() {
            return new ThingPermissionUI(this);
        }
    }
}
