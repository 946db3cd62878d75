/*
 * Immutable holder for one MediaStore audio row, filled once by the constructor.
 * UtilFunctions.listOfSongs builds these objects. The album id is the key for
 * UtilFunctions.getAlbumart, and the id becomes the content URI that SongService plays.
 */
package com.dornelio.volumebooster.utils;

/**
 * A song on the device, as MediaStore lists it.
 */
public class MediaItem {
    private final long id;
    private final String title;
    private final String artist;
    private final String album;
    private final long albumId;

    public MediaItem(long id, String title, String artist, String album, long albumId) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
    }

    /**
     * MediaStore id, which SongService plays the song by.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }
}
