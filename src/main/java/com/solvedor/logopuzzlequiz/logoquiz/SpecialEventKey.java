/*
 * Builds the storage key for one special event from its name and the year of its date, so each
 * year's occurrence gets its own key. For example, "halloween" in 2024 gives
 * "SPECIAL_EVENT_halloween_2024".
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;

public class SpecialEventKey implements KeyNameProvider {
    private SpecialEvent eventDefinition;

    public SpecialEventKey(SpecialEvent eventDefinition) {
        this.eventDefinition = eventDefinition;
    }

    @Override
    public String buildKey() {
        return "SPECIAL_EVENT_" + eventDefinition.getName() +
                "_" + eventDefinition.getDate().getYear();
    }
}
