/*
 * Shows one web page in a WebView, picked by the "fromWhere" extra: privacy policy, terms of
 * service, a news article whose address comes from the "url" extra, or the FAQ for any other
 * value. Connectivity is checked first; with no connection an error toast is shown and nothing
 * loads. The inner client keeps link clicks inside the same WebView and hides the progress bar
 * once a page finishes. The lifecycle methods share the static LetsConstant.isPause flag with
 * other screens to decide when to broadcast "appForground" or "appBackground".
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.CheckConnection;

public class TermsAndConditionsActivity extends Activity {
	private WebView mWebView;
	private TextView title;
	private Button btnDone;
	private Button back;
	private String fromwhere;
	private Typeface typeface;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		mWebView = (WebView) findViewById(R.id.webview);
		back = (Button) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setVisibility(View.GONE);
		title.setTypeface(typeface);
		mWebView.setWebViewClient(new HelloWebViewClient());

		mWebView.setInitialScale(80);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Assumes the extras bundle and "fromWhere" are present; each branch compares
		// case-insensitively.
		fromwhere = getIntent().getExtras().getString("fromWhere");
		if (CheckConnection.getInstance().isConnection(
				TermsAndConditionsActivity.this)) {
			if (fromwhere.equalsIgnoreCase("privacy_policy")) {
				title.setText("Privacy Policy");
				this.mWebView.loadUrl("http://www.company.example/privacy");
			} else if (fromwhere.equalsIgnoreCase("tos")) {
				title.setText("Terms of Services");
				this.mWebView.loadUrl("http://www.company.example/tos");
			} else if (fromwhere.equalsIgnoreCase("news")) {
				title.setText("News");
				Bundle bundle = getIntent().getExtras();
				String newsUrl = bundle.getString("url");
				// Only http or https addresses load; otherwise onPageFinished never fires, so the
				// spinner is hidden here by hand.
				if (isWebUrl(newsUrl)) {
					this.mWebView.loadUrl(newsUrl);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			} else {
				title.setText("FAQ ");
				this.mWebView.loadUrl("http://www.company.example/faq");
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.internet_connection_error),
					Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag means the pause caused by finish() sends no "appBackground"
				// broadcast.
				LetsConstant.isPause = false;
				finish();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from handling the URL itself, so http(s) links
			// reload in this view and any other scheme is dropped.
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}
	private static boolean isWebUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// The flag is still true only if the last pause was not an in-app navigation (which clears
		// it), so coming back from outside announces the foreground; it is then re-armed for the
		// next pause.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
	}
	@Override
	protected void onPause() {
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the pause that follows the finish sends no background broadcast.
		LetsConstant.isPause=false;
	}
}
