package com.mivorio.dev245803.app278250;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks the packages by the weights of their recorded choices, giving older choices
 * less weight.
 */
final class PackageRanker implements ParseCallback {
    private final Map<String, FeedChannel> scoresByPackage;

    final DataModel owner;

    private PackageRanker(DataModel owner) {
        this.owner = owner;
        scoresByPackage = new HashMap<String, FeedChannel>();
    }

    PackageRanker(DataModel owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onParsed(List<FeedChannel> channels, List<FeedItem> items) {
        Map<String, FeedChannel> mapPtr = scoresByPackage;
        mapPtr.clear();

        int index = 0;
        for (int count = channels.size(); index<count; index++)
        {
            FeedChannel scoreData = channels.get(index);
            scoreData.score = 0f;
            mapPtr.put(scoreData.resolveInfo.activityInfo.packageName, scoreData);
        }

        // Update our scores, newest entries first
        float currentScore = 1f;
        float decayRate = 0.95f;
        for (int i = items.size() - 1; i >= 0; i--) {
            FeedItem entry = items.get(i);
            FeedChannel data = mapPtr.get(entry.component.getPackageName());
            if (data != null) {
                data.score += (currentScore * entry.weight);
                currentScore *= decayRate;
            }
        }

        Collections.sort(channels);
    }
}
