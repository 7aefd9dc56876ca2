/*
 * Tests the song list reached through the app's launch: the three song rows from the served data,
 * the score and level header, random play, and the empty list when the service is down. It also
 * covers the rate prompt and the achievement steps that sign-in derives from saved progress. Those
 * steps are read back from the static Games.Achievements.steps map.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import lib.Datas;
import model.PlayerModel;

public class ListActivityTest extends App {

    @Test
    public void listShowsEachSongAndOpensItsDetail() {
        Datas.Quiz.difficulty = 1;
        // 1100 points puts the player on level 2, which starts at 1000.
        new PlayerModel(app).setSongSuccess("1", 1100);
        ListActivity list = launch();

        assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getCount());
        assertEquals("1100", text(list.findViewById(R.id.txtScore)));
        assertEquals("2", text(list.findViewById(R.id.txtLevel)));
        View finished = row(list, 0);
        assertEquals("Paper Lanterns", text(finished.findViewById(R.id.txtName)));
        assertEquals("DIFFICULTY: EASY", text(finished.findViewById(R.id.txtDifficulty)));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.imgSuccess).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.btnPlay).getVisibility());
        View hard = row(list, 2);
        assertEquals("DIFFICULTY: HARD", text(hard.findViewById(R.id.txtDifficulty)));
        // Hard songs use this red; row 2 has no finished mark because only song 1 was saved.
        assertEquals(Color.parseColor("#fe003c"), ((TextView) hard.findViewById(R.id.txtDifficulty)).getCurrentTextColor());
        assertEquals(View.GONE, hard.findViewById(R.id.imgSuccess).getVisibility());

        hard.findViewById(R.id.btnPlay).performClick();
        ListDetailActivity detail = next();
        assertEquals("Copper Sky", text(detail.findViewById(R.id.txtName)));
        assertEquals("3", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void songsReachTheBoundListOnlyOnTheUiThread() {
        // Background work is queued here instead of running at once, so the test decides when the
        // loader runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ListActivity list = launch();
        ListView listView = list.findViewById(android.R.id.list);
        // After the background step, the list view and its adapter still agree on the count, so
        // that step left the adapter's data alone.
        background.remove(0).run();
        assertEquals(listView.getCount(), listView.getAdapter().getCount());

        // Only when the main looper runs does the result reach the adapter, with all three songs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, listView.getAdapter().getCount());
    }

    @Test
    public void randomPlayOpensOneOfTheListedSongs() {
        ListActivity list = launch();
        list.findViewById(R.id.btnRandomPlay).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ListDetailActivity.class.getName(), intent.getComponent().getClassName());
        // In this data, song ids equal list positions plus one, so row id - 1 holds the song the
        // intent names.
        int id = Integer.parseInt(intent.getStringExtra("id"));
        assertEquals(text(row(list, id - 1).findViewById(R.id.txtName)), intent.getStringExtra("name"));
    }

    @Test
    public void serviceDownLeavesTheListEmpty() {
        // Stopping the service before launch makes the song call fail, which leaves the list with
        // no rows.
        service.stop();
        ListActivity list = launch();

        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());
        list.findViewById(R.id.btnRandomPlay).performClick();
        assertEquals("LIST IS EMPTY", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appRaterAsksOnceEnoughLaunchesAndDaysHavePassed() {
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        launch();
        assertEquals(1, prefs.getLong("launch_count", 0));
        // The first launch only counts, to 1, and shows no prompt.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A stored count of 4 and a first launch four days back mean the next launch counts 5 over
        // more than 3 days, so both thresholds are met.
        prefs.edit().putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Tallanor", shadowOf(dialog).getTitle().toString());

        // Declining sets the never-again flag, so the third launch shows no new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launch();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void signInSetsTheAchievementsOfLevelAndDifficulty() {
        // The map is static and shared between tests, so it is cleared before reading what this
        // launch writes.
        Games.Achievements.steps.clear();
        PlayerModel player = new PlayerModel(app);
        Datas.Quiz.difficulty = 1;
        // Two finished songs: 1200 points on easy and 1300 on hard, 2500 in all.
        player.setSongSuccess("1", 1200);
        Datas.Quiz.difficulty = 3;
        player.setSongSuccess("3", 1300);
        launch();

        // 2500 points: level 3, 500 of the 1000 steps to level 4
        assertEquals(1000, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_reach_level_2)));
        assertEquals(1000, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_reach_level_3)));
        assertEquals(500, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_reach_level_4)));
        // Level 5 starts at 4000 points, above 2500, so its achievement gets no entry at all.
        assertFalse(Games.Achievements.steps.containsKey(app.getString(R.string.achievement_reach_level_5)));
        assertEquals(1, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_finish_all_easy_quizzes)));
        // Neither saved song was played on difficulty 2, yet the medium achievement is still
        // written, with 0.
        assertEquals(0, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_finish_5_quizzes_in_medium_mode)));
        assertEquals(1, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_finish_10_quizzes_in_hard_mode)));
    }

    @Test
    public void achievementsButtonShowsThemOrSignsIn() {
        ListActivity list = launch();
        list.findViewById(R.id.btnAchievements).performClick();
        // While signed in, the button opens the achievements screen for a result with request code
        // 1.
        assertEquals(1, shadowOf(list).getNextStartedActivityForResult().requestCode);

        shadowOf(app).clearNextStartedActivities();
        // After a disconnect, the click signs in again instead of opening anything, and isSignedIn
        // then reports true.
        list.getApiClient().disconnect();
        list.findViewById(R.id.btnAchievements).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(list.isSignedIn());
    }
}
