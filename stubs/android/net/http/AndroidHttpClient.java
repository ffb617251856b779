/*
 * Stand-in for android.net.http.AndroidHttpClient, which is not in the Android jar used here:
 * an Apache HttpClient (httpclient's DefaultHttpClient) that sends the given user agent.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return client;
    }
}
