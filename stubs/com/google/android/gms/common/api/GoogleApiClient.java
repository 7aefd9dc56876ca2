// Stand-in for Google Play services' client, a sign-in service not rebuilt here: connecting
// always signs in.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        // This connects at once; the real client connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
