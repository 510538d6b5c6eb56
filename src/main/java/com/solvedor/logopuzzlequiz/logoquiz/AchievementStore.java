/*
 * Points AppPrefs at a separate preference file named achievements, so achievement keys follow its
 * unprefixed scheme but live apart from the app settings file, and DataUtils.clearStore on this
 * store leaves those settings untouched.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;

/**
 * Achievement steps and unlocks as recorded on this device, kept whether or not Play Games is
 * signed in. A progress reset clears it.
 */
public class AchievementStore extends AppPrefs {
    public AchievementStore(Context context) {
        super(context, "achievements");
    }
}
