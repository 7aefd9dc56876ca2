package com.tallanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import lib.Datas;
import lib.LibConnection;

/**
 * Shown when no network connection is found; its retry button reopens the song list only once a
 * connection is available.
 */
public class ErrorActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_404);

        // "Try Again" click listener
        findViewById(R.id.btnTryAgain).setOnClickListener(this);

        // Set custom font
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(Datas.CustomFont);
        ((TextView) findViewById(R.id.txtHint)).setTypeface(Datas.CustomFont);
        ((Button) findViewById(R.id.btnTryAgain)).setTypeface(Datas.CustomFont);

    }


    @Override
    public void onClick(View v) {

        // Connection class instance
        LibConnection libCon = new LibConnection(getApplicationContext());

        // If connection succeeded ...
        if ( libCon.isConnectingToInternet() ) {

            // Create main activity with clearing all other activities
            Intent i = new Intent(getApplicationContext(), ListActivity.class);

            // *** IMPORTANT ***
            // This flag used for deleting all other opened activities
            // and when the user clicks back button ,
            // the app closes instead of returning to previous activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            // Closing the activity
            finish();

        }


    }

}
