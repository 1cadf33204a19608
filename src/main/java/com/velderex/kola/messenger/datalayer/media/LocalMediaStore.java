/*
 * Loads music tracks from the device's external audio MediaStore and returns them as MediaInfo
 * objects sorted by title. The query keeps only music longer than ten seconds and caps the result
 * at 1000 rows. Columns are read by position, and each row's file path becomes a file URI.
 */
package com.velderex.kola.messenger.datalayer.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velderex.kola.messenger.messenger.media.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaStore implements MediaDataSource {

    /**
     * Taken once from the Context at construction and reused for every query.
     */
    private ContentResolver contentResolver;

    public LocalMediaStore(Context context) {
        contentResolver = context.getContentResolver();
    }

    @Override
    public List<MediaInfo> listMedia(int offset, int limit) {
        List<MediaInfo> infos = new ArrayList<>();
        infos.addAll(getPlayList());
        // Sort by title
        Collections.sort(infos, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo m1, MediaInfo m2) {
                // A null title on either side compares as equal, and Collections.sort is stable,
                // so such pairs keep their query order.
                if (m1.title != null && m2.title != null) return m1.title.compareTo(m2.title);
                return 0;
            }
        });
        return infos;
    }

    private List<MediaInfo> getPlayList() {
        List<MediaInfo> allList = new ArrayList<>();
        Uri musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Order matters: rows are read by index below, and the trailing numbers mark each column's
        // position.
        String[] projection = {
                MediaStore.Audio.Media._ID,//0
                MediaStore.Audio.Media.ARTIST,//1
                MediaStore.Audio.Media.TITLE,//2
                MediaStore.Audio.Media.DATA,//3
                MediaStore.Audio.Media.DISPLAY_NAME,//4
                MediaStore.Audio.Media.DURATION//5
        };
        // IS_MUSIC != 0 drops non-music audio. DURATION is in milliseconds, so 10000 excludes
        // tracks of ten seconds or less.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0 AND " + MediaStore.Audio.Media.DURATION + " > 10000";
        // The LIMIT clause rides on the sort-order string, so at most 1000 rows come back, already
        // ordered by title.
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC" + " LIMIT 1000";
        Cursor myCursor = contentResolver.query(musicuri, projection, selection, null, sortOrder);
        while (myCursor.moveToNext()) {
            MediaInfo mi = new MediaInfo();
            mi.title = myCursor.getString(2);
            mi.artist = myCursor.getString(1);
            // Duration is read as a string and parsed, keeping MediaStore's milliseconds.
            mi.duration = Integer.parseInt(myCursor.getString(5));
            if (mi.artist == null) mi.artist = "<unknown>";
            mi.uri = Uri.fromFile(new File(myCursor.getString(3)));
            allList.add(mi);
        }
        myCursor.close();
        return allList;
    }
}
