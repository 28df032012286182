/*
 * Binds the more-agents page layout: a LinearLayout root holding a toolbar and a recycler view.
 * inflate builds the layout and passes it to bind, which looks up each required child by id. The
 * binding is created only when both children are found; otherwise bind throws naming the first
 * missing id.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class ActivityAiMoreAgentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final RecyclerView recyclerMoreAgents;

  private ActivityAiMoreAgentsBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull RecyclerView recyclerMoreAgents) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerMoreAgents = recyclerMoreAgents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiMoreAgentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiMoreAgentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added by hand, so that the inflated root itself, not the
    // parent, reaches bind; attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ai_more_agents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiMoreAgentsBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: the first missing view breaks out with id still holding its id, which the
    // code after the block reports.
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recycler_more_agents;
      RecyclerView recyclerMoreAgents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMoreAgents == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type fails with a
      // ClassCastException.
      return new ActivityAiMoreAgentsBinding((LinearLayout) rootView, toolbar, recyclerMoreAgents);
    }
    // The resource name, not the number, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

