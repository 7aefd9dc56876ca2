/*
 * Shows the result screen after a quiz and lets the player close it or replay the same song.
 * onCreate reads the launching Intent's "status" extra and restyles one layout for three outcomes:
 * success (1), too many wrong answers (0) or time up (-1). It also shows the shared
 * Datas.TotalScore and applies the shared Datas.CustomFont. Try Again rebuilds a PlayActivity
 * launch from the same id, name and difficulty extras. Both buttons show the shared
 * Datas.interstitialAd when it has loaded. onStart combines the song name, difficulty and status
 * into one analytics screen name.
 */
package com.tallanor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import lib.Datas;

public class EndActivity extends Activity {

    /**
     * The Intent that launched this screen, kept so onStart and the Try Again listener can read
     * its extras after onCreate returns; Android runs onCreate before onStart, so it is set by
     * then.
     */
    private Intent exi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_end);

        // Get intent data
        exi = getIntent();
        // Status arrives as a String extra and is parsed here; a missing or non-numeric value
        // makes Integer.parseInt throw.
        int status = Integer.parseInt(exi.getStringExtra("status"));


        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView txtHint = (TextView) findViewById(R.id.txtHint);
        TextView txtScoreTitle = (TextView) findViewById(R.id.txtScoreTitle);
        TextView txtScore = (TextView) findViewById(R.id.txtScore);
        Button btnClose = (Button) findViewById(R.id.btnClose);
        Button btnTryAgain = (Button) findViewById(R.id.btnTryAgain);


        // closing activity.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the default back handling this finishes the result screen; the interstitial
                // then shows over whatever screen is underneath.
                onBackPressed();
                if ( Datas.interstitialAd.isLoaded() )
                    Datas.interstitialAd.show();
            }
        });

        // restart the quiz for the same song.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only id, name and difficulty are forwarded, so the new game starts without a
                // status.
                Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                i.putExtra("id", exi.getStringExtra("id"));
                i.putExtra("name", exi.getStringExtra("name"));
                i.putExtra("difficulty",  exi.getStringExtra("difficulty"));
                startActivity(i);
                // Finishing here keeps this result screen off the back stack, so pressing back
                // from the new game does not return to it.
                finish();
                if ( Datas.interstitialAd.isLoaded() )
                    Datas.interstitialAd.show();
            }
        });






        LinearLayout llContainer = (LinearLayout) findViewById(R.id.container);

        // Switch by status value
        // status = 1 : Succeeded
        // status = 0 : game over, try again..
        // status = -1 : time is up, try again...
        switch ( status ) {
            // On success there is nothing to retry, so Try Again and the hint are hidden and the
            // score text is drawn in black.
            case 1:

                btnTryAgain.setVisibility(View.GONE);
                txtHint.setVisibility(View.GONE);

                btnClose.setBackgroundResource(R.drawable.end_layout_btn);

                txtTitle.setText("SUCCEEDED");
                llContainer.setBackgroundResource(R.drawable.end_layout);
                txtScoreTitle.setTextColor(Color.parseColor("#000000"));
                txtScore.setTextColor(Color.parseColor("#000000"));


                break;
            // Cases 0 and -1 differ only in the hint text; a status outside 1, 0 and -1 matches no
            // case and leaves the layout's defaults in place.
            case 0:

                txtHint.setText("MAX WRONG ANSWER EXCEEDED");
                txtHint.setVisibility(View.VISIBLE);
                btnTryAgain.setVisibility(View.VISIBLE);

                btnTryAgain.setBackgroundResource(R.drawable.end_layout_btn_gameover);
                btnClose.setBackgroundResource(R.drawable.end_layout_btn_gameover);
                txtTitle.setText("GAME OVER");
                llContainer.setBackgroundResource(R.drawable.end_layout_gameover);
                txtScoreTitle.setTextColor(Color.parseColor("#e6a800"));
                txtScore.setTextColor(Color.parseColor("#e6a800"));
                break;
            case -1:

                txtHint.setText("TIME IS UP");
                txtHint.setVisibility(View.VISIBLE);
                btnTryAgain.setVisibility(View.VISIBLE);

                btnTryAgain.setBackgroundResource(R.drawable.end_layout_btn_gameover);
                btnClose.setBackgroundResource(R.drawable.end_layout_btn_gameover);
                txtTitle.setText("GAME OVER");
                llContainer.setBackgroundResource(R.drawable.end_layout_gameover);
                txtScoreTitle.setTextColor(Color.parseColor("#e6a800"));
                txtScore.setTextColor(Color.parseColor("#e6a800"));
                break;
        }


        // Set score text view
        txtScore.setText( String.valueOf(Datas.TotalScore) );


        // Set custom font face
        txtTitle.setTypeface(Datas.CustomFont);
        txtHint.setTypeface(Datas.CustomFont);
        txtScoreTitle.setTypeface(Datas.CustomFont);
        txtScore.setTypeface(Datas.CustomFont);
        btnClose.setTypeface(Datas.CustomFont);
        btnTryAgain.setTypeface(Datas.CustomFont);
    }


    /**
     * Builds a screen name from the status and difficulty codes. For example, name "Intro" with
     * difficulty "2" and status "-1" gives "Intro - Medium - Time Is Up", sent as "PostGame -
     * Intro - Medium - Time Is Up". A code with no matching case stays "unknown".
     */
    public void onStart() {
        String screenName = "unknown";
        String songDifficulty = "unknown";
        String songStatus = "unknown";

        String status = exi.getStringExtra("status");
        switch ( status ) {
            case "1": songStatus = "Succeeded"; break;
            case "-1": songStatus = "Time Is Up"; break;
            case "0": songStatus = "Game Over"; break;

        }

        String difficulty = exi.getStringExtra("difficulty");
        switch ( difficulty ) {
            case "1": songDifficulty = "Easy"; break;
            case "2": songDifficulty = "Medium"; break;
            case "3": songDifficulty = "Hard"; break;
        }

        screenName = exi.getStringExtra("name")+ " - "+ songDifficulty +" - " + songStatus;

        // "&cd" is the screen-name field, so the app-view hit sent next carries the name built
        // above.
        Tracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.set("&cd", "PostGame - "+ screenName);
        easyTracker.send(MapBuilder.createAppView().build());
        super.onStart();
    }

    /**
     * Reports the stop to EasyTracker before the framework's own onStop runs.
     */
    public void onStop() {
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStop(this);
        super.onStop();
    }

}
