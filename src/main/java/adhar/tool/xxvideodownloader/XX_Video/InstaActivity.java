/*
 * Instagram's VideoPageActivity: the video id is the segment after instagram.com/p/, ending at /,
 * ? or #.
 */
package adhar.tool.xxvideodownloader.XX_Video;

/**
 * Instagram's downloader: see VideoPageActivity.
 */
public class InstaActivity extends VideoPageActivity {

    public InstaActivity() {
        super("Instagram", "https://www.instagram.com/", "instagram\\.com/p/([^/?#]+)");
    }
}
