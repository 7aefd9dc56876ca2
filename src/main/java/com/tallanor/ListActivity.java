/*
 * Serves as the home screen: it lists quiz songs, shows the player's score and level, and starts a
 * quiz or the achievements view. Without a connection onCreate hands off to ErrorActivity;
 * otherwise it loads the custom font into Datas.CustomFont, which the other screens reuse, then
 * starts GetSongs. GetSongs fetches JSON from the appURL resource off the UI thread, appends it to
 * songsList and calls onResume. onResume rebinds SongListSimpleAdapter to songsList and restores
 * the scroll position that onPause saved. Row taps, the play button and Random Play all open
 * ListDetailActivity with id, name and difficulty extras. After Games sign-in, onSignInSucceeded
 * pushes level and per-difficulty achievement progress.
 */
package com.tallanor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import games.BaseGameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import lib.AcunAds;
import lib.Datas;
import lib.LibAppRater;
import lib.LibConnection;
import lib.ServiceHandler;

import model.PlayerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseGameActivity, which supplies getApiClient, isSignedIn, beginUserInitiatedSignIn and
 * the sign-in callbacks used below.
 */
public class ListActivity extends BaseGameActivity implements View.OnClickListener {

    // Songs list
    private ArrayList<HashMap<String, String>> songsList;

    // Selected item index
    private int index = 0;

    // Selected item top scroll position
    private int top = 0;

    /**
     * Assigned in onCreate and rewritten on every onResume, so the score is current after a game.
     */
    private TextView txtScore;

    private TextView txtLevel;

    // Current player model
    private PlayerModel player;

    // List progress dialog
    private ProgressDialog pDialog;

