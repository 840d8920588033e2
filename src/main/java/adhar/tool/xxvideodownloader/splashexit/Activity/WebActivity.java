/*
 * Shows, in a WebView, the page at Globals.privacyPolicy, which AppListJSONParser replaces
 * whenever a server answer carries a non-empty privacy_link.
 */
package adhar.tool.xxvideodownloader.splashexit.Activity;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The privacy policy from the app-list server's privacy_link.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links tapped on the page load inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The address is read on each create, so it is the latest one the parser stored.
        webView.loadUrl(Globals.privacyPolicy);
    }
}
