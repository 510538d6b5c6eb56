/*
 * Lifecycle states of the rewarded video that RewardVideoAd uses to decide when to load, play and
 * rebind the popup.
 */
package com.solvedor.logopuzzlequiz.logoquiz.ads;

public enum RewardVideoState {
        CREATED,
        LOADING,
        READY,
        FAILED_TO_LOAD,
        OPENED,
        STARTED,
        LEFT_APP,
        REWARD_GIVEN,
        CLOSED,
        LOADED_CHECK_FAILED,
        TRYING_TO_PLAY,
        UNAVAILABLE,
        DESTROYED
}
