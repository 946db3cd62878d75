/*
 * Each control changes the shared player state in PlayerConstants, then sends an empty message to
 * one of SongService's handlers so the service acts on the new state. Play and pause also refresh
 * the music screen's button. The handlers are set only when SongService is created, so the service
 * must exist before any control is used.
 */
package com.dornelio.volumebooster.utils;

import android.content.Context;

import com.dornelio.volumebooster.FragmentAudioListActivity;

/**
 * The music screen's play, pause, next and previous, handed to SongService.
 */
public class Controls {

    public static void playControl(Context context) {
        setPaused(false);
    }

    public static void pauseControl(Context context) {
        setPaused(true);
    }

    public static void nextControl(Context context) {
        changeSong(1);
    }

    public static void previousControl(Context context) {
        changeSong(-1);
    }

    private static void setPaused(boolean paused) {
        PlayerConstants.SONG_PAUSED = paused;
        PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage());
        FragmentAudioListActivity.changeButton();
    }

    /**
     * Moves SONG_NUMBER by step, wrapping at both ends of SONGS_LIST.
     */
    private static void changeSong(int step) {
        int size = PlayerConstants.SONGS_LIST.size();
        // Adding size before the modulus keeps the index non-negative. With 5 songs, -1 from song
        // 0 gives (0 - 1 + 5) % 5 = 4, and +1 from song 4 gives 0.
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
        PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
    }
}
