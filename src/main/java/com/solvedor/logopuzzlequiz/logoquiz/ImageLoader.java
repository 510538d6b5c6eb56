/*
 * Turns drawable resources into bitmaps in three ways: a full-size decode, a sized decode that
 * subsamples before scaling, and a cached sized decode keyed by id and size. The view helpers each
 * pick one of these and set the result as an image, a background or a pressed-state background.
 * Cached bitmaps are shared by every drawable built from them, so they must stay unrecycled while
 * any view may show them.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes drawable resources into bitmaps and puts them on views. Bitmaps decoded at a given size
 * for backgrounds are shared through a cache that clearCache empties; every other bitmap is new
 * and belongs to its caller.
 */
public class ImageLoader {
    /**
     * Grows with each new id and size pair and is emptied only by clearCache; it is read and
     * written without any locking.
     */
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static Bitmap loadBitmap(Resources resources, int resId, Context context) {
        // A full-size decode with no sampling or scaling, so a large resource costs its full pixel
        // memory.
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers width x height, then scales
     * to exactly that size.
     */
    public static Bitmap loadBitmap(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated and
        // decodeResource returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        // Example: a 1000x800 source for 200x200 moves sampleSize to 2 (500, 400 both fit) and
        // then to 4 (250, 200 both fit). At 8 the width drops to 125, so the loop stops, the
        // decode comes out at about 250x200, and it is then scaled to 200x200.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // The same options object is reused, so bounds-only mode must be switched off here or the
        // second pass would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // The result is always exactly width x height, so the aspect ratio is not kept. Both
        // values must be above 0, as createScaledBitmap requires.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Drawable loadDrawable(Resources resources, int resId, int width, int height) {
        // Example: resource id 7 at 64 by 64 gives key 7:64x64, so the same image at another size
        // is decoded and cached separately.
        String key = resId + ":" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = loadBitmap(resources, resId, width, height);
            cache.put(key, bitmap);
        }
        // Each call wraps the shared bitmap in a fresh drawable, so views get separate drawable
        // state but the same pixels.
        return new BitmapDrawable(resources, bitmap);
    }

    public static Drawable decodeScaledDrawable(Resources resources, int resId, int width, int height) {
        return loadDrawable(resources, resId, width, height);
    }

    public static void clearCache() {
        // Only the map's references are dropped; bitmaps already set on views stay valid and are
        // not recycled here.
        cache.clear();
    }

    public static void setBackground(Drawable drawable, Button button) {
        button.setBackground(drawable);
    }

    public static void applyButtonBackground(Resources resources, int resId, Button button) {
        // Full-size and uncached, so every call decodes the resource again.
        button.setBackground(new BitmapDrawable(resources, loadBitmap(resources, resId, button.getContext())));
    }

    /**
     * An ImageView shows the image; any other view gets it as its background.
     */
    public static void setImageFromResource(Resources resources, int resId, View view) {
        Bitmap bitmap = loadBitmap(resources, resId, view.getContext());
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(resources, bitmap));
        }
    }

    public static void setStateBackground(Resources resources, int pressedResId, int normalResId, View view) {
        StateListDrawable states = new StateListDrawable();
        // Order matters here. A StateListDrawable uses the first state set that matches, and
        // WILD_CARD matches every state, so the pressed image must be added before it.
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, loadBitmap(resources, pressedResId, view.getContext())));
        states.addState(StateSet.WILD_CARD, new BitmapDrawable(resources, loadBitmap(resources, normalResId, view.getContext())));
        view.setBackground(states);
    }

    public static void setScaledBackground(Resources resources, int resId, int width, int height, View view) {
        // Goes through the shared cache, so views given the same id and size share one bitmap.
        view.setBackground(loadDrawable(resources, resId, width, height));
    }

    public static void recycleBitmap(Bitmap bitmap, Context context) {
        // Frees the pixels at once. A bitmap from the cache, or one still on a view, must not be
        // passed here, since drawing it afterwards fails.
        bitmap.recycle();
    }

    public static int getByteCount(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
