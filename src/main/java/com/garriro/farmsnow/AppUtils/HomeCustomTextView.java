/*
 * Text view that replaces its font with the Merriweather-Regular.ttf asset, like the button and
 * edit text variants but with no bold style; each constructor calls applyFont after the superclass
 * builds the view.
 */
package com.garriro.farmsnow.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HomeCustomTextView extends AppCompatTextView {
    public HomeCustomTextView(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }
    public final void applyFont(){

        // Skipped in the layout editor preview, which then shows the default font.
        if(!isInEditMode()) {

            Typeface robotoThin =
                    Typeface.createFromAsset(getContext().getAssets(),
                            "Merriweather-Regular.ttf");


            setTypeface(robotoThin);
        }
    }
    public HomeCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomTextView(Context context) {
        super(context);
        applyFont();
    }
}
