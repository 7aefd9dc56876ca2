/*
 * Checks the level arithmetic in Datas by setting the static TotalScore and reading Level(). A
 * level begins exactly at its getLevelPoint, and one point below that is the level before. For
 * levels 2 to 12, each level's step count equals the gap between consecutive level starts.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lib.Datas;

public class DatasTest {

    private static int level(int totalScore) {
        Datas.TotalScore = totalScore;
        return Datas.Level();
    }

    @Test
    public void levelsStartAtTheirPointsAndTheirStepsFillTheGap() {
        assertEquals(1, level(0));
        assertEquals(1, level(999));
        assertEquals(2, level(1000));
        // ListActivity's check: a total of 1500 on a level whose base is 1000 is 500 steps on
        assertEquals(2, level(1500));
        assertEquals(1000, Datas.getLevelPoint(2));
        assertEquals(12, level(11000));
        for (int level = 2; level <= 12; level++) {
            assertEquals(level, level(Datas.getLevelPoint(level)));
            assertEquals(level - 1, level(Datas.getLevelPoint(level) - 1));
            assertEquals(Datas.getLevelPoint(level) - Datas.getLevelPoint(level - 1), Datas.getLevelTotalStep(level));
        }
    }
}
