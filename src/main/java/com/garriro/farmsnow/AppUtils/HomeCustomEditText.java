/*
 * Edit text field that replaces its font with the Merriweather-Regular.ttf asset at the default
 * style; each constructor builds the view through the superclass and then calls applyFont.
 */
package com.garriro.farmsnow.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class HomeCustomEditText extends AppCompatEditText {

    public HomeCustomEditText(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public final void applyFont(){

        // Skipped in the layout editor preview, which then shows the default font.
        if(!isInEditMode()) {

            // A new Typeface is read from the assets on every call, once per created view.
            Typeface robotoThin =
                    Typeface.createFromAsset(getContext().getAssets(),
                            "Merriweather-Regular.ttf");
            setTypeface(robotoThin);

        }
    }
    public HomeCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomEditText(Context context) {
        super(context);
        applyFont();
    }
}
