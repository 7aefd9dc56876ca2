/*
 * Tests the song detail screen, opened by clicking a row of the launched list. Lyrics switch
 * between the lyrics panel and the default panel, and a song without lyrics shows a toast instead.
 * Watch opens the song's video link, or a search by name when the song has none. Start hands id,
 * name and difficulty to the quiz and closes the detail screen.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListDetailActivityTest extends App {

    private ListDetailActivity open(int position) {
        // Clicking the whole row, not its play button, also opens the detail screen.
        row(this.<ListActivity>launch(), position).performClick();
        return next();
    }

    @Test
    public void lyricsOpenAndCloseTheLyricsPanel() {
        ListDetailActivity detail = open(0);
        assertEquals("DIFFICULTY: EASY", text(detail.findViewById(R.id.txtDifficulty)));

        detail.findViewById(R.id.btnLyrics).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutLyrics).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutDefault).getVisibility());
        assertTrue(text(detail.findViewById(R.id.txtLyrics)).startsWith("We hung paper lanterns"));

        detail.findViewById(R.id.btnLyrics).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.layoutLyrics).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutDefault).getVisibility());
    }

    @Test
    public void songWithoutLyricsShowsTheToast() {
        // The song at position 2 has no lyrics in the served data, so the panel stays hidden.
        ListDetailActivity detail = open(2);
        detail.findViewById(R.id.btnLyrics).performClick();

        assertEquals("Loading... Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutLyrics).getVisibility());
    }

    @Test
    public void watchOpensTheVideoOrASearchForTheSong() {
        open(0).findViewById(R.id.btnWatch).performClick();
        // Song 1 carries a video link, which is opened unchanged.
        assertEquals("http://www.youtube.com/watch?v=lWA2pjMjpBs", shadowOf(app).getNextStartedActivity().getDataString());

        open(1).findViewById(R.id.btnWatch).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // Song 2 has no link, so the view intent searches for its name in the search_query
        // parameter.
        assertEquals("Harbour Lights", search.getData().getQueryParameter("search_query"));
    }

    @Test
    public void startOpensTheQuizAndBackGoesBack() {
        ListDetailActivity detail = open(1);
        detail.findViewById(R.id.btnStart).performClick();

        assertTrue(detail.isFinishing());
        Intent quiz = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("2", quiz.getStringExtra("id"));
        assertEquals("Harbour Lights", quiz.getStringExtra("name"));
        // Difficulty travels as the string "2" for this medium song.
        assertEquals("2", quiz.getStringExtra("difficulty"));

        ListDetailActivity other = open(0);
        other.findViewById(R.id.btnBack).performClick();
        assertTrue(other.isFinishing());
    }
}
