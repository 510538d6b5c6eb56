/*
 * Six brand categories. Renaming a value means renaming its string resource too.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.config;

/**
 * Each value needs a string resource named "category_" plus its name.
 */
public enum BrandCategory {
    CARS,
    FINANCE,
    FASHIONBEAUTY,
    ELECTRONICS,
    GAMES,
    TV
}
