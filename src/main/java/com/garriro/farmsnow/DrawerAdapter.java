/*
 * Binds a list of DrawerItem values to rows of a RecyclerView. Each row is inflated from
 * drawer_row, and its icon and title are filled from the item at that position.
 */
package com.garriro.farmsnow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** One drawer row, icon and title, per item. */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.RowHolder> {

    private final Context context;
    /**
     * The caller's list itself, not a copy; changes show only after the adapter is notified.
     */
    private final ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // that the row's layout params resolve.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Rows are reused, so both views are set on every bind to overwrite the previous item's
        // values.
        holder.icon.setImageResource(items.get(position).iconRes);
        holder.title.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per row, so binding needs no findViewById.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        RowHolder(View row) {
            super(row);
            // Both ids must be in drawer_row; otherwise findViewById gives null and binding
            // throws.
            icon = row.findViewById(R.id.drawer_icon);
            title = row.findViewById(R.id.drawer_title);
        }
    }
}
