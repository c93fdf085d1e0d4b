// Stand-in for the image slider's page indicator: a row of dots, the current page's in the theme's
// accent color.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private final int selectedColor;
    private ViewPager pager;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads no indicator attributes such as colors or shapes, unlike the library's PagerIndicator;
     * the dot color comes from the theme accent or a fixed grey.
     */
    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 6 * getResources().getDisplayMetrics().density;
        TypedValue accent = new TypedValue();
        selectedColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF444444;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        Redraw redraw = new Redraw();
        pager.addOnPageChangeListener(redraw);
        pager.getAdapter().registerDataSetObserver(redraw);
        requestLayout();
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.round(count() * dot * 2), widthMeasureSpec),
                resolveSize(Math.round(dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float left = (getWidth() - count * dot * 2) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? selectedColor : 0x66888888);
            canvas.drawCircle(left + dot * (2 * i + 1), getHeight() / 2f, dot / 2, paint);
        }
    }

    /** Redraws the dots when the page or the number of slides changes. */
    private final class Redraw extends DataSetObserver implements ViewPager.OnPageChangeListener {

        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            invalidate();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
