package com.lanvelix.cyberpay.ui.view;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Grid and label look of a chart.
 */
public final class ChartStyle {

    int gridColor = Color.DKGRAY;

    int horizontalLabelsColor = Color.WHITE;

    int verticalLabelsColor = Color.WHITE;

    float textSize = 30.0F;

    Paint.Align verticalLabelsAlign = Paint.Align.LEFT;

    /** Width of the Y label column; 0 measures the widest label. */
    int verticalLabelsWidth;

    boolean gridXShown = true;

    boolean gridYShown = true;

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxesColor(int color) {
        setGridColor(color);
    }

    public void setHorizontalLabelsColor(int color) {
        horizontalLabelsColor = color;
    }

    public void setXLabelsColor(int color) {
        setHorizontalLabelsColor(color);
    }

    public void setVerticalLabelsColor(int color) {
        verticalLabelsColor = color;
    }

    public void setYLabelsColor(int color) {
        setVerticalLabelsColor(color);
    }

    /** No vertical grid lines. */
    public void hideGridX() {
        gridXShown = false;
    }

    public void applyGridStyle() {
        hideGridX();
    }

    /** No horizontal grid lines. */
    public void hideGridY() {
        gridYShown = false;
    }

    public void applyLabelStyle() {
        hideGridY();
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setLabelsTextSize(float size) {
        setTextSize(size);
    }

    public void setVerticalLabelsAlign(Paint.Align align) {
        verticalLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        setVerticalLabelsAlign(align);
    }

    public void setVerticalLabelsWidth(int width) {
        verticalLabelsWidth = width;
    }

    public void setYAxisPadding(int width) {
        setVerticalLabelsWidth(width);
    }
}
