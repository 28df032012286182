package com.calverex.smart.personal.setting.dark.adapter;

import com.calverex.smart.uispec.list.manager.RecyclerViewManager;

/**
 * The rows of the dark mode setting page, made by the page's delegates.
 */
public class DarkListAdapter extends RecyclerViewManager.DelegateAdapter {
}
