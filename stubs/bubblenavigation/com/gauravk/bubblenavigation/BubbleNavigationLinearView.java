/*
 * Stand-in for the bottom navigation library (com.gauravk.bubblenavigation), which no registry
 * serves: only what this app calls. A horizontal row whose children are its items; the active
 * item is drawn opaque and selected, the others faded.
 */
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationLinearView extends LinearLayout implements View.OnClickListener {

    private BubbleNavigationChangeListener navigationChangeListener;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        setCurrentActiveItem(0);
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        navigationChangeListener = listener;
    }

    public void setCurrentActiveItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // This stub only marks the active item as selected and fades the others to 0.4 alpha,
            // while the library shows the active item as an expanded bubble.
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    @Override
    public void onClick(View item) {
        int position = indexOfChild(item);
        setCurrentActiveItem(position);
        if (navigationChangeListener != null) {
            navigationChangeListener.onNavigationChanged(item, position);
        }
    }
}
