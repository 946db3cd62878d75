/*
 * Robolectric tests of the music screen that fill the emulated MediaStore through addSong, drive
 * MainActivity by clicks and check its views. Each test first resets the player's shared static
 * state and builds a fresh activity. The shadow main looper is paused, so each click that posts
 * work is followed by idle, which also moves the clock forward for the progress checks. play taps
 * a row, builds SongService from the intent the activity started and pulls out its MediaPlayer.
 * playing then compares that player's source with the songs list.
 */
package com.dornelio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dornelio.volumebooster.utils.PlayerConstants;
import com.dornelio.volumebooster.utils.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private Activity activity;
    /**
     * Data sources in the order addSong was called, so songs.get(i) is the i-th song added and can
     * be compared with what the player holds.
     */
    private final ArrayList<DataSource> songs = new ArrayList<DataSource>();

    @Before
    public void start() {
        // These static fields can keep a list and position from an earlier test in the same JVM,
        // so they are reset before the activity is built.
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void addSong(String title, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // 125000 ms is the length the tests expect to see shown as 2:05.
        values.put(MediaStore.Audio.Media.DURATION, 125000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        songs.add(DataSource.toDataSource(activity, uri));
        // The shadow player only accepts data sources it has media info for; 125000 is the
        // duration in ms and 0 means preparing takes no simulated time.
        ShadowMediaPlayer.addMediaInfo(songs.get(songs.size() - 1), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private ListView openMusic() {
        activity.findViewById(R.id.btn_music).performClick();
        // idle(0) runs only the tasks already queued, without moving the clock.
        idle(0);
        return activity.findViewById(R.id.listViewMusic);
    }

    private void idle(int seconds) {
        // Moves the paused looper's clock forward and runs every task, delayed ones included, that
        // falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the list of songs Alpha, Beta, Gamma and taps the row; the system starts the service. */
    private MediaPlayer play(int row) {
        addSong("Alpha", "Ann", "First");
        addSong("Beta", "Bob", "Second");
        addSong("Gamma", "Gil", "Third");
        openMusic().performItemClick(null, row, row);
        // Robolectric only records a started service, so the test builds it from the recorded
        // intent and starts it itself, with flags 0 and start id 1.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        SongService service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1).get();
        // mp is a private field of SongService and is read by reflection.
        return ReflectionHelpers.getField(service, "mp");
    }

    private DataSource playing(MediaPlayer player) {
        // A loaded but paused player gives null, so a match proves both which song is loaded and
        // that it plays.
        return shadowOf(player).isReallyPlaying() ? shadowOf(player).getDataSource() : null;
    }

    @Test
    public void listsTheDevicesSongs() {
        // Beta is inserted first, so the row 0 check below expects rows sorted by title rather
        // than by insertion.
        addSong("Beta", "Bob", "Second");
        addSong("Alpha", "Ann", "First");
        ListView list = openMusic();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.textViewSongName)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.textViewArtist)).getText().toString());
    }

    @Test
    public void anEmptyMediaStoreGivesAnEmptyList() {
        assertEquals(0, openMusic().getAdapter().getCount());
    }

    @Test
    public void tappingASongPlaysItAndShowsItsProgress() {
        MediaPlayer player = play(1);
        assertEquals(songs.get(1), playing(player));
        // Expected form: title, space, artist, dash, album.
        assertEquals("Beta Bob-Second", text(R.id.textNowPlaying));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
        BitmapDrawable art = (BitmapDrawable) activity.findViewById(R.id.imageViewAlbumArt).getBackground();
        assertEquals(R.drawable.default_album_art, shadowOf(art.getBitmap()).getCreatedFromResId());
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("android.resource://com.example.demo.volumebooster_new/" + R.raw.background_video,
                shadowOf(video).getVideoURIString());

        // After 25 s of a 125 s song: duration 2:05, elapsed 0:25, progress 25 / 125 = 20 percent.
        idle(25);
        assertEquals("2:05", text(R.id.textDuration));
        assertEquals("0:25", text(R.id.textBufferDuration));
        assertEquals(20, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void pauseAndPlaySwapTheButtonsAndThePlayer() {
        MediaPlayer player = play(0);
        activity.findViewById(R.id.btnPause).performClick();
        idle(0);
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());

        activity.findViewById(R.id.btnPlay).performClick();
        idle(0);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void nextAndPreviousPlayTheNeighboursAndWrap() {
        // Starts on the last row, Gamma. Next wraps to Alpha at 0, and previous from 0 wraps back
        // to Gamma at 2. A second previous then steps to Beta at 1.
        MediaPlayer player = play(2);
        activity.findViewById(R.id.btnNext).performClick();
        idle(0);
        assertEquals(songs.get(0), playing(player));
        assertEquals("Alpha Ann-First", text(R.id.textNowPlaying));

        activity.findViewById(R.id.btnPrevious).performClick();
        idle(0);
        assertEquals(songs.get(2), playing(player));
        activity.findViewById(R.id.btnPrevious).performClick();
        idle(0);
        assertEquals(songs.get(1), playing(player));
        assertEquals("Beta Bob-Second", text(R.id.textNowPlaying));
    }

    @Test
    public void theListButtonSwitchesListAndVideo() {
        ListView list = openMusic();
        View video = activity.findViewById(R.id.videoView);
        // openMusic left the list showing. The first click shows the video and hides the list, and
        // the second reverses that.
        activity.findViewById(R.id.btnMusicPlayer).performClick();
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.btnMusicPlayer).performClick();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
