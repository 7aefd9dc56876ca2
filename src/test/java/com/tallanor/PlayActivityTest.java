/*
 * Tests the quiz screen, reached from the list through the detail screen and Start. The tests pick
 * answers by comparing each button's tag with the question's tag. They move the main looper's
 * clock to fire the timer, which runs out after more than 10 and within 16 seconds. In the served
 * data, song 1 allows 3 wrong answers, song 2 sets no limit, and song 3 needs four right answers.
 */
package com.tallanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.Test;

import lib.Datas;
import model.PlayerModel;

public class PlayActivityTest extends App {

    @Test
    public void quizShowsTheFirstQuestionWithItsAnswers() {
        PlayActivity play = play(0);

        assertEquals("Paper Lanterns", text(play.txtPlayName));
        assertEquals("100", text(play.txtPlayScore));
        assertEquals("We hung paper ..... on the gate", text(play.txtQuestion));
        Spanned question = (Spanned) play.txtQuestion.getText();
        // The gap is the coloured part of the question, and its span covers exactly the five dots.
        ForegroundColorSpan gap = question.getSpans(0, question.length(), ForegroundColorSpan.class)[0];
        assertEquals(".....", question.subSequence(question.getSpanStart(gap), question.getSpanEnd(gap)).toString());
        assertEquals("QUESTION: 0/3", text(play.txtInfoQuestion));
        assertEquals("WRONG: 0/3", text(play.txtInfoWrong));
        assertEquals(3, play.findViewById(R.id.scrollView1).getTouchables().size());
    }

    @Test
    public void rightAnswerAdvancesAndRestartsTheTimer() {
        PlayActivity play = play(0);
        // Ten seconds pass without ending the quiz; the right answer restarts the timer, so ten
        // more seconds still do not end it.
        idleFor(10);
        View right = answer(play, true);

        assertEquals("QUESTION: 1/3", text(play.txtInfoQuestion));
        assertEquals("The ..... hummed a slow refrain", text(play.txtQuestion));
        assertTrue(right.isSelected());
        idleFor(10);
        assertFalse(play.isFinishing());
    }

    @Test
    public void wrongAnswersEndTheQuizAtTheLimit() {
        PlayActivity play = play(0);
        answer(play, false);
        assertEquals("WRONG: 1/3", text(play.txtInfoWrong));
        // A wrong answer also starts an animation on the question.
        assertNotNull(play.txtQuestion.getAnimation());

        answer(play, false);
        assertFalse(play.isFinishing());
        // The third wrong answer reaches the limit of 3 and ends with status "0", and the song is
        // not recorded as finished.
        answer(play, false);
        assertEquals("0", shadowOf(app).getNextStartedActivity().getStringExtra("status"));
        assertFalse(new PlayerModel(app).isSongSuccess("1"));
    }

    @Test
    public void noWrongAnswerLimitWhenTheSongAllowsNone() {
        PlayActivity play = play(1);
        assertEquals("WRONG: -", text(play.txtInfoWrong));
        for (int i = 0; i < 5; i++) {
            // Five wrong answers on song 2 change nothing: the wrong count stays "-" and no limit
            // applies.
            answer(play, false);
        }
        assertEquals("WRONG: -", text(play.txtInfoWrong));
        assertFalse(play.isFinishing());
    }

    @Test
    public void lastRightAnswerSucceedsAndSavesTheScore() {
        PlayActivity play = play(2);
        for (int i = 0; i < 3; i++) {
            answer(play, true);
        }
        assertFalse(play.isFinishing());
        // The fourth right answer completes song 3, saves it and brings the total to 300.
        answer(play, true);

        assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("status"));
        assertTrue(new PlayerModel(app).isSongSuccess("3"));
        assertEquals(300, Datas.TotalScore);
    }

    @Test
    public void timeRunningOutEndsTheQuiz() {
        PlayActivity play = play(0);
        // 16 seconds without an answer run the timer out, ending with status "-1".
        idleFor(16);

        assertTrue(play.isFinishing());
        assertEquals("-1", shadowOf(app).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void backStopsTheTimer() {
        PlayActivity play = play(0);
        // Back finishes the quiz and stops the timer, so letting the time pass afterwards starts
        // no end screen.
        play.findViewById(R.id.btnBack).performClick();
        idleFor(16);

        assertTrue(play.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheQuizHoldsTheTimerUntilItIsBack() {
        play(0);
        // Pausing and stopping holds the timer: 16 seconds pass with no end screen, and the same
        // span runs it out only after restart and resume.
        controller.pause().stop();
        idleFor(16);
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.restart().resume();
        idleFor(16);
        assertEquals("-1", shadowOf(app).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void songThatFailsToLoadOpensTheErrorScreen() {
        row(this.<ListActivity>launch(), 0).findViewById(R.id.RelativeLayout1).performClick();
        ListDetailActivity detail = next();
        // The service stops after the detail screen has opened, so only the quiz's own song call
        // fails, and the quiz finishes and opens the error screen.
        service.stop();
        detail.findViewById(R.id.btnStart).performClick();
        PlayActivity play = next();

        assertTrue(play.isFinishing());
        assertEquals(ErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
