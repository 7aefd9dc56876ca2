/*
 * Tests what launching the app does. With one saved song worth 200 points, the launch loads the
 * custom font and sets the total score that the list shows. When offline, the launch opens the
 * error screen. Its Try Again starts nothing until the network is back, then closes itself and
 * opens the list.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import lib.Datas;
import model.PlayerModel;

public class LaunchTest extends App {

    @Test
    public void launchSetsFontAndScoreAndOpensTheList() {
        Datas.Quiz.difficulty = 2;
        new PlayerModel(app).setSongSuccess("2", 200);

        ListActivity list = launch();

        assertNotNull(Datas.CustomFont);
        assertEquals(200, Datas.TotalScore);
        assertEquals("200", text(list.findViewById(R.id.txtScore)));
    }

    @Test
    public void offlineShowsTheErrorScreenUntilOnline() {
        setOnline(false);
        ErrorActivity error = launch();

        error.findViewById(R.id.btnTryAgain).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        setOnline(true);
        error.findViewById(R.id.btnTryAgain).performClick();
        assertTrue(error.isFinishing());
        assertEquals(ListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
