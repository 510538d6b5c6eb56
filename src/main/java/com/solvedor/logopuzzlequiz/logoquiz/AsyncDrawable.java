/*
 * Lets an ImageView carry a reference to the task loading its image. BitmapWorkerTask shows its
 * result only when the view's current drawable is an AsyncDrawable holding that same task, so
 * results from tasks replaced by a newer request are dropped.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The loading image an ImageView shows while its BitmapWorkerTask runs; it carries the task.
 */
public class AsyncDrawable extends BitmapDrawable {
    private BitmapWorkerTask task;

    public AsyncDrawable(Resources resources, Bitmap loadingIcon, BitmapWorkerTask task) {
        super(resources, loadingIcon);
        this.task = task;
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
        return task;
    }
}
