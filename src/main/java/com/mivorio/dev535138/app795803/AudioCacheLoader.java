/*
 * Runs as an IntentService, so each load request is handled on a worker thread, one at a time. The
 * file's raw bytes are unmarshalled into a Parcel and read with AudioCacheMap's CREATOR, in the
 * same layout that AudioCacheSaver writes. Every reply carries the filename back, so a receiver
 * can match it to its request.
 */
package com.mivorio.dev535138.app795803;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads an AudioCacheMap back from the named app-private file and answers with LOADED (the map in
 * the AUDIO_CACHE extra), CANCELLED (no such file yet) or ERROR.
 */
public class AudioCacheLoader extends IntentService {

    /**
     * The outcome name is appended to this prefix to form the reply action.
     */
    static final String BROADCAST = "com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheSaver.EXTRA_FILENAME);
        Intent reply = new Intent().addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(AudioCacheSaver.EXTRA_FILENAME, filename);
        File file = getFileStreamPath(filename);
        if (!file.exists()) {
            reply.setAction(BROADCAST + "CANCELLED");
        } else {
            Parcel parcel = Parcel.obtain();
            try (DataInputStream in = new DataInputStream(openFileInput(filename))) {
                // Reads the whole file in one array sized from its length.
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                parcel.unmarshall(data, 0, data.length);
                // Rewinds so that createFromParcel starts at the first int written.
                parcel.setDataPosition(0);
                reply.setAction(BROADCAST + "LOADED")
                        .putExtra(AudioCacheSaver.EXTRA_AUDIO_CACHE, AudioCacheMap.CREATOR.createFromParcel(parcel));
            } catch (IOException e) {
                reply.setAction(BROADCAST + "ERROR");
            } finally {
                parcel.recycle();
            }
        }
        sendBroadcast(reply);
    }
}
