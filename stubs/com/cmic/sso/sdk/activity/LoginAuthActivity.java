// Stands in for the operator one-key login SDK's authorisation page; this host has no operator
// network, so the page is never opened.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
