/*
 * Downloads one image on a background thread and hands it to a listener on the main thread,
 * together with a tag from the caller that comes back unchanged.
 */
package com.torverix.app.Async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImg extends AsyncTask<String, Integer, Pair<String, Bitmap>> {
    Bitmap mBitmap;
    URL url;
    public interface OnTaskCompleted{
        void onTaskCompleted(Pair<String, Bitmap> image);
    }

    public OnTaskCompleted listener;

    public OnTaskCompleted getListener() {
        return listener;
    }

    public void setListener(OnTaskCompleted listener) {
        this.listener = listener;
    }


    @Override
    protected Pair<String, Bitmap> doInBackground(String... strings) {
        // Reset so that a failed download yields a null bitmap instead of one left over from an
        // earlier run.
        mBitmap = null;

        try {
            url = new URL(strings[0]);
            try (InputStream in = (InputStream) url.getContent()) {
                mBitmap = BitmapFactory.decodeStream(in);
            }

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The pair is returned even on failure, with a null bitmap and the original tag.
        return new Pair<>(strings[1], mBitmap);
    }

    @Override
    protected void onPostExecute(Pair<String, Bitmap> bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread; with no listener set, the result is dropped.
        if (listener != null)
            listener.onTaskCompleted(bitmap);
    }
}
