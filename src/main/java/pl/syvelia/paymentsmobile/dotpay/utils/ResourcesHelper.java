/*
 * Applies colours and text styles through the API that fits the running platform version, using
 * the older call below Marshmallow. A style id of zero means no style, and each styling helper
 * then leaves the view unchanged.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ResourcesHelper {
    public static int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static void setTextStyle(TextView textView, Context context, int styleId) {
        if (styleId != 0) {
            // The single-argument setTextAppearance exists only from API 23, so older versions
            // need the overload that takes a context.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                textView.setTextAppearance(context, styleId);
            } else {
                textView.setTextAppearance(styleId);
            }
        }
    }

    public static void setCheckBoxStyle(CheckBox checkBox, Context context, int styleId) {
        if (styleId != 0) {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                checkBox.setTextAppearance(context, styleId);
            } else {
                checkBox.setTextAppearance(styleId);
            }
        }
    }

    public static void setButtonStyle(Button button, int styleId) {
        if(styleId != 0) {
            // Here the style id is applied as a background drawable resource, not as a text
            // appearance.
            button.setBackgroundResource(styleId);
        }
    }
}
