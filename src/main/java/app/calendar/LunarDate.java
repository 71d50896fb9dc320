/*
 * A changeable holder for a lunar date: year, month, day, leap flag, tianGan and diZhi. toString
 * prints every field.
 */
package app.calendar;

public final class LunarDate{
	public byte day;
	public byte diZhi;
	public boolean leap;
	public byte month;
	public byte tianGan;
	public int year;

	@Override
	public final String toString() {
		return "The lunarDate info is: mYear = " + this.year + ", mMonth = " + this.month + ", mDay = " + this.day + ", mIsLeap = " + this.leap + ", mTianGan = " + this.tianGan + ", mDiZhi = " + this.diZhi;
	}
}
