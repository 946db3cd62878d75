/*
 * Static helpers that keep no state. They read the device's music into MediaItems, check whether a
 * service class is running, format durations as m:ss, and load album art with a bundled fallback
 * image.
 */
package com.dornelio.volumebooster.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.dornelio.volumebooster.R;

import java.util.ArrayList;

public class UtilFunctions {

    /**
     * The device's music, as MediaStore lists it, by title.
     */
    public static ArrayList<MediaItem> listOfSongs(Context context) {
        ArrayList<MediaItem> songs = new ArrayList<MediaItem>();
        // A null projection returns every column. The selection keeps only rows whose IS_MUSIC is
        // 1, and the sort order is by title.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " = ?", new String[] { "1" }, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list, so callers never receive null.
        if (c == null) {
            return songs;
        }
        while (c.moveToNext()) {
            // Column indexes are looked up by name for each row. A missing column throws rather
            // than reading the wrong one.
            songs.add(new MediaItem(c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                    c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                    c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                    c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                    c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))));
        }
        c.close();
        return songs;
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer platforms getRunningServices reports only the caller's own services, which is
        // enough to find this app's service by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Milliseconds as m:ss, e.g. 65000 gives 1:05.
     */
    public static String getDuration(long milliseconds) {
        // Integer division drops the leftover milliseconds: 125999 ms gives 125 s, shown as 2:05.
        long seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The album's art, or null when it has none.
     */
    public static Bitmap getAlbumart(Context context, long albumId) {
        // The art is addressed by album id under the media provider's albumart path.
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            pfd.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, including an album without art, returns null, and callers can then use
            // getDefaultAlbumArt.
            return null;
        }
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_art);
    }
}
