/*
 * Loads three font files from the app's assets once, when the class is first used, and sets one of
 * them on a TextView according to a language code.
 */
package com.iflytek.itma.customer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.iflytek.itma.customer.protocol.App;

public class TypefaceUtil{

    private static Typeface ug_typeFace = Typeface.createFromAsset(App.getApp().getAssets(), "fonts/ug/UKIJTuz.ttf");
    private static Typeface ti_typeFace = Typeface.createFromAsset(App.getApp().getAssets(), "fonts/ti/Betsu.ttf");
    private static Typeface mo_typeFace = Typeface.createFromAsset(App.getApp().getAssets(), "fonts/mo/FZMWBTOTUni.ttf");

    /**
     * Codes match exactly: ug, za (P_LANGUAGE_TI) and mo get their fonts, while mo_2 and every
     * other code get Typeface.DEFAULT; a null language throws NullPointerException.
     */
    public static void setTypefaceText(Context mContext ,TextView textview, String language){
        Typeface typeFace;
        if(language.equals(Constants.P_LANGUAGE_UG)) {
            typeFace = ug_typeFace;
        } else if(language.equals(Constants.P_LANGUAGE_TI)) {
            typeFace = ti_typeFace;
        } else if(language.equals(Constants.P_LANGUAGE_MO)) {
            typeFace = mo_typeFace;
        } else {
            typeFace = Typeface.DEFAULT;
        }

        textview.setTypeface(typeFace);

    }
}
