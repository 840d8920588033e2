/*
 * Supplies an AdapterView with one row per AppList entry, built from the list_appstore_exit1
 * layout. getView reuses a row that is passed in, through the ViewHolder kept in its tag, so the
 * view lookups and the blinking animation on the install label run only when a row is first
 * inflated. Every call then writes the entry's name and has Glide load its image into the logo,
 * with the launcher icon as a placeholder until loading finishes.
 */
package adhar.tool.xxvideodownloader.splashexit.Adapter;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_AdapterExit1 extends BaseAdapter {


    private LayoutInflater inflater = null;
    /**
     * The constructor swaps this for the caller's list reference, so later edits to that list
     * appear after the AdapterView redraws.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    int screenWidth;
    private Activity activity;

    public AppList_AdapterExit1(Activity activity1, ArrayList<AppList> appLists) {
        activity = activity1;
        this.appLists = appLists;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {

        return appLists.size();
    }

    public Object getItem(int position) {
        return position;
    }

    /**
     * Row ids are the positions themselves, so they track list order and not the entries.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        DisplayMetrics displayMetrics = activity.getResources()
                .getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        final AppList_AdapterExit1.ViewHolder holder;

        // A null convertView means there is no row to recycle. A recycled row carries the holder
        // in its tag, so setTag must stay on this path or the else branch's cast fails.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit1, parent, false);
            holder = new AppList_AdapterExit1.ViewHolder();


            holder.imgLogo = (ImageView) view.findViewById(R.id.imglogo);
            holder.txtName = (TextView) view.findViewById(R.id.txtname);
            holder.txtInstall = (TextView) view.findViewById(R.id.txtInstall);

            holder.txtInstall.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

            view.setTag(holder);
        } else {
            holder = (AppList_AdapterExit1.ViewHolder) view.getTag();
        }

        holder.txtName.setText(appLists.get(position).getAppName());

        Glide.with(activity)
                .load(appLists.get(position).getAppImage())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.imgLogo);


        System.gc();

        return view;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView txtName, txtInstall;
    }
}
