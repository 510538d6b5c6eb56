/*
 * Carries one logo's fixed catalog data and the flags the game sets while it runs; Level collects
 * these objects and counts the completed flag. Image fields use 0 to mean no image, so
 * hasCompletedImage and isDual are just non-zero tests. The three years of a dual logo mean
 * something only after setSecondImage gives a non-zero image.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.level;

import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.PointTier;

/**
 * One logo of the catalog: its answer, art, difficulty and in-memory progress flags. The stored
 * progress lives in the level's preference file under this logo's key prefix (see
 * PreferenceStore).
 */
public class LetterSelectionListener {
    private String name;
    private PointTier tier;
    private int image;
    private Level level;
    private BrandCategory category;
    /**
     * Starts as the answer and nothing in this class changes it, so it equals getName.
     */
    private String storageId;
    private int groupIndex = 0;
    private int order;
    /**
     * Empty rather than null so callers can loop over it without a check; setWords with no
     * arguments also leaves an empty array.
     */
    private String[] words = new String[0];
    private int completedImage = 0;
    private int secondImage = 0;
    private int firstYearFrom;
    private int firstYearTo;
    private int secondYearFrom;

    /**
     * All three flags start false on every new object; the solved state seen by
     * Level.getSolvedCount and isCompleted is only what setCompleted last stored.
     */
    private boolean completed = false;
    private boolean categoryRevealed = false;
    private boolean hintUsed = false;

    public LetterSelectionListener(String logoName, PointTier pointTier, int image, Level level, BrandCategory category) {
        this.name = logoName;
        this.storageId = logoName;
        this.tier = pointTier;
        this.image = image;
        this.level = level;
        this.category = category;
    }

    /**
     * An alternative answer of brand, stored under its own word in the brand's level file.
     */
    public LetterSelectionListener(String word, LetterSelectionListener brand) {
        // Shares brand's tier, image, level and category but takes word as both name and storage
        // id, so its progress keys differ from the brand's.
        this(word, brand.tier, brand.image, brand.level, brand.category);
    }

    public Level getLevel() {
        return level;
    }

    /**
     * The item's number within its level, or 0 when its level group did not number it.
     */
    public int getCompNumber() {
        return groupIndex;
    }

    public String getStorageId() {
        return storageId;
    }

    public String getName() {
        return name;
    }

    public PointTier getDifficulty() {
        return tier;
    }

    public BrandCategory getCategory() {
        return category;
    }

    public LetterSelectionListener getBrand() {
        // Returns the object itself, including for an alternative answer built from a brand.
        return this;
    }

    /**
     * Alternative answers under which an earlier version of the game may have stored this logo's
     * progress.
     */
    public String[] getWords() {
        return words;
    }

    public void setWords(String... words) {
        this.words = words;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCategoryRevealed() {
        return categoryRevealed;
    }

    public void setCategoryRevealed(boolean categoryRevealed) {
        this.categoryRevealed = categoryRevealed;
    }

    public boolean isHintUsed() {
        return hintUsed;
    }

    public void setHintUsed(boolean hintUsed) {
        this.hintUsed = hintUsed;
    }

    public int getImage() {
        return image;
    }

    public boolean hasCompletedImage() {
        return completedImage != 0;
    }

    public int getCompletedImage() {
        return completedImage;
    }

    public void setCompletedImage(int completedImage) {
        this.completedImage = completedImage;
    }

    /**
     * A dual logo shows, once solved, its earlier art with its years next to its current art.
     */
    public boolean isDual() {
        return secondImage != 0;
    }

    /**
     * One call sets the image and all three years together; passing 0 as the image keeps isDual
     * false whatever the years.
     */
    public void setSecondImage(int secondImage, int firstYearFrom, int firstYearTo, int secondYearFrom) {
        this.secondImage = secondImage;
        this.firstYearFrom = firstYearFrom;
        this.firstYearTo = firstYearTo;
        this.secondYearFrom = secondYearFrom;
    }

    public int getSecondImage() {
        return secondImage;
    }

    public int getFirstYearFrom() {
        return firstYearFrom;
    }

    public int getFirstYearTo() {
        return firstYearTo;
    }

    public int getSecondYearFrom() {
        return secondYearFrom;
    }
}
