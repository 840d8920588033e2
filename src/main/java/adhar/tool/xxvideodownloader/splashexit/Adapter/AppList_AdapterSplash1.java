/*
 * Binds AppList entries to a RecyclerView. Each row is inflated from list_appstore_splash1 and
 * shows the entry's name and a center-cropped bitmap of its image, loaded by Glide.
 * onCreateViewHolder inflates the row and wraps it in an AppListViewHolder, which looks up its
 * views once and attaches a click listener to the card. onBindViewHolder only fills in the text
 * and image for the position shown. Tapping a card sends an ACTION_VIEW intent for that entry's
 * app URL through the adapter's context.
 */
package adhar.tool.xxvideodownloader.splashexit.Adapter;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_AdapterSplash1 extends RecyclerView.Adapter<AppList_AdapterSplash1.AppListViewHolder>
{
    ArrayList<AppList> appLists = new ArrayList<>();
    /**
     * Refers only to the row inflated last, because each onCreateViewHolder call overwrites it.
     */
    View itemView;
    Context context;
    LayoutInflater inflater;

    public AppList_AdapterSplash1(Context context, ArrayList<AppList> appLists)
    {
        this.context = context;
        this.appLists = appLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        return appLists.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position)
    {
        holder.txtName.setText(appLists.get(position).getAppName());

        Glide.with(context)
                .load(appLists.get(position).getAppImage())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgLogo);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        itemView = inflater.inflate(R.layout.list_appstore_splash1, parent, false);
        AppListViewHolder viewHolder = new AppListViewHolder(itemView);

        return viewHolder;
    }

    class AppListViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtName;
        ImageView imgLogo;
        CardView cardView;

        public AppListViewHolder(View itemView)
        {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // Each holder gets one listener, and it reads getAdapterPosition at click time. A
            // recycled holder therefore opens the entry it currently shows, not the one it was
            // created for.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
}
