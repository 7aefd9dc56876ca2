package lib;

import android.graphics.Typeface;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * State shared by the activities: the custom font, the player's total score, the interstitial ad
 * and the quiz being played.
 */
public class Datas {

    public static Typeface CustomFont;

    public static int TotalScore = 0;

    public static InterstitialAd interstitialAd;

    // Points each level takes: level 1 starts at 0, level 2 at 1000, level 3 at 2000 ...
    private static final int LEVEL_POINTS = 1000;

    /** The player's level for TotalScore, 1 at 0 points. */
    public static int Level() {
        // Integer division: 1500 points gives 1500 / 1000 + 1 = 2, and 999 gives 1.
        return TotalScore / LEVEL_POINTS + 1;
    }

    /** The score at which the level starts. */
    public static int getLevelPoint(int level) {
        return (level - 1) * LEVEL_POINTS;
    }

    /** The points from the previous level's start to this one's: the steps of reaching it. */
    public static int getLevelTotalStep(int level) {
        // Always LEVEL_POINTS: level 4 gives 3000 - 2000 = 1000, and level 1 gives 0 - (-1000) =
        // 1000.
        return getLevelPoint(level) - getLevelPoint(level - 1);
    }

    /** The song being played, as PlayActivity reads it from the song service. */
    public static class Quiz {
        /**
         * All fields are static, so only one quiz exists at a time, and setting up another
         * overwrites this one.
         */
        public static String name;
        public static int score;
        public static int timer;
        public static int wrong;
        /**
         * PlayerModel.setSongSuccess stores this with the score, so it must hold the played quiz's
         * difficulty before the song is recorded.
         */
        public static int difficulty;
        // The current question
        public static int row;
        // The number of questions
        public static int total;
        // Questions, each a lyric line with its gap
        public static ArrayList<ColObject> colA = new ArrayList<ColObject>();
        // Answers, each the word of the question with the same id
        public static ArrayList<ColObject> colB = new ArrayList<ColObject>();

        public static class Player {
            // Wrong answers given in this quiz
            public static int wrong;
        }

        public static class ColObject {
            private final String value;
            private final int id;

            public ColObject(String value, int id) {
                this.value = value;
                this.id = id;
            }

            public String getValue() {
                return value;
            }

            /**
             * The id ties a question in colA to its answer in colB.
             */
            public int getID() {
                return id;
            }
        }
    }
}
