/*
 * Builds MainActivity under Robolectric and checks the start screen, the four navigation buttons,
 * and the privacy and rate rows on the settings screen. show clicks a control, runs the queued
 * fragment transaction, and returns whatever fragment the container then holds. Started activities
 * are recorded by the shadow activity instead of being launched.
 */
package com.dornelio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object show(int control) {
        activity.findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnBoosterAndEachControlShowsItsScreen() {
        // onCreate stores the activity in the static field that the fragments read.
        assertSame(activity, MainActivity.mainActivity);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentBooster);
        assertTrue(show(R.id.btn_equalizer) instanceof FragmentEquilizer);
        assertTrue(show(R.id.btn_music) instanceof FragmentAudioListActivity);
        assertTrue(show(R.id.btn_settings) instanceof FragmentSetting);
        // Returning to the booster screen gives a new FragmentBooster, since every click builds a
        // new instance.
        assertTrue(show(R.id.btn_booster) instanceof FragmentBooster);
    }

    @Test
    public void privacyOpensThePolicy() {
        show(R.id.btn_settings);
        activity.findViewById(R.id.layout_privacy).performClick();
        // The recorded intent is inspected and then used to build the policy activity, whose text
        // is checked against the privacy_policy string.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) policy.findViewById(R.id.privacy_text)).getText().toString());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        show(R.id.btn_settings);
        activity.findViewById(R.id.layout_rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected data is rate_url followed by the package name that the test build runs as.
        assertEquals(LittlePrincessHelper.rate_url + "com.example.demo.volumebooster_new", intent.getDataString());
    }
}
