/*
 * Maps a local calendar day to its lunar date, and to display strings for festivals, holidays,
 * solar terms and counted days, all from static tables. Each public lookup first turns the Date
 * into a local year, month and day with localDate. Most lookups then turn that into a day number
 * since 1970-01-01 with epochDay, the one day index that toLunarDate, nextGeng, the nine-day count
 * and the weekday rule compare. toLunarDate finds the lunar year in YEAR_START, built at class
 * load from LUNAR_INFO, and then subtracts month lengths. termDay gives each solar term's day of
 * month, and getHoliday, getTermName and getSpecialName build on it.
 */
package app.calendar;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Chinese lunar calendar, solar terms and festivals for a local day. The tables cover lunar years
 * 1979-2099 and solar terms 1979-2099; they were computed in China time (UTC+8) from the sun's
 * apparent longitude (truncated VSOP87) and Meeus new moons. Days outside the tables get an empty
 * LunarDate (month and day 0) and empty names.
 */
public final class LunarUtil {
    /**
     * Tables hold one entry per year from MIN_YEAR to MAX_YEAR inclusive, 121 years, indexed by
     * year - MIN_YEAR. Lookups check this range before they index.
     */
    public static final int MIN_YEAR = 1979;
    public static final int MAX_YEAR = 2099;

    // One entry per lunar year from MIN_YEAR: bits 15..4 set when months 1..12 have 30 days,
    // bits 3..0 the leap month (0 = none), bit 16 set when the leap month has 30 days. The new
    // moons of 2057-09-28 and 2097-08-07 fall seconds before midnight (UTC+8) and start a month then.
    private static final int[] LUNAR_INFO = {
            0x195a6, 0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60,
            0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5,
            0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0,
            0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0,
            0x0a930, 0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65,
            0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520,
            0x0dd45, 0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20,
            0x0ada0, 0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4,
            0x0aae0, 0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0,
            0x055d4, 0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0,
            0x052b0, 0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4,
            0x0d160, 0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150,
            0x0f252
    };
    // Lunar MIN_YEAR/1/1 = 1979-01-28, as days since 1970-01-01.
    private static final int LUNAR_BASE_DAY = 3314;
    // Days since 1970-01-01 of each lunar new year from MIN_YEAR, and of the one after MAX_YEAR.
    private static final int[] YEAR_START = yearStarts();

    /**
     * Index i is the term's order from 小寒, so terms 2m - 2 and 2m - 1 fall in Gregorian month m.
     * getTermName relies on this when it scans two indexes per month.
     */
    public static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    // Term i falls in month i / 2 + 1 on day TERM_MIN_DAY[i] plus 2 bits at bit 2 * i of TERM_INFO.
    private static final byte[] TERM_MIN_DAY = {4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22,
            7, 22, 6, 21, 6, 21};
    // One entry per year from MIN_YEAR.
    private static final long[] TERM_INFO = {
            0x6aa6a6a69a5aL, 0x55555555456aL, 0x555655655a55L, 0x569665a65a56L,
            0x6aa6a6a65a56L, 0x55555155455aL, 0x555655655955L, 0x569665a65a55L,
            0x5aa6a5a65a56L, 0x15555155455aL, 0x555555655555L, 0x569665665a55L,
            0x5aa665a65a56L, 0x15555155455aL, 0x555555655515L, 0x555665665a55L,
            0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L, 0x555665665a55L,
            0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L, 0x555665665a55L,
            0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L, 0x555655655a55L,
            0x5aa665a65a56L, 0x15515155455aL, 0x555555554515L, 0x555655655a55L,
            0x5a9665a65a56L, 0x15515151455aL, 0x555551554515L, 0x555655655a55L,
            0x569665a65a56L, 0x155151510556L, 0x555551554505L, 0x555655655955L,
            0x569665665a55L, 0x155110510556L, 0x155551554505L, 0x555555655555L,
            0x569665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L,
            0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L,
            0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L,
            0x555655655a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L,
            0x555655655a55L, 0x055110510556L, 0x155151514505L, 0x555555554515L,
            0x555655655a55L, 0x054110510556L, 0x155151510505L, 0x555551554515L,
            0x555655655a55L, 0x014110110556L, 0x155110510501L, 0x555551554505L,
            0x555555655555L, 0x014110110555L, 0x155110510501L, 0x555551554505L,
            0x555555555555L, 0x014110110555L, 0x055110510501L, 0x155551554505L,
            0x555555555555L, 0x000110110555L, 0x055110510501L, 0x155551554505L,
            0x555555555515L, 0x000110110555L, 0x055110510501L, 0x155551554505L,
            0x555555555515L, 0x000100100555L, 0x055110510501L, 0x155151514505L,
            0x555555555515L, 0x000100100555L, 0x054110510501L, 0x155151514505L,
            0x555551554515L, 0x000100100555L, 0x054110510501L, 0x155150510505L,
            0x555551554515L, 0x000100100555L, 0x014110110501L, 0x155110510505L,
            0x555551554505L, 0x000000100055L, 0x014110110500L, 0x155110510501L,
            0x555551554505L, 0x000000000055L, 0x014110110500L, 0x055110510501L,
            0x155551554505L, 0x000000000055L, 0x000110110500L, 0x055110510501L,
            0x155551554505L, 0x000000000015L, 0x000100110500L, 0x055110510501L,
            0x155551554505L
    };
    /**
     * Indexes into TERM_NAMES. By i / 2 + 1 these terms fall in April, June, August and December,
     * the months the callers pair with them.
     */
    private static final int TERM_QINGMING = 6;
    private static final int TERM_XIAZHI = 11;
    private static final int TERM_LIQIU = 14;
    private static final int TERM_DONGZHI = 23;

