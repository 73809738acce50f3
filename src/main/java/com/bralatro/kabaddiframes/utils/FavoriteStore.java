package com.bralatro.kabaddiframes.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralatro.kabaddiframes.model.ImageStatus;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.model.VideoStatus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The favourites, kept in one SQLite table. Images and videos (the viewer and the player) are
 * stored under their key (the file's base name or the video id) with their path or URL; they are
 * told apart by the extension of that path. Texts (the text status cards) are stored under their
 * server id with their HTML text, in a key space of their own. Lists come back oldest first.
 */
public class FavoriteStore extends SQLiteOpenHelper {

    private static final String TABLE = "favorites";
    private static final String MEDIA = "media";
    private static final String TEXT = "text";

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                + " fav_key TEXT NOT NULL, value TEXT, flag TEXT, UNIQUE (kind, fav_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 1 when the image or video under this key is a favourite, else 0. */
    public int getFavouriteState(String key) {
        return count(MEDIA, key);
    }

    /** Adds an image or video: its path or URL, its key and the flag ("1"). */
    public boolean addFavourite(String path, String key, String flag) {
        return add(MEDIA, key, path, flag);
    }

    public boolean removeFavourite(String key) {
        return remove(MEDIA, key);
    }

    /** 1 when the text with this id is a favourite, else 0. */
    public int getFavoriteCount(String id) {
        return count(TEXT, id);
    }

    /** Adds a text: its HTML content, the flag ("1") and its id. */
    public boolean addFavorite(String content, String flag, String id) {
        return add(TEXT, id, content, flag);
    }

    public boolean removeFavorite(String id) {
        return remove(TEXT, id);
    }

    public ArrayList<ImageStatus> getFavoriteImages() {
        ArrayList<ImageStatus> images = new ArrayList<>();
        Cursor c = query(MEDIA);
        try {
            while (c.moveToNext()) {
                if (!isVideo(c.getString(1))) {
                    ImageStatus image = new ImageStatus();
                    image.setId(c.getString(0));
                    image.setDownloadUrl(c.getString(1));
                    images.add(image);
                }
            }
        } finally {
            c.close();
        }
        return images;
    }

    public ArrayList<VideoStatus> getFavoriteVideos() {
        ArrayList<VideoStatus> videos = new ArrayList<>();
        Cursor c = query(MEDIA);
        try {
            while (c.moveToNext()) {
                if (isVideo(c.getString(1))) {
                    VideoStatus video = new VideoStatus();
                    video.setId(c.getString(0));
                    video.setVideoLink(c.getString(1));
                    videos.add(video);
                }
            }
        } finally {
            c.close();
        }
        return videos;
    }

    public ArrayList<TextStatus> getFavoriteTexts() {
        ArrayList<TextStatus> texts = new ArrayList<>();
        Cursor c = query(TEXT);
        try {
            while (c.moveToNext()) {
                TextStatus text = new TextStatus();
                text.setId(c.getString(0));
                text.setMessage(c.getString(1));
                texts.add(text);
            }
        } finally {
            c.close();
        }
        return texts;
    }

    /** A path whose extension is not that of an image is a video. */
    static boolean isVideo(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.ENGLISH);
        return !(p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".webp"));
    }

    private int count(String kind, String key) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "kind = ? AND fav_key = ?",
                new String[]{kind, String.valueOf(key)});
    }

    private boolean add(String kind, String key, String value, String flag) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("fav_key", String.valueOf(key));
        values.put("value", value);
        values.put("flag", flag);
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private boolean remove(String kind, String key) {
        return getWritableDatabase().delete(TABLE, "kind = ? AND fav_key = ?", new String[]{kind, String.valueOf(key)}) > 0;
    }

    private Cursor query(String kind) {
        return getReadableDatabase().query(TABLE, new String[]{"fav_key", "value"}, "kind = ?", new String[]{kind},
                null, null, "_id");
    }
}
