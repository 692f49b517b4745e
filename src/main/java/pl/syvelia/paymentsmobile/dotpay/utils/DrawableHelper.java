package pl.syvelia.paymentsmobile.dotpay.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableHelper {

    /**
     * Background of a channel row: the given colour while pressed, transparent otherwise so the
     * card colour shows through.
     */
    public static Drawable getStateChannelDrawable(Context context, int colorRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ResourcesHelper.getColor(context, colorRes)));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
