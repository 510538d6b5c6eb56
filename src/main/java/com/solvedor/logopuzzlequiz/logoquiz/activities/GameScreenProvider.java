package com.solvedor.logopuzzlequiz.logoquiz.activities;

import com.solvedor.logopuzzlequiz.logoquiz.RateUsHintManager;

/**
 * Gives access to a RateUsHintManager; getRateUsHintManager is its only member.
 */
public interface GameScreenProvider
{
	RateUsHintManager getRateUsHintManager();
}
