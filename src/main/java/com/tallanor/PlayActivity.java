/*
 * Runs one quiz round for a song. GetPlay fetches the song by its "id" extra, parses it into the
 * shared static Datas.Quiz state and shuffles it. startSong then shows the current question from
 * column A and one button for each answer in column B. A button press compares the answer's tag
 * with the question's tag: a match moves to the next question and restarts the countdown, and a
 * miss counts as wrong when a limit is set. endSong passes the result to EndActivity as status 1
 * when all questions are answered, 0 when the wrong limit is reached, or -1 when time runs out,
 * and only a win saves the score.
 */
package com.tallanor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;

import java.util.Collections;

import lib.Datas;
import lib.LibConnection;
import lib.ServiceHandler;

import model.PlayerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayActivity extends Activity {
	private ProgressBar songProgressBar;
	private Button btnBack;
	private PlayerModel playerModel;
	private CountDownTimer songCountDownTimer;
	/**
	 * Countdown length in milliseconds, set by startTimer from the quiz's timer in seconds.
	 */
	private int actualTime = 0;
	private Intent exi;
	private LinearLayout buttonsView;
	private ProgressDialog pDialog;
	private String songID;
	/**
	 * Written by GetPlay's background work and read in onPostExecute, where it decides between
	 * starting play and opening the error screen.
	 */
	private boolean songLoaded = false;
	public TextView txtPlayName,txtPlayScore,txtQuestion;
	public TextView txtInfoQuestion,txtInfoWrong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		LibConnection libCon = new LibConnection(getApplicationContext());
        if (!libCon.isConnectingToInternet()) {
        	startActivity(new Intent(getApplicationContext(),ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_play);
			// Admob Banner
			AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			//Initialize TextViews
			txtPlayName = (TextView)findViewById(R.id.txtPlayName);
			txtPlayScore = (TextView)findViewById(R.id.txtPlayScore);
			txtInfoQuestion = (TextView)findViewById(R.id.txtInfoQuestion);
			txtInfoWrong = (TextView)findViewById(R.id.txtInfoWrong);
			txtQuestion = (TextView)findViewById(R.id.txtQuestion);
			//Initialize Button
			btnBack = (Button) findViewById(R.id.btnBack);
			exi = getIntent();
			// Used both in the song fetch URL and as the key under which a win is saved.
			songID = exi.getStringExtra("id");
			songProgressBar = (ProgressBar)findViewById(R.id.songProgressBar);
			playerModel = new PlayerModel(getApplicationContext());
			//Typeface All Elements
			txtPlayName.setTypeface(Datas.CustomFont);
			txtPlayScore.setTypeface(Datas.CustomFont);
			txtInfoQuestion.setTypeface(Datas.CustomFont);
			txtInfoWrong.setTypeface(Datas.CustomFont);
			txtQuestion.setTypeface(Datas.CustomFont);
			//Color All Elements
			txtPlayName.setTextColor(Color.parseColor("#ffffff"));
			txtPlayScore.setTextColor(Color.parseColor("#ffffff"));
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Play starts only when this task finishes, in its onPostExecute.
			new GetPlay().execute();
        }
	}
	private void startSong() {
		txtPlayName.setText(Datas.Quiz.name);
		txtPlayScore.setText(String.valueOf(Datas.Quiz.score));
		// Each "....." blank in the question is wrapped in red font markup and then rendered
		// through Html.fromHtml.
		String sourceString = Datas.Quiz.colA.get(Datas.Quiz.row).getValue().replace(".....", "<font color='#F00000'>.....</font>");
        txtQuestion.setText(Html.fromHtml(sourceString));
        // The tag holds the id that the matching answer button carries. Index 0 equals the current
        // row here, because GetPlay resets row to 0 before this runs.
        txtQuestion.setTag(Datas.Quiz.colA.get(0).getID());
        // Shows how many questions have been answered, e.g. "QUESTION: 0/5" on the first question.
        txtInfoQuestion.setText("QUESTION: " + Datas.Quiz.row + "/" + Datas.Quiz.total);
        // A wrong limit of 0 means no limit, so the counter shows a dash instead.
        if(Datas.Quiz.wrong==0){
        	txtInfoWrong.setText("WRONG: -");
        }else{
        txtInfoWrong.setText("WRONG: " + Datas.Quiz.Player.wrong +"/"+ Datas.Quiz.wrong);
        }
		ScrollView buttonContainer = (ScrollView)findViewById(R.id.scrollView1);
		buttonsView = new LinearLayout(this);
		buttonsView.setOrientation(LinearLayout.VERTICAL);
		buttonsView.setGravity(Gravity.CENTER);
		buttonsView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LinearLayout buttonsViewRow = new LinearLayout(this);
		buttonsViewRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonsViewRow.setGravity(Gravity.CENTER);
        // Packs the buttons into centred horizontal rows, using a running tally of label lengths
        // to decide where a row ends.
        int charLength = 0;
        int colBCount = Datas.Quiz.colB.size();
		for (int i=0; i<colBCount; i++) {
			String value = Datas.Quiz.colB.get(i).getValue();
			int id = Datas.Quiz.colB.get(i).getID();
			LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			@SuppressLint("InflateParams") View layoutBtn = inflater.inflate(R.layout.btn_play, null);
			Button btn = (Button)layoutBtn.findViewById(R.id.btn);
			btn.setTypeface(Datas.CustomFont);
			btn.setText(value);
			btn.setTag(id);
			charLength += value.length();
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					songAnswerClick(v);
				}
			});
			buttonsViewRow.addView(layoutBtn);
			// Each label is counted once when its button is added and again here while the row
			// goes on. For example, with three 10-character labels the tally reads 20, then 40,
			// then 50, and the row closes holding all three buttons. The next row's tally then
			// starts at 10. The last button always closes its row, so the final row is never left
			// out.
			if(charLength <=35 && colBCount - 1  != i){
				charLength += value.length();
			} else {
				buttonsView.addView(buttonsViewRow);
				charLength  = value.length();
				//Make New Row
				buttonsViewRow = new LinearLayout(this);
				buttonsViewRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonsViewRow.setGravity(Gravity.CENTER);
			}
		}
		//Add to ScrollView
		buttonContainer.addView(buttonsView);
		// The countdown starts only after every button is in place.
		startTimer(Datas.Quiz.timer);
	}
	public void startTimer(int second) {
		// For example, a timer of 30 gives 30000 ms, which serves as both the bar's max and the
		// countdown length, so the bar empties as time runs out.
		actualTime = second * 1000;
		songProgressBar.setProgress(100);
		songProgressBar.setMax(actualTime);
		songProgressBar.setProgress(actualTime);
		// Ticks every 10 ms to keep the bar smooth.
		songCountDownTimer = new CountDownTimer(actualTime, 10) {
			public void onTick(long millisUntilFinished) {
				int remainingTime = (int) millisUntilFinished;
				songProgressBar.setProgress(remainingTime);
				// In the last seconds the bar flashes. danger_time is whole seconds left, and
				// danger_active flips every 750 ms. At 5200 ms left, 5200/750 is 6, which is even,
				// so the danger drawable shows. At 4400 ms, 4400/750 is 5, which is odd, so the
				// normal drawable shows.
				int danger_time = remainingTime/1000;
				int danger_active = (remainingTime/750)%2;
				if(danger_time<=6 && danger_active==0)
				    songProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.song_play_progress_danger));
				else 
				    songProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.song_play_progress));
			}
			public void onFinish() {
				songProgressBar.setProgress(0);
				songProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.song_play_progress));
				// Running out of time ends the round with status -1.
				endSong(-1);
			}
		};
		songCountDownTimer.start();
	}
	public void endSong(int status) {
		// Cancelled first so that no further tick or onFinish fires after the hand-over.
		songCountDownTimer.cancel();
		// Only status 1 saves the song's score and refreshes the cached total in Datas.
		if(status==1) {
			playerModel.setSongSuccess(songID,Datas.Quiz.score);
			Datas.TotalScore=playerModel.getTotalScore();
		}
		Intent i = new Intent(getApplicationContext(),EndActivity.class);
		// The status is sent as a string, along with the same three song extras this screen
		// received.
		i.putExtra("status", String.valueOf(status));
		i.putExtra("id", exi.getStringExtra("id"));
		i.putExtra("name", exi.getStringExtra("name"));
		i.putExtra("difficulty", exi.getStringExtra("difficulty"));
		startActivity(i);
		finish();	
	}
	public void songAnswerClick(View v) {
		// All answer buttons are disabled while the answer is judged. They are re-enabled at the
		// end, except the selected ones, so a matched button stays unclickable.
		layoutsetClickableFalse(buttonsView);
		// Both tags are the Integer ids set when the question and buttons were built, and equal
		// ids mark the right pair.
		int aID = (Integer) v.getTag();
		int qID =  (Integer) txtQuestion.getTag();
		if(aID == qID) {
			Datas.Quiz.row++;
			v.setSelected(true);
			txtInfoQuestion.setText("QUESTION: " + Datas.Quiz.row + "/" + Datas.Quiz.total);
			// The bounds check skips loading a question once row reaches the size of colA. The end
			// check below then closes the round, because total equals that size.
			if(Datas.Quiz.row >= 0 && Datas.Quiz.row < Datas.Quiz.colA.size()){
				String sourceString = Datas.Quiz.colA.get(Datas.Quiz.row).getValue().replace(".....", "<font color='#F00000'>.....</font>");
		        txtQuestion.setText(Html.fromHtml(sourceString));
		        txtQuestion.setTag(Datas.Quiz.colA.get(Datas.Quiz.row).getID());
		        // Cancel then start runs the same CountDownTimer again from its full length for
		        // the new question.
		        songCountDownTimer.cancel();
		        songCountDownTimer.start();
			}
		} else {
			// Misses count only when the song sets a wrong limit above 0. The shake animation
			// plays either way.
			if(Datas.Quiz.wrong>0) {
				Datas.Quiz.Player.wrong++;
				txtInfoWrong.setText("WRONG: " + Datas.Quiz.Player.wrong + "/" + Datas.Quiz.wrong);
			}	
			Animation answer_wrong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.answer_wrong);
			txtQuestion.startAnimation(answer_wrong);
		}
		// Losing is checked before winning. For example, with a limit of 3, the third miss ends
		// the round with status 0.
		if(Datas.Quiz.wrong>0 && Datas.Quiz.Player.wrong >= Datas.Quiz.wrong) {
			endSong(0);
		} else if(Datas.Quiz.row == Datas.Quiz.total) {
			endSong(1);
		}
	layoutsetClickableTrue(buttonsView);
	}
	/**
	 * Walks the view tree depth first and changes only leaf views, because the buttons sit inside
	 * inflated layouts inside row layouts.
	 */
	private static void layoutsetClickableFalse(ViewGroup layout) {
	    for (int i = 0; i < layout.getChildCount(); i++)   {
	        View child = layout.getChildAt(i);
	        if (child instanceof ViewGroup) {
	           layoutsetClickableFalse((ViewGroup) child);
	        } else {
	           child.setClickable(false);
	        }
	    }
	}
	/**
	 * Selected buttons, the ones already matched, are skipped and stay unclickable.
	 */
	private static void layoutsetClickableTrue(ViewGroup layout) {
	    for (int i = 0; i < layout.getChildCount(); i++)   {
	        View child = layout.getChildAt(i);
	        if (child instanceof ViewGroup) {
	           layoutsetClickableTrue((ViewGroup) child);
	        } else if(!child.isSelected()){
	           child.setClickable(true);
	        }
	    }
	}
	@Override
	public void onBackPressed() {
		// Stops the countdown so its onFinish cannot open the end screen after leaving.
		songCountDownTimer.cancel();
		super.onBackPressed();
	}
	private class GetPlay extends AsyncTask<Void, Void, Void> {	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(PlayActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// The song id is appended as is to the appURLSong string resource.
			String url = getString(R.string.appURLSong) + songID;
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			try {
				// A null reply or a JSONException leaves songLoaded false, which sends
				// onPostExecute to the error screen.
				if (jsonStr != null) {
					JSONObject jsonPlayObj = new JSONObject(jsonStr);
					JSONObject jsonD = jsonPlayObj.getJSONObject("objects");
					Datas.Quiz.name = jsonD.getString("name");
					// These are reset on every load because Datas.Quiz is static and still holds
					// the previous round.
					Datas.Quiz.row = 0;
					Datas.Quiz.score = Integer.parseInt(jsonD.getString("score"));
					Datas.Quiz.timer = Integer.parseInt(jsonD.getString("timer"));
					Datas.Quiz.wrong = Integer.parseInt(jsonD.getString("wrong"));
					Datas.Quiz.difficulty = Integer.parseInt(jsonD.getString("difficulty"));
					Datas.Quiz.Player.wrong = 0;
					//Column Array
					JSONObject col = jsonD.getJSONObject("col");
					//ColA
					JSONArray colA = col.getJSONArray("A");
					// Each list is cleared before it is filled, so no items remain from an earlier
					// song.
					Datas.Quiz.colA.clear();
					for (int i = 0; i < colA.length(); i++) {
						JSONObject c = colA.getJSONObject(i);
						// Ids pair the columns: an answer in B matches a question in A when their
						// ids are equal.
						Datas.Quiz.colA.add(new Datas.Quiz.ColObject(c.getString("value"),Integer.parseInt(c.getString("id"))));
					}
					//ColB
					JSONArray colB = col.getJSONArray("B");
					Datas.Quiz.colB.clear();
					for (int i = 0; i < colB.length(); i++) {
						JSONObject c = colB.getJSONObject(i);
						Datas.Quiz.colB.add(new Datas.Quiz.ColObject(c.getString("value"),Integer.parseInt(c.getString("id"))));
					}
					//Count Rows
					Datas.Quiz.total = Datas.Quiz.colA.size();
					//Shuffle answers; questions too on hard
                    if(Datas.Quiz.difficulty==3){
						Collections.shuffle(Datas.Quiz.colA);
					}
					Collections.shuffle(Datas.Quiz.colB);
					// An empty column A counts as a failed load.
					songLoaded = Datas.Quiz.total > 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the fetch or parse failed or gave no question, Datas.Quiz holds no song to
			// play, so the error screen opens instead, as with no connection.
			if (songLoaded) {
				startSong();
			} else {
				startActivity(new Intent(getApplicationContext(),ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
			// Dismissed on both paths, since the dialog belongs to this activity.
			if (pDialog.isShowing())
				pDialog.dismiss();	
		}
	}
	@Override
	public void onStart() {
	    String strGameName = "";
	    String strGameMode = "";
	    strGameName = exi.getStringExtra("name") ;
	    // Uses the same screen naming as the detail screen, with a "Game - " prefix, e.g. "Game -
	    // Song - Hard".
	    switch (exi.getStringExtra("difficulty")) {
	    case "1": strGameMode = "Easy"; break;
	    case "2": strGameMode = "Medium"; break;
	    case "3": strGameMode = "Hard"; break;
	      default: strGameMode = "unknown";break;
	    }
	    strGameName = strGameName + " - " + strGameMode;
        Tracker easyTracker =  EasyTracker.getInstance(PlayActivity.this);
        easyTracker.set("&cd", "Game - "+strGameName);
        easyTracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}
	@Override
	public void onStop() {
		EasyTracker.getInstance(PlayActivity.this).activityStop(PlayActivity.this);
	    super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
		// AdColony is paused and resumed along with this activity.
		AdColony.pause();
		// Held while the game is away, so its end screen does not open in the background
		if (songCountDownTimer != null)
			songCountDownTimer.cancel();
	}
	@Override
	public void onResume() {
		super.onResume();
		AdColony.resume(this);
		// The question's countdown starts again in full, as after a right answer
		if (songCountDownTimer != null)
			songCountDownTimer.start();
	}
}
