/*
 * Binds the agent card item layout into public final fields: a LinearLayout root with an icon
 * ImageView, title and description TextViews, a plain View and a TextView. Callers inflate it,
 * optionally into a parent, or pass an existing root to bind. bind resolves the five ids in order
 * and throws a NullPointerException naming the first one that is absent.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiItemMoreAgentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAgentIcon;

  @NonNull
  public final TextView tvAgentTitle;

  @NonNull
  public final TextView tvAgentDesc;

  /**
   * Declared as plain View, so any view class at view_use_agent satisfies the lookup and no
   * narrower type is promised.
   */
  @NonNull
  public final View viewUseAgent;

  @NonNull
  public final TextView btnUseAgent;

  private AiItemMoreAgentCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAgentIcon, @NonNull TextView tvAgentTitle, @NonNull TextView tvAgentDesc, @NonNull View viewUseAgent, @NonNull TextView btnUseAgent) {
    this.rootView = rootView;
    this.ivAgentIcon = ivAgentIcon;
    this.tvAgentTitle = tvAgentTitle;
    this.tvAgentDesc = tvAgentDesc;
    this.viewUseAgent = viewUseAgent;
    this.btnUseAgent = btnUseAgent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemMoreAgentCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemMoreAgentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the root is added below only when asked. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.ai_item_more_agent_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemMoreAgentCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id already set to the view it looked for. For example, a
    // missing tv_agent_desc leaves id at R.id.tv_agent_desc after the icon and title succeed, and
    // the two later ids are skipped.
    missingId: {
      id = R.id.iv_agent_icon;
      ImageView ivAgentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentIcon == null) {
        break missingId;
      }

      id = R.id.tv_agent_title;
      TextView tvAgentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentTitle == null) {
        break missingId;
      }

      id = R.id.tv_agent_desc;
      TextView tvAgentDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentDesc == null) {
        break missingId;
      }

      id = R.id.view_use_agent;
      View viewUseAgent = ViewBindings.findChildViewById(rootView, id);
      if (viewUseAgent == null) {
        break missingId;
      }

      id = R.id.btn_use_agent;
      TextView btnUseAgent = ViewBindings.findChildViewById(rootView, id);
      if (btnUseAgent == null) {
        break missingId;
      }

      // All five views were found; the cast fails with ClassCastException if the root is not a
      // LinearLayout.
      return new AiItemMoreAgentCardBinding((LinearLayout) rootView, ivAgentIcon, tvAgentTitle, tvAgentDesc, viewUseAgent, btnUseAgent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

