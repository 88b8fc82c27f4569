/*
 * call opens a connection, writes the body as UTF-8 JSON and blocks until the whole response is
 * read; callAsync runs call on a new thread and reports either the text or the exception to a
 * Callback.
 */
package io.jalvato.networking;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * One HTTP request with a JSON body.
 */
public class ABRequest {
    public interface Callback {
        void onResponse(String body);

        void onFailure(Exception e);
    }

    private final String method;
    private final String url;
    /**
     * Starts empty, so a request sent without setParameter posts {}.
     */
    protected Param body = new Param();

    public ABRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ABRequest setParameter(Param body) {
        this.body = body;
        return this;
    }

    // Sends the body and returns the response's; getInputStream throws on an HTTP error status.
    public String call() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \\A delimiter matches only at the start of input, so next returns the whole response
        // as one token; an empty response has no token and gives "".
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    // Makes the call on a new thread and reports to callback.
    public void callAsync(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = call();
                } catch (Exception e) {
                    // Returning here keeps onResponse from firing after a failure; both callbacks
                    // run on the new thread, not on the caller's.
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(response);
            }
        }).start();
    }
}
