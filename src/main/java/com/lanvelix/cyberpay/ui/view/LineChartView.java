/*
 * Draws one data series as a line chart: each point is scaled from data units into the pixel box
 * set by leftOffset, topOffset, chartWidth and chartHeight, with y flipped so larger values sit
 * higher. drawChart joins the points with segments and can add a translucent fill beneath them. It
 * then marks every point with a circle and all but the last with a small label. Finally it draws a
 * boxed label with a pointer for the last point, using lastX, lastY and lastLabel.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanvelix.cyberpay.common.util.LogUtils;

public final class LineChartView extends BarChartBase {
    private boolean pathEnabled;
    private Paint paint;
    private float dotRadius;
    private boolean dotsVisible;
    /**
     * Final point's position and value text, written by the two passes and read by the closing
     * label step. They persist between calls, so an empty array after a non-empty one redraws the
     * previous label.
     */
    private float lastX;
    private float lastY;
    private String lastLabel;

    public LineChartView(Context context, String title) {
        super(context, title);
        this.dotRadius = 10.0F;
        this.paint = new Paint();
        this.paint.setColor(Color.rgb(20, 40, 60));
        this.paint.setStrokeWidth(4.0F);
        this.paint.setAlpha(128);
    }

    @Override
    public final void drawChart(Canvas canvas, ChartPoint[] points, float chartWidth, float chartHeight, float topOffset, double minX, double minY, double rangeX, double rangeY, float leftOffset, ChartData.ChartColor chartColor) {
        // Only width and color are reset per call; the anti-aliasing and centered alignment set by
        // the label steps carry over to later calls.
        this.strokePaint.setStrokeWidth(chartColor.strokeWidth);
        this.strokePaint.setColor(chartColor.color);
        Path fillPath;
        if (this.pathEnabled)
            fillPath = new Path();
        else
            fillPath = null;
        float pathStartX = 0.0F;
        double prevOffsetY = 0.0;
        double prevOffsetX = 0.0;
        int i = 0;
        while (i < points.length) {
            // Example: minY 0, rangeY 100, chartHeight 200 and y 25 give offsetY 50. With
            // topOffset 10 the screen y is 10 - 50 + 200 = 160, because canvas y grows downward.
            double offsetY = chartHeight * ((points[i].getY() - minY) / rangeY);
            double offsetX = chartWidth * ((points[i].getX() - minX) / rangeX);

            float x = 1.0F + leftOffset + (float) offsetX;
            float y = (float) (topOffset - offsetY) + chartHeight;
            float startX;
            if (i > 0) {
                startX = 1.0F + leftOffset + (float) prevOffsetX;
                float startY = (float) (topOffset - prevOffsetY) + chartHeight;
                if (this.dotsVisible) {
                    canvas.drawCircle(x, y, this.dotRadius, this.strokePaint);
                }
                canvas.drawLine(startX, startY, x, y, this.strokePaint);

                // The fill starts at the first point on the second iteration. Later iterations
                // reset startX to pathStartX so it keeps that first x for closing the fill, and
                // fill points sit strokeWidth lower, under the line.
                if (fillPath != null) {
                    if (i == 1)
                        fillPath.moveTo(startX, chartColor.strokeWidth + startY);
                    else
                        startX = pathStartX;
                    fillPath.lineTo(x, chartColor.strokeWidth + y);
                } else {
                    startX = pathStartX;
                }

                // lastX and lastY are set here, or below when the only point is the first one.
                if (i == points.length - 1) {
                    this.lastX = x;
                    this.lastY = y;
                    this.lastLabel = String.valueOf(points[i].getY());
                }
            } else {
                if (this.dotsVisible) {
                    canvas.drawCircle((float) offsetX + (1.0F + leftOffset), (float) (topOffset - offsetY) + chartHeight, this.dotRadius, this.strokePaint);
                }
                if (i == points.length - 1) {
                    this.lastX = x;
                    this.lastY = y;
                    this.lastLabel = String.valueOf(points[i].getY());
                }
                startX = pathStartX;
            }

            i += 1;
            pathStartX = startX;
            prevOffsetY = offsetY;
            prevOffsetX = offsetX;
        }

        // Closes the fill along the chart's bottom edge (topOffset + chartHeight). The right edge
        // is under the last point, as the left edge, pathStartX, is under the first.
        if (fillPath != null) {
            fillPath.lineTo(1.0F + leftOffset + (float) prevOffsetX, chartHeight + topOffset);
            fillPath.lineTo(pathStartX, chartHeight + topOffset);
            fillPath.close();
            canvas.drawPath(fillPath, this.paint);
        }

        // The last point gets a dark blue circle and no small label, since the boxed label covers
        // it. lastLabel is reassigned per point, so it ends holding the last value.
        for (i = 0; i < points.length; i += 1) {
            double offsetY = (points[i].getY() - minY) / rangeY * chartHeight;

            double offsetX = (points[i].getX() - minX) / rangeX * chartWidth;
            float pointX = (float) offsetX + (1.0F + leftOffset);
            float pointY = (float) (topOffset - offsetY) + chartHeight;
            this.lastLabel = String.valueOf(points[i].getY());
            if (i == points.length - 1) {
                this.strokePaint.setColor(Color.rgb(20, 102, 173));
                canvas.drawCircle(pointX, pointY, ChartUtil.dip2px(this.context, 3.0F), this.strokePaint);
            } else {
                String label = this.lastLabel;
                float labelY = pointY + chartColor.strokeWidth;
                label = padDecimals(label);
                // This Rect is never measured, so its width is 0 and the box spans pointX - 5 px
                // to pointX + 5dp, from 30dp to 15dp above labelY.
                Rect rectText = new Rect();
                RectF labelRect = new RectF(pointX - rectText.width() * 5 / 6 - 5.0F, labelY - ChartUtil.dip2px(this.context, 30.0F), rectText.width() * 1 / 6 + pointX + ChartUtil.dip2px(this.context, 5.0F), labelY - ChartUtil.dip2px(this.context, 15.0F));

                this.strokePaint.setColor(Color.rgb(116, 194, 235));
                Paint.FontMetricsInt fontMetrics = this.strokePaint.getFontMetricsInt();
                // Centers text vertically using font metrics, where top is negative: a box from
                // 100 to 130 with top -20 and bottom 5 gives 100 + (30 - 25) / 2 + 20 = 122.5,
                // cast to 122.
                int baseline = (int) (labelRect.top + (labelRect.bottom - labelRect.top - fontMetrics.bottom + fontMetrics.top) / 2.0F - fontMetrics.top);
                this.strokePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, labelRect.centerX(), baseline, this.strokePaint);
                this.strokePaint.setColor(Color.rgb(116, 194, 235));
                canvas.drawCircle(pointX, pointY, ChartUtil.dip2px(this.context, 3.0F), this.strokePaint);
            }
        }

        // 绘制最后一个点的label
        String labelText = this.lastLabel;
        if (labelText == null) {
            return;
        }
        float labelX = this.lastX;
        float labelY = this.lastY + chartColor.strokeWidth;
        labelText = padDecimals(labelText);
        Rect rectText = new Rect();
        this.strokePaint.getTextBounds(labelText, 0, labelText.length(), rectText);

        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.rgb(20, 102, 173));

        // Here the text is measured, so the box grows with it and about 5/6 of its width falls
        // left of the point: 60 px of text gives edges at labelX - 55 and labelX + 10 + 5dp.
        RectF labelRect = new RectF(labelX - rectText.width() * 5 / 6 - 5.0F, labelY - ChartUtil.dip2px(this.context, 30.0F), rectText.width() * 1 / 6 + labelX + ChartUtil.dip2px(this.context, 5.0F), labelY - ChartUtil.dip2px(this.context, 15.0F));

        canvas.drawRoundRect(labelRect, ChartUtil.dip2px(this.context, 3.0F),
                ChartUtil.dip2px(this.context, 3.0F), this.strokePaint);
        // A triangle hanging 5dp below the box's bottom edge, with its right side vertical at
        // labelX, pointing toward the point.
        Path arrowPath = new Path();
        arrowPath.moveTo(labelX, labelY - ChartUtil.dip2px(this.context, 15.0F));
        arrowPath.lineTo(labelX, labelY - ChartUtil.dip2px(this.context, 10.0F));
        arrowPath.lineTo(labelX - ChartUtil.dip2px(this.context, 5.0F), labelY
                - ChartUtil.dip2px(this.context, 15.0F));
        arrowPath.close();
        canvas.drawPath(arrowPath, this.strokePaint);

        this.strokePaint.setColor(Color.WHITE);
        Paint.FontMetricsInt fontMetrics = this.strokePaint.getFontMetricsInt();
        int baseline = (int) (labelRect.top
                + (labelRect.bottom - labelRect.top - fontMetrics.bottom + fontMetrics.top) / 2.0F - fontMetrics.top);
        this.strokePaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(labelText, labelRect.centerX(), baseline, this.strokePaint);
    }

    // Pads the value to four decimal places.
    private static String padDecimals(String value) {
        // "12" becomes "12.0000" and "1.5" becomes "1.5000"; four or more decimals, or a bare
        // trailing dot, come back unchanged. A null value throws inside the try, is logged, and
        // null is returned.
        String newDecimals = value;
        int i = 0;
        try {
            int dotIndex = newDecimals.lastIndexOf(".");
            if (dotIndex != -1) {
                int decimalsLen = newDecimals.length() - dotIndex - 1;
                if (decimalsLen < 4 && decimalsLen > 0) {
                    for (; i < 4 - decimalsLen; i++) {
                        newDecimals = newDecimals + "0";
                    }
                    return newDecimals;
                }
            } else {
                newDecimals = newDecimals + ".";
                for (; i < 4; i++) {
                    newDecimals = newDecimals + "0";
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return newDecimals;
    }

    /**
     * Circles are still drawn in the first pass, at zero radius; the second pass's 3dp markers
     * remain.
     */
    public final void hideDots() {
        this.dotRadius = 0.0F;
    }

    public final void enablePath() {
        this.pathEnabled = true;
    }

    /**
     * Recolors the area fill, not the view. Paint.setColor replaces alpha too, so the
     * constructor's 128 is lost unless color carries its own.
     */
    @Override
    public final void setBackgroundColor(int color) {
        this.paint.setColor(color);
    }
}
