/*
 * Builds the whole catalog through the GameState singleton. Each level is opened with
 * createLevelGroup, its counter is set to 1, and addOrderedItem appends items with an explicit
 * number, a category, the group and a point tier. Levels 1 to 5 hold 40 items each and level -1
 * holds 10, 210 in all. The passed lists are only checked to detect an earlier fill; GameState
 * adds the items itself.
 */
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
 * levels 3 to 5. Items are numbered within their level, which gives their storage keys.
 */
public class LogoCatalog {

    /**
     * Fills GameState's lists unless they already hold items. Returns whether it filled them.
     */
    public static boolean populateIfEmpty(List<LetterSelectionListener> items, List<Level> levels, Context context) {
        // A non-empty list means an earlier call already filled it, so nothing is added twice. The
        // check works only because items is the list that GameState's addOrderedItem fills.
        if (!items.isEmpty()) {
            return false;
        }

        GameState gameState = GameState.getInstance();
        // Each createLevelGroup call starts a new level under the number passed. Items join it by
        // receiving group, until group is reassigned to the next level.
        LevelGroup group = gameState.createLevelGroup(1, context);
        // counter is set to 1 right after each group is created and before its first item; every
        // level repeats this step.
        group.counter = 1;
        // Numbers are passed explicitly rather than taken from position, so moving a line changes
        // the order items are added but not an item's number. Under the class rule a repeated
        // number within one level would give two items the same storage key.
        gameState.addOrderedItem("Apple", R.drawable.logo_apple, 1, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Nike", R.drawable.logo_nike, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.EASY);
        gameState.addOrderedItem("Visa", R.drawable.logo_visa, 3, BrandCategory.FINANCE, group, PointTier.EASY);
        // Tiers in level 1 stay within EASY, NORMAL and MEDIUM; item 4 is the first NORMAL.
        gameState.addOrderedItem("Nintendo", R.drawable.logo_nintendo, 4, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("Netflix", R.drawable.logo_netflix, 5, BrandCategory.TV, group, PointTier.EASY);
        // Item 6 starts the second round of a five-category cycle. Electronics sits at 1, 6, 11
        // and so on up to 36, and TV closes each round at 5, 10, up to 40, giving 8 items per
        // category in this level.
        gameState.addOrderedItem("Sony", R.drawable.logo_sony, 6, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Adidas", R.drawable.logo_adidas, 7, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("PayPal", R.drawable.logo_paypal, 8, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Sega", R.drawable.logo_sega, 9, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("BBC", R.drawable.logo_bbc, 10, BrandCategory.TV, group, PointTier.EASY);
        gameState.addOrderedItem("Samsung", R.drawable.logo_samsung, 11, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        // Item 12 is the first MEDIUM; only items 12, 14 and 38 of level 1 have that tier.
        gameState.addOrderedItem("Gucci", R.drawable.logo_gucci, 12, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Mastercard", R.drawable.logo_mastercard, 13, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Atari", R.drawable.logo_atari, 14, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("CNN", R.drawable.logo_cnn, 15, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("LG", R.drawable.logo_lg, 16, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Puma", R.drawable.logo_puma, 17, BrandCategory.FASHIONBEAUTY, group, PointTier.EASY);
        gameState.addOrderedItem("Barclays", R.drawable.logo_barclays, 18, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("PlayStation", R.drawable.logo_playstation, 19, BrandCategory.GAMES, group, PointTier.EASY);
        gameState.addOrderedItem("Fox", R.drawable.logo_fox, 20, BrandCategory.TV, group, PointTier.EASY);
        gameState.addOrderedItem("HP", R.drawable.logo_hp, 21, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Chanel", R.drawable.logo_chanel, 22, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("Wells Fargo", R.drawable.logo_wells_fargo, 23, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Tetris", R.drawable.logo_tetris, 24, BrandCategory.GAMES, group, PointTier.EASY);
        gameState.addOrderedItem("CBS", R.drawable.logo_cbs, 25, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Dell", R.drawable.logo_dell, 26, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Reebok", R.drawable.logo_reebok, 27, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("Bank of America", R.drawable.logo_bank_of_america, 28, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Pac-Man", R.drawable.logo_pac_man, 29, BrandCategory.GAMES, group, PointTier.EASY);
        gameState.addOrderedItem("NBC", R.drawable.logo_nbc, 30, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Microsoft", R.drawable.logo_microsoft, 31, BrandCategory.ELECTRONICS, group, PointTier.EASY);
        gameState.addOrderedItem("Rolex", R.drawable.logo_rolex, 32, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("Western Union", R.drawable.logo_western_union, 33, BrandCategory.FINANCE, group, PointTier.NORMAL);
        gameState.addOrderedItem("Minecraft", R.drawable.logo_minecraft, 34, BrandCategory.GAMES, group, PointTier.EASY);
        gameState.addOrderedItem("ABC", R.drawable.logo_abc, 35, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Huawei", R.drawable.logo_huawei, 36, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Converse", R.drawable.logo_converse, 37, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("Allianz", R.drawable.logo_allianz, 38, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Pokemon", R.drawable.logo_pokemon, 39, BrandCategory.GAMES, group, PointTier.EASY);
        // This is the last item of level 1; the next line opens a new group, and numbering
        // restarts at 1 there.
        gameState.addOrderedItem("Nickelodeon", R.drawable.logo_nickelodeon, 40, BrandCategory.TV, group, PointTier.NORMAL);

        // Reassigning group is what moves the following items to level 2; without this call they
        // would join level 1.
        group = gameState.createLevelGroup(2, context);
        group.counter = 1;
        // Level 2 repeats level 1's five-category cycle and its numbering from 1 to 40, but uses
        // no EASY tier; its items range from NORMAL to HARD.
        gameState.addOrderedItem("Intel", R.drawable.logo_intel, 1, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Louis Vuitton", R.drawable.logo_louis_vuitton, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("American Express", R.drawable.logo_american_express, 3, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Xbox 360", R.drawable.logo_xbox_360, 4, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("HBO", R.drawable.logo_hbo, 5, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Philips", R.drawable.logo_philips, 6, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Prada", R.drawable.logo_prada, 7, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("HSBC", R.drawable.logo_hsbc, 8, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        // Item 9 is the first HARD item in catalog order.
        gameState.addOrderedItem("Ubisoft", R.drawable.logo_ubisoft, 9, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("MTV", R.drawable.logo_mtv, 10, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Panasonic", R.drawable.logo_panasonic, 11, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Versace", R.drawable.logo_versace, 12, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Citibank", R.drawable.logo_citibank, 13, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Capcom", R.drawable.logo_capcom, 14, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("ESPN", R.drawable.logo_espn, 15, BrandCategory.TV, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Toshiba", R.drawable.logo_toshiba, 16, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Lacoste", R.drawable.logo_lacoste, 17, BrandCategory.FASHIONBEAUTY, group, PointTier.NORMAL);
        gameState.addOrderedItem("Deutsche Bank", R.drawable.logo_deutsche_bank, 18, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Electronic Arts", R.drawable.logo_electronic_arts, 19, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("Discovery", R.drawable.logo_discovery, 20, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Asus", R.drawable.logo_asus, 21, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Burberry", R.drawable.logo_burberry, 22, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("ING", R.drawable.logo_ing, 23, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Blizzard", R.drawable.logo_blizzard, 24, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Sky", R.drawable.logo_sky, 25, BrandCategory.TV, group, PointTier.NORMAL);
        gameState.addOrderedItem("Acer", R.drawable.logo_acer, 26, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Calvin Klein", R.drawable.logo_calvin_klein, 27, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("AXA", R.drawable.logo_axa, 28, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Square Enix", R.drawable.logo_square_enix, 29, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("CNBC", R.drawable.logo_cnbc, 30, BrandCategory.TV, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Motorola", R.drawable.logo_motorola, 31, BrandCategory.ELECTRONICS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Ray-Ban", R.drawable.logo_ray_ban, 32, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("UBS", R.drawable.logo_ubs, 33, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Angry Birds", R.drawable.logo_angry_birds, 34, BrandCategory.GAMES, group, PointTier.NORMAL);
        gameState.addOrderedItem("ITV", R.drawable.logo_itv, 35, BrandCategory.TV, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Nikon", R.drawable.logo_nikon, 36, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Hermes", R.drawable.logo_hermes, 37, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Chase", R.drawable.logo_chase, 38, BrandCategory.FINANCE, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Game Boy", R.drawable.logo_game_boy, 39, BrandCategory.GAMES, group, PointTier.NORMAL);
        // Last item of level 2; creating level -1 next puts it after level 2 in the order items
        // are added.
        gameState.addOrderedItem("Hulu", R.drawable.logo_hulu, 40, BrandCategory.TV, group, PointTier.MEDIUM);

        // createLevelGroup takes a negative level number here. This level holds only 10 items, all
        // in CARS.
        group = gameState.createLevelGroup(-1, context);
        group.counter = 1;
        // Numbering restarts at 1 in every level, level -1 included, so this item 1 is a different
        // entry from item 1 of level 1.
        gameState.addOrderedItem("Ferrari", R.drawable.logo_ferrari, 1, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("Mercedes-Benz", R.drawable.logo_mercedes_benz, 2, BrandCategory.CARS, group, PointTier.NORMAL);
        // setWords is called, with one extra string, on the item that addOrderedItem returns; no
        // other item in the catalog gets it.
        gameState.addOrderedItem("Volkswagen", R.drawable.logo_volkswagen, 3, BrandCategory.CARS, group, PointTier.NORMAL).setWords("VW");
        gameState.addOrderedItem("Toyota", R.drawable.logo_toyota, 4, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("BMW", R.drawable.logo_bmw, 5, BrandCategory.CARS, group, PointTier.EASY);
        gameState.addOrderedItem("Audi", R.drawable.logo_audi, 6, BrandCategory.CARS, group, PointTier.NORMAL);
        gameState.addOrderedItem("Porsche", R.drawable.logo_porsche, 7, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Honda", R.drawable.logo_honda, 8, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Ford", R.drawable.logo_ford, 9, BrandCategory.CARS, group, PointTier.EASY);
        // Level -1 spans EASY to HARD and ends on its only HARD item, number 10.
        gameState.addOrderedItem("Rolls-Royce", R.drawable.logo_rolls_royce, 10, BrandCategory.CARS, group, PointTier.HARD);

        // Level 3 adds CARS to the cycle. After electronics at 1 and 2 come fashion, finance,
        // games and TV. From item 7 the cycle restarts with electronics, and from 12 on a car
        // follows TV every sixth item (12, 18, 24, 30, 36). That gives 8 electronics, 7 each of
        // fashion, finance and games, 6 TV and 5 cars.
        group = gameState.createLevelGroup(3, context);
        group.counter = 1;
        // setSecondImage gives item 1 another drawable plus three numbers; no other item in the
        // catalog has a second image.
        gameState.addOrderedItem("Nokia", R.drawable.logo_nokia, 1, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM)
                .setSecondImage(R.drawable.logo_nokia_2023, 1966, 2022, 2023);
        gameState.addOrderedItem("Lenovo", R.drawable.logo_lenovo, 2, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Dior", R.drawable.logo_dior, 3, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        // Item 4 is the first EXPERT in catalog order; level 3 uses only MEDIUM, HARD and EXPERT.
        gameState.addOrderedItem("Goldman Sachs", R.drawable.logo_goldman_sachs, 4, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Activision", R.drawable.logo_activision, 5, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Disney Channel", R.drawable.logo_disney_channel, 6, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Canon", R.drawable.logo_canon, 7, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Zara", R.drawable.logo_zara, 8, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Santander", R.drawable.logo_santander, 9, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Konami", R.drawable.logo_konami, 10, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Cartoon Network", R.drawable.logo_cartoon_network, 11, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Tesla", R.drawable.logo_tesla, 12, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Xiaomi", R.drawable.logo_xiaomi, 13, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Armani", R.drawable.logo_armani, 14, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Morgan Stanley", R.drawable.logo_morgan_stanley, 15, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Rockstar Games", R.drawable.logo_rockstar_games, 16, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Comedy Central", R.drawable.logo_comedy_central, 17, BrandCategory.TV, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Nissan", R.drawable.logo_nissan, 18, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Bose", R.drawable.logo_bose, 19, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Tommy Hilfiger", R.drawable.logo_tommy_hilfiger, 20, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Credit Suisse", R.drawable.logo_credit_suisse, 21, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Bethesda", R.drawable.logo_bethesda, 22, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Eurosport", R.drawable.logo_eurosport, 23, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Hyundai", R.drawable.logo_hyundai, 24, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("JBL", R.drawable.logo_jbl, 25, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Ralph Lauren", R.drawable.logo_ralph_lauren, 26, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("BNP Paribas", R.drawable.logo_bnp_paribas, 27, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Steam", R.drawable.logo_steam, 28, BrandCategory.GAMES, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Showtime", R.drawable.logo_showtime, 29, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Volvo", R.drawable.logo_volvo, 30, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Logitech", R.drawable.logo_logitech, 31, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Vans", R.drawable.logo_vans, 32, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Discover", R.drawable.logo_discover, 33, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Epic Games", R.drawable.logo_epic_games, 34, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Animal Planet", R.drawable.logo_animal_planet, 35, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Peugeot", R.drawable.logo_peugeot, 36, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Siemens", R.drawable.logo_siemens, 37, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Nivea", R.drawable.logo_nivea, 38, BrandCategory.FASHIONBEAUTY, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Lloyds", R.drawable.logo_lloyds, 39, BrandCategory.FINANCE, group, PointTier.HARD);
        // Level 3 ends on games at 40, so its last cycle stops partway.
        gameState.addOrderedItem("Fortnite", R.drawable.logo_fortnite, 40, BrandCategory.GAMES, group, PointTier.MEDIUM);

        // Levels 4 and 5 follow one six-category cycle from item 1: electronics, fashion, finance,
        // games, TV, cars. Cars therefore sit at 6, 12, 18, 24, 30 and 36, and each level gets 7
        // items of each of the first four categories and 6 each of TV and cars.
        group = gameState.createLevelGroup(4, context);
        group.counter = 1;
        gameState.addOrderedItem("Garmin", R.drawable.logo_garmin, 1, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Fendi", R.drawable.logo_fendi, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Prudential", R.drawable.logo_prudential, 3, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Bandai Namco", R.drawable.logo_bandai_namco, 4, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Al Jazeera", R.drawable.logo_al_jazeera, 5, BrandCategory.TV, group, PointTier.HARD);
        // Item 6 is level 4's first car; levels 4 and 5 start the six-category cycle at once,
        // unlike level 3.
        gameState.addOrderedItem("Lamborghini", R.drawable.logo_lamborghini, 6, BrandCategory.CARS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("GoPro", R.drawable.logo_gopro, 7, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Hugo Boss", R.drawable.logo_hugo_boss, 8, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("MetLife", R.drawable.logo_metlife, 9, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Riot Games", R.drawable.logo_riot_games, 10, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Euronews", R.drawable.logo_euronews, 11, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Jaguar", R.drawable.logo_jaguar, 12, BrandCategory.CARS, group, PointTier.MEDIUM);
        // Item 13 is the last MEDIUM of level 4; every item after it is HARD or EXPERT.
        gameState.addOrderedItem("Kodak", R.drawable.logo_kodak, 13, BrandCategory.ELECTRONICS, group, PointTier.MEDIUM);
        gameState.addOrderedItem("Swatch", R.drawable.logo_swatch, 14, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Maestro", R.drawable.logo_maestro, 15, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Zynga", R.drawable.logo_zynga, 16, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Telemundo", R.drawable.logo_telemundo, 17, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Renault", R.drawable.logo_renault, 18, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Epson", R.drawable.logo_epson, 19, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Omega", R.drawable.logo_omega, 20, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("UnionPay", R.drawable.logo_unionpay, 21, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Supercell", R.drawable.logo_supercell, 22, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("Cinemax", R.drawable.logo_cinemax, 23, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Mazda", R.drawable.logo_mazda, 24, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Sharp", R.drawable.logo_sharp, 25, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Cartier", R.drawable.logo_cartier, 26, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Diners Club", R.drawable.logo_diners_club, 27, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Rovio", R.drawable.logo_rovio, 28, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Boomerang", R.drawable.logo_boomerang, 29, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Subaru", R.drawable.logo_subaru, 30, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Hitachi", R.drawable.logo_hitachi, 31, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Maybelline", R.drawable.logo_maybelline, 32, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Fidelity", R.drawable.logo_fidelity, 33, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Valve", R.drawable.logo_valve, 34, BrandCategory.GAMES, group, PointTier.HARD);
        gameState.addOrderedItem("PBS", R.drawable.logo_pbs, 35, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Chevrolet", R.drawable.logo_chevrolet, 36, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Casio", R.drawable.logo_casio, 37, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Revlon", R.drawable.logo_revlon, 38, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Vanguard", R.drawable.logo_vanguard, 39, BrandCategory.FINANCE, group, PointTier.EXPERT);
        // Last item of level 4, which ends on games as level 3 does.
        gameState.addOrderedItem("Mojang", R.drawable.logo_mojang, 40, BrandCategory.GAMES, group, PointTier.EXPERT);

        // Level 5 keeps level 4's six-category layout, but its tiers are HARD and EXPERT only.
        group = gameState.createLevelGroup(5, context);
        group.counter = 1;
        gameState.addOrderedItem("Fujitsu", R.drawable.logo_fujitsu, 1, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Balenciaga", R.drawable.logo_balenciaga, 2, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("BlackRock", R.drawable.logo_blackrock, 3, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Bungie", R.drawable.logo_bungie, 4, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Starz", R.drawable.logo_starz, 5, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Maserati", R.drawable.logo_maserati, 6, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Sennheiser", R.drawable.logo_sennheiser, 7, BrandCategory.ELECTRONICS, group, PointTier.EXPERT);
        gameState.addOrderedItem("Givenchy", R.drawable.logo_givenchy, 8, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Capital One", R.drawable.logo_capital_one, 9, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Midway", R.drawable.logo_midway, 10, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Syfy", R.drawable.logo_syfy, 11, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Bentley", R.drawable.logo_bentley, 12, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Olympus", R.drawable.logo_olympus, 13, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Valentino", R.drawable.logo_valentino, 14, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Nasdaq", R.drawable.logo_nasdaq, 15, BrandCategory.FINANCE, group, PointTier.HARD);
        gameState.addOrderedItem("Taito", R.drawable.logo_taito, 16, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Univision", R.drawable.logo_univision, 17, BrandCategory.TV, group, PointTier.EXPERT);
        gameState.addOrderedItem("Aston Martin", R.drawable.logo_aston_martin, 18, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Nvidia", R.drawable.logo_nvidia, 19, BrandCategory.ELECTRONICS, group, PointTier.HARD);
        gameState.addOrderedItem("Lancome", R.drawable.logo_lancome, 20, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Aviva", R.drawable.logo_aviva, 21, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Codemasters", R.drawable.logo_codemasters, 22, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("TNT", R.drawable.logo_tnt, 23, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Alfa Romeo", R.drawable.logo_alfa_romeo, 24, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Qualcomm", R.drawable.logo_qualcomm, 25, BrandCategory.ELECTRONICS, group, PointTier.EXPERT);
        gameState.addOrderedItem("Estee Lauder", R.drawable.logo_estee_lauder, 26, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Commerzbank", R.drawable.logo_commerzbank, 27, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("Sierra", R.drawable.logo_sierra, 28, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("ZDF", R.drawable.logo_zdf, 29, BrandCategory.TV, group, PointTier.EXPERT);
        // Item 30 is the only EXPERT among all the catalog's cars.
        gameState.addOrderedItem("Bugatti", R.drawable.logo_bugatti, 30, BrandCategory.CARS, group, PointTier.EXPERT);
        gameState.addOrderedItem("Western Digital", R.drawable.logo_western_digital, 31, BrandCategory.ELECTRONICS, group, PointTier.EXPERT);
        gameState.addOrderedItem("Swarovski", R.drawable.logo_swarovski, 32, BrandCategory.FASHIONBEAUTY, group, PointTier.EXPERT);
        gameState.addOrderedItem("Rabobank", R.drawable.logo_rabobank, 33, BrandCategory.FINANCE, group, PointTier.EXPERT);
        gameState.addOrderedItem("THQ", R.drawable.logo_thq, 34, BrandCategory.GAMES, group, PointTier.EXPERT);
        gameState.addOrderedItem("Paramount", R.drawable.logo_paramount, 35, BrandCategory.TV, group, PointTier.HARD);
        gameState.addOrderedItem("Land Rover", R.drawable.logo_land_rover, 36, BrandCategory.CARS, group, PointTier.HARD);
        gameState.addOrderedItem("Texas Instruments", R.drawable.logo_texas_instruments, 37, BrandCategory.ELECTRONICS, group, PointTier.EXPERT);
        gameState.addOrderedItem("Uniqlo", R.drawable.logo_uniqlo, 38, BrandCategory.FASHIONBEAUTY, group, PointTier.HARD);
        gameState.addOrderedItem("Scotiabank", R.drawable.logo_scotiabank, 39, BrandCategory.FINANCE, group, PointTier.EXPERT);
        // Item 40 closes level 5 and the catalog; 210 items have been added by this point.
        gameState.addOrderedItem("SNK", R.drawable.logo_snk, 40, BrandCategory.GAMES, group, PointTier.EXPERT);
        // Reached only on the call that filled the lists; since GameState now holds them, later
        // calls return false at the emptiness check.
        return true;
    }
}
