/*
 * rank returns nothing, so any scoring has to be left in the given lists or their elements.
 */
package com.mivorio.dev245803.app278250;

import java.util.List;

/**
 * Scores the activities from the recorded choices, in one call.
 */
public interface ActivityRanker {
   void rank(List<ScoredActivity> activities, List<ChoiceRecord> history);
}
