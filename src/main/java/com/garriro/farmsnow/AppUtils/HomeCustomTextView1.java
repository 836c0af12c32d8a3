/*
 * Text view that replaces its font with the Merriweather-Bold.otf asset, so the weight comes from
 * the font file rather than a style flag; each constructor calls applyFont after the superclass
 * builds the view.
 */
package com.garriro.farmsnow.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HomeCustomTextView1 extends AppCompatTextView {
    public HomeCustomTextView1(Context context,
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
                            "Merriweather-Bold.otf");


            setTypeface(robotoThin);
        }
    }
    public HomeCustomTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomTextView1(Context context) {
        super(context);
        applyFont();
    }
}
