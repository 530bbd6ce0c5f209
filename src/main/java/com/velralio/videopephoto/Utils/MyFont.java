package com.velralio.videopephoto.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's fonts, each an asset under src/main/assets.
 */
public enum MyFont {
    FONT_SUB("DejaVuSans.ttf");

    private final String asset;

    MyFont(String asset) {
        this.asset = asset;
    }

    /**
     * Sets this font on every TextView in the tree under v.
     */
    public void overrideFonts(Context context, View v) {
        // A ViewGroup is walked and never itself styled. TextView subclasses such as Button and
        // EditText get the font too.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
        }
    }
}
