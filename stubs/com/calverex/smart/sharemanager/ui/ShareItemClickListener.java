// Stands in for the maker's share kit listener told which channel the user picked.
package com.calverex.smart.sharemanager.ui;

import com.calverex.smart.sharemanager.constant.ShareType;

public interface ShareItemClickListener {
    void onShareItemClick(ShareType type);
}
