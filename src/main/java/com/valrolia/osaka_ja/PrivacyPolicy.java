/*
 * Shows the privacy_policy string resource in a single padded TextView, which is the whole screen,
 * with no layout file.
 */
package com.valrolia.osaka_ja;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setPadding(32, 32, 32, 32);
        policyText.setText(R.string.privacy_policy);
        setContentView(policyText);
    }
}
