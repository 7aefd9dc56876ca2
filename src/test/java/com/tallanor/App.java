package com.tallanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import songservice.SongService;

/**
 * Runs the app as Android would, with the song service stand-in on its port: from the launcher
 * intent, each activity that the app starts is started in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {

    protected final Application app = RuntimeEnvironment.getApplication();

    protected SongService service;

    /** Drives the lifecycle of the activity that next() started last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startService() throws Exception {
        // The background tasks run at once, so their answer is on the main looper afterwards
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Listens on the port of appURL so the app's calls reach it, and answers with the songs in
        // the stubs file.
        service = new SongService(Uri.parse(app.getString(R.string.appURL)).getPort(), "stubs/songs.json");
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Starts the app from its launcher intent and returns the activity it opens. */
    protected <T extends Activity> T launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume. MainActivity starts the next activity itself, and
        // next() picks that one up.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        return next();
    }

    /** Starts the activity that the app started last and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        // Takes the intent off the queue of started activities. When the app started nothing it is
        // null, and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
            T activity = (T) controller.get();
            // Lets the main looper deliver what the background tasks posted, so the views hold
            // their data on return.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the song list at position, as the list shows it. */
    protected View row(ListActivity list, int position) {
        ListView listView = list.findViewById(android.R.id.list);
        // A null convertView builds a fresh row, so no row view is reused between calls.
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Opens the song at position from the list, then starts its quiz. */
    protected PlayActivity play(int position) {
        row(this.<ListActivity>launch(), position).findViewById(R.id.RelativeLayout1).performClick();
        next().findViewById(R.id.btnStart).performClick();
        return next();
    }

    /** Clicks an answer of the quiz, the one that fits the question or one that does not, and returns it. */
    protected View answer(PlayActivity play, boolean right) {
        Object question = play.txtQuestion.getTag();
        for (View button : play.findViewById(R.id.scrollView1).getTouchables()) {
            // An answer whose tag equals the question's tag is the right one. Selected buttons are
            // skipped, so repeated calls pick another answer.
            if (button.getTag().equals(question) == right && !button.isSelected()) {
                button.performClick();
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to LibConnection, and a connected Wi-Fi network
        // reads as online.
        shadowOf(connectivity).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
