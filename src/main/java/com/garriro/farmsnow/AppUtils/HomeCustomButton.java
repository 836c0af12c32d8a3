/*
 * Button that replaces its font with the Merriweather-Regular.ttf asset drawn bold; each
 * constructor builds the view through the superclass and then calls applyFont.
 */
package com.garriro.farmsnow.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class HomeCustomButton extends AppCompatButton {

    public HomeCustomButton(Context context,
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


            // Android fakes the bold when the loaded face has no bold weight of its own.
            setTypeface(robotoThin, Typeface.BOLD);
        }
    }
    public HomeCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomButton(Context context) {
        super(context);
        applyFont();
    }
}
