/*
 * Base for plugins bound to one TUNIContext, with empty container lifecycle and activity-result
 * hooks for subclasses to override. destroy releases the context's Android Context and drops the
 * reference. After that, getActivity, getContext and getUniContext return null, and calling
 * destroy again does nothing.
 */
package com.calverex.android.universal.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class ThingBaseUniPlugin implements ITUNIActivityCallback {
    protected TUNIContext context;

    public ThingBaseUniPlugin(TUNIContext context) {
        this.context = context;
    }

    public void destroy() {
        // The null check makes repeated destroy calls harmless, and subclasses that override it
        // should keep that property.
        if (context != null) {
            context.releaseContext();
            context = null;
        }
    }

    public Activity getActivity() {
        // Null after destroy, or when the context holds something other than an Activity.
        return context != null ? context.getActivity() : null;
    }

    public Context getContext() {
        return context != null ? context.getContext() : null;
    }

    @Override
    public void onContainerPause() {

    }

    @Override
    public void onContainerResume() {

    }

    @Override
    public void onContainerDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public TUNIContext getUniContext() {
        return context;
    }
}
