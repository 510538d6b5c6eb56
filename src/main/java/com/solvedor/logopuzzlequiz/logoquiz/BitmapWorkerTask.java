/*
 * Loads a logo off the UI thread. execute is called with the resource id, and doInBackground
 * decodes it as a square of requestedSize through ImageLoader, then stores it in the shared
 * SoftCache under that id. onPostExecute, back on the UI thread, puts the bitmap on the view only
 * if the view still points to this task through its AsyncDrawable.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.LevelActivity;

/**
 * Decodes one logo drawable at the requested size into the cache, and shows it if the view still
 * waits for this task.
 */
public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private ImageView imageView;
    private int requestedSize;
    private LevelActivity activity;
    private SoftCache<Bitmap> imageCache;
    /**
     * Stays 0 until doInBackground starts, so getResId reports 0 for a task that has not begun.
     */
    private int resId = 0;

    public BitmapWorkerTask(ImageView imageView, int requestedSize, LevelActivity activity, SoftCache<Bitmap> imageCache) {
        this.imageView = imageView;
        this.requestedSize = requestedSize;
        this.activity = activity;
        this.imageCache = imageCache;
    }

    public int getResId() {
        return resId;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        resId = params[0];
        Bitmap bitmap = ImageLoader.loadBitmap(activity.getResources(), resId, requestedSize, requestedSize);
        // The bitmap is cached before the view check, so it stays available under its id even when
        // this view has moved on to another image.
        imageCache.put(resId, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Drawable drawable = imageView.getDrawable();
        // A cancelled task, a view now showing something else, or a view whose AsyncDrawable
        // belongs to a newer task all leave the current image as it is.
        if (!isCancelled() && drawable instanceof AsyncDrawable && ((AsyncDrawable) drawable).getBitmapWorkerTask() == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
