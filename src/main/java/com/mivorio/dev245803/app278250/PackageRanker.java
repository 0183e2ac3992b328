/*
 * Serves as an activity ranker: each candidate is scored by its package's past choices and the
 * list is sorted in place.
 */
package com.mivorio.dev245803.app278250;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks the packages by the weights of their recorded choices, giving older choices
 * less weight.
 */
final class PackageRanker implements ActivityRanker {
    /**
     * Rebuilt on every rank call and keyed by package name, so of two candidates from one package
     * only the later one is scored; the earlier stays at 0.
     */
    private final Map<String, ScoredActivity> scoresByPackage;

    final DataModel owner;

    private PackageRanker(DataModel owner) {
        this.owner = owner;
        scoresByPackage = new HashMap<String, ScoredActivity>();
    }

    PackageRanker(DataModel owner, byte unused) {
        this(owner);
    }

    @Override
    public final void rank(List<ScoredActivity> activities, List<ChoiceRecord> history) {
        scoresByPackage.clear();

        int index = 0;
        for (int count = activities.size(); index<count; index++)
        {
            ScoredActivity scoreData = activities.get(index);
            scoreData.score = 0f;
            scoresByPackage.put(scoreData.resolveInfo.activityInfo.packageName, scoreData);
        }

        // Update our scores, newest entries first
        float currentScore = 1f;
        float decayRate = 0.95f;
        // Walks history from its end; each match adds currentScore times its weight, then the
        // factor shrinks by 0.95. Example: history A(1), B(2), A(1) gives A 1 + 0.9025 = 1.9025
        // and B 0.95 x 2 = 1.9. Entries for packages not in the list do not shrink the factor.
        for (int i = history.size() - 1; i >= 0; i--) {
            ChoiceRecord entry = history.get(i);
            ScoredActivity data = scoresByPackage.get(entry.component.getPackageName());
            if (data != null) {
                data.score += (currentScore * entry.weight);
                currentScore *= decayRate;
            }
        }

        // The order comes from ScoredActivity's own compareTo.
        Collections.sort(activities);
    }
}
