package com.lanvelix.cyberpay.ui.view;

/**
 * One point of a chart series.
 */
public interface ChartPoint {
    double getX();

    double getY();
}
