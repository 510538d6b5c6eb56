/*
 * Sorts consent ad providers alphabetically by name, ignoring case. A provider with a null name
 * makes compare throw.
 */
package com.solvedor.logopuzzlequiz.logoquiz.common;

import com.google.ads.consent.AdProvider;

import java.util.Comparator;

/**
 * Orders ad providers by name, ignoring case.
 */
public class AdProviderComparator implements Comparator<AdProvider> {

    @Override
    public int compare(AdProvider first, AdProvider second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
