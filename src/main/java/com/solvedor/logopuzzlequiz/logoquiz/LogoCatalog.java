package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;

import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.LevelGroup;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.PointTier;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

import java.util.List;

/**
 * The game's levels and logos, in play order: levels 1 and 2, the named level -1 (car brands) and
 * level 3. Items are numbered within their level, which gives their storage keys.
 */
public class LogoCatalog {

    /**
     * Fills GameState's lists unless they already hold items. Returns whether it filled them.
     */
    public static boolean populateIfEmpty(List<LetterSelectionListener> items, List<Level> levels, Context context) {
        if (!items.isEmpty()) {
            return false;
        }

        GameState gameState = GameState.getInstance();
        LevelGroup group = gameState.createLevelGroup(1, context);
        group.counter = 1;
        gameState.addOrderedItem("Apple", R.drawable.logo_apple, 1, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Nike", R.drawable.logo_nike, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.EASY);
        gameState.addOrderedItem("Visa", R.drawable.logo_visa, 3, BrandCategory.FINANCE, group, PointTier.EASY);
        gameState.addOrderedItem("Nintendo", R.drawable.logo_nintendo, 4, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("Netflix", R.drawable.logo_netflix, 5, BrandCategory.TV, group, PointTier.EASY);
        gameState.addOrderedItem("Sony", R.drawable.logo_sony, 6, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Adidas", R.drawable.logo_adidas, 7, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("PayPal", R.drawable.logo_paypal, 8, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Sega", R.drawable.logo_sega, 9, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("BBC", R.drawable.logo_bbc, 10, BrandCategory.TV, group, PointTier.EASY);
        gameState.addOrderedItem("Samsung", R.drawable.logo_samsung, 11, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Gucci", R.drawable.logo_gucci, 12, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Mastercard", R.drawable.logo_mastercard, 13, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Atari", R.drawable.logo_atari, 14, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("CNN", R.drawable.logo_cnn, 15, BrandCategory.TV, group, PointTier.NORMAL);

        group = gameState.createLevelGroup(2, context);
        group.counter = 1;
        gameState.addOrderedItem("Intel", R.drawable.logo_intel, 1, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Louis Vuitton", R.drawable.logo_louis_vuitton, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("American Express", R.drawable.logo_american_express, 3, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Xbox 360", R.drawable.logo_xbox_360, 4, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("HBO", R.drawable.logo_hbo, 5, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Philips", R.drawable.logo_philips, 6, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Prada", R.drawable.logo_prada, 7, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("HSBC", R.drawable.logo_hsbc, 8, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Ubisoft", R.drawable.logo_ubisoft, 9, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("MTV", R.drawable.logo_mtv, 10, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Panasonic", R.drawable.logo_panasonic, 11, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Versace", R.drawable.logo_versace, 12, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Citibank", R.drawable.logo_citibank, 13, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Capcom", R.drawable.logo_capcom, 14, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("ESPN", R.drawable.logo_espn, 15, BrandCategory.TV, group, PointTier.MEDIUM);

        group = gameState.createLevelGroup(-1, context);
        group.counter = 1;
        gameState.addOrderedItem("Ferrari", R.drawable.logo_ferrari, 1, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("Mercedes-Benz", R.drawable.logo_mercedes_benz, 2, BrandCategory.CARS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Volkswagen", R.drawable.logo_volkswagen, 3, BrandCategory.CARS, group, PointTier.NORMAL).setWords("VW");
        gameState.addOrderedItem("Toyota", R.drawable.logo_toyota, 4, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("BMW", R.drawable.logo_bmw, 5, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("Audi", R.drawable.logo_audi, 6, BrandCategory.CARS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Porsche", R.drawable.logo_porsche, 7, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Honda", R.drawable.logo_honda, 8, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Ford", R.drawable.logo_ford, 9, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("Rolls-Royce", R.drawable.logo_rolls_royce, 10, BrandCategory.CARS, group, PointTier.HARD);

        group = gameState.createLevelGroup(3, context);
        group.counter = 1;
        gameState.addOrderedItem("Nokia", R.drawable.logo_nokia, 1, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM)
                .setSecondImage(R.drawable.logo_nokia_2023, 1966, 2022, 2023);
        gameState.addOrderedItem("Lenovo", R.drawable.logo_lenovo, 2, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Dior", R.drawable.logo_dior, 3, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Goldman Sachs", R.drawable.logo_goldman_sachs, 4, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Activision", R.drawable.logo_activision, 5, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Disney Channel", R.drawable.logo_disney_channel, 6, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Canon", R.drawable.logo_canon, 7, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Zara", R.drawable.logo_zara, 8, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Santander", R.drawable.logo_santander, 9, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Konami", R.drawable.logo_konami, 10, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Cartoon Network", R.drawable.logo_cartoon_network, 11, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Tesla", R.drawable.logo_tesla, 12, BrandCategory.CARS, group, PointTier.HARD);
        return true;
    }
}
