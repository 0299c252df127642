package com.obvavia.cornhole.tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form: params[0] is the form's address, the rest its fields in order, sent as
 * entry.0.single, entry.1.single, ... The result is the HTTP status as an Integer, 0 when no
 * answer came.
 */
public class FeedbackPostTask extends AsyncTask<String, Void, Object> {

	@Override
	protected Object doInBackground(String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 1; i < params.length; i++) {
				if (i > 1) body.append('&');
				body.append("entry.").append(i - 1).append(".single=").append(URLEncoder.encode(params[i], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			return Integer.valueOf(status);
		} catch (IOException e) {
			return Integer.valueOf(0);
		}
	}
}
