/*
 * Enumerates the week-based festival constants held by FestivalRule.
 */
package app.calendar;

public enum WeekFestival {
    WJR_FATHERDAY,
    WJR_MONTHERDAY,
    WJR_NONE,
    WJR_THANKSGIVINGDAY;
}
