/*
 * Keeps two lists in step: the activities resolving the current intent and the recorded choices.
 * setIntent refills the activities, and chooseActivity and setDefaultActivity append a choice.
 * Each path ends in rank, which hands both lists to the ranker and then notifies observers. The
 * history is read once in the constructor, and the whole file is rewritten after every new choice.
 * setIntent must come before the index methods, which throw IndexOutOfBoundsException on an empty
 * list or a bad index.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities that handle an intent, ranked by the history of choices among them. The history
 * is kept in a private file of the app, one choice a line, so the ranking lasts between runs.
 * Observers are told of every change.
 */
class DataModel extends DataSetObservable {
    private final Context context;
    private final String historyFileName;
    private final List<ScoredActivity> activities = new ArrayList<ScoredActivity>();
    private final List<ChoiceRecord> history = new ArrayList<ChoiceRecord>();
    private final ActivityRanker ranker = new PackageRanker(this, (byte) 0);
    /**
     * Current intent; chooseActivity copies it, so the chosen component is never set on this one.
     */
    private Intent intent;

    /**
     * A null historyFileName keeps the history in memory only.
     */
    DataModel(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        this.historyFileName = historyFileName;
        // History is loaded before any intent is set; ranking waits for setIntent.
        readHistory();
    }

    /**
     * Lists the activities that resolve the intent.
     */
    final void setIntent(Intent intent) {
        this.intent = intent;
        // A null intent leaves the list empty, and rank still runs, so observers hear of the
        // cleared list.
        activities.clear();
        if (intent != null) {
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                activities.add(new ScoredActivity(info));
            }
        }
        rank();
    }

    final int getActivityCount() {
        return activities.size();
    }

    final ResolveInfo getActivity(int index) {
        return activities.get(index).resolveInfo;
    }

    final int getActivityIndex(ResolveInfo info) {
        for (int i = 0; i < activities.size(); i++) {
            // Matches by identity, so only the ResolveInfo objects this model handed out are
            // found.
            if (activities.get(i).resolveInfo == info) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The best ranked activity, or null when none handles the intent.
     */
    final ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : activities.get(0).resolveInfo;
    }

    final int getHistorySize() {
        return history.size();
    }

    /**
     * Records the choice of the activity at index and returns the intent that starts it.
     */
    final Intent chooseActivity(int index) {
        ComponentName component = componentAt(index);
        Intent chosen = new Intent(intent);
        chosen.setComponent(component);
        // Each ordinary choice weighs 1, and it is saved and ranked before the intent is returned.
        addHistory(new ChoiceRecord(component, 1f));
        return chosen;
    }

    /**
     * Records a choice heavy enough to rank the activity at index first.
     */
    final void setDefaultActivity(int index) {
        // Weight is the gap to the top score plus 1: a top score of 5.0 and a chosen score of 2.0
        // give 4.0, and choosing index 0 itself gives 1.
        float weight = activities.get(0).score - activities.get(index).score + 1f;
        addHistory(new ChoiceRecord(componentAt(index), weight));
    }

    private ComponentName componentAt(int index) {
        ActivityInfo info = activities.get(index).resolveInfo.activityInfo;
        return new ComponentName(info.packageName, info.name);
    }

    private void addHistory(ChoiceRecord item) {
        history.add(item);
        // Writing comes before ranking, and write errors are caught, so a failed write still
        // leaves the choice in memory and in the order.
        writeHistory();
        rank();
    }

    private void rank() {
        ranker.rank(activities, history);
        notifyChanged();
    }

    private void readHistory() {
        if (historyFileName == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(historyFileName), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Each line is "<weight> <flattened component>", the format writeHistory
                    // produces; the weight ends at the first space.
                    int space = line.indexOf(' ');
                    history.add(new ChoiceRecord(ComponentName.unflattenFromString(line.substring(space + 1)), Float.parseFloat(line.substring(0, space))));
                }
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            // No choice recorded yet.
        } catch (IOException e) {
            // A read error drops every record loaded so far, so no partial history is used.
            history.clear();
        }
    }

    private void writeHistory() {
        if (historyFileName == null) {
            return;
        }
        try {
            // MODE_PRIVATE truncates the file, so every write replaces the whole history with the
            // list in memory.
            Writer writer = new OutputStreamWriter(context.openFileOutput(historyFileName, Context.MODE_PRIVATE), "UTF-8");
            try {
                for (ChoiceRecord item : history) {
                    writer.write(item.weight + " " + item.component.flattenToString() + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // The choice still counts for this run.
        }
    }
}
