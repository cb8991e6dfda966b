/*
 * Runs one GET on an AsyncTask worker and returns the whole body as a string, or null on an
 * IOException, disconnecting the connection in the finally block.
 */
package com.meldavio.www.vidhikaryalegalservices;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET to the one URL it is executed with, off the UI thread, and reads the reply.
 */
public class HttpGetRequest extends AsyncTask<String, Void, String> {

    private static final String TAG = "HttpGetRequest";

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("GET");
            StringBuilder reply = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();
            // The status is only logged, and the body is read before this, so a 4xx or 5xx reply
            // throws from getInputStream and lands in the catch that returns null.
            Log.d(TAG, "GET " + params[0] + ": " + connection.getResponseCode());
            return reply.toString();
        } catch (IOException e) {
            Log.e(TAG, "GET " + params[0] + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
