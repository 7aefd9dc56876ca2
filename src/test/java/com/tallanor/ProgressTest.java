/*
 * Wins songs through App's helpers, then launches the song list again and checks that the score,
 * level, per-row marks and per-difficulty success counts still show those wins.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import model.PlayerModel;

public class ProgressTest extends App {

    private void win(int position) {
        PlayActivity play = play(position);
        // Answers true until the play screen finishes itself, which counts as winning the song.
        while (!play.isFinishing()) {
            answer(play, true);
        }
    }

    @Test
    public void wonSongsAreKeptAcrossLaunches() {
        win(1);
        win(0);
        // Song 1 is won a second time, so the checks below show whether a repeat win counts once
        // or twice.
        win(1);

        ListActivity list = launch();
        assertEquals("300", text(list.findViewById(R.id.txtScore)));
        assertEquals("1", text(list.findViewById(R.id.txtLevel)));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgSuccess).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgSuccess).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.btnPlay).getVisibility());
        PlayerModel player = new PlayerModel(app);
        // Three wins give a score of 300, yet the difficulty counts add up to two, so the repeat
        // of song 1 must not add a second success.
        assertEquals(1, player.getDifficultySuccessCount(1));
        assertEquals(1, player.getDifficultySuccessCount(2));
        assertEquals(0, player.getDifficultySuccessCount(3));
    }
}
