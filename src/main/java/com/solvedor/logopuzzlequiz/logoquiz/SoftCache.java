/*
 * Caches values by integer id in an LRU map limited to capacity entries, each holding only a soft
 * reference. Least recently used entries are evicted, and the collector may also reclaim values
 * under memory pressure.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import java.lang.ref.SoftReference;

public class SoftCache<T>
{
    private final android.support.v4.util.LruCache<Integer, SoftReference<T>> cache;

    public SoftCache(int capacity)
    {
        cache = new android.support.v4.util.LruCache<Integer, SoftReference<T>>(
                capacity);
    }

    public T get(int id) {
        SoftReference<T> ref = cache.get(id);
        if (ref == null) {
            return null;
        }

        T result = ref.get();
        // A collected value leaves a dead entry, which is removed so it stops taking a slot. The
        // caller then gets null, just as for a miss.
        if (result == null) {
            cache.remove(id);
        }

        return result;
    }

    public void put(int id, T result) {
        cache.put(id, new SoftReference<>(result));
    }
}
