/*
 * Shows a song's detail screen before play. The name and difficulty come from the launching
 * Intent's extras. The lyrics and watch values are fetched in the background from a detail URL
 * built from the "id" extra. GetDatas writes StrLyrics and StrWatch, and the lyrics and watch
 * button handlers read them later, so until the fetch ends the lyrics button only shows a retry
 * toast. The start button passes id, name and difficulty on to PlayActivity and closes this
 * screen, while onStart and onStop report to Google Analytics through EasyTracker.
 */
package com.tallanor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import lib.Datas;
import lib.LibConnection;
import lib.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ListDetailActivity extends Activity {
	private Button btnBack,btnStart;
	private TextView txtName,txtDifficulty;
	private Intent exi;
	private LinearLayout layoutDefault, layoutLyrics, layoutWatch;
	/**
	 * Both fields stay null until GetDatas parses the detail reply. The click handlers also treat
	 * the text "null" as absent, because org.json's getString turns a JSON null into that string.
	 */
	private String StrWatch,StrLyrics = null;
	
	@SuppressLint({ "ShowToast", "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibConnection libCon = new LibConnection(getApplicationContext());
        // Offline, the error screen replaces this one and nothing in the else branch runs, so no
        // layout is set and no fetch starts.
        if (!libCon.isConnectingToInternet()) {
        	startActivity(new Intent(getApplicationContext(),ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
			// requestWindowFeature has to come before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_list_detail);
			exi = getIntent();
			// Initialize TextViews
			txtName = (TextView) findViewById(R.id.txtName);
			txtDifficulty = (TextView) findViewById(R.id.txtDifficulty);
			// Initialize Button
			btnBack = (Button) findViewById(R.id.btnBack);
			btnStart = (Button) findViewById(R.id.btnStart);
			// Typeface All Elements
			txtName.setTypeface(Datas.CustomFont);
			btnBack.setTypeface(Datas.CustomFont);
			btnStart.setTypeface(Datas.CustomFont);
			txtDifficulty.setTypeface(Datas.CustomFont);
			layoutLyrics = (LinearLayout) findViewById(R.id.layoutLyrics);
			layoutDefault = (LinearLayout) findViewById(R.id.layoutDefault);
			// Color All Elements
			txtName.setTextColor(Color.parseColor("#ffffff"));
			// Name
			txtName.setText(exi.getStringExtra("name"));
			// Difficulty
			switch (exi.getStringExtra("difficulty")) {
			case "1":
				txtDifficulty.setText("DIFFICULTY: EASY");
				txtDifficulty.setTextColor(Color.parseColor("#ffc411"));
				break;
			case "2":
				txtDifficulty.setTextColor(Color.parseColor("#ec4e00"));
				txtDifficulty.setText("DIFFICULTY: MEDIUM");
				break;
			case "3":
				txtDifficulty.setTextColor(Color.parseColor("#fe003c"));
				txtDifficulty.setText("DIFFICULTY: HARD");
				break;
			}
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Finishing after the launch keeps this screen out of the back stack, so Back from the
			// game does not return here.
			btnStart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),PlayActivity.class);
					i.putExtra("id", exi.getStringExtra("id"));
					i.putExtra("name", exi.getStringExtra("name"));
					i.putExtra("difficulty", exi.getStringExtra("difficulty"));
					startActivity(i);
					finish();
				}
			});
			findViewById(R.id.btnLyrics).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between the lyrics panel and the default panel. The lyrics panel
					// opens only once GetDatas has stored a real lyrics value.
					if (layoutLyrics.getVisibility() == View.GONE) {
						if (StrLyrics != null && !StrLyrics.equals("null")) {
							TextView txtLyrics = (TextView) findViewById(R.id.txtLyrics);
							txtLyrics.setText(StrLyrics);
							layoutLyrics.setVisibility(View.VISIBLE);
							layoutDefault.setVisibility(View.GONE);
						} else {
							Toast.makeText(getApplicationContext(),"Loading... Please Try Again", Toast.LENGTH_SHORT).show();
						}
					} else {
						layoutLyrics.setVisibility(View.GONE);
						layoutDefault.setVisibility(View.VISIBLE);
					}
				}
			});
			findViewById(R.id.btnWatch).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a watch value from the server, a fixed video link opens. Otherwise a
					// search on the song name opens, with the name URL-encoded so spaces and
					// symbols survive in the query.
					if(StrWatch != null && !StrWatch.equals("null")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=lWA2pjMjpBs")));
					}  else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query="+Uri.encode(exi.getStringExtra("name")))));
		            }
				}							
			});
			// Started last, after exi is set, because the background work reads the "id" extra
			// from it.
			new GetDatas().execute();
        }
	}
	
	@Override
	public void onStart() {
	    String strGameName = "";
	    String strGameMode = "";
	    strGameName = exi.getStringExtra("name") ;
	    // Builds the screen name as name plus mode. For example, name "Song" with difficulty "2"
	    // gives "PreGame - Song - Medium", which is sent as an app view under the "&cd" field.
	    switch (exi.getStringExtra("difficulty")) {
	    case "1": strGameMode = "Easy"; break;
	    case "2": strGameMode = "Medium"; break;
	    case "3": strGameMode = "Hard"; break;
	      default: strGameMode = "unknown";break;
	    }
	    strGameName = strGameName + " - " + strGameMode;
        Tracker easyTracker =  EasyTracker.getInstance(ListDetailActivity.this);
        easyTracker.set("&cd", "PreGame - "+strGameName);
        easyTracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}
	private class GetDatas extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// The id extra is appended as is to the appURLDetail string resource.
			String url = getString(R.string.appURLDetail) + exi.getStringExtra("id");
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			// A null reply or a JSONException leaves both fields null. The lyrics button then
			// keeps showing the retry toast, and the watch button falls back to a search.
			if (jsonStr != null) {
				try {
					JSONObject jsonDetailObj = new JSONObject(jsonStr);
					JSONObject jsonD = jsonDetailObj.getJSONObject("objects");
					// These fields are written here on the background thread and read later by
					// click handlers on the UI thread.
					StrLyrics = jsonD.getString("lyrics");
					StrWatch = jsonD.getString("watch");
					Log.v("lyrics",StrLyrics);
					Log.v("watch",StrWatch);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.d("service","Couldn't get any data from the url");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(ListDetailActivity.this).activityStop(ListDetailActivity.this);
	}
}
