/*
 * Spaces RecyclerView grid items. Every row after the first gets a top offset, and columns are
 * shifted horizontally by an amount derived from the parent width, the span count and the spacing.
 */
package com.cmcm.cmgame.config;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int topOffset;
    private int spacing;
    private int spanCount;


    public GridSpacingDecoration(int topOffset, int spacing, int spanCount) {
        this.topOffset = topOffset;
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        if (isBelowFirstRow(itemPosition)) {
            outRect.top = topOffset;
        }

        // Example: width 1080, spanCount 4 and spacing 240 give 270 - 240 = 30. The first column
        // stays put, the last gets left 30 and right -30, and middle columns get left 15 and right
        // -15. spanCount must be non-zero, or this line divides by zero.
        int middleSpacing = parent.getMeasuredWidth() / spanCount - spacing;
        if (middleSpacing <= 0) {
            return;
        }

        if (isFirstColumn(itemPosition)) {
            return;
        }

        if (isLastColumn(itemPosition)) {
            outRect.left = middleSpacing;
            outRect.right = -middleSpacing;
            return;
        }

        outRect.left = middleSpacing / 2;
        outRect.right = -middleSpacing / 2;
    }

    // 是否不在第一行
    private boolean isBelowFirstRow(int position) {
        return position >= spanCount;
    }

    //是否是第一列
    private boolean isFirstColumn(int pos) {
        return (pos % spanCount) == 0;
    }

    //是否是最后一列
    private boolean isLastColumn(int pos) {
        return isFirstColumn(pos + 1);
    }

}
