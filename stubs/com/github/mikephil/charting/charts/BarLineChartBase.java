// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts): a chart with x and y axes,
// drawn plainly on the Canvas (grid, axes, labels, limit lines, legend, marker), scrolled by dragging.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** A chart on x and y axes; shows a window of the x range, which dragging moves. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDragEnabled = true;
    /**
     * Zoom flags are only stored: no pinch or double-tap gesture is handled here, so the window
     * never scales, whereas MPAndroidChart zooms on both.
     */
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground = false;
    private float mMinVisibleRange = 0f;
    private float mMaxVisibleRange = 0f;
    /** The lowest x shown and the width of the window, in x values. */
    private float mLowX = 0f;
    private float mVisibleRange = 1f;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private VelocityTracker mVelocityTracker;
    private float mDecelerationVelocity;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** The window shows at least [minXRange] and at most [maxXRange] x values. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMinVisibleRange = minXRange;
        mMaxVisibleRange = maxXRange;
        calcRanges();
    }

    /** Scrolls so that the window starts at [xValue]. */
    public void moveViewToX(float xValue) {
        calcRanges();
        mLowX = xValue;
        clampWindow();
        invalidate();
    }

    public float getLowestVisibleX() {
        calcRanges();
        return Math.max(mXAxis.getAxisMinimum(), mLowX);
    }

    public float getHighestVisibleX() {
        calcRanges();
        return Math.min(mXAxis.getAxisMaximum(), mLowX + mVisibleRange);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        calcRanges();
        invalidate();
    }

    /** How far the data's x range reaches beyond its first and last entry (half a bar for bars). */
    protected float xRangeExtra() { return 0f; }

    /** Works out the axes' ranges from the data and the window from the visible range. */
    protected void calcRanges() {
        float xMin = 0f, xMax = 0f;
        float[] left = null, right = null;
        if (mData != null) {
            boolean any = false;
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getEntryCount() == 0) continue;
                xMin = any ? Math.min(xMin, set.getXMin()) : set.getXMin();
                xMax = any ? Math.max(xMax, set.getXMax()) : set.getXMax();
                any = true;
                float[] range = {set.getYMin(), set.getYMax()};
                if (((DataSet<?>) set).getAxisDependency() == YAxis.AxisDependency.LEFT) left = join(left, range);
                else right = join(right, range);
            }
        }
        mXAxis.calculate(xMin - xRangeExtra(), xMax + xRangeExtra());
        if (left == null) left = right == null ? new float[]{0f, 0f} : right;
        if (right == null) right = left;
        mAxisLeft.calculate(Math.min(left[0], left[1]), left[1]);
        mAxisRight.calculate(Math.min(right[0], right[1]), right[1]);
        float total = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float range = total;
        if (mMaxVisibleRange > 0f) range = Math.min(range, mMaxVisibleRange);
        if (mMinVisibleRange > 0f) range = Math.max(range, Math.min(mMinVisibleRange, total));
        mVisibleRange = range <= 0f ? 1f : range;
        clampWindow();
    }

    private static float[] join(float[] a, float[] b) {
        return a == null ? b : new float[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])};
    }

    private void clampWindow() {
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum() - mVisibleRange;
        if (mLowX > max) mLowX = max;
        if (mLowX < min) mLowX = min;
    }

    // ---- pixels

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected RectF content() {
        RectF c = mViewPortHandler.getContentRect();
        float top = dp(8), bottom = dp(8), left = dp(8), right = dp(8);
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && mData != null && !legendEntries().isEmpty()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += dp(mLegend.getTextSize() + 6);
            else bottom += dp(mLegend.getTextSize() + 6);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += dp(mXAxis.getTextSize() + 6);
            else bottom += dp(mXAxis.getTextSize() + 6);
        }
        left += axisLabelRoom(mAxisLeft);
        right += axisLabelRoom(mAxisRight);
        c.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));
        return c;
    }

    /** Room beside the plot for an axis's outside labels and its outside limit-line labels. */
    private float axisLabelRoom(YAxis axis) {
        float room = 0f;
        if (!axis.isEnabled()) return room;
        if (axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            mPaint.setTextSize(dp(axis.getTextSize()));
            room = mPaint.measureText(axis.getFormattedLabel(axis.getAxisMaximum())) + dp(axis.getXOffset());
        }
        for (LimitLine line : axis.getLimitLines()) {
            if (line.getLabelArea() == LimitLine.LabelArea.OUTSIDE_RIGHT_TOP) {
                mPaint.setTextSize(dp(line.getTextSize()));
                room = Math.max(room, mPaint.measureText(line.getLabel()) + dp(4));
            }
        }
        return room;
    }

    protected float pixelX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mLowX) / mVisibleRange * c.width();
    }

    protected float valueX(float px) {
        RectF c = mViewPortHandler.getContentRect();
        return mLowX + (px - c.left) / Math.max(1f, c.width()) * mVisibleRange;
    }

    protected float pixelY(float y, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        float span = axis.getAxisMaximum() - axis.getAxisMinimum();
        return c.bottom - (y - axis.getAxisMinimum()) / span * c.height();
    }

    protected YAxis axisOf(IDataSet<?> set) {
        return getAxis(((DataSet<?>) set).getAxisDependency());
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calcRanges();
        RectF c = content();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        drawXAxis(canvas, c);
        drawYAxis(canvas, c, mAxisLeft);
        drawYAxis(canvas, c, mAxisRight);
        int save = canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        drawHighlight(canvas);
        canvas.restoreToCount(save);
        drawLimitLines(canvas, c, mAxisLeft);
        drawLimitLines(canvas, c, mAxisRight);
        drawValues(canvas);
        drawLegend(canvas, c);
        drawMarker(canvas);
    }

    /** Draws the data sets inside the plot. */
    protected abstract void drawData(Canvas canvas);

    /** Draws the selected point's indicator inside the plot. */
    protected abstract void drawHighlight(Canvas canvas);

    /** The pixel the marker is shown at for a highlight. */
    protected abstract float[] markerPosition(Highlight high);

    private void applyDash(float[] dash) {
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], Math.max(dash[1], 0.01f)}, dash[2]));
    }

    /** The label values of an axis between [low] and [high]: [labelCount] of them, on steps of its granularity. */
    private List<Float> labelValues(AxisBase axis, float low, float high, boolean forced) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float range = high - low;
        if (count <= 0 || range <= 0f) return values;
        if (forced) {
            for (int i = 0; i < count; i++) values.add(low + range / (count - 1) * i);
            return values;
        }
        double interval = range / count;
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) interval = axis.getGranularity();
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        if ((int) (interval / magnitude) > 5) interval = Math.floor(10 * magnitude);
        double first = Math.ceil(low / interval) * interval;
        for (double v = first; v <= high + interval * 1e-4 && values.size() < 200; v += interval) values.add((float) v);
        return values;
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!mXAxis.isEnabled()) return;
        float low = mLowX, high = mLowX + mVisibleRange;
        List<Float> values = labelValues(mXAxis, low, high, false);
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            applyDash(mXAxis.getGridDash());
            for (float v : values) canvas.drawLine(pixelX(v), c.top, pixelX(v), c.bottom, mPaint);
            mPaint.setPathEffect(null);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            float y = bottom ? c.bottom : c.top;
            canvas.drawLine(c.left, y, c.right, y, mPaint);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            float y = bottom ? c.bottom + dp(mXAxis.getTextSize() + 3) : c.top - dp(3);
            for (float v : values) {
                String label = mXAxis.getFormattedLabel(v);
                float x = pixelX(v);
                float w = mPaint.measureText(label);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(w / 2, Math.min(getWidth() - w / 2, x));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, y, mPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis) {
        if (!axis.isEnabled()) return;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        List<Float> values = labelValues(axis, axis.getAxisMinimum(), axis.getAxisMaximum(), axis.isForceLabelsEnabled());
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            applyDash(axis.getGridDash());
            for (float v : values) canvas.drawLine(c.left, pixelY(v, axis), c.right, pixelY(v, axis), mPaint);
            mPaint.setPathEffect(null);
        }
        // The zero line takes the grid colour and the paint's leftover stroke width, not the
        // axis's own zero-line colour and width as in MPAndroidChart.
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getGridColor());
            canvas.drawLine(c.left, pixelY(0f, axis), c.right, pixelY(0f, axis), mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? c.left : c.right;
            canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            mPaint.setTextSize(dp(axis.getTextSize()));
            mPaint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float off = dp(axis.getXOffset());
            float x = left ? (inside ? c.left + off : c.left - off) : (inside ? c.right - off : c.right + off);
            for (float v : values) canvas.drawText(axis.getFormattedLabel(v), x, pixelY(v, axis) + dp(axis.getTextSize()) / 3, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, RectF c, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            float y = pixelY(line.getLimit(), axis);
            boolean full = line.getLineSpan() == LimitLine.LineSpan.HORIZONTAL_FULL;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            applyDash(line.getDash());
            canvas.drawLine(full ? 0 : c.left, y, full ? getWidth() : c.right, y, mPaint);
            mPaint.setPathEffect(null);
            LimitLine.LimitLabelPosition pos = line.getLabelPosition();
            boolean above = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
            boolean atLeft = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            if (line.getIcon() != null) {
                float top = above ? y - line.getIcon().getHeight() : y;
                canvas.drawBitmap(line.getIcon(), atLeft ? c.left : c.right - line.getIcon().getWidth(), top, null);
            }
            String label = line.getLabel();
            if (label == null || label.isEmpty()) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(dp(line.getTextSize()));
            if (line.getLabelArea() == LimitLine.LabelArea.OUTSIDE_RIGHT_TOP) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, c.right + dp(2), y - dp(2), mPaint);
            } else {
                mPaint.setTextAlign(atLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float ty = above ? y - dp(3) : y + dp(line.getTextSize() + 2);
                canvas.drawText(label, atLeft ? c.left + dp(4) : c.right - dp(4), ty, mPaint);
            }
        }
    }

    private void drawValues(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        int visible = 0;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (x >= mLowX && x <= mLowX + mVisibleRange) visible++;
            }
        }
        if (visible >= mMaxVisibleCount) return;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            YAxis axis = axisOf(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX());
                if (px < c.left || px > c.right) continue;
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler)
                        : mAxisLeft.getFormattedLabel(e.getY());
                canvas.drawText(text, px, pixelY(e.getY(), axis) - dp(5), mPaint);
            }
        }
    }

    /** The legend's entries: a label and colour per data set, or per stack part of a stacked bar set. */
    private List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            DataSet<?> ds = (DataSet<?>) set;
            if (ds instanceof BarDataSet && ((BarDataSet) ds).getStackLabels().length > 0) {
                String[] labels = ((BarDataSet) ds).getStackLabels();
                for (int i = 0; i < labels.length; i++) entries.add(new Object[]{labels[i], ds.getColor(i)});
            } else if (ds.getLabel() != null) {
                entries.add(new Object[]{ds.getLabel(), ds.getColor()});
            }
        }
        return entries;
    }

    private void drawLegend(Canvas canvas, RectF c) {
        if (!mLegend.isEnabled() || mLegend.getForm() == Legend.LegendForm.NONE) return;
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) return;
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float form = dp(8), gap = dp(mLegend.getXEntrySpace());
        float total = 0f;
        for (Object[] e : entries) total += form + dp(3) + mPaint.measureText((String) e[0]) + gap;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER: x = (getWidth() - total) / 2f; break;
            case RIGHT: x = getWidth() - total; break;
            default: x = c.left;
        }
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? dp(mLegend.getTextSize() + 2) : getHeight() - dp(4);
        for (Object[] e : entries) {
            mPaint.setColor((Integer) e[1]);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(mLegend.getFormLineWidth()));
                canvas.drawLine(x, y - form / 2, x + form, y - form / 2, mPaint);
            } else if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x + form / 2, y - form / 2, form / 2, mPaint);
            } else if (mLegend.getForm() != Legend.LegendForm.EMPTY) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - form, x + form, y, mPaint);
            }
            x += form + dp(3);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLegend.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText((String) e[0], x, y, mPaint);
            x += mPaint.measureText((String) e[0]) + gap;
        }
    }

    /** Where the marker of the current highlight is drawn (left, top, right, bottom), null when none is shown. */
    protected RectF markerBounds() {
        if (mMarker == null || !mDrawMarkers || mHighlighted == null || mData == null) return null;
        Entry e = entryFor(mHighlighted);
        if (e == null) return null;
        content();
        float[] pos = markerPosition(mHighlighted);
        mMarker.refreshContent(e, mHighlighted);
        MPPointF offset = mMarker.getOffsetForDrawingAtPoint(pos[0], pos[1]);
        float left = pos[0] + offset.x, top = pos[1] + offset.y;
        return new RectF(left, top, left + mMarker.getWidth(), top + mMarker.getHeight());
    }

    private void drawMarker(Canvas canvas) {
        RectF bounds = markerBounds();
        if (bounds == null) return;
        float[] pos = markerPosition(mHighlighted);
        mMarker.draw(canvas, pos[0], pos[1]);
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDecelerationVelocity = 0f;
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                // Only gesture start, translate, single tap and end reach the listener here;
                // MPAndroidChart also reports double taps, long presses, flings and scaling.
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Dragging starts only after sideways movement beyond the system touch slop;
                // MPAndroidChart starts it after a few dp in any direction and pans both axes.
                if (!mDragging && mDragEnabled && Math.abs(event.getX() - mDownX) > slop) {
                    mDragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    float dx = event.getX() - mLastX;
                    scrollByPixels(dx);
                    if (mGestureListener != null) mGestureListener.onChartTranslate(event, dx, event.getY() - mDownY);
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    if (mDragDecelerationEnabled) startDeceleration(mVelocityTracker.getXVelocity());
                } else {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollByPixels(float dx) {
        RectF c = content();
        mLowX -= dx / Math.max(1f, c.width()) * mVisibleRange;
        clampWindow();
        invalidate();
    }

    /** The window keeps moving after a drag, slowing down each frame. */
    private void startDeceleration(float velocity) {
        mDecelerationVelocity = velocity;
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(mDecelerationVelocity) < 20f) {
                    mDecelerationVelocity = 0f;
                    return;
                }
                float before = mLowX;
                scrollByPixels(mDecelerationVelocity / 60f);
                mDecelerationVelocity *= 0.9f;
                if (before == mLowX) mDecelerationVelocity = 0f;
                // Deceleration steps report a null event and zero offsets, whereas MPAndroidChart
                // passes a synthesized motion event with the step's distances.
                if (mGestureListener != null) mGestureListener.onChartTranslate(null, 0f, 0f);
                postOnAnimation(this);
            }
        });
    }

    /** A tap selects the closest point (again on the selected point: none). */
    protected void onTap(float px, float py) {
        content();
        Highlight high = highlightFor(valueX(px), -1, -1);
        if (high != null && mHighlighted != null && high.getX() == mHighlighted.getX()
                && high.getDataSetIndex() == mHighlighted.getDataSetIndex()) high = null;
        highlightValue(high, true);
    }

    @Override
    protected Highlight highlightFor(float x, int dataSetIndex, int stackIndex) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            if (dataSetIndex >= 0 && s != dataSetIndex) continue;
            DataSet<?> set = (DataSet<?>) mData.getDataSets().get(s);
            if (!set.isHighlightEnabled() && dataSetIndex < 0) continue;
            Entry e = set.getEntryClosestTo(x);
            if (e == null) continue;
            // Distance is measured on x alone and the stack index is passed through unchanged (-1
            // from a tap); MPAndroidChart weighs pixel distance in x and y and picks the stack
            // part under the touch.
            float distance = Math.abs(e.getX() - x);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(e.getX(), e.getY(), s, stackIndex);
            }
        }
        return best;
    }

    @Override
    protected Entry entryFor(Highlight high) {
        if (mData == null || high.getDataSetIndex() >= mData.getDataSetCount()) return null;
        DataSet<?> set = (DataSet<?>) mData.getDataSets().get(high.getDataSetIndex());
        Entry e = set.getEntryClosestTo(high.getX());
        // Only an entry at exactly the highlight's x counts, so no marker shows otherwise;
        // MPAndroidChart takes the entry closest to that x.
        return e != null && e.getX() == high.getX() ? e : null;
    }
}
