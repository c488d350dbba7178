/*
 * Image view that clips its drawing to a rounded rectangle whose corner radii come from styled
 * attributes. A single base radius fills in any corner that is not set. onDraw rebuilds the clip
 * path at the current width and height on every draw, so size changes need no extra step.
 */
package com.veldaria.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import x6.PackageUtils;

public class RoundedImageView extends AppCompatImageView {
    /**
     * Eight values, x then y for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects.
     */
    public final float[] cornerRadii;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, PackageUtils.roundedImageViewAttrs, 0, 0);
        // Defaults to true, so bounds adjust unless the layout turns this attribute off.
        boolean adjustViewBounds = obtainStyledAttributes.getBoolean(0, true);
        float dimension = obtainStyledAttributes.getDimension(3, 0.0f);
        float dimension2 = obtainStyledAttributes.getDimension(4, dimension);
        float dimension3 = obtainStyledAttributes.getDimension(5, dimension);
        float dimension4 = obtainStyledAttributes.getDimension(1, dimension);
        float dimension5 = obtainStyledAttributes.getDimension(2, dimension);
        // Each corner repeats its radius for x and y, giving circular corners; with only the base
        // radius set to 8, all eight entries are 8.
        this.cornerRadii = new float[]{dimension2, dimension2, dimension3, dimension3, dimension5, dimension5, dimension4, dimension4};
        setAdjustViewBounds(adjustViewBounds);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), this.cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void setRadius(int r) {
        int length = this.cornerRadii.length;
        this.cornerRadii[0] = r;
        // Fill every entry with the first one by doubling the copied range
        int i = 1;
        while (i < length) {
            // Each pass copies up to i already filled entries, so with 8 entries the filled prefix
            // grows 1, 2, 4, 8 and the loop ends after three copies.
            System.arraycopy(this.cornerRadii, 0, this.cornerRadii, i, Math.min(length - i, i));
            i += i;
        }
    }
}
