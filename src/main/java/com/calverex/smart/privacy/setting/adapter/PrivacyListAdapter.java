package com.calverex.smart.privacy.setting.adapter;

import com.calverex.smart.uispec.list.manager.RecyclerViewManager;

/**
 * The rows of the privacy setting pages, made by the page's delegates.
 */
public class PrivacyListAdapter extends RecyclerViewManager.DelegateAdapter {
}
