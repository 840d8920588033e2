/*
 * Supplies grid tiles from two parallel lists. thumbIds sets the tile count and each tile's image,
 * while labels gives each tile's text and, for a fixed set of names compared without case, its
 * background colour. labels needs an entry at every index of thumbIds, because getCount looks only
 * at thumbIds.
 */
package adhar.tool.xxvideodownloader.XX_Video;

import adhar.tool.xxvideodownloader.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    /**
     * Static fields shared by every row. getView reassigns them on each call before using them, so
     * they hold only the views of the row being bound.
     */
    public static class Holder {

        public static TextView label;

        public static ImageView image;
    }

    ArrayList<String> labels;

    ArrayList<Integer> thumbIds;
    public Integer[] mThumbIds = {
            R.drawable.instagram, R.drawable.facebook,
            R.drawable.vimeo};
    private Activity mContext;

    public GridAdapter(Activity context, ArrayList<Integer> thumbIds, ArrayList<String> labels) {
        this.mContext = context;
        this.thumbIds = thumbIds;
        this.labels = labels;

    }

    public int getCount() {
        return this.thumbIds.size();
    }

    public Object getItem(int position) {
        return this.thumbIds.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as-is, and the views below are looked up again.
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Rows are inflated without a parent, so layout params from the root of grid_row are
            // not applied by the grid.
            convertView = inflater.inflate(R.layout.grid_row,  null);
        }
        Holder.label = (TextView) convertView.findViewById(R.id.gridrtext1);
        FrameLayout tile = (FrameLayout) convertView.findViewById(R.id.ssid);
        // Each check runs on its own, and "Tune PK" reuses the dailymotion colour. A label
        // matching none of the names leaves whatever background a recycled view already had.
        if (this.labels.get(position).equalsIgnoreCase("instagram")) {
            tile.setBackgroundResource(R.color.insta);
        }
        if (this.labels.get(position).equalsIgnoreCase("facebook")) {
            tile.setBackgroundResource(R.color.facebook);
        }
        if (this.labels.get(position).equalsIgnoreCase("vimeo")) {
            tile.setBackgroundResource(R.color.vimeo);
        }
        if (this.labels.get(position).equalsIgnoreCase("dailymotion")) {
            tile.setBackgroundResource(R.color.dailymotion);
        }
        if (this.labels.get(position).equalsIgnoreCase("vine")) {
            tile.setBackgroundResource(R.color.vine);
        }
        if (this.labels.get(position).equalsIgnoreCase("Tune PK")) {
            tile.setBackgroundResource(R.color.dailymotion);
        }
        if (this.labels.get(position).equalsIgnoreCase("Download")) {
            tile.setBackgroundResource(R.color.mrpopat);
        }
        if (this.labels.get(position).equalsIgnoreCase("dailytube")) {
            tile.setBackgroundResource(R.color.dailytube);
        }
        Holder.image = (ImageView) convertView.findViewById(R.id.gridrimage);
        Holder.label.setText(this.labels.get(position));
        // thumbIds entries are drawable resource ids, so each is set directly as the tile image.
        Holder.image.setImageResource(this.thumbIds.get(position));
        return convertView;
    }
}
