/*
 * Builds the game client in onCreate, connects it each time the activity starts, and disconnects
 * it on stop. Right after connect(), isConnected() decides which of the two abstract callbacks the
 * subclass receives. beginUserInitiatedSignIn runs the same path on demand.
 */
package games;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the activities that use Play Games: signs in when the activity starts and tells the
 * subclass how the sign-in ended.
 */
public abstract class BaseGameActivity extends FragmentActivity {

    private GoogleApiClient mGoogleApiClient;

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        signIn();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the connect in onStart, so each visible period of the activity begins with a
        // new sign-in attempt.
        mGoogleApiClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        signIn();
    }

    private void signIn() {
        mGoogleApiClient.connect();
        if (mGoogleApiClient.isConnected()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }
}
