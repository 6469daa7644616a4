/*
 * Shows the page named by the intent's "url" extra in a WebView that fills the screen. The plain
 * WebViewClient keeps link taps inside this view instead of handing them to a browser.
 */
package com.pelnetec.mbhitech.rummysahara;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
