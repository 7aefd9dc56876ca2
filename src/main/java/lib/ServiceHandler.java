package lib;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the song service and hands back the body of its answer.
 */
public class ServiceHandler {

    public static final int GET = 1;

    /**
     * Makes a call to url with method (1: GET) and returns the body, or null when the call fails
     * or the service does not answer 200.
     */
    public String makeServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any method other than GET sends POST.
            connection.setRequestMethod(method == GET ? "GET" : "POST");
            // A non-200 answer returns null just like a failed call, so callers cannot tell the
            // two apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ServiceHandler", "Call to " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early return on a non-200 answer.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
