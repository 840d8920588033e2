/*
 * Lets the user browse the mobile Facebook site in a WebView and, from a story page, download that
 * page's video through the system DownloadManager. It scrapes the page HTML for the video source,
 * then looks up the file's size with a HEAD request. onCreate loads the site and wires the
 * floating button. The button reads the current URL, takes story_fbid, shows a spinner and calls
 * basicInitializations. That method's worker thread fills videoUrl and videoSize, then posts back
 * to the main thread to show a size dialog whose button enqueues the download. The shared fields
 * pageUrl, storyId, videoUrl, videoSize and progressDialog carry data between these steps, so
 * pageUrl must be set before the thread starts.
 */
package adhar.tool.xxvideodownloader.XX_Video;

import adhar.tool.xxvideodownloader.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FBdata extends AppCompatActivity {


    FloatingActionButton fab;
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * pageUrl and storyId are written by the button handler, and videoUrl and videoSize by the
     * worker thread; the posted runnable and the download click read them later, so a second tap
     * during a fetch overwrites what the first fetch shows.
     */
    String storyId, pageUrl, videoUrl, videoSize;

    private Handler handler;
    /**
     * Written by the worker thread when the page fetch throws IOException, then read and reset by
     * the runnable that thread posts to the main thread.
     */
    private boolean isUpdateRequired = false;
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * there; the worker uses it to get back to the UI.
     */
    private Handler progressBarHandler = new Handler();
    private int progressBarStatus = 0;


    /**
     * Enqueues videoUrl1 with the system DownloadManager, saved as fileName in the public
     * Downloads directory, with title shown in the notification. On API 11 and up the notification
     * stays after completion and the file is offered to the media scanner. The call returns once
     * the request is queued, and the system service performs the download.
     */
    @SuppressLint("NewApi")
    static void downloadFromUrl(Context context, String videoUrl1, String title, String fileName) {

        Uri downloadUri = Uri.parse(videoUrl1);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setTitle(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);

    }

    /**
     * Starts one new worker thread per call. The caller must have set pageUrl and shown
     * progressDialog, because the posted runnable dismisses that dialog in both outcomes.
     * Exceptions from creating or starting the thread are swallowed by the outer catch.
     */
    public void basicInitializations() {
        try {

            Thread t = new Thread() {

                // Runs on the worker thread, storing the scraped and cleaned source in videoUrl
                // and its size string in videoSize.
                public void initializeApp() {

                    try {

                        Document doc = Jsoup.connect(pageUrl).get();
                        doc.select("script");

                        //use regexp to get exact source
                        Pattern p = Pattern.compile("&quot;,&quot;src&quot;:&quot;(.+?)&quot;,&quot;width&");
                        // The pattern only matches where quotes appear escaped as &quot; in
                        // doc.html(), and the lazy group stops at the first following
                        // &quot;,&quot;width&.
                        Matcher m = p.matcher(doc.html());

                        // Only the last match is kept. If nothing matches, videoUrl stays null.
                        videoUrl = null;
                        while (m.find()) {

                            videoUrl = m.group(1);

                        }

                        // With no match, the first replace below throws NullPointerException into
                        // the generic catch. videoSize then keeps its previous value, and the
                        // main-thread step still opens the dialog, for example showing "nullMB" on
                        // a first fetch.
                        Log.d("dddddddddddddd", "doInBackground: " + videoUrl);

                        // These run in order: backslashes become slashes, then doubled slashes are
                        // collapsed, then "&amp;" is turned back into "&" so the query parameters
                        // separate properly. A failed fetch sets isUpdateRequired; any other
                        // exception is caught below and only printed.
                        videoUrl = videoUrl.replace("\\", "/");
                        videoUrl = videoUrl.replace("//", "/");
                        videoUrl = videoUrl.replace("&amp;", "&");
                        try {
                            URL url = new URL(videoUrl);

                            // The size is looked up here, off the main thread. fetchFileSize
                            // returns "1" on any failure, so the dialog then shows "1MB".
                            videoSize = fetchFileSize(url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        isUpdateRequired = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void run() {


                    // Keeps the spinner from being closed with the back key while the fetch is
                    // running.
                    progressDialog.setCancelable(false);

                    // initializeApp runs synchronously on this thread, so the post below happens
                    // only after the fetch and the size lookup have finished.
                    initializeApp();

                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A failed fetch dismisses the spinner and shows a toast, and
                            // resetting the flag lets the next tap start clean.
                            if(isUpdateRequired){
                                progressDialog.dismiss();
                                isUpdateRequired=false;
                                Toast.makeText(getApplicationContext(),"Check your Internet connection",Toast.LENGTH_LONG).show();

                            }else {

                                progressDialog.dismiss();

                                // custom dialog
                                try {

                                    // Any exception while building the dialog, such as a view
                                    // missing from the layout, ends in the toast below instead of
                                    // a crash.
                                    final Dialog dialog = new Dialog(FBdata.this);

                                    dialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(true);
                                    dialog.setContentView(R.layout.delayytime_pop);

                                    Button downloadBtn = (Button) dialog.findViewById(R.id.instadown);

                                    TextView sizeTv = (TextView) dialog.findViewById(R.id.instasize);
                                    TextView textView = (TextView) dialog.findViewById(R.id.instatitle);
                                    textView.setText("Facebook Video");
                                    // videoSize is in megabytes with at most two fraction digits,
                                    // so "3.5" is shown as "3.5MB".
                                    sizeTv.setText(videoSize + "MB");

                                    //extract string from this url using regexp
                                    String regex = "story_fbid=(.+?)&";
                                    Pattern p = Pattern.compile(regex);
                                    Matcher m = p.matcher(videoUrl);

                                    downloadBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // storyId names the file: "123" saves 123.mp4 in
                                            // Downloads, and a page without story_fbid gives
                                            // null.mp4. The title is joined without separators,
                                            // giving "fb123.mp4Facebook Video".
                                            downloadFromUrl(FBdata.this, videoUrl, "fb" + storyId + ".mp4" + "Facebook Video", storyId + ".mp4");
                                            dialog.dismiss();

                                            Toast.makeText(getApplicationContext(), "download added", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    dialog.show();

                                } catch (Exception e) {
                                    Toast.makeText(FBdata.this, "could not fetch data of this video", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            };

            t.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // This first spinner is dismissed and replaced by the WebView client as soon as the first
        // page starts loading.
        progressDialog = new ProgressDialog(FBdata.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();


        fab = (FloatingActionButton) findViewById(R.id.fab);
        webView = (WebView) findViewById(R.id.webView1);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://m.facebook.com/");
        webView.setWebViewClient(new myWebClient());

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The address the WebView currently shows decides which page gets scraped.
                pageUrl = webView.getUrl();

                //check if this page is video page or not
                if (pageUrl.contains("m.facebook.com/story.php")) {

                    try {
                        // This takes the story_fbid parameter wherever it stands in the query. For
                        // "id=4&story_fbid=123" it gives "123"; without one, storyId is null.
                        storyId = Uri.parse(pageUrl).getQueryParameter("story_fbid");
                    } catch (Exception e) {
                    }

                    // A fresh spinner for each tap; the runnable posted by basicInitializations
                    // dismisses whichever dialog this field holds at that moment.
                    progressDialog = new ProgressDialog(FBdata.this);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setProgress(0);
                    progressDialog.show();

                    basicInitializations();

                }

            }
        });

    }

    /*
     * WEBVIEW CLIENT
     * */
    public class myWebClient extends WebViewClient {
        /**
         * Closes the spinner that onPageStarted opened for this navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation replaces the field's dialog with a new one, so the one it held is
            // dismissed first: onPageFinished dismisses only the newest.
            progressDialog.dismiss();
            progressDialog = new ProgressDialog(FBdata.this);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Returning false lets the WebView load every link itself, so navigation stays in the app
         * and the URL the button reads follows it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;

        }

        /**
         * Runs the same scrape, cleanup and size lookup as basicInitializations. doInBackground
         * runs off the main thread, and onPostExecute builds the size dialog on the main thread.
         */
        private class PrefetchData extends AsyncTask<Void, Void, Void> {

            private ProgressDialog pdialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            /**
             * Unlike the thread in basicInitializations, an IOException here is only printed, and
             * the method returns null in every case, so onPostExecute runs after any outcome.
             */
            @Override
            protected Void doInBackground(Void... arg0) {

                try {

                    Document doc = Jsoup.connect(pageUrl).get();
                    doc.select("script");

                    //use regexp to get exact source
                    Pattern p = Pattern.compile("&quot;,&quot;src&quot;:&quot;(.+?)&quot;,&quot;width&");
                    Matcher m = p.matcher(doc.html());

                    videoUrl = null;
                    while (m.find()) {

                        videoUrl = m.group(1);

                    }

                    Log.d("dddddddddddddd", "doInBackground: " + videoUrl);

                    videoUrl = videoUrl.replace("\\", "/");
                    videoUrl = videoUrl.replace("//", "/");
                    videoUrl = videoUrl.replace("&amp;", "&");
                    try {
                        URL url = new URL(videoUrl);

                        videoSize = fetchFileSize(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Builds the same size dialog as basicInitializations but attaches no download
             * listener; any exception while building it ends in a toast.
             */
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {

                    if(pdialog.isShowing()){
                        pdialog.dismiss();
                    }

                    Dialog dialog = new Dialog(FBdata.this);

                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.delayytime_pop);

                    Button downloadBtn = (Button) dialog.findViewById(R.id.instadown);

                    TextView sizeTv = (TextView) dialog.findViewById(R.id.instasize);
                    TextView textView = (TextView) dialog.findViewById(R.id.instatitle);
                    textView.setText("Facebook Video");
                    sizeTv.setText(videoSize + "MB");

                    //extract string from this url using regexp
                    String regex = "story_fbid=(.+?)&";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(videoUrl);

                    dialog.show();

                }catch (Exception e){
                    Toast.makeText(FBdata.this, "could not fetch data of this video", Toast.LENGTH_LONG).show();
                }

            }
        }

    }


    /**
     * Back steps through the WebView history and closes the activity only when no history is left.
     * Returning true consumes the key, so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a HEAD request and converts Content-Length from bytes to megabytes, formatted with at
     * most two fraction digits in the default locale. For example, 5,242,880 bytes gives "5" and
     * 1,572,864 gives "1.5".
     */
    static String fetchFileSize(URL url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            // Opening the input stream sends the request, and the length is then read from the
            // response headers.
            conn.getInputStream();
            int len = conn.getContentLength();
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            // Dividing as a float keeps the fraction; integer division would turn 1,572,864 bytes
            // into 1.
            float sizeInMb = len;
            sizeInMb /= (1024 * 1024);
            return df.format(sizeInMb);
        } catch (Exception e) {
            return "1";
        } finally {
            conn.disconnect();
        }
    }

}
