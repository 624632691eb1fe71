package com.zenrovik.courtreservation;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An info page from FragmentSetting: the extra "title", the inline text "html" and, below it, the
 * page of "url" when one is given (about and contact pass "" until the settings are loaded).
 */
public class WebViewActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        TextView title = findViewById(R.id.title);
        TextView html = findViewById(R.id.html);
        WebView webView = findViewById(R.id.webView);
        Bundle received = getIntent().getExtras();
        title.setText(received.getString("title"));
        // The texts are written with "\n" line breaks, which HTML would drop.
        html.setText(Html.fromHtml(received.getString("html").replace("\n", "<br>")));
        String url = received.getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}
