/*
 * Dailymotion's VideoPageActivity: the video id is the path segment after dailymotion.com/video/,
 * ending at /, ? or #.
 */
package adhar.tool.xxvideodownloader.XX_Video;

/**
 * Dailymotion's downloader: see VideoPageActivity.
 */
public class DaillyActivity extends VideoPageActivity {

    public DaillyActivity() {
        super("Dailymotion", "https://www.dailymotion.com/", "dailymotion\\.com/video/([^/?#]+)");
    }
}
