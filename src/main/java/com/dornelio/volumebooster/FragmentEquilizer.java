/*
 * Drives a five-band equalizer screen plus bass-boost and virtualizer dials, all attached to the
 * audio output mix rather than to one player. onCreateView fills the shared preset-name table,
 * then initViews creates the three audio effects, binds the dials and vertical bars, and applies
 * the preset index saved in SharedPreferences. Presets and bar labels use a -15..15 level scale,
 * and the caculate* helpers convert it to bar progress and to the equalizer's millibel range.
 * setPreset writes bars, labels, band levels and the saved index together, the toggle turns all
 * three effects and their controls on or off, and onDestroy releases whichever effects were
 * created.
 */
package com.dornelio.volumebooster;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelio.volumebooster.Bean.EQValues;
import com.dornelio.volumebooster.Bean.PresetEQAdapter;
import com.dornelio.volumebooster.Bean.VerticalSeekBar;
import com.dornelio.volumebooster.Bean.VisualizerView;
import com.dornelio.volumebooster.Bean.VolumnBar;

public class FragmentEquilizer extends Fragment {
	private SharedPreferences settings;
	private boolean isFirstStart = true;
	private VolumnBar volumnBar;
	private int maxVolumn;
	private int curVolumn;

	private VolumnBar vbBass = null;
	private VolumnBar vbStereo = null;
	private VerticalSeekBar eq60Hz = null;
	private VerticalSeekBar eq230Hz = null;
	private VerticalSeekBar eq910Hz = null;
	private VerticalSeekBar eq3600Hz = null;
	private VerticalSeekBar eq14000Hz = null;
	private TextView eq60HzText = null;
	private TextView eq230HzText = null;
	private TextView eq910HzText = null;
	private TextView eq3600HzText = null;
	private TextView eq14000HzText = null;
	private ImageView playBtn = null;
	private VisualizerView visualizerView = null;
	private Visualizer visualizer = null;
	private AudioManager audioMananger = null;
	private Equalizer equalizer = null;
	private boolean flipAnimationEnable = true;
	private TextView presetSoundEffectName = null;
	private ListView presetEQList = null;
	private ImageView mask = null;
	/**
	 * Tracks the preset list's visibility and is written only by showPresetList (and once more
	 * after setup).
	 */
	private boolean isPresetListShow = false;
	private ImageView shadow = null;
	/**
	 * Gates opening the preset list and is changed only by setEqualizerEnable; it starts true to
	 * match the effects enabled in initViews.
	 */
	private boolean isEqualizerEnable = true;
	private ImageView ivToggle = null;
	private BassBoost bassBoost = null;
	private Virtualizer stereo = null;
	private ImageView ivQuit = null;

