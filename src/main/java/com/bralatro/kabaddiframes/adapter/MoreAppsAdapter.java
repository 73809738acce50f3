/*
 * Shows other apps as icon-and-name rows in a RecyclerView and opens each app's store page on tap.
 * onCreateViewHolder and onBindViewHolder delegate to createAppViewHolder and bindApp, and the
 * click handler passes the row's position to openStore.
 */
package com.bralatro.kabaddiframes.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.R;
import com.bumptech.glide.Glide;
import com.bralatro.kabaddiframes.model.AppItem;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<AppItem> apps = new ArrayList<AppItem>();

    public MoreAppsAdapter(Context context, ArrayList<AppItem> apps) {

        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAppViewHolder is the only holder factory this adapter uses.
        bindApp((AppViewHolder) holder, position);

    }

    public void bindApp(final AppViewHolder holder, final int position){
        Glide.with(context)
                .load(apps.get(position).getImage())
                .into(holder.icon);

        holder.name.setText(apps.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the link comes from whatever item is
                // at that index when tapped.
                openStore(position);
            }
        });
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while the parent still
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anil_item_more_app_list, parent, false);
        return new AppViewHolder(itemView);
    }

    public void openStore(int position){
        try{
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getIds())));
        }catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView name;

        AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgApp);
            name = (TextView) view.findViewById(R.id.txtAppName);
        }
    }
}
