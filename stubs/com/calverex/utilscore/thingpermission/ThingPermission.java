// Stand-in for the maker's runtime permission helper (utils core library): checks and requests permissions.
package com.calverex.utilscore.thingpermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calverex.utilscore.callback.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ThingPermission {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;
    private ResultCallback resultCallback;

    /** Hears the raw result of a request. */
    public interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private ThingPermission(Activity activity) {
        this.activity = activity;
    }

    public static ThingPermission with(Activity activity) {
        return new ThingPermission(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    public ThingPermission permission(String... values) {
        permissions.addAll(Arrays.asList(values));
        return this;
    }

    public ThingPermission permission(List<String> values) {
        permissions.addAll(values);
        return this;
    }

    public ThingPermission listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public ThingPermission resultCallback(ResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    /** Asks the system for the permissions not granted yet; the listener hears the outcome. */
    public void request() {
        String[] asked = permissions.toArray(new String[0]);
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        if (hasPermissions(activity, asked)) {
            int[] results = new int[asked.length];
            deliver(asked, results);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.asked = asked;
        fm.beginTransaction().add(fragment, "thing_permission_request").commitAllowingStateLoss();
    }

    void deliver(String[] asked, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else {
                denied.add(asked[i]);
            }
        }
        if (resultCallback != null) {
            resultCallback.onResult(asked, grantResults);
        }
        if (listener == null) {
            return;
        }
        if (asked.length > 0 && grantResults.length == 0) {
            listener.onCanceled();
            return;
        }
        if (!granted.isEmpty()) {
            listener.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            listener.onDenied(denied);
        }
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        ThingPermission owner;
        String[] asked;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (owner != null) {
                owner.deliver(asked, grantResults);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
