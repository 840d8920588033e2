package adhar.tool.xxvideodownloader.XX_Video;

import adhar.tool.xxvideodownloader.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

/**
 * What FBdata does for Facebook, for a site whose video pages name their file in an og:video meta
 * tag: the site opens in the WebView, and the button, on a video page, offers that file for
 * download as Downloads/&lt;video id&gt;.mp4. Each subclass names its site.
 */
public abstract class VideoPageActivity extends AppCompatActivity {

    WebView webView;
    FloatingActionButton fab;
    ProgressDialog progressDialog;
    private Handler handler = new Handler();
    private final String siteName, homeUrl;
    private final Pattern videoPage;

    /**
     * videoPageRegex finds a video page in a URL; its first group is the video's id.
     */
    VideoPageActivity(String siteName, String homeUrl, String videoPageRegex) {
        this.siteName = siteName;
        this.homeUrl = homeUrl;
        this.videoPage = Pattern.compile(videoPageRegex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(homeUrl);

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pageUrl = webView.getUrl();
                Matcher m = videoPage.matcher(String.valueOf(pageUrl));
                // Elsewhere than on a video page the button does nothing.
                if (m.find()) {
                    fetchVideo(pageUrl, m.group(1));
                }
            }
        });
    }

    /**
     * Reads the page's og:video address and the file's size off the main thread, then shows the
     * download dialog, or a message when the page names no video.
     */
    private void fetchVideo(final String pageUrl, final String videoId) {
        progressDialog = ProgressDialog.show(this, null, "Loading ...");
        new Thread() {
            @Override
            public void run() {
                String videoUrl = "";
                String videoSize = null;
                try {
                    videoUrl = Jsoup.connect(pageUrl).get().select("meta[property=og:video]").attr("content");
                    if (!videoUrl.isEmpty()) {
                        videoSize = FBdata.fetchFileSize(new URL(videoUrl));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String url = videoUrl, size = videoSize;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (size == null) {
                            Toast.makeText(VideoPageActivity.this, "could not fetch data of this video", Toast.LENGTH_LONG).show();
                        } else {
                            showDownloadDialog(url, size, videoId);
                        }
                    }
                });
            }
        }.start();
    }

    private void showDownloadDialog(final String videoUrl, String videoSize, final String videoId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delayytime_pop);
        ((TextView) dialog.findViewById(R.id.instatitle)).setText(siteName + " Video");
        ((TextView) dialog.findViewById(R.id.instasize)).setText(videoSize + "MB");
        dialog.findViewById(R.id.instadown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBdata.downloadFromUrl(VideoPageActivity.this, videoUrl, siteName + " Video", videoId + ".mp4");
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "download added", Toast.LENGTH_LONG).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only at its start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
