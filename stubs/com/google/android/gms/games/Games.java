// Stand-in for Google Play Games' achievements, a game service not rebuilt here: it keeps each
// achievement's steps in memory, and its intent names the achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static class Achievements {

        public static final Map<String, Integer> steps = new HashMap<String, Integer>();

        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            // This overwrites; Play Games never lowers steps.
            steps.put(id, numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
