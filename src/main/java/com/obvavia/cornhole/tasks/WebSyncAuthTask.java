package com.obvavia.cornhole.tasks;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the web-sync API who the user is: params are the address, the user name and the password,
 * sent as HTTP basic auth on a GET. The result is the user id (the answer's first id element), or
 * "" when the credentials are refused or no answer came.
 */
public class WebSyncAuthTask extends AsyncTask<String, Void, Object> {

	@Override
	protected Object doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			String credentials = params[1] + ":" + params[2];
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("id")) {
					return parser.nextText();
				}
			}
			return "";
		} catch (IOException e) {
			return "";
		} catch (XmlPullParserException e) {
			return "";
		}
	}
}
