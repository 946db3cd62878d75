/*
 * Hosts one fragment container and four buttons, each of which replaces the container's fragment
 * with a new instance of its screen class. On create, the activity stores itself in a static
 * field, shows the booster screen on a fresh start, and asks for audio read permission. The
 * permission's name depends on the platform level.
 */
package com.dornelio.volumebooster;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: a container for the four screens and one control for each.
 */
public class MainActivity extends Activity {
    /**
     * The Context the fragments use.
     */
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_booster).setOnClickListener(new ScreenListener(FragmentBooster.class));
        findViewById(R.id.btn_equalizer).setOnClickListener(new ScreenListener(FragmentEquilizer.class));
        findViewById(R.id.btn_music).setOnClickListener(new ScreenListener(FragmentAudioListActivity.class));
        findViewById(R.id.btn_settings).setOnClickListener(new ScreenListener(FragmentSetting.class));

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // current screen, and replacing it here would throw that screen away.
        if (savedInstanceState == null) {
            show(new FragmentBooster());
        }

        // The Music screen's song list needs to read the device's audio.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // The permission is asked for only while it is not yet granted, so later launches skip the
        // prompt.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { permission }, 1);
        }
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private class ScreenListener implements View.OnClickListener {
        private final Class<? extends Fragment> screen;

        ScreenListener(Class<? extends Fragment> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            try {
                // This needs the public no-argument constructor of each screen class. A reflection
                // failure is printed and leaves the current screen in place.
                show(screen.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
