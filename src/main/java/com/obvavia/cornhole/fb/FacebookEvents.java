/*
 * Keeps two static listener lists shared across the whole process. Screens add and remove
 * themselves, and code in this package announces login start, login result, and session open or
 * close to every listener, in the order they were added.
 */
package com.obvavia.cornhole.fb;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that listen when a Facebook login starts and ends, and when the session
 * opens or closes.
 */
public class FacebookEvents {

	public interface LoginListener {
		void onFacebookStarted();

		void onFacebookResult(String instanceData);
	}

	public interface SessionListener {
		void onSessionStarted();

		void onSessionClosed();
	}

	/**
	 * The lists outlive any one screen, so a screen that adds itself must remove itself to stop
	 * getting calls; a listener added twice hears each event twice.
	 */
	private static final List<LoginListener> loginListeners = new ArrayList<LoginListener>();
	private static final List<SessionListener> sessionListeners = new ArrayList<SessionListener>();

	public static void addLoginListener(LoginListener listener) {
		loginListeners.add(listener);
	}

	public static void addSessionListener(SessionListener listener) {
		sessionListeners.add(listener);
	}

	public static void removeLoginListener(LoginListener listener) {
		loginListeners.remove(listener);
	}

	public static void removeSessionListener(SessionListener listener) {
		sessionListeners.remove(listener);
	}

	static void loginStarted() {
		for (LoginListener listener : loginListeners) listener.onFacebookStarted();
	}

	/**
	 * The instance data is passed unchanged to every login listener.
	 */
	static void loginFinished(String instanceData) {
		for (LoginListener listener : loginListeners) listener.onFacebookResult(instanceData);
	}

	static void sessionStarted() {
		for (SessionListener listener : sessionListeners) listener.onSessionStarted();
	}

	static void sessionClosed() {
		for (SessionListener listener : sessionListeners) listener.onSessionClosed();
	}
}
