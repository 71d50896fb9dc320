/*
 * Plain holder of a titled schedule stored as parallel type, color and day arrays.
 */
package app.calendar;

public final class ShiftSchedule {
    public String[] types;
    public String title = "";
    public int[] colors;
    public int[] days;
}
