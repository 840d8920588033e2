/*
 * Home screen that shows a grid of six source tiles and opens one screen per tile. On API 23 and
 * later it also asks for read access to external storage when it starts. onCreate fills the
 * parallel thumbIds and labels lists in the same order in which the click handler maps positions
 * to screens, so adding or moving a tile means changing all three places together.
 */
package adhar.tool.xxvideodownloader.XX_Video;

import adhar.tool.xxvideodownloader.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class Home1Activity extends AppCompatActivity {

    /**
     * Request code that ties the permission prompt to its branch in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    ArrayList<Integer> thumbIds;
    ArrayList<String> labels;

    /**
     * Requests only READ_EXTERNAL_STORAGE. It returns true when that is already granted, and false
     * after launching the prompt, whose answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCall = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int permissionStorage = ContextCompat.checkSelfPermission(Home1Activity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), STORAGE_PERMISSION_CODE);
            return false;
        }
        return true;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wel);

        thumbIds = new ArrayList<>();
        labels = new ArrayList<>();

        // Index i in this list and in labels below is grid position i, which the click handler
        // maps to a screen.
        thumbIds.add(R.drawable.instagram);
        thumbIds.add(R.drawable.facebook);
        thumbIds.add(R.drawable.dailymotion);
        thumbIds.add(R.drawable.vimeo);
        thumbIds.add(R.drawable.tune);
        // A platform drawable serves as the icon for the Download tile.
        thumbIds.add(android.R.drawable.stat_sys_download_done);

        labels.add("Instagram");
        labels.add("Facebook");
        labels.add("Dailymotion");
        labels.add("Vimeo");
        labels.add("Tune PK");
        labels.add("Download");

        GridView gridView = (GridView)

                findViewById(R.id.grid);

        // GridAdapter takes its tile count from thumbIds, so both lists must keep the same length.
        gridView.setAdapter(new GridAdapter(this, thumbIds, labels));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Positions 0 to 5 follow the list order above. Each check is a separate if, and each
            // opens exactly one screen.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (position == 0) {
                    startActivity(new Intent(Home1Activity.this, InstaActivity.class));
                }

                if (position == 1) {
                    startActivity(new Intent(Home1Activity.this, FBdata.class));
                }

                if (position == 2) {
                    startActivity(new Intent(Home1Activity.this, DaillyActivity.class));
                }

                if (position == 3) {
                    startActivity(new Intent(Home1Activity.this, VimActivity.class));
                }

                if (position == 4) {
                    startActivity(new Intent(Home1Activity.this, TuneActivity.class));
                }

                if (position == 5) {
                    startActivity(new Intent(Home1Activity.this, DownloadListFragment.class));
                }

            }

        });

        // Runtime permission prompts exist only from API 23; on earlier versions permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the storage request code is handled, and only its first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {

            case STORAGE_PERMISSION_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

        }

    }

}