	/**
	 * Lower and upper band levels in millibels, read once from getBandLevelRange; every conversion
	 * to a band level interpolates between them, so they must be set before any preset is applied.
	 */
	private short minEQLevel;
	private short maxEQLevel;
	RelativeLayout prestSoundEffectNew;
	/**
	 * These are the same views as ivToggle and mask, found by the same ids; the click listeners
	 * attach to these references while the visibility and image changes go through the others.
	 */
	ImageView ivToggleNew;
	ImageView maskNew;
	Context ctx;
	View view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_equilizer, container, false);
		// The context comes from a static reference on MainActivity; initViews, the preferences
		// lookup and the preset adapter all use it.
		ctx = MainActivity.mainActivity;
		try {
			// Index i names preset i, matching the EQValues band arrays and the preset list
			// positions, since item clicks and setPreset index them all with one number; it must
			// be filled before initViews, whose setPreset reads it.
			EQValues.soundEffect = new String[] { getString(R.string.equalize_normal), getString(R.string.equalize_hiphop),
					getString(R.string.equalize_rock), getString(R.string.equalize_dance),
					getString(R.string.equalize_popular), getString(R.string.equalize_latin),
					getString(R.string.equalize_metal), getString(R.string.equalize_classical),
					getString(R.string.equalize_flat) };

			initViews(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * 初始化View
	 */
	private void initViews(Context context) {
		try {
			audioMananger = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			// Priority 0 on audio session 0, the global output mix, so the effect shapes all music
			// output; it has to exist before the level range below is read.
			equalizer = new Equalizer(0, 0);
			equalizer.setEnabled(true);

			minEQLevel = equalizer.getBandLevelRange()[0];
			maxEQLevel = equalizer.getBandLevelRange()[1];

			maxVolumn = audioMananger
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			curVolumn = audioMananger
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			bassBoost = new BassBoost(0, 0);
			bassBoost.setEnabled(true);

			if (bassBoost.getStrengthSupported()) {
				// Reapplies the strength the effect reports on its 0..1000 scale, so the dial set
				// from the same value later starts in agreement with the effect.
				bassBoost.setStrength(bassBoost.getRoundedStrength());
			}

			stereo = new Virtualizer(0, 0);
			stereo.setEnabled(true);
			if (stereo.getStrengthSupported()) {
				stereo.setStrength(stereo.getRoundedStrength());
			}

			// init views
			initSoundEffectViews(context);
			// Both view setups must finish before setPreset, which moves the bars and writes their
			// labels; the dial setup also reads effect strengths, so it runs after the effects
			// exist.
			initEqualizerViews(context);

			// load settings
			settings = ctx.getSharedPreferences(EQValues.PREFERENCENAME,
					Context.MODE_PRIVATE);
			// settings is assigned just above because setPreset writes the index back through it;
			// an absent key applies preset 0, and any throw here or earlier is printed and the
			// rest of setup skipped.
			setPreset(settings.getInt("preset", 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init sound effect
	 */
	private void initSoundEffectViews(Context context) {
		try {
			vbBass = view.findViewById(R.id.vbBassNew);
			vbStereo = view.findViewById(R.id.vbStereoNew);

			vbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
			vbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
			vbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
			vbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
			vbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
			vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
			vbBass.setStartAngle(140);
			vbBass.setMaxSweepAngle(260);
			float bassProgress = 0;
			if (bassBoost.getStrengthSupported()) {
				// The rounded strength on the 0..1000 scale becomes the dial's fraction, e.g. 500
				// gives 0.5; without strength support the dial starts at 0.
				bassProgress = (float) bassBoost.getRoundedStrength() / 1000;
			}
			vbBass.setProgress(bassProgress);
			vbBass.setEnable(true);
			vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());
			vbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
			vbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
			vbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
			vbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
			vbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
			vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
			vbStereo.setStartAngle(140);
			vbStereo.setMaxSweepAngle(260);
			float stereoProgress = 0;
			if (stereo.getStrengthSupported()) {
				stereoProgress = (float) stereo.getRoundedStrength() / 1000;
			}
			vbStereo.setProgress(stereoProgress);
			vbStereo.setEnable(true);
			vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init equalizer views
	 */
	private void initEqualizerViews(Context context) {
		try {
			presetEQList = view.findViewById(R.id.prsetEQListNew);
			prestSoundEffectNew = view.findViewById(R.id.prestSoundEffectNew);
			ivToggleNew = view.findViewById(R.id.ivToggleNew);
			maskNew = view.findViewById(R.id.maskNew);
			// Tapping the mask closes the list, but only while the equalizer is on.
			maskNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEqualizerEnable) {
						showPresetList(false);
					}
				}
			});
			ivToggleNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips all effects and controls; bringToFront then re-raises the toggle
					// within its parent after the shadow's visibility has changed.
					setEqualizerEnable(!isEqualizerEnable);
					ivToggleNew.bringToFront();
				}
			});
			prestSoundEffectNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEqualizerEnable) {
						showPresetList(true);
					}
				}
			});


			presetEQList.setAdapter(new PresetEQAdapter(context));
			// The clicked position selects the preset: its name is shown, the list hidden, and
			// setPreset applies and saves it.
			presetEQList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					presetSoundEffectName.setText(EQValues.soundEffect[position]);
					showPresetList(false);
					setPreset(position);
				}
			});
			mask = view.findViewById(R.id.maskNew);
			shadow = view.findViewById(R.id.shadowNew);
			ivToggle = view.findViewById(R.id.ivToggleNew);


			presetSoundEffectName = view.findViewById(R.id.presetSoundEffectNameNew);
			// Must follow the mask and list lookups above, since showPresetList changes both their
			// visibilities.
			showPresetList(false);
			isPresetListShow = false;
			// Listener band numbers 0..4 double as the equalizer band indices passed to
			// setBandLevel and pick which label each bar updates.
			eq60Hz = view.findViewById(R.id.eqSeekbar60New);
			eq60Hz.setOnSeekBarChangeListener(new OnEQLevelChangeListener(0));
			eq230Hz = view.findViewById(R.id.eqSeekbar230New);
			eq230Hz.setOnSeekBarChangeListener(new OnEQLevelChangeListener(1));
			eq910Hz = view.findViewById(R.id.eqSeekbar910New);
			eq910Hz.setOnSeekBarChangeListener(new OnEQLevelChangeListener(2));
			eq3600Hz = view.findViewById(R.id.eqSeekbar36kNew);
			eq3600Hz.setOnSeekBarChangeListener(new OnEQLevelChangeListener(3));
			eq14000Hz = view.findViewById(R.id.eqSeekbar14kNew);
			eq14000Hz.setOnSeekBarChangeListener(new OnEQLevelChangeListener(4));

			eq60HzText = view.findViewById(R.id.eq60TextNew);
			eq230HzText = view.findViewById(R.id.eq230TextNew);
			eq910HzText = view.findViewById(R.id.eq910TextNew);
			eq3600HzText = view.findViewById(R.id.eq36kTextNew);
			eq14000HzText = view.findViewById(R.id.eq14kTextNew);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * enable or disable the equalizer
	 */
	private void setEqualizerEnable(boolean enable) {
		// Enabling re-applies the levels the bars still hold, so a chosen preset survives a
		// disable cycle; disabling first writes preset 0's levels to the equalizer and then turns
		// it off.
		if (enable) {
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		} else {
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}

		// The controls and the three effects all follow the same flag, and the stored flag changes
		// last.
		eq60Hz.setEnabled(enable);
		eq230Hz.setEnabled(enable);
		eq910Hz.setEnabled(enable);
		eq3600Hz.setEnabled(enable);
		eq14000Hz.setEnabled(enable);
		vbBass.setEnable(enable);
		vbStereo.setEnable(enable);
		equalizer.setEnabled(enable);
		bassBoost.setEnabled(enable);
		stereo.setEnabled(enable);

		isEqualizerEnable = enable;
	}

	/**
	 * set every band to the first preset
	 */
	private void restoreDefaultPrest() {
		// Column 0 of each EQValues band array is the first preset, the same one setPreset(0)
		// applies.
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1,
				caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2,
				caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3,
				caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4,
				caculateEQLevel(EQValues.se14000Hz[0]));
	}

	/**
	 * restore the 5-band equalizer from the seek bars
	 */
	private void restorePreset() {
		// Uses the same mapping as the bar listener: with a range of -1500..1500, a progress of
		// 0.3 gives -(0.3 * 3000 - 1500) = 600.
		equalizer.setBandLevel(
				(short) 0,
				(short) -(eq60Hz.getProgress() * (maxEQLevel
						- minEQLevel) + minEQLevel));
		equalizer.setBandLevel(
				(short) 1,
				(short) -(eq230Hz.getProgress() * (maxEQLevel
						- minEQLevel) + minEQLevel));
		equalizer.setBandLevel(
				(short) 2,
				(short) -(eq910Hz.getProgress() * (maxEQLevel
						- minEQLevel) + minEQLevel));
		equalizer.setBandLevel(
				(short) 3,
				(short) -(eq3600Hz.getProgress() * (maxEQLevel
						- minEQLevel) + minEQLevel));
		equalizer.setBandLevel(
				(short) 4,
				(short) -(eq14000Hz.getProgress() * (maxEQLevel
						- minEQLevel) + minEQLevel));
	}

	/**
	 * show or hide the preset list
	 */
	private void showPresetList(boolean show) {
		if (show) {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}

		isPresetListShow = show;
	}

	/**
	 * apply a preset and save it
	 */
	private void setPreset(int preset) {
		try {
			// Each band moves its bar, shows the raw preset level and sets the equalizer band from
			// that one value; e.g. a level of 6 gives bar progress 70.
			eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[preset]));
			Log.e("Value",String.valueOf(caculateVSeekProgress(EQValues.se60Hz[preset])));
			eq60HzText.setText(String.valueOf(EQValues.se60Hz[preset]));
			equalizer.setBandLevel((short) 0,
					caculateEQLevel(EQValues.se60Hz[preset]));

			eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[preset]));
			eq230HzText.setText(String.valueOf(EQValues.se230Hz[preset]));
			equalizer.setBandLevel((short) 1,
					caculateEQLevel(EQValues.se230Hz[preset]));

			eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[preset]));
			eq910HzText.setText(String.valueOf(EQValues.se910Hz[preset]));
			equalizer.setBandLevel((short) 2,
					caculateEQLevel(EQValues.se910Hz[preset]));

			eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[preset]));
			eq3600HzText.setText(String.valueOf(EQValues.se3600Hz[preset]));
			equalizer.setBandLevel((short) 3,
					caculateEQLevel(EQValues.se3600Hz[preset]));

			eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[preset]));
			eq14000HzText.setText(String.valueOf(EQValues.se14000Hz[preset]));
			equalizer.setBandLevel((short) 4,
					caculateEQLevel(EQValues.se14000Hz[preset]));

			// Written after the five bars move, so it is the final label even if their change
			// listeners relabel the preset as custom.
			presetSoundEffectName.setText(EQValues.soundEffect[preset]);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("preset", preset);
			// commit writes synchronously, so the index that initViews reads next time is stored
			// before this returns.
			editor.commit();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * level to V-SeekBar progress: -15 -> 0, 0 -> 50, 15 -> 100
	 */
	private int caculateVSeekProgress(int level) {
		// Worked example: level 6 gives f = (-9 / -30) * 100 = 30, so progress is 70; the (int)
		// cast truncates toward zero.
		float f = ((level - 15) / -30f) * 100f;
		return 100 - (int) f;
	}

	/**
	 * V-SeekBar progress to level: 0 -> 15, 1.0f -> -15
	 */
	private int caculateLevelByProgress(float progress) {
		// Math.round keeps labels whole: progress 0.3 gives round(-9) + 15 = 6, the inverse of
		// level 6 mapping to progress 70 once scaled by 100.
		return Math.round(progress * (-30)) + 15;
	}

	/**
	 * level to equalizer band level: -15 -> min, 15 -> max
	 */
	private short caculateEQLevel(int level) {
		// A linear map of -15..15 onto the band range; with -1500..1500, level 6 gives (21 / 30) *
		// 3000 - 1500 = 600, and the short cast truncates the float.
		return (short) (((float) (level + 15) / 30) * (maxEQLevel - minEQLevel) + minEQLevel);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A failed creation in initViews leaves this effect and the ones after it unset.
		if (equalizer != null) {
			// Each effect holds an engine instance until released, so every one that was created
			// is released here before the fragment goes away.
			equalizer.release();
		}
		if (bassBoost != null) {
			bassBoost.release();
		}
		if (stereo != null) {
			stereo.release();
		}
		super.onDestroy();
	}

	/**
	 * BassBoost listener
	 */
	private class OnBassBootChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float progress) {
			if (bassBoost.getStrengthSupported()) {
				// The dial fraction goes back to the 0..1000 strength scale, e.g. 0.5 gives 500;
				// without strength support turning the dial changes nothing.
				bassBoost.setStrength((short) (1000 * progress));
			}
		}
	}

	/**
	 * Stereo listener
	 */
	private class OnStereoChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float progress) {
			if (stereo.getStrengthSupported()) {
				// Uses the same 1000-step scaling as the bass dial, applied to virtualizer
				// strength.
				stereo.setStrength((short) (1000 * progress));
			}
		}
	}

	/**
	 * equalizer listener
	 */
	private class OnEQLevelChangeListener implements
			VerticalSeekBar.OnSeekBarChangeListener {
		/**
		 * The equalizer band index this bar controls, which also selects the label that shows its
		 * level.
		 */
		private int band;

		public OnEQLevelChangeListener(int band) {
			this.band = band;
		}

		@Override
		public void onProgressChanged(VerticalSeekBar vsb, float progress,
				boolean change) {
			Log.i("lbo", "progress:" + progress);
			// Shows the bar position as a -15..15 level through caculateLevelByProgress.
			switch (band) {
				case 0: {
					eq60HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
				case 1: {
					eq230HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
				case 2: {
					eq910HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
				case 3: {
					eq3600HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
				case 4: {
					eq14000HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
				case 5: {
					eq60HzText.setText(String.valueOf(caculateLevelByProgress(progress)));
					break;
				}
			}

			// Any manual move relabels the preset as custom, while the saved preset index stays
			// unchanged.
			if (presetSoundEffectName.getText() != getString(R.string.equalize_custom)) {
				presetSoundEffectName.setText(getString(R.string.equalize_custom));
			}

			// Same mapping as restorePreset: with a -1500..1500 range, progress 0.3 sets the band
			// to 600, matching caculateEQLevel(6).
			equalizer.setBandLevel(
					(short) band,
					(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar vsb) {

		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar vsb) {

		}
	}

}
