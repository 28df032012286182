// Stands in for the maker's share kit: it hands the text to the system's share intents.
package com.calverex.smart.sharemanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calverex.smart.sharemanager.constant.ShareType;

public final class ShareToolHelper {
    public static final ShareToolHelper INSTANCE = new ShareToolHelper();

    private ShareToolHelper() {
    }

    public void share(Activity activity, ShareType type, String content) {
        Intent intent;
        if (type == ShareType.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", content);
        } else if (type == ShareType.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, content);
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
