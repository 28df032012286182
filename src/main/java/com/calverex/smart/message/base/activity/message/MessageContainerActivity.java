/*
 * Hosts message content in a fixed layout, turning off system-bar padding and reporting a constant
 * page name.
 */
package com.calverex.smart.message.base.activity.message;

import android.os.Bundle;

import com.calverex.smart.message.R;
import com.calverex.stencil.base.activity.BaseActivity;

public class MessageContainerActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.m);
   }

   @Override
   public boolean isSystemBarsPadding() {
      // Returning false tells the base activity not to pad content for the system bars.
      return false;
   }

   @Override
   public String getPageName() {
      return "MessageContainerActivity";
   }
}
