/*
 * Static, mutable fields that Controls, SongService and the music screen all read and write.
 * SONG_NUMBER indexes SONGS_LIST. The two service handlers stay null until SongService.onCreate
 * assigns them.
 */
package com.dornelio.volumebooster.utils;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Player state shared by the music screen, Controls and SongService.
 */
public class PlayerConstants {
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
    /**
     * SongService's: an empty message plays the song at SONG_NUMBER.
     */
    public static Handler SONG_CHANGE_HANDLER;
    /**
     * SongService's: an empty message pauses or starts the player as SONG_PAUSED says.
     */
    public static Handler PLAY_PAUSE_HANDLER;
    /**
     * The music screen's: takes an Integer[] {position ms, duration ms, percent played}.
     */
    public static Handler PROGRESSBAR_HANDLER;
}
