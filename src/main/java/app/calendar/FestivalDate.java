/*
 * Pairs a lunar or solar festival constant with a month and day, both narrowed to byte. The two
 * constructors differ only in the enum they take.
 */
package app.calendar;

public final class FestivalDate {
    public final Enum festival;
    public final byte month;
    public final byte day;

    public FestivalDate(LunarFestival festival, int month, int day) {
        this.festival = festival;
        this.month = (byte) month;
        this.day = (byte) day;
    }

    public FestivalDate(SolarFestival festival, int month, int day) {
        this.festival = festival;
        this.month = (byte) month;
        this.day = (byte) day;
    }
}
