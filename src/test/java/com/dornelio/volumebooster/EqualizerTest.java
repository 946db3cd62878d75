/*
 * Opens the equalizer screen under Robolectric and checks presets, band sliders, the bass and
 * virtualizer knobs, the on/off toggle, and release of the effects. The shadows named in @Config
 * take the place of the platform effects. The fragment's Equalizer, BassBoost and Virtualizer are
 * read from its fields by reflection to see what the UI set. Gestures are fed as synthetic down,
 * move and up events at computed points.
 */
package com.dornelio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

/**
 * The host's effects report no band range and no strength support; these shadows give them a
 * device's figures: bands from -1500 to 1500 mB, strength supported and at 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceBassBoost.class,
        EqualizerTest.DeviceVirtualizer.class })
public class EqualizerTest {

    // Answers only the level-range query. It matches the request by comparing the request buffer
    // with the encoded PARAM_LEVEL_RANGE id. The reply packs two shorts, low then high, and is
    // rewound so that it is read from the start. Every other query falls through to
    // ShadowEqualizer.
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                return Optional.of(ByteBuffer.allocate(4).put(AudioEffect.shortToByteArray((short) -1500))
                        .put(AudioEffect.shortToByteArray((short) 1500)).rewind());
            }
            return super.getDefaultParameter(parameter);
        }
    }

    // Shared by the bass boost and virtualizer shadows. The strength-supported query gets the int
    // 1, and any other query gets the short 0, so strength starts at 0.
    public static class DeviceStrength extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // AudioEffect encodes ids in native byte order, so the request must be read in that
            // order for the id comparison to match.
            int name = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            return Optional.of(ByteBuffer.wrap(name == BassBoost.PARAM_STRENGTH_SUPPORTED
                    ? AudioEffect.intToByteArray(1) : AudioEffect.shortToByteArray((short) 0)));
        }
    }

    // @Implements ties each subclass to its effect class, while the replies come from
    // DeviceStrength.
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends DeviceStrength {
    }

    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends DeviceStrength {
    }

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openScreen();
    }

    private void openScreen() {
        activity.findViewById(R.id.btn_equalizer).performClick();
        // The click commits a fragment replacement; idling runs it so that the equalizer's views
        // and effects exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends AudioEffect> T effect(String field) {
        // Reads the named private field of whichever fragment is in the container now, typed by
        // the caller.
        return ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.container), field);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private short[] bandLevels() {
        Equalizer eq = this.<Equalizer>effect("equalizer");
        // Reads five bands, one per label in LABELS; the levels are in millibels.
        short[] levels = new short[5];
        for (short b = 0; b < 5; b++) {
            levels[b] = eq.getBandLevel(b);
        }
        return levels;
    }

    // Band labels from the lowest band to the highest, so LABELS[i] shows the level of band i.
    private static final int[] LABELS = { R.id.eq60TextNew, R.id.eq230TextNew, R.id.eq910TextNew,
            R.id.eq36kTextNew, R.id.eq14kTextNew };

    private void drag(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is the press, the last is the release and any others are moves.
            // Event times step 1 ms apart from the current uptime.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void pickingAPresetSetsTheBandsAndIsRestored() {
        activity.findViewById(R.id.prestSoundEffectNew).performClick();
        ListView list = activity.findViewById(R.id.prsetEQListNew);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maskNew).getVisibility());
        // Idling lays out the list so that its child rows exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        // Positions are indices into EQValues.soundEffect, and position 2 is Rock.
        list.performItemClick(list.getChildAt(2), 2, 2);

        // The list hides once a preset is picked.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Rock", text(R.id.presetSoundEffectNameNew));
        String[] rock = { "10", "6", "-2", "6", "10" };
        for (int i = 0; i < 5; i++) {
            assertEquals(rock[i], text(LABELS[i]));
        }
        // Labels show decibels and the effect holds millibels, so the label 10 is the level 1000.
        assertEquals("[1000, 600, -200, 600, 1000]", Arrays.toString(bandLevels()));
        // The picked index is saved under preset in the settings preferences, and reopening the
        // screen restores both the name and the labels from it.
        assertEquals(2, activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("preset", 0));

        openScreen();
        assertEquals("Rock", text(R.id.presetSoundEffectNameNew));
        assertEquals("-2", text(R.id.eq910TextNew));
    }

    @Test
    public void draggingABandSliderSetsItsLevel() {
        View slider = activity.findViewById(R.id.eqSeekbar60New);
        float x = slider.getWidth() / 2f;
        // The drag presses at mid-height, moves to 5 px above the bottom and releases at the
        // bottom edge. That gives the lowest level in the range, -15 on the label and -1500 mB,
        // and renames the preset Custom.
        drag(slider, new float[][] { { x, slider.getHeight() / 2f }, { x, slider.getHeight() - 5 }, { x, slider.getHeight() } });
        assertEquals("-15", text(R.id.eq60TextNew));
        assertEquals("Custom", text(R.id.presetSoundEffectNameNew));
        assertEquals(-1500, bandLevels()[0]);
    }

    @Test
    public void turningTheKnobsSetsBassAndVirtualizerStrength() {
        // Both strength effects are already enabled when the screen opens.
        assertTrue(effect("bassBoost").getEnabled());
        assertTrue(effect("stereo").getEnabled());
        for (int id : new int[] { R.id.vbBassNew, R.id.vbStereoNew }) {
            View knob = activity.findViewById(id);
            float c = knob.getWidth() / 2f;
            float[][] points = new float[7][];
            // from the knob's start at 140 degrees, clockwise to straight up: half of its 260 degrees
            for (int i = 0; i < 7; i++) {
                // The angles run 150, 174, 198, 222, 246, 270 in 24-degree steps, and the last two
                // points are both at 270. With y growing downward, 270 degrees is straight up (cos
                // 0, sin -1). Every point is 20 px from the centre.
                double angle = Math.toRadians(150 + 24 * Math.min(i, 5));
                points[i] = new float[] { c + 20 * (float) Math.cos(angle), c + 20 * (float) Math.sin(angle) };
            }
            drag(knob, points);
        }
        // Half of the dial gives 500, half of the effects' 0 to 1000 strength scale.
        assertEquals(500, this.<BassBoost>effect("bassBoost").getRoundedStrength());
        assertEquals(500, this.<Virtualizer>effect("stereo").getRoundedStrength());
    }

    @Test
    public void leavingTheScreenReleasesTheEffects() {
        // The effects are captured first, because leaving the screen releases them, and any call
        // on a released AudioEffect throws IllegalStateException.
        AudioEffect[] effects = { effect("equalizer"), effect("bassBoost"), effect("stereo") };
        activity.findViewById(R.id.btn_booster).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (AudioEffect effect : effects) {
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
    }

    @Test
    public void switchingEffectsOffAndOn() {
        activity.findViewById(R.id.prestSoundEffectNew).performClick();
        ((ListView) activity.findViewById(R.id.prsetEQListNew)).performItemClick(null, 2, 2);
        ImageView toggle = activity.findViewById(R.id.ivToggleNew);

        // Switching off shows the shadow overlay, disables the sliders and all three effects, and
        // moves the bands to levels different from Rock's.
        toggle.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shadowNew).getVisibility());
        assertEquals(R.drawable.ic_toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("[600, 200, 0, 200, 600]", Arrays.toString(bandLevels()));
        assertFalse(activity.findViewById(R.id.eqSeekbar14kNew).isEnabled());
        assertFalse(effect("equalizer").getEnabled());
        assertFalse(effect("bassBoost").getEnabled());
        assertFalse(effect("stereo").getEnabled());
        View knob = activity.findViewById(R.id.vbBassNew);
        float c = knob.getWidth() / 2f;
        // A knob drag while the effects are off leaves the strength at 0.
        drag(knob, new float[][] { { c, c + 20 }, { c - 20, c }, { c, c - 20 } });
        assertEquals(0, this.<BassBoost>effect("bassBoost").getRoundedStrength());

        toggle.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.shadowNew).getVisibility());
        assertEquals(R.drawable.ic_toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.eqSeekbar14kNew).isEnabled());
        assertTrue(effect("equalizer").getEnabled());
        short[] levels = bandLevels();
        short[] rock = { 1000, 600, -200, 600, 1000 };
        for (int b = 0; b < 5; b++) {
            // Switching back on returns the bands to Rock's levels within a tolerance of 30 mB.
            assertEquals(rock[b], levels[b], 30);
        }
    }
}
