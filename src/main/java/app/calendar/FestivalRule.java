/*
 * Links a WeekFestival to a month, week and day stored as bytes. Note that the constructor takes
 * day before week.
 */
package app.calendar;

public final class FestivalRule {
    public final WeekFestival festival;
    public final byte month;
    public final byte week;
    public final byte day;

    public FestivalRule(WeekFestival festival, int month, int day, int week) {
        this.festival = festival;
        this.month = (byte) month;
        this.week = (byte) week;
        this.day = (byte) day;
    }
}
