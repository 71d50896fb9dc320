package app.calendar;

/**
 * One saved day of a month table: its note, its own shift type and that type's palette index
 * (-1 when the day keeps the scheduled shift).
 */
public final class TeamSlot {
    public final String info;
    public final String type;
    public int color;

    public TeamSlot(String info, String type, int color) {
        this.info = info;
        this.type = type;
        this.color = color;
    }
}
