/*
 * Tests the end screen for song 2, built straight from an intent that carries status, id, name and
 * difficulty. The status picks the screen: "1" shows SUCCEEDED with only Close, while "0" and "-1"
 * show GAME OVER with the reason and Try Again. Each helper call first launches the app through
 * the usual path. Analytics output is read back from the log under the tag EasyTracker.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import lib.Datas;
import model.PlayerModel;

public class EndActivityTest extends App {

    /** The end screen as the quiz of song 2 opens it with the status. */
    private ActivityController<EndActivity> end(String status) {
        return end(status, "2");
    }

    /**
     * Difficulty arrives as a string; the analytics test maps "1", "2" and "3" to Easy, Medium and
     * Hard.
     */
    private ActivityController<EndActivity> end(String status, String difficulty) {
        launch();
        Intent intent = new Intent(app, EndActivity.class).putExtra("status", status)
                .putExtra("id", "2").putExtra("name", "Harbour Lights").putExtra("difficulty", difficulty);
        return Robolectric.buildActivity(EndActivity.class, intent).setup();
    }

    @Test
    public void successOffersOnlyClose() {
        EndActivity end = end("1").get();
        assertEquals("SUCCEEDED", text(end.findViewById(R.id.txtTitle)));
        assertEquals(View.GONE, end.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.txtHint).getVisibility());

        end.findViewById(R.id.btnClose).performClick();
        assertTrue(end.isFinishing());
    }

    @Test
    public void gameOverTellsWhyAndShowsTheScore() {
        Datas.Quiz.difficulty = 1;
        // Saving song 1 with 100 points makes the player's total 100, which the game-over screen
        // is expected to show as the score.
        new PlayerModel(app).setSongSuccess("1", 100);
        EndActivity wrong = end("0").get();
        assertEquals("GAME OVER", text(wrong.findViewById(R.id.txtTitle)));
        assertEquals("MAX WRONG ANSWER EXCEEDED", text(wrong.findViewById(R.id.txtHint)));
        assertEquals("100", text(wrong.findViewById(R.id.txtScore)));

        EndActivity timeUp = end("-1").get();
        assertEquals("TIME IS UP", text(timeUp.findViewById(R.id.txtHint)));
        assertEquals(View.VISIBLE, timeUp.findViewById(R.id.btnTryAgain).getVisibility());
    }

    @Test
    public void tryAgainRestartsTheSameSong() {
        EndActivity end = end("-1").get();
        end.findViewById(R.id.btnTryAgain).performClick();

        assertTrue(end.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("id"));
        assertEquals("Harbour Lights", again.getStringExtra("name"));
    }

    @Test
    public void analyticsGetsTheScreenNameAndTheStop() {
        // stop() drives the lifecycle through onStop, so the stop entry is logged after the
        // screen-view hit: lastLog(2) reads the hit and lastLog(1) reads the stop.
        end("-1").stop();
        assertEquals("hit appview: PostGame - Harbour Lights - Medium - Time Is Up", lastLog(2));
        assertEquals("activityStop: EndActivity", lastLog(1));

        // These end screens are only set up, not stopped, so the screen-view hit is the newest
        // entry for the tag.
        end("1", "1");
        assertEquals("hit appview: PostGame - Harbour Lights - Easy - Succeeded", lastLog(1));
        end("0", "3");
        assertEquals("hit appview: PostGame - Harbour Lights - Hard - Game Over", lastLog(1));
    }

    /**
     * back counts from the end of the log for the tag, so 1 is the newest entry.
     */
    private static String lastLog(int back) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EasyTracker");
        return logs.get(logs.size() - back).msg;
    }
}
