/*
 * Every method reaches SharedPreferences through the store's getPreferences and turns the key name
 * into the stored key with that store's buildStorageKey. Writes go through edit().apply(), which
 * updates the in-memory values at once and saves to disk later, so a read right after a write sees
 * the new value. The compound updates (increment, add, decrement) read first and then write.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

/**
 * Typed reads and writes of stored values. Each store decides the stored key through
 * buildStorageKey. Reads without a default give 0 or false for a value never stored. getStat,
 * getValue, setCount, setValue and put are the same reads and writes under the names their
 * callers use.
 */
public class DataUtils {

    public static int getInt(PreferenceSource store, KeyNameProvider key) {
        return getInt(store, key, 0);
    }

    public static int getInt(PreferenceSource store, KeyNameProvider key, int defaultValue) {
        // If the key already holds a value of another type, SharedPreferences throws
        // ClassCastException instead of returning the default.
        return store.getPreferences().getInt(store.buildStorageKey(key), defaultValue);
    }

    public static void putInt(PreferenceSource store, KeyNameProvider key, int value) {
        store.getPreferences().edit().putInt(store.buildStorageKey(key), value).apply();
    }

    public static boolean getBoolean(PreferenceSource store, KeyNameProvider key) {
        return getBoolean(store, key, false);
    }

    public static boolean getBoolean(PreferenceSource store, KeyNameProvider key, boolean defaultValue) {
        return store.getPreferences().getBoolean(store.buildStorageKey(key), defaultValue);
    }

    public static void putBoolean(PreferenceSource store, KeyNameProvider key, boolean value) {
        store.getPreferences().edit().putBoolean(store.buildStorageKey(key), value).apply();
    }

    public static long getLong(PreferenceSource store, KeyNameProvider key, long defaultValue) {
        return store.getPreferences().getLong(store.buildStorageKey(key), defaultValue);
    }

    public static void putLong(PreferenceSource store, KeyNameProvider key, long value) {
        store.getPreferences().edit().putLong(store.buildStorageKey(key), value).apply();
    }

    public static String getString(PreferenceSource store, KeyNameProvider key, String defaultValue) {
        return store.getPreferences().getString(store.buildStorageKey(key), defaultValue);
    }

    public static void putString(PreferenceSource store, KeyNameProvider key, String value) {
        store.getPreferences().edit().putString(store.buildStorageKey(key), value).apply();
    }

    /**
     * Returns the new value; a value never stored counts as 0.
     */
    public static int increment(PreferenceSource store, KeyNameProvider key) {
        // Example: with nothing stored, getInt gives 0, so 1 is written and returned. At
        // Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
        int value = getInt(store, key) + 1;
        putInt(store, key, value);
        return value;
    }

    public static void add(PreferenceSource store, KeyNameProvider key, int amount) {
        // A negative amount lowers the value. A key never stored starts from 0, so adding 5 to an
        // empty key stores 5.
        putInt(store, key, getInt(store, key) + amount);
    }

    /**
     * Subtracts amount from the stored value, or from defaultValue when none is stored.
     */
    public static void decrement(PreferenceSource store, KeyNameProvider key, int amount, int defaultValue) {
        // Example: with nothing stored and defaultValue 3, amount 1 stores 2. Once 2 is stored the
        // default no longer matters, and the next call stores 1. Nothing keeps the result from
        // going below 0.
        putInt(store, key, getInt(store, key, defaultValue) - amount);
    }

    /**
     * Removes every value of the store's file, whatever its prefix.
     */
    public static void clearStore(PreferenceSource store) {
        // On an AppPrefs instance this also drops the consent, sign-in and rating settings, since
        // they share its file; on an AchievementStore only achievement progress goes.
        store.getPreferences().edit().clear().apply();
    }

    /**
     * These aliases add no behavior. getStat and getValue read ints, setCount and setValue write
     * ints, and put writes a boolean, so a value written through one is read by any other under
     * the same key.
     */
    public static int getStat(PreferenceSource store, KeyNameProvider key) {
        return getInt(store, key);
    }

    public static int getValue(PreferenceSource store, KeyNameProvider key, int defaultValue) {
        return getInt(store, key, defaultValue);
    }

    public static void setCount(PreferenceSource store, KeyNameProvider key, int value) {
        putInt(store, key, value);
    }

    public static void setValue(PreferenceSource store, KeyNameProvider key, int value) {
        putInt(store, key, value);
    }

    public static void put(PreferenceSource store, KeyNameProvider key, boolean value) {
        putBoolean(store, key, value);
    }
}