    /**
     * All normal setup sits in the else branch; when offline, none of the fields below are
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LibConnection libCon = new LibConnection(getApplicationContext());
        // CLEAR_TOP combined with finish leaves the error screen on top, without this list behind
        // it.
        if (!libCon.isConnectingToInternet() ) {
            Intent i = new Intent(getApplicationContext(), ErrorActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {


        // Set main content view
        setContentView(R.layout.activity_main);

        // Set custom type face
        Datas.CustomFont = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");

        // Find ui elements for changing type face
        txtScore = (TextView) findViewById(R.id.txtScore);
        txtLevel = (TextView) findViewById(R.id.txtLevel);

        // Main player
        player = new PlayerModel(getApplicationContext());

        // Data list array
        songsList = new ArrayList<HashMap<String, String>>();

        // Set custom font to all text
        ((TextView) findViewById(R.id.textView1)).setTypeface(Datas.CustomFont);
        ((TextView) findViewById(R.id.textView2)).setTypeface(Datas.CustomFont);
        ((TextView) findViewById(R.id.txtLevel)).setTypeface(Datas.CustomFont);
        ((TextView) findViewById(R.id.txtScore)).setTypeface(Datas.CustomFont);
        ((Button) findViewById(R.id.btnRandomPlay)).setTypeface(Datas.CustomFont);

        // Achievements button
        findViewById(R.id.btnAchievements).setOnClickListener(this);

        // Random play button
        findViewById(R.id.btnRandomPlay).setOnClickListener(this);

        // Create admob
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // A default ad request; loadAd fills the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Current player score and level
        txtScore.setText(String.valueOf(Datas.TotalScore));
        // Shows the level reported by Datas.Level() next to the raw total score.
        txtLevel.setText(String.valueOf(Datas.Level()));


        // Run get song's async task
        new GetSongs().execute();

        // Main applications's ad manager
        new AcunAds(getApplicationContext(), getSupportFragmentManager());

    }
    }

    /**
     * Runs once sign-in completes and writes absolute progress for every level achievement up to
     * the current level. It then writes partial progress toward the next level as TotalScore minus
     * getLevelPoint(level). For example, if TotalScore is 250 and getLevelPoint(3) returns 200 at
     * level 3, the level 2 and 3 achievements get their full step totals and level 4 gets 50
     * steps.
     */
    @Override
    public void onSignInSucceeded() {

        // Score based achievements

        try {

            // A zero score skips only the level achievements; the difficulty counts below are
            // still sent.
            if (Datas.TotalScore > 0) {

                // Current player level and score informations
                int level = Datas.Level();
                int basePoint = Datas.getLevelPoint(level);
                int nextLevel = level + 1;
                int nextLevelScore = Datas.TotalScore - basePoint;

            // Debug log of the current level and its base point.
            Log.d("gameservices", "puan var. level " + level + " taban puan" + Datas.getLevelPoint(level));

            // These are separate ifs, not else-ifs, so every level from 2 up to the current one is
            // set in full, up to level 10.
            if (level >= 2) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_2), Datas.getLevelTotalStep(2));
            }
            if (level >= 3) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_3), Datas.getLevelTotalStep(3));
            }
            if (level >= 4) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_4), Datas.getLevelTotalStep(4));
            }
            if (level >= 5) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_5), Datas.getLevelTotalStep(5));
            }
            if (level >= 6) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_6), Datas.getLevelTotalStep(6));
            }
            if (level >= 7) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_7), Datas.getLevelTotalStep(7));
            }
            if (level >= 8) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_8), Datas.getLevelTotalStep(8));
            }
            if (level >= 9) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_9), Datas.getLevelTotalStep(9));
            }
            if (level >= 10) {
                Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_10), Datas.getLevelTotalStep(10));
            }

                // At level 10 or above, nextLevel matches no case and only the full totals above
                // are sent.
                switch (nextLevel) {
                    case 2:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_2), nextLevelScore);
                        break;
                    case 3:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_3), nextLevelScore);
                        break;
                    case 4:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_4), nextLevelScore);
                        break;
                    case 5:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_5), nextLevelScore);
                        break;
                    case 6:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_6), nextLevelScore);
                        break;
                    case 7:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_7), nextLevelScore);
                        break;
                    case 8:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_8), nextLevelScore);
                        break;
                    case 9:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_9), nextLevelScore);
                        break;
                    case 10:
                        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_reach_level_10), nextLevelScore);
                        break;
                }

            }

        //  easy success count
        int easyCount = player.getDifficultySuccessCount(1);
        // Difficulty codes 1, 2 and 3 match the "difficulty" values in the song list.
        int mediumCount = player.getDifficultySuccessCount(2);
        int hardCount = player.getDifficultySuccessCount(3);

        // setSteps takes an absolute count rather than an increment, so resending these totals on
        // each sign-in does not inflate them. Each of the three achievements for a difficulty gets
        // the same count.
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_5_quizzes_in_easy_mode), easyCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_10_quizzes_in_easy_mode), easyCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_all_easy_quizzes), easyCount);

        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_5_quizzes_in_medium_mode), mediumCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_10_quizzes_in_medium_mode), mediumCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_all_medium_quizzes), mediumCount);

        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_5_quizzes_in_hard_mode), hardCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_10_quizzes_in_hard_mode), hardCount);
        Games.Achievements.setSteps(getApiClient(), getString(R.string.achievement_finish_all_hard_quizzes), hardCount);

        } catch (Exception e) {

        }

    }

    /**
     * A failed sign-in is ignored; the Achievements button starts a new sign-in when tapped.
     */
    @Override
    public void onSignInFailed() {}


    @Override
    public void onClick(View view) {
        // Handles both buttons registered in onCreate; other ids fall through the switch
        // unchanged.
        switch (view.getId()) {
            case R.id.btnAchievements:
                // When signed out, the tap starts sign-in instead, and a second tap is needed to
                // open the achievements view.
                if (isSignedIn()) {
                    // The request code 1 is not checked.
                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
                } else {
                    // Signing .
                    beginUserInitiatedSignIn();

                }
                break;
            // The size check comes first because nextInt(0) throws; with 12 songs, nextInt returns
            // 0 to 11.
            case R.id.btnRandomPlay:
                // check if there is are songs.
                if ( songsList.size() > 0 ) {
                    // random function.
                    Random rnd = new Random();

                    // get random integer.
                    int value = rnd.nextInt( songsList.size() );

                    // change the actvitiy.
                    Intent i = new Intent(getApplicationContext(), ListDetailActivity.class);
                    // Uses the same extra keys as the row and play-button listeners in
                    // SongListSimpleAdapter.
                    i.putExtra("id",songsList.get(value).get("id"));
                    i.putExtra("name", songsList.get(value).get("name"));
                    i.putExtra("difficulty", songsList.get(value).get("difficulty"));
                    startActivity(i);
                } else {
                    // Shown when the fetch has not finished yet or returned no songs.
                    Toast.makeText(getApplicationContext(), "LIST IS EMPTY", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Every visit to this screen is reported under the fixed name "Home".
     */
    public void onStart() {
        String screenName = "Home";
        Tracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.set("&cd", screenName);
        easyTracker.send(MapBuilder.createAppView().build());
        super.onStart();
    }

    public void onStop() {
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStop(this);
        super.onStop();
    }

    /**
     * Saves the first visible row and its top-edge offset for onResume. For example, row 7
     * scrolled 30 pixels above the top gives index 7 and top -30. The Throwable catch covers a
     * missing list view, such as when the offline branch never set the content view.
     */
    public void onPause() {
        try {
            // Save current scroll index
            index = ((ListView) findViewById(android.R.id.list)).getFirstVisiblePosition();


            View v = ((ListView) findViewById(android.R.id.list)).getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
        } catch (Throwable e) { }

        super.onPause();
    }


    /**
     * Rebuilds the adapter on every resume, so success marks reflect the latest PlayerModel state
     * after returning from a quiz. GetSongs also calls this directly to show newly loaded songs.
     * The from and to arguments are null because getView binds every field itself.
     */
    public void onResume(){
        super.onResume();

        // Current player score and level
        txtScore.setText(String.valueOf(Datas.TotalScore));
        txtLevel.setText(String.valueOf(Datas.Level()));

        // The adapter keeps the same songsList reference rather than a copy, so songs appended
        // later show up after the next rebind.
        ListAdapter adapter = new SongListSimpleAdapter(ListActivity.this, songsList, R.layout.list_item, null, null );
        ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(android.R.id.list)).setSelectionFromTop(index, top);

    }

    /**
     * Fetches the song list from the appURL resource into loadedSongs, then appends them to
     * songsList on the UI thread in onPostExecute, where the adapter shows them.
     */
    private class GetSongs extends AsyncTask<Void, Void, Void> {

        // Songs read off the UI thread, kept apart from the list that the list view is bound to
        private ArrayList<HashMap<String, String>> loadedSongs = new ArrayList<HashMap<String, String>>();

        /**
         * The dialog cannot be cancelled, so the list stays blocked until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ListActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Runs off the UI thread and writes only to loadedSongs. Expected shape:
         * {"objects":[{"id":...,"name":...,"difficulty":...}, ...]}. getString throws
         * JSONException on a missing key, which ends the loop; songs parsed before the bad entry
         * are kept.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response

            String jsonStr = sh.makeServiceCall(getString(R.string.appURL), ServiceHandler.GET);

            // A null response leaves loadedSongs empty, so the list stays empty and Random Play
            // shows its toast.
            if (jsonStr != null) {
                try {
                    // JSON structure.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON songs array
                    JSONArray songs = jsonObj.getJSONArray("objects");
                    // Logs how many objects the response holds.
                    Log.d("service", songs.length() + " Objects");
                    // Loop through songs
                    for (int i = 0; i < songs.length(); i++) {

                        // Get current song
                        JSONObject c = songs.getJSONObject(i);

                        // Every song has an id, name, difficulty
                        String id = c.getString("id");
                        String name = c.getString("name");
                        String difficulty = c.getString("difficulty");

                        // Push song details into hash object
                        HashMap<String, String> song = new HashMap<String, String>();
                        // These keys are the ones the adapter and every ListDetailActivity launch
                        // read back.
                        song.put("id", id);
                        song.put("name", name);
                        song.put("difficulty", difficulty);

                        // Verbose log of each parsed song's id and name.
                        Log.v("icerik", song.get("id") + song.get("name"));

                        // Push single song informations
                        loadedSongs.add(song);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d("service", "Couldn't get any data from the url");
            }

            // The result is carried in loadedSongs, so the task itself returns no value.
            return null;
        }

        /**
         * Runs on the UI thread, where songsList can be changed safely; the list is refreshed
         * before the dialog closes.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Appends rather than replaces, so songsList keeps anything it already held.
            songsList.addAll(loadedSongs);

            // Refresh list view
            onResume();

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Show apps ratings
            LibAppRater AppRater = new LibAppRater(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.app_package)
            );

            // The rating prompt check runs only after the song load has finished.
            AppRater.app_launched(ListActivity.this);

        }

    }


    // Simple adapter for list view.
    public class SongListSimpleAdapter extends SimpleAdapter {
        /**
         * Holds the same list passed to the SimpleAdapter constructor, so positions match the rows
         * being shown.
         */
        private ArrayList<HashMap<String, String>> results;

        public SongListSimpleAdapter(Context context,ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            results = data;
        }

        /**
         * Reuses convertView when one is given, so every field is reset on each call. Both
         * visibility branches and each difficulty case set their views explicitly. A difficulty
         * outside "1" to "3" leaves whatever a recycled row last showed.
         */
        public View getView(int position, View convertView, ViewGroup parent){
            View v = convertView;

            if (v == null) {
                // Create base layout of list items
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the list view attaches the returned view itself.
                v = vi.inflate(R.layout.list_item, null);
            }


            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtDifficulty = (TextView) v.findViewById(R.id.txtDifficulty);
            TextView btnPlay = (TextView) v.findViewById(R.id.btnPlay);
            ImageView imgSuccess = (ImageView) v.findViewById(R.id.imgSuccess);

            // Setting all values in list item
            txtName.setText( results.get(position).get("name") );
            txtName.setTypeface(Datas.CustomFont);
            txtDifficulty.setTypeface(Datas.CustomFont);
            btnPlay.setTypeface(Datas.CustomFont);

            // The position is stored as a tag and read back at click time.
            btnPlay.setTag(position);

            // Show different difficultiy for colors
            switch ( results.get(position).get("difficulty") ) {
                case "1": txtDifficulty.setTextColor(Color.parseColor("#ffc411"));
                    txtDifficulty.setText("DIFFICULTY: EASY");
                    break;
                case "2": txtDifficulty.setTextColor(Color.parseColor("#ec4e00"));
                    txtDifficulty.setText("DIFFICULTY: MEDIUM");
                    break;
                case "3": txtDifficulty.setTextColor(Color.parseColor("#fe003c"));
                    txtDifficulty.setText("DIFFICULTY: HARD");
                    break;
            }

            // The song id is what PlayerModel.isSongSuccess uses to decide between the play button
            // and the success image.
            String id = results.get(position).get("id");

            // Check if the player quiz success.
            if ( player.isSongSuccess(id) ) {

                // hide play bitton
                btnPlay.setVisibility(View.GONE);

                // show success image
                imgSuccess.setVisibility(View.VISIBLE);
            } else {

                // show play bitton
                btnPlay.setVisibility(View.VISIBLE);

                // hide success image
                imgSuccess.setVisibility(View.GONE);

            }

            // Listitem click listener...
            RelativeLayout r = (RelativeLayout) v.findViewById(R.id.RelativeLayout1);

            // The row tag is read when clicked, so a recycled row opens the song it currently
            // shows.
            r.setTag(position);

            // A click on the row and a click on the play button open the same ListDetailActivity
            // launch.
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // open detail activity for clicked song.
                    Intent i = new Intent(getApplicationContext(), ListDetailActivity.class);
                    i.putExtra("id",results.get(position).get("id"));
                    i.putExtra("name", results.get(position).get("name"));
                    i.putExtra("difficulty", results.get(position).get("difficulty"));
                    startActivity(i);
                }
            });

            // When click play
            btnPlay.setOnClickListener(new View.OnClickListener() {
                // Reads the button's own tag, set earlier in this same getView call.
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // open detail activity for clicked song.
                    Intent i = new Intent(getApplicationContext(), ListDetailActivity.class);
                    i.putExtra("id",results.get(position).get("id"));
                    i.putExtra("name", results.get(position).get("name"));
                    i.putExtra("difficulty", results.get(position).get("difficulty"));
                    startActivity(i);
                }
            });


            // The same view is returned whether it was recycled or newly inflated.
            return v;
        }
    }




}
