/*
 * Static helpers that the screens call with their Activity. RateApp opens a view intent on
 * LittlePrincessHelper.rate_url followed by the app's package name.
 */
package com.dornelio.volumebooster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions shared by the screens.
 */
public class LittlePrincessClass {
    /**
     * Opens the store page of this app.
     */
    public static void RateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(LittlePrincessHelper.rate_url + activity.getPackageName())));
    }
}
