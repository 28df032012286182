/*
 * Puts one TextView, built in code and holding the speech assistant title string, in as the
 * activity's entire content.
 */
package com.calverex.smart.speech.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calverex.sample.R;

public class AssisantMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.speech_assistant_title);
        setContentView(title);
    }
}
