/*
 * Checks the game screen's command list on a launched activity. It checks that each row's height
 * is a quarter of the list's parent, that the divider height is reserved below every row but the
 * last, and that an adapter built on a null list reports no rows. Launching, clicking and idling
 * the looper come from GameTestBase.
 */
package com.solsatec.sintrelya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** The command list's row sizing and divider, as the game screen shows them. */
public class CommandListTest extends GameTestBase {
    @Test
    public void rowsFillTheParentAndAllButTheLastReserveTheDivider() {
        launch();
        click(R.id.buttonPlay);
        RecyclerView list = commandList();
        int parentHeight = ((View) list.getParent()).getHeight();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // the travel list shows 4 rows at a time
        assertEquals(parentHeight / 4, first.getHeight());

        // The divider's intrinsic height must be positive, or the equality checks below would pass
        // even with no divider at all.
        int divider = ContextCompat.getDrawable(activity, R.drawable.recycler_horizontal_divider).getIntrinsicHeight();
        assertTrue(divider > 0);
        assertEquals(divider, list.getLayoutManager().getBottomDecorationHeight(first));
        int last = list.getAdapter().getItemCount() - 1;
        // The last row may lie off screen, so it is scrolled into view and the looper is idled.
        // That lets a layout pass bind its view holder before findViewHolderForAdapterPosition is
        // asked for it, which otherwise returns null.
        list.scrollToPosition(last);
        idle(20);
        assertEquals(0, list.getLayoutManager().getBottomDecorationHeight(list.findViewHolderForAdapterPosition(last).itemView));
    }

    @Test
    public void aNullListHasNoRows() {
        // With no list and no callback, the count must fall back to zero rather than throw.
        assertEquals(0, new RecyclerViewAdapterCommands(null, null, 1).getItemCount());
    }
}
