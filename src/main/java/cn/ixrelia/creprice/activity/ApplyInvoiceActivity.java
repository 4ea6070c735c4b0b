package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import com.seltarel.UserSessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ApplyInvoiceActivity extends TrendBasicActivity {
	private WebView webView;
	private String orderCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_invoice);

		orderCode = getIntent().getStringExtra("orderCode");
		initViews();
	}

	/**
	 * The query carries the session user's token, the API key and the order code. All three are
	 * appended as they are, without URL encoding.
	 */
	private void loadInvoicePage() {
		StringBuilder url = new StringBuilder("https://h5.m.example/applicationinvoice");
		url.append("?token=").append(UserSessionManager.getInstance().getUserInfo().getUserToken());
		url.append("&apiKey=").append(Util.getApiKey());
		// If the extra was absent, orderCode is null and StringBuilder appends the text "null".
		url.append("&record=").append(orderCode);

		loadWebView(url.toString());
	}

	private void loadWebView(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		Logger.logNetwork(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The URL is decoded before parsing, so the query values are read in plain
					// form; for example order%3DA1 becomes order=A1.
					url = URLDecoder.decode(url, "utf-8");
					Uri uri = Uri.parse(url);

					// Only the js scheme with the successforinvoice authority ends the screen;
					// every other address loads normally.
					if (uri.getScheme().equals("js")) {
						if (uri.getAuthority().equals("successforinvoice")) {
							// 开票成功
							String resultOrderCode = uri.getQueryParameter("order");
							finishWithOrderCode(resultOrderCode);
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The default WebViewClient returns false here, so the WebView goes on loading the
				// address even after a success has finished the activity.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);

	}

	private void finishWithOrderCode(String orderCode) {
		Intent data = new Intent();
		data.putExtra("orderCode", orderCode);
		// Callers must check result code 4001 and read the "orderCode" extra.
		setResult(4001, data);
		finish();
	}

	private void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		loadInvoicePage();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}
}
