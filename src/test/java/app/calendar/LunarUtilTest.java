/*
 * Checks LunarUtil against known days: the lunar year, month and day, the stem and branch indices,
 * the month and day names, holidays and festivals, solar terms, and the nine-day and fu periods.
 * Every case builds its Date through day(), so each test reads as a plain Gregorian date. The last
 * test walks every day from 1980 to 2099. It checks that each term found follows the previous one
 * in TERM_NAMES order and that the total is 24 a year.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The lunar dates, festivals, solar terms and special days that the month view names.
 */
public class LunarUtilTest {
    /**
     * Takes a 1-based month, as dates are written, and passes month - 1 because GregorianCalendar
     * counts months from 0. Each case gets a mid-afternoon time rather than midnight.
     */
    static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 15, 30).getTime();
    }

    @Test
    public void lunarDatesAndNames() {
        LunarDate spring = LunarUtil.toLunarDate(day(2024, 2, 10));
        assertEquals(2024, spring.year);
        assertEquals(1, spring.month);
        assertEquals(1, spring.day);
        // Stem and branch are checked as indices into LunarUtil's tables, not as names.
        assertEquals(0, spring.tianGan);
        assertEquals(4, spring.diZhi);
        assertEquals("正月", LunarUtil.getMonthName(spring));
        assertEquals("初一", LunarUtil.getDayName(spring));

        // This day falls inside a leap month, so leap is set and the month name gains the 闰
        // prefix. The day before is in the ordinary month and is its thirtieth day.
        LunarDate leap = LunarUtil.toLunarDate(day(2023, 3, 22));
        assertTrue(leap.leap);
        assertEquals("闰二月", LunarUtil.getMonthName(leap));
        LunarDate before = LunarUtil.toLunarDate(day(2023, 3, 21));
        assertEquals(false, before.leap);
        assertEquals("三十", LunarUtil.getDayName(before));

        // The twelfth month here ends on its 29th, so the test at 131 checks that New Year's Eve
        // is found in a short month and not only on a 30th.
        LunarDate eve = LunarUtil.toLunarDate(day(2025, 1, 28));
        assertEquals(12, eve.month);
        assertEquals(29, eve.day);
        assertEquals("腊月", LunarUtil.getMonthName(eve));
        assertEquals("廿九", LunarUtil.getDayName(eve));
        assertEquals("冬月", LunarUtil.getMonthName(LunarUtil.toLunarDate(day(2024, 12, 21))));
        assertEquals("二十", LunarUtil.getDayName(LunarUtil.toLunarDate(day(2024, 12, 20))));
        // the ends of the calendar's range
        assertEquals(1979, LunarUtil.toLunarDate(day(1980, 1, 1)).year);
        // The first day of 1980 still belongs to lunar year 1979, and the last day of 2099 lies in
        // the eleventh lunar month.
        assertEquals(11, LunarUtil.toLunarDate(day(2099, 12, 31)).month);
    }

    @Test
    public void holidaysAndFestivals() {
        assertEquals("春节", LunarUtil.getHoliday(day(2024, 2, 10)));
        assertEquals("春节", LunarUtil.getFestival(day(2024, 2, 10)));
        assertEquals("除夕", LunarUtil.getFestival(day(2025, 1, 28)));
        assertEquals("除夕", LunarUtil.getFestival(day(2024, 2, 9)));
        // getHoliday and getFestival differ here: New Year's Eve has a festival name but no
        // holiday name, so getHoliday returns an empty string.
        assertEquals("", LunarUtil.getHoliday(day(2024, 2, 9)));
        assertEquals("清明节", LunarUtil.getHoliday(day(2024, 4, 4)));
        assertEquals("端午节", LunarUtil.getHoliday(day(2024, 6, 10)));
        assertEquals("中秋节", LunarUtil.getHoliday(day(2024, 9, 17)));
        assertEquals("国庆节", LunarUtil.getHoliday(day(2024, 10, 1)));
        assertEquals("劳动节", LunarUtil.getHoliday(day(2024, 5, 1)));
        assertEquals("元旦", LunarUtil.getHoliday(day(2024, 1, 1)));
        // Mother's Day, Father's Day and Thanksgiving fall on a set weekday of their month, so
        // these cases check weekday counting rather than a fixed date.
        assertEquals("母亲节", LunarUtil.getFestival(day(2024, 5, 12)));
        assertEquals("父亲节", LunarUtil.getFestival(day(2024, 6, 16)));
        assertEquals("感恩节", LunarUtil.getFestival(day(2024, 11, 28)));
        assertEquals("教师节", LunarUtil.getFestival(day(2024, 9, 10)));
        // A day with no festival gives an empty string, not null.
        assertEquals("", LunarUtil.getFestival(day(2024, 5, 5)));
        // lunar festivals fall in ordinary months only: 2023's leap second month has no 龙抬头
        assertEquals("龙抬头", LunarUtil.getFestival(day(2023, 2, 21)));
        assertEquals("", LunarUtil.getFestival(day(2023, 3, 23)));
    }

    @Test
    public void solarTermsAndSpecialDays() {
        assertEquals("清明", LunarUtil.getTermName(day(2024, 4, 4)));
        assertEquals("立春", LunarUtil.getTermName(day(2025, 2, 3)));
        assertEquals("冬至", LunarUtil.getTermName(day(2024, 12, 21)));
        // A term is named only on its own day; the day after it gives an empty string.
        assertEquals("", LunarUtil.getTermName(day(2024, 12, 22)));
        // 一九 starts on the winter-solstice day, and each later nine-day period counts up. So nine
        // days on is 二九, and the ninth period's first day is 九九. Days inside a period other than
        // its first give an empty string, as 159 shows.
        assertEquals("一九", LunarUtil.getSpecialName(day(2024, 12, 21)));
        assertEquals("二九", LunarUtil.getSpecialName(day(2024, 12, 30)));
        assertEquals("九九", LunarUtil.getSpecialName(day(2025, 3, 3)));
        assertEquals("", LunarUtil.getSpecialName(day(2024, 12, 31)));
        assertEquals("初伏", LunarUtil.getSpecialName(day(2024, 7, 15)));
        assertEquals("中伏", LunarUtil.getSpecialName(day(2024, 7, 25)));
        assertEquals("末伏", LunarUtil.getSpecialName(day(2024, 8, 14)));
        // every year of the range has its 24 terms, in order
        Calendar c = new GregorianCalendar(1980, 0, 1, 12, 0);
        int seen = 0;
        // Seeded with 冬至, so the first term found in 1980 must be the one that follows 冬至 in
        // TERM_NAMES.
        String last = "冬至";
        while (c.get(Calendar.YEAR) < 2100) {
            String term = LunarUtil.getTermName(c.getTime());
            if (!term.isEmpty()) {
                int i = java.util.Arrays.asList(LunarUtil.TERM_NAMES).indexOf(term);
                // (i + 23) % 24 is the previous index with wraparound: i = 0 gives 23, so the
                // first name's predecessor is the last name. The message carries the date whose
                // term broke the order.
                assertEquals(c.getTime().toString(), LunarUtil.TERM_NAMES[(i + 23) % 24], last);
                last = term;
                seen++;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 120 years times 24 terms gives 2880. A term that is missing, or named on two days,
        // changes this count.
        assertEquals(120 * 24, seen);
    }
}
