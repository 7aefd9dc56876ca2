/*
 * Works as a launch step with no layout of its own. It loads the shared custom font and the saved
 * total score into Datas, where later screens read them, and then checks the connection. Offline,
 * it hands over to ErrorActivity. Online, it configures AdColony, creates the shared interstitial
 * in Datas with AdColony mediation extras, starts its first load and opens ListActivity before
 * finishing.
 */
package com.tallanor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import lib.Datas;
import lib.LibConnection;

import model.PlayerModel;

public class MainActivity extends Activity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the connection check, so the font is ready whichever screen opens next.
		Datas.CustomFont = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");	
		//Player Model Class
		final PlayerModel player = new PlayerModel(getApplicationContext());
		Datas.TotalScore = player.getTotalScore();
		// Set Connection Checker
		LibConnection libCon = new LibConnection(getApplicationContext());
        if (!libCon.isConnectingToInternet()) {
        	startActivity(new Intent(getApplicationContext(),ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
			// AdColony
			AdColony.configure(MainActivity.this, "version:1.0,store:google",getString(R.string.adColonyAppID), getString(R.string.adColonyZoneID));
			AdColonyBundleBuilder.setZoneId(getString(R.string.adColonyZoneID));
			// AdMob Interstitial
			final AdRequest interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).build();
			Datas.interstitialAd = new InterstitialAd(getApplicationContext());
			Datas.interstitialAd.setAdUnitId(getString(R.string.adInterstitial));
			// Reloads after each close, so another interstitial is loading for the next time one
			// is shown.
			Datas.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Datas.interstitialAd.loadAd(interstitialAdRequest);
				}
			});
			Datas.interstitialAd.loadAd(interstitialAdRequest);
			// AdMob Interstitial - END
			// To Home
			startActivity(new Intent(getApplicationContext(),ListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
        }
	}
}
