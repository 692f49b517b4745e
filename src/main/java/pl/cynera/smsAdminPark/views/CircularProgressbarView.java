package pl.cynera.smsAdminPark.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import pl.cynera.smsAdminPark.R;

/**
 * Ring showing a share in percent: a pale full circle with the share drawn over it clockwise
 * from the top.
 */
public class CircularProgressbarView extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF();
    float progress = 0;

    public CircularProgressbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Values before the start (below 0) or after the end (above 100) are clamped.
     */
    public void setProgress(float percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.progress_back));
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_top));
        canvas.drawArc(rect, -90, progress * 3.6f, false, paint);
    }
}
