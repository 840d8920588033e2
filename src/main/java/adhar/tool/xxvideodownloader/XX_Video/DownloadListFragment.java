package adhar.tool.xxvideodownloader.XX_Video;

import adhar.tool.xxvideodownloader.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The download list, started from Home1Activity's grid as an activity: the .mp4 files that the
 * downloaders saved in the public Downloads folder. A tap opens one in a video viewer.
 */
public class DownloadListFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);

        // videos and names are filled together, so the name at adapter position i belongs to
        // videos.get(i); the click handler relies on this.
        final ArrayList<File> videos = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the directory is absent or unreadable, which leaves the list
        // empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (files != null) {
            for (File file : files) {
                // endsWith is case-sensitive, so CLIP.MP4 is not listed.
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file);
                    names.add(file.getName());
                }
            }
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videos.get(position)), "video/*");
                startActivity(intent);
            }
        });
    }
}
