/*
 * Holds one compact date entry, and each int argument is cast down. For example, a year must fit a
 * byte (−128 to 127).
 */
package app.calendar;

public final class DayRecord {

	public final boolean leap;
	public final byte day;
	public final byte month;
	public final byte year;
	public final char tag;

	public DayRecord(int year, int month, int day, int tag, boolean leap) {
		this.year = (byte)year;
		this.month = (byte)month;
		this.day = (byte)day;
		this.leap = leap;
		this.tag = (char)tag;
	}
}
