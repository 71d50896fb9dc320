/*
 * Enumerates the solar festival constants that a FestivalDate can carry. FestivalDate's second
 * constructor accepts them and stores them in its shared Enum field.
 */
package app.calendar;

public enum SolarFestival {
    SJR_AIDSDAY,
    SJR_CHILDRENDAY,
    SJR_CHRISTMAS,
    SJR_CHRISTMASEVE,
    SJR_EARTHDAY,
    SJR_EYESDAY,
    SJR_FOOLDAY,
    SJR_HALLOWEEN,
    SJR_JAPANSURRENDER,
    SJR_JIANDANG,
    SJR_JIANJUN,
    SJR_JIUYIBA,
    SJR_LABORDAY,
    SJR_NANJINGDATUSHA,
    SJR_NATIONALDAY,
    SJR_NEWYEARSDAY,
    SJR_NONE,
    SJR_NOTOBACODAY,
    SJR_SINGLEDAY,
    SJR_TEACHERDAY,
    SJR_VALENTINEDAY,
    SJR_WOMENDAY,
    SJR_YOUTHDAY,
    SJR_ZHISHU;
}
