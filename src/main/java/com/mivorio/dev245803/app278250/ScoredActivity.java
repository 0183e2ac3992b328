/*
 * Pairs a resolved activity with a score that starts at 0 and is set by the code that ranks
 * choices.
 */
package com.mivorio.dev245803.app278250;

import android.content.pm.ResolveInfo;

/**
 * An activity that handles the chooser's intent, with the score its recorded choices give it.
 */
final class ScoredActivity implements Comparable<ScoredActivity> {
    final ResolveInfo resolveInfo;
    float score;

    ScoredActivity(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /**
     * Higher scores sort first.
     */
    public final int compareTo(ScoredActivity other) {
        // The arguments are reversed. For scores 0.5 and 2.0, comparing the 0.5 item gives
        // Float.compare(2.0, 0.5) = 1, so it sorts after the 2.0 item.
        return Float.compare(other.score, score);
    }
}
