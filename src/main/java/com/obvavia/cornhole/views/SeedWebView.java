package com.obvavia.cornhole.views;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that opens the pages it is led to in itself rather than in the browser.
 */
public class SeedWebView extends WebView {

	public SeedWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient());
	}
}
