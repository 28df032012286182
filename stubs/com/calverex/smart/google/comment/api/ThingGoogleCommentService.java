// Stand-in for the maker's Google Play review module's service (in-app review); no implementation is served here.
package com.calverex.smart.google.comment.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class ThingGoogleCommentService extends MicroService {
    public abstract boolean shouldSkipRating();

    public abstract boolean isInAppReviewEnabled();

    public abstract void showInAppReview(Context context);
}
