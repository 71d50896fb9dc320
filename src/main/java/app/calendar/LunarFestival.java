/*
 * Enumerates the lunar festival constants that a FestivalDate can carry.
 */
package app.calendar;

public enum LunarFestival {
    LJR_CHONGYANG,
    LJR_CHUNJIE,
    LJR_CHUXI,
    LJR_DUANWU,
    LJR_LABA,
    LJR_LONGTAITOU,
    LJR_NONE,
    LJR_QIXI,
    LJR_XIAONIAN,
    LJR_YUANXIAO,
    LJR_ZHONGQIU,
    LJR_ZHONGYUAN;
}
