// Stand-in for the maker's UI kit network image view (widget library): shows an image from a URL or a resource.
package com.calverex.smart.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calverex.smart.common.ktx.imageviewktx.ImageViewKtxKt;

public class ThingSimpleDraweeView extends AppCompatImageView {

    public ThingSimpleDraweeView(Context context) {
        super(context);
    }

    public ThingSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url) {
        ImageViewKtxKt.loadImage(this, url, 0, null);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri == null ? null : uri.toString());
    }

    public void setActualImageResource(int resId) {
        setImageResource(resId);
    }
}
