/*
 * Immutable pair that DataModel keeps in its history and writes as one line of the history file.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;

/**
 * One recorded choice of the chooser: the activity chosen and the weight of that choice.
 */
final class ChoiceRecord {
    final ComponentName component;
    final float weight;

    ChoiceRecord(ComponentName component, float weight) {
        this.component = component;
        this.weight = weight;
    }
}
