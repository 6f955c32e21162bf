package talteDex.view;

/**
 * One coloured stripe of a DashboardView: start and sweep in degrees as Canvas.drawArc takes
 * them (0 is three o'clock, angles grow clockwise), and the colour it is painted in.
 */
public class HighlightCR {

    private int startAngle;
    private int sweepAngle;
    private int color;

    public HighlightCR(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getColor() {
        return color;
    }
}
