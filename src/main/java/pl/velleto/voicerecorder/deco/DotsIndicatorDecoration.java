/*
 * Reserves a strip of indicatorHeight pixels under every item and draws one dot per adapter item
 * centred in that strip. The filled dot marks the first fully visible item, or the first partly
 * visible one while scrolling. Nothing is drawn when there is no adapter or it is empty.
 */
package pl.velleto.voicerecorder.deco;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of dots under a horizontal list, one per item: the dot of the page shown is filled,
 * the others are outlined.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final int radius;
    private final int spacing;
    private final int indicatorHeight;
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int radius, int spacing, int indicatorHeight, int colorInactive, int colorActive) {
        this.radius = radius;
        this.spacing = spacing;
        this.indicatorHeight = indicatorHeight;
        inactivePaint.setStyle(Paint.Style.STROKE);
        // The outline is half the radius wide but at least 1 px; radius 6 gives 3, radius 1 gives
        // 1.
        inactivePaint.setStrokeWidth(Math.max(1, radius / 2f));
        inactivePaint.setColor(colorInactive);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(colorActive);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adds the strip below each child so the dots, drawn over everything, do not cover item
        // content.
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0)
            return;
        int count = adapter.getItemCount();
        // Total row width; radius 4, spacing 8 and 3 items give 2*4*3 + 8*2 = 40 px.
        int width = 2 * radius * count + spacing * (count - 1);
        // Centre of the first dot. In a 200 px wide list with the row above, (200 - 40) / 2 + 4 =
        // 84, so the dots fall at 84, 100 and 116.
        float x = (parent.getWidth() - width) / 2f + radius;
        // Vertical centre of the reserved strip at the bottom of the list.
        float y = parent.getHeight() - indicatorHeight / 2f;
        // -1 matches no index in the loop, so then every dot is drawn as an outline.
        int active = getActivePosition(parent);
        for (int i = 0; i < count; i++) {
            c.drawCircle(x, y, radius, i == active ? activePaint : inactivePaint);
            x += 2 * radius + spacing;
        }
    }

    /**
     * The page shown, or -1 when the list has no linear layout manager or no visible item.
     */
    private static int getActivePosition(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager))
            return -1;
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        // NO_POSITION while a swipe leaves no item fully shown; the first partly visible item is
        // used instead.
        int position = llm.findFirstCompletelyVisibleItemPosition();
        return position != RecyclerView.NO_POSITION ? position : llm.findFirstVisibleItemPosition();
    }
}
