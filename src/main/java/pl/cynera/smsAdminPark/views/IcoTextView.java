package pl.cynera.smsAdminPark.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the icon font from assets, so that the code points U+E900 and
 * U+E902 (the favourite marks) show as icons.
 */
public class IcoTextView extends TextView {

    public IcoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/icons.ttf"));
    }
}
