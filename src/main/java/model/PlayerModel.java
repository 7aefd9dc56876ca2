package model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import lib.Datas;

/**
 * The player's progress, kept across launches: each finished song with its score and difficulty.
 */
public class PlayerModel {

    /**
     * One pair of keys per song. The totals find them by prefix, so no other key in "player" may
     * start with these.
     */
    private static final String SCORE = "score_";
    private static final String DIFFICULTY = "difficulty_";

    private final SharedPreferences prefs;

    public PlayerModel(Context context) {
        prefs = context.getSharedPreferences("player", Context.MODE_PRIVATE);
    }

    /** Records a finished song with its score and the difficulty of the quiz just played. */
    public void setSongSuccess(String songID, int score) {
        // Replaying a song overwrites both keys, so each song counts once in the totals.
        prefs.edit()
                .putInt(SCORE + songID, score)
                .putInt(DIFFICULTY + songID, Datas.Quiz.difficulty)
                .apply();
    }

    public boolean isSongSuccess(String songID) {
        // A song counts as finished once its score key exists, even with a score of 0.
        return prefs.contains(SCORE + songID);
    }

    /** The sum of the scores of the finished songs. */
    public int getTotalScore() {
        int total = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(SCORE)) {
                // Assumes every score_ value is an int, as setSongSuccess writes it.
                total += (Integer) entry.getValue();
            }
        }
        return total;
    }

    /** The number of finished songs of the difficulty (1 easy, 2 medium, 3 hard). */
    public int getDifficultySuccessCount(int difficulty) {
        int count = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(DIFFICULTY) && (Integer) entry.getValue() == difficulty) {
                count++;
            }
        }
        return count;
    }
}