    /**
     * NUMBERS serves both day digits (index 0..9) and the nine-day spans, where n / 9 stays within
     * 0..8.
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /**
     * Chosen by (day - 1) / 10, so days 1..10 take 初, 11..19 take 十 and 21..29 take 廿.
     */
    private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
    /**
     * Indexed by month - 1, so months 11 and 12 read 冬 and 腊.
     */
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /**
     * Months here are 1-based, matching the month from localDate. getFestival returns the first
     * match in array order.
     */
    public static final FestivalDate[] SOLAR_FESTIVALS = {
            new FestivalDate(SolarFestival.SJR_NEWYEARSDAY, 1, 1),
            new FestivalDate(SolarFestival.SJR_VALENTINEDAY, 2, 14),
            new FestivalDate(SolarFestival.SJR_WOMENDAY, 3, 8),
            new FestivalDate(SolarFestival.SJR_ZHISHU, 3, 12),
            new FestivalDate(SolarFestival.SJR_FOOLDAY, 4, 1),
            new FestivalDate(SolarFestival.SJR_EARTHDAY, 4, 22),
            new FestivalDate(SolarFestival.SJR_LABORDAY, 5, 1),
            new FestivalDate(SolarFestival.SJR_YOUTHDAY, 5, 4),
            new FestivalDate(SolarFestival.SJR_NOTOBACODAY, 5, 31),
            new FestivalDate(SolarFestival.SJR_CHILDRENDAY, 6, 1),
            new FestivalDate(SolarFestival.SJR_EYESDAY, 6, 6),
            new FestivalDate(SolarFestival.SJR_JIANDANG, 7, 1),
            new FestivalDate(SolarFestival.SJR_JIANJUN, 8, 1),
            new FestivalDate(SolarFestival.SJR_JAPANSURRENDER, 9, 3),
            new FestivalDate(SolarFestival.SJR_TEACHERDAY, 9, 10),
            new FestivalDate(SolarFestival.SJR_JIUYIBA, 9, 18),
            new FestivalDate(SolarFestival.SJR_NATIONALDAY, 10, 1),
            new FestivalDate(SolarFestival.SJR_HALLOWEEN, 10, 31),
            new FestivalDate(SolarFestival.SJR_SINGLEDAY, 11, 11),
            new FestivalDate(SolarFestival.SJR_AIDSDAY, 12, 1),
            new FestivalDate(SolarFestival.SJR_NANJINGDATUSHA, 12, 13),
            new FestivalDate(SolarFestival.SJR_CHRISTMASEVE, 12, 24),
            new FestivalDate(SolarFestival.SJR_CHRISTMAS, 12, 25)};
    // Lunar festivals apply only in non-leap months; LJR_CHUXI matches the last day of the lunar
    // year, whether that is 12/29 or 12/30.
    public static final FestivalDate[] LUNAR_FESTIVALS = {
            new FestivalDate(LunarFestival.LJR_CHUNJIE, 1, 1),
            new FestivalDate(LunarFestival.LJR_YUANXIAO, 1, 15),
            new FestivalDate(LunarFestival.LJR_LONGTAITOU, 2, 2),
            new FestivalDate(LunarFestival.LJR_DUANWU, 5, 5),
            new FestivalDate(LunarFestival.LJR_QIXI, 7, 7),
            new FestivalDate(LunarFestival.LJR_ZHONGYUAN, 7, 15),
            new FestivalDate(LunarFestival.LJR_ZHONGQIU, 8, 15),
            new FestivalDate(LunarFestival.LJR_CHONGYANG, 9, 9),
            new FestivalDate(LunarFestival.LJR_LABA, 12, 8),
            new FestivalDate(LunarFestival.LJR_XIAONIAN, 12, 23),
            new FestivalDate(LunarFestival.LJR_CHUXI, 12, 30)};
    // day is a Calendar.DAY_OF_WEEK value, week the n-th such weekday of the month.
    public static final FestivalRule[] WEEK_FESTIVALS = {
            new FestivalRule(WeekFestival.WJR_MONTHERDAY, 5, GregorianCalendar.SUNDAY, 2),
            new FestivalRule(WeekFestival.WJR_FATHERDAY, 6, GregorianCalendar.SUNDAY, 3),
            new FestivalRule(WeekFestival.WJR_THANKSGIVINGDAY, 11, GregorianCalendar.THURSDAY, 4)};

