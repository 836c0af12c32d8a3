/*
 * Gives RecyclerView rows tap handling without the adapter knowing about it. Each row gets this
 * object as its click listener when it is attached, and a click is turned back into an adapter
 * position for onItemClickListener.
 */
package com.garriro.farmsnow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the rows of a list clickable; kept on the list as its tag R.id.item_click_support, and
 * reports the tapped row's position to onItemClickListener.
 */
public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * Set after construction; while it is null, taps are ignored.
     */
    public OnItemClickListener onItemClickListener;
    private final RecyclerView recyclerView;

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag keeps this object reachable from the list view.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Set on every attach, since rows are recycled and attached again; it is always this same
        // listener.
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION comes for a row that is being removed or is not yet laid out after an
        // adapter change, and such taps are dropped.
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClicked(position);
        }
    }
}
