/*
 * Draws a tinted horizontal divider below every RecyclerView row except the last. getItemOffsets
 * reserves the divider's intrinsic height under each row, and onDraw paints the divider into that
 * space using each child's decorated bounds.
 */
package com.solsatec.sintrelya;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    private final Rect mBounds = new Rect();

    @SuppressWarnings("deprecation")
    public SimpleDividerItemDecoration(Context context, int dividerColor) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.recycler_horizontal_divider);

        // Pulls the 0–255 channels out of an RGB int. Example: 0x336699 gives red 51, green 102
        // and blue 153.
        int red = (dividerColor & 0xFF0000) / 0xFFFF;
        int green = (dividerColor & 0xFF00) / 0xFF;
        int blue = dividerColor & 0xFF;
        // These rows ignore the source color and output the constant RGB as translations, while
        // the fourth row keeps the drawable's own alpha. The divider's shape therefore stays the
        // same, filled with a single solid color.
        float[] matrixColor = {
                0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        mDivider.setColorFilter(new ColorMatrixColorFilter(matrixColor));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int left;
        final int right;
        // With padding clipping, the divider spans only the padded width and cannot draw into the
        // padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops before the last attached child, so the bottom visible row gets no divider.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Decorated bounds include the offset from getItemOffsets, so the divider fills the
            // reserved gap. Adding translationY makes it follow rows that are being animated.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This compares against the adapter's item count, not the attached children, so only the
        // true last item gets no gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            // do not draw item decoration for last item
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }
}
