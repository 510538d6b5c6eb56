/*
 * Shows one level's logos in a grid, drawing a badge over each completed logo and dimming it, and
 * opens the game screen for a tapped logo. Each cell loads its logo through loadImage, which
 * checks a soft cache first and otherwise starts a BitmapWorkerTask shown through an AsyncDrawable
 * placeholder, so cancelPotentialWork can find and stop stale work when a cell is reused. onCreate
 * must size the grid before loading badges, and load badges before creating the cache, because
 * each step reads values set by the one before. onPause saves the scroll position, and onResume
 * rebuilds the adapter at that position.
 */
package com.solvedor.logopuzzlequiz.logoquiz.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.ImageLoader;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.RateUsHintManager;
import com.solvedor.logopuzzlequiz.logoquiz.SoftCache;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.AsyncDrawable;
import com.solvedor.logopuzzlequiz.logoquiz.BitmapWorkerTask;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class LevelActivity extends Activity implements GameScreenProvider {
    private Level level;
    private AdView adView;
    private AppPrefs appPrefs;
    /**
     * A value of -1 means nothing has been saved yet, so the first onResume after onCreate keeps
     * the adapter that setupGrid built.
     */
    int savedPosition = -1;
    int savedOffset = 0;
    private GridView gridView;
    /**
     * Holds every logo and badge view that buildGridItem inflates, so onDestroy can clear their
     * drawables. Reused views are not added again.
     */
    private Set<ImageView> gridImageViews = new HashSet<>(20);
    private RateUsHintManager rateUsManager;
    private LayoutInflater inflater;
    private Bitmap guessedBadge;
    private Bitmap loadingIcon;
    private int columnCount;

    /**
     * Base size in pixels set by configureGrid. Logos are drawn at twice this size and badges at
     * this size.
     */
    private int imageSize;

    private SoftCache<Bitmap> imageCache;

    @Override
    public RateUsHintManager getRateUsHintManager() {
        return rateUsManager;
    }

    /**
     * getItem and getItemId return placeholders. The click listener uses only the position.
     */
    public class LevelAdapter extends BaseAdapter {
        private Level level;

        public LevelAdapter(Level level) {
            this.level = level;
        }

        public int getCount() {
            return level.getCompanies().size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new View for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position past the end of the company list yields no view.
            if (level.getCompanies().size() > position) {
                return buildGridItem(position, (RelativeLayout) convertView);
            } else {
                return null;
            }
        }
    }

    /**
     * Reuses the children of convertView when one is given, otherwise inflates a new cell. For
     * example, with imageSize 30 the logo becomes 60x60 and the badge 30x30, and the logo is
     * requested at getLargeSize, which is 90.
     */
    private View buildGridItem(int position, RelativeLayout relativeLayout) {
        LetterSelectionListener company = level.getCompanies().get(position);

        ImageView logoImage = null;
        ImageView badgeImage = null;

        if (null != relativeLayout) {
            badgeImage = (ImageView) relativeLayout.findViewById(R.id.level__overlayImage);
            logoImage = (ImageView) relativeLayout.findViewById(R.id.level__logoImage);

        } else {

            relativeLayout = new RelativeLayout(this);
            inflater.inflate(R.layout.level__grid_item, relativeLayout, true);
            badgeImage = (ImageView) relativeLayout.findViewById(R.id.level__overlayImage);
            // The badge bitmap is the same for every cell, so it is set only once, when the cell
            // is inflated. Reused cells keep it.
            badgeImage.setImageBitmap(guessedBadge);
            logoImage = (ImageView) relativeLayout.findViewById(R.id.level__logoImage);

            gridImageViews.add(logoImage);
            gridImageViews.add(badgeImage);
        }

        ViewGroup.LayoutParams params = logoImage.getLayoutParams();

        params.height = imageSize * 2;
        params.width = imageSize * 2;
        logoImage.requestLayout();

        // A completed company shows its completed image if it has one. Otherwise the regular image
        // is shown.
        loadImage(company.isCompleted() && company.hasCompletedImage() ? company.getCompletedImage() : company.getImage(), logoImage, getLargeSize());

        float alpha = 1;
        // Both branches set visibility and alpha because a reused cell may still carry the state
        // of a different company.
        if (company.isCompleted()) {
            badgeImage.setVisibility(View.VISIBLE);

            final ViewGroup.LayoutParams badgeParams = badgeImage.getLayoutParams();
            badgeParams.width = imageSize;
            badgeParams.height = imageSize;
            badgeImage.requestLayout();

            alpha = 0.2f;
        } else {
            badgeImage.setVisibility(View.GONE);
        }
        logoImage.setAlpha(alpha);

        return relativeLayout;
    }

    /**
     * Returns null when the view is null or shows a plain bitmap, for example after a cache hit,
     * since only an AsyncDrawable carries a task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Returns true when the caller should start loading data into imageView.
     */
    public static boolean cancelPotentialWork(int data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final int bitmapData = bitmapWorkerTask.getResId();
            // A running task for the same nonzero id is left alone and false tells the caller
            // not to start another. A task for a different id, or one whose id reads 0,
            // is cancelled so a recycled cell never receives a stale logo.
            if (bitmapData == 0 || bitmapData != data) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    private void configureGrid(GameState gameState) {
        int baseImageSize;
        // Both branches use 4 columns. Wider screens get a smaller base image size.
        if (gameState.getScreenWidth() > 425) {
            columnCount = 4;
            baseImageSize = 8;
        } else {
            columnCount = 4;
            baseImageSize = 11;
        }

        // getSmallSize and getLargeSize pick their bitmap sizes by thresholding this scaled value.
        imageSize = gameState.scaleToWidth(baseImageSize);
    }

    private int getSmallSize() {
        // Returns 45 below 60 and 90 otherwise. For example, an imageSize of 40 gives 45.
        return imageSize < 60 ? 45 : 90;
    }

    /**
     * Calculates required size of a logo image
     *
     * @return retuns size of a logo image in pixels
     */
    private int getLargeSize() {
        // Thresholds the drawn logo size. For example, an imageSize of 25 gives 50, which yields
        // 45, while an imageSize of 30 gives 60, which yields 90.
        return imageSize * 2 < 60 ? 45 : 90;
    }

    private void setupGrid() {
        gridView = (GridView) findViewById(R.id.companieslayout);
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(new LevelAdapter(level));

        final Activity activity = this;

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(activity, GameWrapperActivity.class);
                intent.putExtra("level", level.getNumber());
                intent.putExtra("company", position);
                // The request code 10000 is matched in onActivityResult. The extras give the game
                // screen the level number and the tapped position.
                startActivityForResult(intent, 10000);
            }
        });
    }

    private void loadBadges() {
        // The loading icon stands in for logos, so it is loaded at the logo size. The badge is
        // loaded at the smaller badge size.
        loadingIcon = ImageLoader.loadBitmap(getResources(), R.drawable.loading_icon, getLargeSize(), getLargeSize());
        guessedBadge = ImageLoader.loadBitmap(getResources(), R.drawable.level_guessed_badge, getSmallSize(), getSmallSize());
    }

    private void createImageCache() {
        // Both maxMemory and cacheSize are in KB, and cacheSize is one fifth of the heap limit.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        final int cacheSize = maxMemory / 5;
        int scaleFactor = 40;

        final int loadingBitmapSize = ImageLoader.getByteCount(loadingIcon) / 1024;

        // scaleFactor starts at 40 and is lowered to the number of loading-icon-sized bitmaps that
        // fit in maxMemory. For example, a 64 MB heap (65536 KB) with a 32 KB icon gives 1280,
        // which is not more than 65536, so 40 stays. An icon under 1 KB reads as 0, so the product
        // is 0 and the division is skipped.
        if (loadingBitmapSize * scaleFactor > maxMemory) {
            scaleFactor = maxMemory / loadingBitmapSize;
        }

        // The smaller of scaleFactor and cacheSize is passed to SoftCache.
        int size = scaleFactor > cacheSize ? cacheSize : scaleFactor;

        imageCache = new SoftCache<Bitmap>(size);
    }

    public Bitmap getCachedBitmap(Integer index) {
        return imageCache.get(index);
    }

    public void loadImage(int index, ImageView imageView, int requestedSize) {
        // Does nothing while a task for the same index is already running in this view.
        if (cancelPotentialWork(index, imageView)) {

            Bitmap cachedBitmap = getCachedBitmap(index);
            if (cachedBitmap != null) {
                // Setting the bitmap directly also replaces any AsyncDrawable, which detaches the
                // cancelled task from the view.
                imageView.setImageBitmap(cachedBitmap);

            } else {

                final BitmapWorkerTask task = new BitmapWorkerTask(imageView, requestedSize, this, imageCache);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(), loadingIcon, task);
                // The placeholder is installed before execute, so a later call on this view can
                // find the task. The task also receives imageCache to store its result.
                imageView.setImageDrawable(asyncDrawable);
                task.execute(index);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000) {
            // The ImageLoader cache is cleared each time the game screen returns. A result code of
            // 1000 also closes this screen.
            ImageLoader.clearCache();
            if (resultCode == 1000) {
                // exit from level activity
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        final GameState gameState = UiUtils.loadGameState(this);

        level = UiUtils.getLevel(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        appPrefs = new AppPrefs(this);

        String levelCaption;
        // Bonus levels are captioned with a name from UiUtils.getLevelName. Regular levels are
        // captioned with their number.
        if (this.level.isBonus()) {
            levelCaption = getString(R.string.global__level) + " " + UiUtils.getLevelName(this, this.level.getNumber());
        } else {
            levelCaption = getString(R.string.global__level) + " " + this.level.getNumber();
        }
        gameState.setupHeader(this, levelCaption);

        // The order matters: configureGrid sets imageSize, loadBadges needs the sizes,
        // createImageCache measures loadingIcon, and setupGrid needs columnCount.
        configureGrid(gameState);
        loadBadges();
        createImageCache();
        setupGrid();

        adView = UiUtils.createAdView(this, appPrefs);

        rateUsManager = new RateUsHintManager(this);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        inflater = null;

        level = null;

        imageCache = null;

        // Views stop referencing their bitmaps and placeholders here, before the shared badge and
        // loading bitmaps are recycled below.
        for (ImageView view : gridImageViews) {
            if (view != null) {
                view.setImageDrawable(null);
            }
        }
        gridImageViews = null;

        guessedBadge.recycle();
        guessedBadge = null;
        loadingIcon.recycle();
        loadingIcon = null;

        gridView.setAdapter(null);
        gridView = null;

        RewardVideoAd.getInstance(this).onActivityDestroyed(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        savedPosition = gridView.getFirstVisiblePosition();
        View v = gridView.getChildAt(0);
        // The pixel top of the first visible child is saved so the exact scroll offset can be
        // restored. An empty grid saves 0.
        savedOffset = (v == null) ? 0 : v.getTop();

        if (adView != null) {
            adView.pause();
        }
        RewardVideoAd.getInstance(this).onActivityPaused(this);

        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // The adapter is rebuilt so that completion changes made on the game screen show up.
        // Lollipop and later restore the pixel offset, while older versions restore only the
        // position.
        if (savedPosition >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                gridView.setAdapter(new LevelAdapter(level));
                gridView.setSelectionFromTop(savedPosition, savedOffset);
            } else {
                gridView.setAdapter(new LevelAdapter(level));
                gridView.setSelection(savedPosition);
            }
        }

        final GameState gameState = GameState.getInstance();
        // Hints are reset and the bulb display is refreshed on every resume, not only after a
        // level is played.
        gameState.resetHints(this);
        gameState.updateBulb(this);

        if (adView != null) {
            adView.resume();
        }

        UiUtils.showPendingPopups(this, gameState, rateUsManager);

        RewardVideoAd.getInstance(this).onActivityResumed(this);

        super.onResume();
    }

}
