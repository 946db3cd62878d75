/*
 * Shows the settings screen: it inflates its layout, requests a banner ad into its ad view, and
 * wires two rows, one starting PrivacyPolicyActivity and one handing the host activity to
 * LittlePrincessClass.RateApp.
 */
package com.dornelio.volumebooster;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FragmentSetting extends Fragment {
	View view1;
	Context ctx;
	boolean enable = false;
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any failure while inflating or binding is printed and swallowed; if inflation itself
		// throws, view1 keeps its earlier value, null on first creation, and that is returned.
		try {
			view1 = inflater.inflate(R.layout.fragment_settings, container, false);
			ctx = MainActivity.mainActivity;

			admob_banner_view = view1.findViewById(R.id.banner_ad);
			// A default request built with no options; the ad starts loading as soon as the view
			// is created.
			banner_adRequest = new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);


			LinearLayout layout_privacy = view1.findViewById(R.id.layout_privacy);
			LinearLayout layout_rate = view1.findViewById(R.id.layout_rate);


			layout_privacy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					privacyClick();

				}
			});

			layout_rate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rateClick();
				}
			});



		} catch (Exception e) {
			e.printStackTrace();
		}
		return view1;
	}

private void LoadAd() {
		
	}
	public void privacyClick() {
		Intent i = new Intent(getActivity(), PrivacyPolicyActivity.class);
		startActivity(i);
	}

	public void rateClick() {
		LittlePrincessClass.RateApp(getActivity());
	}
}
