/*
 * Wraps the home greeting layout, a LinearLayout root with a title TextView and a RecyclerView, so
 * callers reach both as typed fields. Every inflate path ends in bind, which throws a
 * NullPointerException naming the first of the two ids it cannot find.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiHomeGreetingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecommendTitle;

  /**
   * Only the RecyclerView itself is bound here; no adapter or layout manager is set on it by this
   * class.
   */
  @NonNull
  public final RecyclerView rvAiRecommend;

  private AiHomeGreetingViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRecommendTitle, @NonNull RecyclerView rvAiRecommend) {
    this.rootView = rootView;
    this.tvRecommendTitle = tvRecommendTitle;
    this.rvAiRecommend = rvAiRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiHomeGreetingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiHomeGreetingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_home_greeting_view, parent, false);
    // Attaching is done by hand, so when attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiHomeGreetingViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the two lookups, so a break leaves it on the missing view. If the
    // title is absent, the list is never looked up.
    missingId: {
      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      id = R.id.rv_ai_recommend;
      RecyclerView rvAiRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvAiRecommend == null) {
        break missingId;
      }

      // Reached only when both views exist; the root must be a LinearLayout for this cast.
      return new AiHomeGreetingViewBinding((LinearLayout) rootView, tvRecommendTitle, rvAiRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
