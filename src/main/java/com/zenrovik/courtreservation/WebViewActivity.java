package com.zenrovik.courtreservation;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the extra "url" under the extra "title".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView title = findViewById(R.id.title);
        WebView webView = findViewById(R.id.webView);
        Bundle received = getIntent().getExtras();
        title.setText(received.getString("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(received.getString("url"));
    }
}
