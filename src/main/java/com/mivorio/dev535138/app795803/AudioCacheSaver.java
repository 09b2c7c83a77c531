/*
 * Handled on an IntentService worker thread, one request at a time. The map is written through its
 * own writeToParcel, and the parcel's raw bytes replace any earlier contents of the file;
 * AudioCacheLoader reads them back by unmarshalling. The reply action is the prefix plus the
 * outcome, with the filename attached.
 */
package com.mivorio.dev535138.app795803;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AudioCacheMap it is handed to the named app-private file and answers with SAVED,
 * CANCELLED (no map handed) or ERROR.
 */
public class AudioCacheSaver extends IntentService {

    static final String BROADCAST = "com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.";
    /**
     * These extra keys are shared with AudioCacheLoader, which reuses them.
     */
    static final String EXTRA_FILENAME = "com.mivorio.dev535138.app795803.extra.FILENAME";
    static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev535138.app795803.extra.AUDIO_CACHE";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        AudioCacheMap cache = intent.getParcelableExtra(EXTRA_AUDIO_CACHE);
        // Stays SAVED unless the map is missing or writing fails.
        String result = "SAVED";
        if (cache == null) {
            result = "CANCELLED";
        } else {
            Parcel parcel = Parcel.obtain();
            try (FileOutputStream out = openFileOutput(filename, MODE_PRIVATE)) {
                cache.writeToParcel(parcel, 0);
                out.write(parcel.marshall());
            } catch (IOException e) {
                result = "ERROR";
            } finally {
                // Recycled on every path, including failure.
                parcel.recycle();
            }
        }
        sendBroadcast(new Intent(BROADCAST + result).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_FILENAME, filename));
    }
}
