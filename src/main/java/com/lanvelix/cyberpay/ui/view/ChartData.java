package com.lanvelix.cyberpay.ui.view;

/**
 * One series of a chart: its title, line colour and points. A null point is a missing value.
 */
public final class ChartData {

    final String title;

    final ChartColor color;

    final ChartPoint[] points;

    public ChartData(String title, ChartColor color, ChartPoint[] points) {
        this.title = title;
        this.color = color;
        this.points = points;
    }

    /** The line colour and width of a series. */
    public static class ChartColor {
        public int color;

        public float strokeWidth = 3.0F;

        public ChartColor(int color) {
            this.color = color;
        }
    }
}
