/*
 * Owns one MediaPlayer. On creation it installs the two handlers that Controls messages: one
 * replays the current index, the other pauses or resumes according to the shared flag. Each start
 * command plays the song at SONG_NUMBER from its content URI. A runnable that reposts itself sends
 * position, duration and percent to the progress handler every second during playback, and
 * onDestroy stops that loop and releases the player.
 */
package com.dornelio.volumebooster.utils;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.dornelio.volumebooster.FragmentAudioListActivity;

/**
 * Plays PlayerConstants.SONGS_LIST.get(SONG_NUMBER) and reports its progress about once a second.
 */
public class SongService extends Service {
    private MediaPlayer mp;
    private final Handler progressHandler = new Handler();

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (PlayerConstants.PROGRESSBAR_HANDLER != null && mp.isPlaying()) {
                int position = mp.getCurrentPosition();
                int duration = mp.getDuration();
                // The percent uses integer maths: 30000 ms into a 120000 ms song gives 3000000 /
                // 120000 = 25.
                PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER
                        .obtainMessage(0, new Integer[] { position, duration, position * 100 / duration }));
            }
            // The runnable reposts even when it sends nothing, so updates resume on their own once
            // playback starts again or the handler is set.
            progressHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        // Handler() with no Looper binds to the thread that creates the service, which is the main
        // thread.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playSong();
                FragmentAudioListActivity.changeUI();
            }
        };
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PlayerConstants.SONG_PAUSED) {
                    mp.pause();
                } else {
                    mp.start();
                }
            }
        };
        progressHandler.post(progressUpdate);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        // Not sticky: if the system kills the service, it is not restarted until the next start
        // command.
        return START_NOT_STICKY;
    }

    private void playSong() {
        try {
            MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            // reset returns the player to the idle state, so a new source can be set even while
            // another song is playing.
            mp.reset();
            mp.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
            mp.prepare();
            mp.start();
            // The flag is set only after start succeeds. Any failure is printed and leaves the
            // flag unchanged.
            PlayerConstants.SONG_PAUSED = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        progressHandler.removeCallbacks(progressUpdate);
        mp.release();
        super.onDestroy();
    }
}
