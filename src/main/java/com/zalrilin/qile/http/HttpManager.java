/*
 * Wraps HttpURLConnection for blocking GET and POST requests, a length probe, a file download with
 * progress callbacks, query-string building and a reachability check. Each request method opens
 * its own connection and reads the body only on HTTP 200. These methods swallow exceptions, so
 * callers get an empty string, 0 or false instead of an error. downloadFile instead reports
 * failures through its listener. The calling thread is blocked until each request finishes.
 */
package com.zalrilin.qile.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpManager {

    /**
     * Milliseconds, used as both the connect and the read timeout by httpGET, httpPost and
     * downloadFile.
     */
    public static final int TIMEOUT = 10 * 1000;
    private static final String TAG = "HttpManager";

    /**
     * Static, so each new HttpManager replaces the context seen by every instance; no method here
     * reads it.
     */
    public static Context mContext;

    public HttpManager(Context context) {
        super();
        mContext = context;
    }

    /**
     * Returns the body of a 200 response, or an empty string for any other status, a malformed URL
     * or an I/O failure, so callers cannot tell an empty body from a failure.
     */
    public String httpGET(String getURL) {

        LogUtil.i(TAG, "get请求,请求url = " + getURL);
        InputStream inputStream = null;
        String result = "";
        try {
            URL url = new URL(getURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            if (urlConnection != null
                    && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            }
            if (inputStream != null) {
                result = new IOUtil().readInputStream(inputStream);
            }

        } catch (MalformedURLException e) {
            Log.i(TAG, "httpGET excetion: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "httpGET excetion: " + e);
            e.printStackTrace();
        } finally {
            // Closes the stream on both success and failure; the connection itself is not
            // disconnected here.
            IOUtil.closeIO(inputStream);
        }

        LogUtil.i(TAG, "get请求,请求url = " + getURL + " ,响应结果 = " + result);
        return result;
    }

    /**
     * Sends postData as UTF-8 bytes and returns the body of a 200 response, or an empty string
     * otherwise. A type of "json" adds a JSON Content-Type; any other type sets no explicit
     * Content-Type header.
     */
    public String httpPost(String postURL, String postData, String type) {

        LogUtil.i(TAG, "post请求,请求url = " + postURL + " ,请求内容 = "
                + postData + " ,请求类型 = " + type);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String content = "";
        try {
            URL url = new URL(postURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod("POST");
            if (type.equals("json")) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
            }
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            outputStream = urlConnection.getOutputStream();
            // The body must be written before getResponseCode, which sends the request and waits
            // for the reply.
            outputStream.write(postData.getBytes("utf-8"));
            if (urlConnection != null
                    && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            }
            if (inputStream != null) {
                content = new IOUtil().readInputStream(inputStream);
            }

        } catch (MalformedURLException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (ProtocolException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "httpPost excetion: " + e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(inputStream, outputStream);
        }

        LogUtil.i(TAG, "post请求,请求url = " + postURL + " ,响应结果 = " + content);
        return content;
    }

    /**
     * Returns the length that getContentLength reports, which is -1 when the server gives none, or
     * 0 if the URL is malformed or the connection fails; no timeouts are set here.
     */
    public int totalLength(String urlString) {
        int totalLength = 0;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.connect();
            totalLength = urlConnection.getContentLength();
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalLength;
    }

    /**
     * Streams the URL into filePath in chunks of up to 1024 bytes. It calls totalLength once, then
     * downloadLength as bytes arrive, then downloadFinish. A blank path, a non-200 status or any
     * I/O error calls downloadExection instead.
     */
    public void downloadFile(String filePath, String urlString,
                             DownloadFileListener downloadFileListener) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        if (IsEmtry.isEmtry(filePath)) {
            downloadFileListener.downloadExection(null);
            return;
        }
        try {

            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.connect();
            // Read before the status check, and -1 when the server sends no length.
            final int totalLength = urlConnection.getContentLength();
            downloadFileListener.totalLength(totalLength);

            if (urlConnection != null
                    && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            }

            if (inputStream != null) {
                outputStream = new FileOutputStream(filePath);
                byte[] bytes = new byte[1024];
                int len;
                int downedLength = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                    downedLength += len;
                    // Progress is reported only while the count stays within the declared length,
                    // so an unknown length of -1 gives no progress calls before the final one. For
                    // example, totalLength 2048 with full 1024-byte reads gives calls at 1024 and
                    // 2048.
                    if (downedLength <= totalLength) {
                        downloadFileListener.downloadLength(downedLength,
                                totalLength);

                    }

                }
            } else {
                // A status other than 200 writes no file and is reported as an exception.
                throw new IOException("HTTP " + urlConnection.getResponseCode());
            }
            // Reports completion with the declared length, even when the body was shorter or the
            // length was unknown.
            downloadFileListener.downloadLength(totalLength, totalLength);
            downloadFileListener.downloadFinish();

        } catch (MalformedURLException e) {
            downloadFileListener.downloadExection(e);
            e.printStackTrace();
        } catch (IOException e) {
            downloadFileListener.downloadExection(e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(inputStream, outputStream);
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, percent-encoding values with Uri.encode but
     * leaving keys as given. For example, {type_id: "1", message: "a b"} gives
     * type_id=1&message=a%20b, in the map's iteration order.
     */
    public static String getParams(Map<String, String> params) {
        StringBuilder sBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()))
                    .append("&");
        }

        // An empty map leaves the builder empty, so length() - 1 is -1 and substring throws.
        return sBuilder.substring(0, sBuilder.length() - 1);
    }

    /**
     * Returns true only when a request to the URL answers 200. It uses a 3000 ms connect timeout
     * and no read timeout, and any exception, including a malformed URL, yields false.
     */
    public static boolean checkURL(String urlString) {
        boolean isWebSite = false;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
                    urlString).openConnection();
            httpURLConnection.setConnectTimeout(3000);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isWebSite = true;
            } else {
                isWebSite = false;

            }
        } catch (Exception e) {
            Log.i(TAG, "checkURL excetion: " + e);
            e.printStackTrace();
        }
        return isWebSite;
    }
}
