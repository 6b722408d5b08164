package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart of one or more series over a grid, with Y labels on the left and X labels at each point
 * below. Subclasses draw the series; missing (null) points are left out.
 */
public abstract class BarChartBase extends android.view.View {

    private static final int Y_LABELS = 5;

    protected Paint strokePaint = new Paint();

    protected Context context;

    private final Paint labelPaint = new Paint();

    private final String title;

    private final ChartStyle style = new ChartStyle();

    private final List<ChartData> series = new ArrayList<ChartData>();

    private ValueFormatter formatter;

    public BarChartBase(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        strokePaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        setContentDescription(title);
    }

    /**
     * Draws the points of one series; x runs from leftOffset over chartWidth, y from
     * topOffset + chartHeight up over chartHeight.
     */
    public abstract void drawChart(Canvas canvas, ChartPoint[] points, float chartWidth,
            float chartHeight, float topOffset, double minX, double minY, double rangeX,
            double rangeY, float leftOffset, ChartData.ChartColor chartColor);

    public final ChartStyle getStyle() {
        return style;
    }

    public final ChartStyle getRenderer() {
        return style;
    }

    /** Takes up the label text size set in the style so far. */
    public final void initLabels() {
        labelPaint.setTextSize(style.textSize);
        strokePaint.setTextSize(style.textSize);
        invalidate();
    }

    public final void initPadding() {
        initLabels();
    }

    public final void addData(ChartData data) {
        series.add(data);
        invalidate();
    }

    public final void setData(ChartData data) {
        addData(data);
    }

    public final void setLabelFormatter(ValueFormatter valueFormatter) {
        formatter = valueFormatter;
        invalidate();
    }

    public final void setXLabelFormatter(ValueFormatter valueFormatter) {
        setLabelFormatter(valueFormatter);
    }

    /** A value at a time, the time in milliseconds as x. */
    public static final class ChartEntry implements ChartPoint {
        private final double x;

        private final double y;

        public ChartEntry(long timeMs, double y) {
            this.x = timeMs;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }

    private static ChartPoint[] present(ChartPoint[] points) {
        List<ChartPoint> list = new ArrayList<ChartPoint>();
        for (ChartPoint point : points) {
            if (point != null) {
                list.add(point);
            }
        }
        return list.toArray(new ChartPoint[list.size()]);
    }

    private String label(double value, boolean isX) {
        String text = formatter == null ? null : formatter.format(value, isX);
        return text != null ? text : new DecimalFormat("0.####").format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<ChartPoint[]> drawn = new ArrayList<ChartPoint[]>();
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ChartData data : series) {
            ChartPoint[] points = present(data.points);
            drawn.add(points);
            for (ChartPoint point : points) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        // A single x or y value still gets a range to spread over.
        double rangeX = maxX > minX ? maxX - minX : 1;
        double rangeY = maxY > minY ? maxY - minY : 1;

        labelPaint.setTextSize(style.textSize);
        float border = style.textSize + 10;
        float labelsWidth = style.verticalLabelsWidth;
        if (labelsWidth == 0) {
            for (int i = 0; i < Y_LABELS; i++) {
                labelsWidth = Math.max(labelsWidth,
                        labelPaint.measureText(label(maxY - rangeY * i / (Y_LABELS - 1), false)));
            }
        }
        float chartWidth = getWidth() - labelsWidth - border;
        float chartHeight = getHeight() - 2 * border;

        labelPaint.setColor(style.gridColor);
        for (int i = 0; i < Y_LABELS && style.gridYShown; i++) {
            float y = border + chartHeight * i / (Y_LABELS - 1);
            canvas.drawLine(labelsWidth, y, labelsWidth + chartWidth, y, labelPaint);
        }
        ChartPoint[] xPoints = drawn.get(0);
        for (ChartPoint point : xPoints) {
            float x = 1 + labelsWidth + (float)(chartWidth * (point.getX() - minX) / rangeX);
            if (style.gridXShown) {
                labelPaint.setColor(style.gridColor);
                canvas.drawLine(x, border, x, border + chartHeight, labelPaint);
            }
            labelPaint.setColor(style.horizontalLabelsColor);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label(point.getX(), true), x, getHeight() - 4, labelPaint);
        }
        labelPaint.setColor(style.verticalLabelsColor);
        labelPaint.setTextAlign(style.verticalLabelsAlign);
        float labelX = style.verticalLabelsAlign == Paint.Align.RIGHT ? labelsWidth
                : style.verticalLabelsAlign == Paint.Align.CENTER ? labelsWidth / 2 : 0;
        for (int i = 0; i < Y_LABELS; i++) {
            float y = border + chartHeight * i / (Y_LABELS - 1);
            canvas.drawText(label(maxY - rangeY * i / (Y_LABELS - 1), false), labelX, y,
                    labelPaint);
        }

        for (int i = 0; i < series.size(); i++) {
            if (drawn.get(i).length > 0) {
                drawChart(canvas, drawn.get(i), chartWidth, chartHeight, border, minX, minY,
                        rangeX, rangeY, labelsWidth, series.get(i).color);
            }
        }
    }
}
