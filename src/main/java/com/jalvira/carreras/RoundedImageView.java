/*
 * Image view that clips everything it draws to a rounded rectangle covering the whole view.
 */
package com.jalvira.carreras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView
{
    // constructores
    public RoundedImageView(Context context)
    {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        //crear path con esquinas redondeadas
        Path path = new Path();
        // The 15 radius is in pixels, not density-scaled; a 100x60 view clips to 0..100 by 0..60
        // with 15 px corners.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 15.0f, 15.0f, Path.Direction.CW);
        //link clip path with canvas
        canvas.clipPath(path);

        // The clip must be applied first so the image is drawn inside it.
        super.onDraw(canvas);
    }
}