    /**
     * Display names for getFestival, keyed by festival enum constant. Every festival in the three
     * arrays needs an entry here, or getFestival would return null for it.
     */
    public static final Map<Enum<?>, String> FESTIVAL_NAMES = new HashMap<>();

    static {
        FESTIVAL_NAMES.put(SolarFestival.SJR_NEWYEARSDAY, "元旦");
        FESTIVAL_NAMES.put(SolarFestival.SJR_VALENTINEDAY, "情人节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_WOMENDAY, "妇女节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_ZHISHU, "植树节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_FOOLDAY, "愚人节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_EARTHDAY, "地球日");
        FESTIVAL_NAMES.put(SolarFestival.SJR_LABORDAY, "劳动节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_YOUTHDAY, "青年节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_NOTOBACODAY, "无烟日");
        FESTIVAL_NAMES.put(SolarFestival.SJR_CHILDRENDAY, "儿童节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_EYESDAY, "爱眼日");
        FESTIVAL_NAMES.put(SolarFestival.SJR_JIANDANG, "建党节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_JIANJUN, "建军节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_JAPANSURRENDER, "抗战胜利");
        FESTIVAL_NAMES.put(SolarFestival.SJR_TEACHERDAY, "教师节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_JIUYIBA, "九一八");
        FESTIVAL_NAMES.put(SolarFestival.SJR_NATIONALDAY, "国庆节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_HALLOWEEN, "万圣节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_SINGLEDAY, "光棍节");
        FESTIVAL_NAMES.put(SolarFestival.SJR_AIDSDAY, "艾滋病日");
        FESTIVAL_NAMES.put(SolarFestival.SJR_NANJINGDATUSHA, "公祭日");
        FESTIVAL_NAMES.put(SolarFestival.SJR_CHRISTMASEVE, "平安夜");
        FESTIVAL_NAMES.put(SolarFestival.SJR_CHRISTMAS, "圣诞节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_CHUNJIE, "春节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_YUANXIAO, "元宵节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_LONGTAITOU, "龙抬头");
        FESTIVAL_NAMES.put(LunarFestival.LJR_DUANWU, "端午节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_QIXI, "七夕");
        FESTIVAL_NAMES.put(LunarFestival.LJR_ZHONGYUAN, "中元节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_ZHONGQIU, "中秋节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_CHONGYANG, "重阳节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_LABA, "腊八节");
        FESTIVAL_NAMES.put(LunarFestival.LJR_XIAONIAN, "小年");
        FESTIVAL_NAMES.put(LunarFestival.LJR_CHUXI, "除夕");
        FESTIVAL_NAMES.put(WeekFestival.WJR_MONTHERDAY, "母亲节");
        FESTIVAL_NAMES.put(WeekFestival.WJR_FATHERDAY, "父亲节");
        FESTIVAL_NAMES.put(WeekFestival.WJR_THANKSGIVINGDAY, "感恩节");
    }

    private LunarUtil() {
    }

    /** Lunar date of the local day of date. */
    public static LunarDate toLunarDate(Date date) {
        // Only the local calendar day counts: any time within that day in the default time zone
        // gives the same result.
        return toLunarDate(epochDay(date));
    }

    /** Public holiday on the local day of date, else "". */
    public static String getHoliday(Date date) {
        int[] ymd = localDate(date);
        // md packs the date as month * 100 + day, so 1 May is 501 and 1 October is 1001.
        int md = ymd[1] * 100 + ymd[2];
        if (md == 101) {
            return "元旦";
        }
        if (md == 501) {
            return "劳动节";
        }
        if (md == 1001) {
            return "国庆节";
        }
        // termDay gives 0 outside the table years, and 0 never equals a day of month, so 清明节 is
        // only reported within those years.
        if (termDay(ymd[0], TERM_QINGMING) == ymd[2] && ymd[1] == 4) {
            return "清明节";
        }
        LunarDate lunar = toLunarDate(epochDay(ymd[0], ymd[1], ymd[2]));
        // Leap months are skipped, so the fifth day of a 闰五月 is not 端午节. Days outside the table
        // have month 0 and match nothing.
        if (!lunar.leap) {
            int lmd = lunar.month * 100 + lunar.day;
            if (lmd == 101) {
                return "春节";
            }
            if (lmd == 505) {
                return "端午节";
            }
            if (lmd == 815) {
                return "中秋节";
            }
        }
        return "";
    }

    /** Festival on the local day of date (lunar first, then solar, then weekday rules), else "". */
    public static String getFestival(Date date) {
        int[] ymd = localDate(date);
        // day is shared by the lunar lookups and the weekday rule below.
        int day = epochDay(ymd[0], ymd[1], ymd[2]);
        LunarDate lunar = toLunarDate(day);
        // Lunar festivals are tried first, so a day that is both a lunar and a solar festival
        // reports the lunar one.
        for (FestivalDate f : LUNAR_FESTIVALS) {
            boolean match;
            if (f.festival == LunarFestival.LJR_CHUXI) {
                // The eve is found from the next day rather than from 12/30, because the last
                // lunar month may have 29 days. lunar.month != 0 keeps the day before the first
                // covered new year from matching. The last covered day never matches, because its
                // next day lies outside the table and has month 0.
                LunarDate next = toLunarDate(day + 1);
                match = lunar.month != 0 && next.month == 1 && next.day == 1 && !next.leap;
            } else {
                // lunar.month is 0 outside the table, so no entry matches there.
                match = !lunar.leap && lunar.month == f.month && lunar.day == f.day;
            }
            if (match) {
                return FESTIVAL_NAMES.get(f.festival);
            }
        }
        for (FestivalDate f : SOLAR_FESTIVALS) {
            if (ymd[1] == f.month && ymd[2] == f.day) {
                return FESTIVAL_NAMES.get(f.festival);
            }
        }
        // 1970-01-01 was a Thursday.
        int dayOfWeek = mod(day + 4, 7) + 1;
        // dayOfWeek uses Calendar's numbering, SUNDAY = 1 to SATURDAY = 7: day 0 gives mod(4, 7) +
        // 1 = 5, which is THURSDAY.
        for (FestivalRule r : WEEK_FESTIVALS) {
            // (day - 1) / 7 + 1 tells which occurrence of that weekday the date is. Days 8..14
            // give 2, so the second Sunday of May matches WJR_MONTHERDAY's week 2.
            if (ymd[1] == r.month && dayOfWeek == r.day && (ymd[2] - 1) / 7 + 1 == r.week) {
                return FESTIVAL_NAMES.get(r.festival);
            }
        }
        return "";
    }

    /** Solar term whose instant (China time) falls on the local day of date, else "". */
    public static String getTermName(Date date) {
        int[] ymd = localDate(date);
        // Month m holds terms 2m - 2 and 2m - 1, so April scans i = 6 and 7, which are 清明 and 谷雨.
        // Outside the table years termDay gives 0 and nothing matches.
        for (int i = (ymd[1] - 1) * 2; i < ymd[1] * 2; i++) {
            if (termDay(ymd[0], i) == ymd[2]) {
                return TERM_NAMES[i];
            }
        }
        return "";
    }

    /** First day of 初伏, 中伏, 末伏 or of one of the nine-day spans 一九 … 九九, else "". */
    public static String getSpecialName(Date date) {
        int[] ymd = localDate(date);
        int year = ymd[0];
        int day = epochDay(year, ymd[1], ymd[2]);
        // termDay gives 0 outside the table, so the days compared below would be meaningless
        // there.
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return "";
        }
        // 庚 days: 初伏 is the third from 夏至 and 中伏 the fourth; 末伏 is the first from 立秋.
        int firstGeng = nextGeng(epochDay(year, 6, termDay(year, TERM_XIAZHI)));
        // 庚 days repeat every 10 days, so the third and fourth after the first one on or after 夏至
        // are firstGeng + 20 and firstGeng + 30. A 夏至 that is itself a 庚 day counts as the first.
        if (day == firstGeng + 20) {
            return "初伏";
        }
        if (day == firstGeng + 30) {
            return "中伏";
        }
        // 末伏 is the first 庚 day on or after 立秋, counting 立秋 itself.
        if (day == nextGeng(epochDay(year, 8, termDay(year, TERM_LIQIU)))) {
            return "末伏";
        }
        // The 81 days from 冬至 run into the next spring, so both last year's and this year's 冬至 are
        // tried.
        for (int y = year - 1; y <= year; y++) {
            // Without this check, termDay's 0 would make epochDay(y, 12, 0) land on 30 November of
            // MIN_YEAR - 1.
            if (y >= MIN_YEAR) {
                int n = day - epochDay(y, 12, termDay(y, TERM_DONGZHI));
                // Only every ninth day starts a span: n = 0 is 一九 on 冬至 itself, n = 72 is 九九, and
                // from n = 81 the count is over.
                if (n >= 0 && n < 81 && n % 9 == 0) {
                    return NUMBERS[n / 9] + "九";
                }
            }
        }
        return "";
    }

    /** 初一 … 三十; "" for an invalid day. */
    public static String getDayName(LunarDate lunar) {
        int day = lunar.day;
        if (day < 1 || day > 30) {
            return "";
        }
        // Days 20 and 30 are named separately because the prefix rule would give 十十 and 廿十. Day 10
        // stays 初十.
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Day 15 gives DAY_PREFIX[1] + NUMBERS[4], which is 十五; day 23 gives 廿三.
        return DAY_PREFIX[(day - 1) / 10] + NUMBERS[(day - 1) % 10];
    }

    /** 正月 … 腊月, with 闰 before a leap month; "" for an invalid month. */
    public static String getMonthName(LunarDate lunar) {
        if (lunar.month < 1 || lunar.month > 12) {
            return "";
        }
        return (lunar.leap ? "闰" : "") + MONTH_NAMES[lunar.month - 1] + "月";
    }

    private static LunarDate toLunarDate(int epochDay) {
        LunarDate lunar = new LunarDate();
        // Days before 1979-01-28, or on or after the new year that follows MAX_YEAR (the last
        // YEAR_START entry), get the empty LunarDate.
        if (epochDay < LUNAR_BASE_DAY || epochDay >= YEAR_START[YEAR_START.length - 1]) {
            return lunar;
        }
        int year = MIN_YEAR;
        // A linear scan of at most 121 steps. It cannot run past the array, because the range
        // check above guarantees that a later start exists.
        while (epochDay >= YEAR_START[year + 1 - MIN_YEAR]) {
            year++;
        }
        // offset counts days from the lunar new year of year, starting at 0.
        int offset = epochDay - YEAR_START[year - MIN_YEAR];
        int leapMonth = LUNAR_INFO[year - MIN_YEAR] & 0xf;
        for (int month = 1; month <= 12; month++) {
            // A leap month is visited twice: the ordinary month on pass 0, then the leap month
            // after it on pass 1, so a 闰 month follows the ordinary month of the same number.
            for (int pass = 0; pass < (month == leapMonth ? 2 : 1); pass++) {
                int days = monthDays(year, month, pass == 1);
                // Month lengths are subtracted until offset fits inside a month. offset + 1 then
                // makes the day 1-based.
                if (offset < days) {
                    lunar.year = year;
                    lunar.month = (byte) month;
                    lunar.day = (byte) (offset + 1);
                    lunar.leap = pass == 1;
                    // Stem and branch indexes count from 1984, which gives 0 and 0. year is at
                    // least MIN_YEAR here, so the remainders are never negative.
                    lunar.tianGan = (byte) ((year - 4) % 10);
                    lunar.diZhi = (byte) ((year - 4) % 12);
                    return lunar;
                }
                offset -= days;
            }
        }
        return lunar;
    }

    private static int monthDays(int year, int month, boolean leap) {
        int info = LUNAR_INFO[year - MIN_YEAR];
        // Month m reads bit 16 - m, so month 1 reads 1 << 15 = 0x8000 and month 12 reads 1 << 4 =
        // 0x10. The leap month's flag is 0x10000.
        int bit = leap ? 0x10000 : 1 << (16 - month);
        return (info & bit) != 0 ? 30 : 29;
    }

    /**
     * Runs once during class initialisation and reads LUNAR_INFO, so YEAR_START must stay declared
     * after LUNAR_INFO. Declared before it, LUNAR_INFO would still be null at this point.
     */
    private static int[] yearStarts() {
        int[] starts = new int[LUNAR_INFO.length + 1];
        starts[0] = LUNAR_BASE_DAY;
        for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
            int leapMonth = LUNAR_INFO[year - MIN_YEAR] & 0xf;
            // A year's length is its 12 ordinary months plus its leap month when bits 3..0 are
            // non-zero.
            int days = leapMonth == 0 ? 0 : monthDays(year, leapMonth, true);
            for (int month = 1; month <= 12; month++) {
                days += monthDays(year, month, false);
            }
            // Each start is the previous one plus that year's length, so starts[k] is the epoch
            // day of lunar year MIN_YEAR + k, and the extra last entry bounds toLunarDate.
            starts[year + 1 - MIN_YEAR] = starts[year - MIN_YEAR] + days;
        }
        return starts;
    }

    /** Day of month of term i (0 = 小寒) in year, or 0 outside the table. */
    private static int termDay(int year, int i) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return 0;
        }
        // The 2-bit offset 0..3 is added to the earliest day, so term i lands between
        // TERM_MIN_DAY[i] and TERM_MIN_DAY[i] + 3. i must be 0..23, which keeps the shift within
        // the 48 bits in use.
        return TERM_MIN_DAY[i] + (int) ((TERM_INFO[year - MIN_YEAR] >>> (2 * i)) & 3);
    }

    /** First 庚 day on or after epochDay; 1970-01-01 was a 辛 day (stem 7). */
    private static int nextGeng(int epochDay) {
        // (epochDay + 7) mod 10 is the day's stem index, with 庚 = 6, and the result adds the 0..9
        // days to the next 6. For day 0 (stem 7) it adds 9, and (9 + 7) mod 10 = 6.
        return epochDay + mod(6 - (epochDay + 7), 10);
    }

    /** Year, month (1-12) and day of the date in the default time zone. */
    private static int[] localDate(Date date) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        // Calendar's MONTH is 0-based, hence the + 1.
        return new int[]{c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) + 1,
                c.get(GregorianCalendar.DAY_OF_MONTH)};
    }

    private static int epochDay(Date date) {
        int[] ymd = localDate(date);
        return epochDay(ymd[0], ymd[1], ymd[2]);
    }

    private static int mod(int a, int n) {
        // Java's % keeps the sign of a, so this shifts negative values into 0..n - 1: mod(-1, 7) =
        // 6.
        return (a % n + n) % n;
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date. */
    private static int epochDay(int year, int month, int day) {
        // Years are counted from March, which puts the leap day at the end of the counting year;
        // January and February belong to the previous one.
        int y = month <= 2 ? year - 1 : year;
        // era is the 400-year cycle of 146097 days. The - 399 makes the division round down for
        // negative years.
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        // doy is the day within the March-based year, where March is month 0 and February month
        // 11. (153 * m + 2) / 5 gives the days before month m.
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        // 719468 moves the count from 0000-03-01 to 1970-01-01. For 1979-01-28: y = 1978, era 4,
        // yoe 378, doy 306 + 27 = 333, and 584388 + 137970 + 94 - 3 + 333 - 719468 = 3314, which
        // is LUNAR_BASE_DAY.
        return era * 146097 + yoe * 365 + yoe / 4 - yoe / 100 + doy - 719468;
    }
}
