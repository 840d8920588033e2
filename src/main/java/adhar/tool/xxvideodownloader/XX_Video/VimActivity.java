/*
 * Vimeo's VideoPageActivity: only vimeo.com/ directly followed by digits is a video page, and
 * those digits are the id.
 */
package adhar.tool.xxvideodownloader.XX_Video;

/**
 * Vimeo's downloader: see VideoPageActivity.
 */
public class VimActivity extends VideoPageActivity {

    public VimActivity() {
        super("Vimeo", "https://vimeo.com/", "vimeo\\.com/(\\d+)");
    }
}
