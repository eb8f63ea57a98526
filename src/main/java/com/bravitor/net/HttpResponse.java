/*
 * Performs one form-encoded POST on a new background thread and reports the outcome to an
 * HttpResponseHandler as messages. An empty start message goes first, then exactly one success or
 * failure message carrying a Bundle. The connection is disconnected in the finally block before
 * that last message is sent.
 */
package com.bravitor.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResponse
{

    /**
     * Connect and read timeout in milliseconds: 10 * 1000 = 10000 ms, so each phase may wait up to
     * 10 seconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * POSTs the form body on a new thread and reports start, success ("response") or failure
     * ("errorCode": the HTTP status, or -1 when the request failed) through the handler.
     */
    public static void sendHttpRequest(final String url, final String body, final HttpResponseHandler handler)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Sent before any network work so the handler can react at once; this runs on the
                // worker thread, so delivery goes through the handler's looper.
                handler.sendEmptyMessage(HttpResponseHandler.CODE_START);
                HttpURLConnection connection = null;
                Message msg;
                Bundle bundle = new Bundle();
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // The body is encoded as UTF-8 to match the charset declared in Content-Type,
                    // and closing the stream completes the request body before getResponseCode is
                    // read.
                    out.write(body.getBytes("UTF-8"));
                    out.close();

                    int status = connection.getResponseCode();
                    // Only status 200 counts as success; any other status, for example 201 or 404,
                    // becomes a failure message carrying that status.
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int len;
                        // Reads in 1024-byte chunks until end of stream, so a 2500-byte response
                        // takes three reads of 1024, 1024 and 452 bytes.
                        while ((len = in.read(bytes)) != -1) {
                            buffer.write(bytes, 0, len);
                        }
                        in.close();
                        msg = handler.obtainMessage(HttpResponseHandler.CODE_SUCCESS);
                        bundle.putString("response", buffer.toString("UTF-8"));
                    } else {
                        msg = handler.obtainMessage(HttpResponseHandler.CODE_FAILURE);
                        bundle.putInt("errorCode", status);
                    }
                } catch (Exception e) {
                    Log.e("hz", "request error: " + e);
                    // Any exception, such as a malformed URL, a timeout or an IO error, becomes a
                    // failure with errorCode -1, which keeps it apart from real HTTP statuses.
                    msg = handler.obtainMessage(HttpResponseHandler.CODE_FAILURE);
                    bundle.putInt("errorCode", -1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Every path that reaches this line has assigned msg, either in the try block or
                // in the catch block.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
