/*
 * A bare View subclass with no drawing or state of its own.
 */
package com.dornelio.volumebooster.Bean;

import android.content.Context;
import android.view.View;

/**
 * View for the audio visualizer; nothing draws into it yet.
 */
public class VisualizerView extends View {
	public VisualizerView(Context context) {
		super(context);
	}
}
