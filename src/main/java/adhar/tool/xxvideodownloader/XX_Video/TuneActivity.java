package adhar.tool.xxvideodownloader.XX_Video;

/**
 * Tune PK's downloader: see VideoPageActivity.
 */
public class TuneActivity extends VideoPageActivity {

    public TuneActivity() {
        super("Tune PK", "https://tune.pk/", "tune\\.pk/video/([^/?#]+)");
    }
}
