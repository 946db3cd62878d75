/*
 * Shows the activity_privacy_policy layout and nothing more; MainActivityTest checks that its
 * privacy_text holds the privacy_policy string.
 */
package com.dornelio.volumebooster;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
