/*
 * Drives the booster screen of MainActivity under Robolectric. Each test chooses stream buttons,
 * presses boost, and advances the main looper's clock to watch volumes, the level bar, button
 * images and toasts. The bar's value is read by reflection from its currentValue field. Button
 * images are compared by the drawable resource their background was created from.
 */
package com.dornelio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
    private Activity activity;
    private AudioManager audio;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued fragment transaction and other main-thread work so that the booster
        // screen's views exist before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private float bar() {
        return (float) ReflectionHelpers.getField(activity.findViewById(R.id.bar1), "currentValue");
    }

    private int image(int id) {
        // Compares backgrounds by resource id, which tells the on and off drawables apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void idle(int seconds) {
        // Advances the paused looper's clock, running every boost step posted with a delay up to
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void choosingAStreamTurnsItsButtonOnAndShowsItsLevel() {
        // With ring at 3 of its maximum 7, the level is 42.86 percent, which the bar shows as 42.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        click(R.id.media);
        // Choosing a second stream leaves only the latest one on, and it turns choose-all off.
        click(R.id.phone);
        assertEquals(R.drawable.phone_on, image(R.id.phone));
        assertEquals(R.drawable.media_off, image(R.id.media));
        assertEquals(R.drawable.choose_all_off, image(R.id.chooseall));
        // a share of the ring maximum, 7
        assertEquals(42f, bar(), 0);
    }

    @Test
    public void boostingOneStreamRaisesItInTwoSteps() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        click(R.id.media);
        // Music starts at 3 of 15. The boost raises it to 9 and then to 15 in steps about two
        // seconds apart, and the bar follows at 9/15 = 60 and 15/15 = 100 percent.
        click(R.id.btn_boost);
        assertEquals("Analizing Media Volume", ShadowToast.getTextOfLatestToast());
        idle(2);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(60f, bar(), 0);
        idle(2);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(100f, bar(), 0);
        assertEquals(" Boosting finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostingAllStreamsRaisesEachInTurn() {
        // Choose-all switches every stream button on, and itself too.
        click(R.id.chooseall);
        int[] buttons = { R.id.media, R.id.notifiaction, R.id.system, R.id.phone, R.id.Alarm, R.id.chooseall };
        int[] on = { R.drawable.media_on, R.drawable.notification_on, R.drawable.system_on, R.drawable.phone_on,
                R.drawable.alarm_on, R.drawable.choose_all_on };
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(on[i], image(buttons[i]));
        }
        click(R.id.btn_boost);
        // Just after the press the bar shows 20. Media is raised first, while the alarm is still 0
        // after two seconds, and ten seconds in all bring every stream to its own maximum.
        assertEquals(20f, bar(), 0);
        idle(2);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        idle(8);
        for (int stream : new int[] { AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_SYSTEM, AudioManager.STREAM_ALARM }) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
        assertEquals(100f, bar(), 0);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostAsksForAChoiceAndSkipsABoostedStream() {
        click(R.id.btn_boost);
        // Pressing boost with no stream chosen only prompts for a choice.
        assertEquals("Choose anyone for Boosting", ShadowToast.getTextOfLatestToast());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        click(R.id.media);
        click(R.id.btn_boost);
        assertEquals("Device already Boosted", ShadowToast.getTextOfLatestToast());
        // Waiting through two step intervals adds no toast, and the volume stays at 15, so a full
        // stream gets no steps.
        idle(4);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the ring stream at its own maximum, 7, below the media maximum
        audio.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        click(R.id.phone);
        assertEquals(100f, bar(), 0);
        // "Already boosted" is judged against the chosen stream's own maximum, so ring at 7 counts
        // as full even though media goes up to 15.
        click(R.id.btn_boost);
        assertEquals("Device already Boosted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenCancelsAPendingBoost() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        click(R.id.media);
        click(R.id.btn_boost);
        // Replacing the booster screen before the first step runs must drop its pending steps, so
        // four seconds later music is still at 3.
        click(R.id.btn_settings);
        idle(4);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
