/*
 * Shows EQValues.soundEffect as plain one-line rows, so a clicked position is directly the preset
 * index.
 */
package com.dornelio.volumebooster.Bean;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per preset name in EQValues.soundEffect; the row position is the preset number.
 */
public class PresetEQAdapter extends ArrayAdapter<String> {
	public PresetEQAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, EQValues.soundEffect);
	}
}
