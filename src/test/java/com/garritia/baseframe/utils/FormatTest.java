/*
 * Checks the string forms from NumberUtils, JsonUtils2, DateUtils and StringUtils against fixed
 * inputs. It also checks the ProfessionUtils version comparison. The list times are built from the
 * current Calendar, so the today and yesterday cases hold on whatever day the test runs.
 */
package com.garritia.baseframe.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Money, time and code formats shown in the lists and sent back to the server.
 */
public class FormatTest {

    @Test
    public void moneyKeepsAtMostTwoDecimals() {
        // Trailing zeros are dropped, so 13.50 is written as 13.5 and 70.00 as 70.
        assertEquals("13.5", NumberUtils.format(10.00 + 2.50 + 1.00));
        assertEquals("70", NumberUtils.format(100 - 30));
        assertEquals("0.1", NumberUtils.format(0.1));
        // Rounds to two decimals: 1.235 gives 1.24 and 0.001 gives 0.
        assertEquals("1.24", NumberUtils.format(1.235));
        assertEquals("0", NumberUtils.format(0.001));
        assertEquals("-2.5", NumberUtils.format(-2.5));
        // Issue parses this back as an int
        assertEquals(5, Integer.parseInt(JsonUtils2.formatDouble(5.0)));
        // Unlike format, formatMoney keeps both decimals, so 12 gives 12.00.
        assertEquals("12.00", JsonUtils2.formatMoney(12));
    }

    @Test
    public void listTimesDependOnTheDay() {
        Calendar now = Calendar.getInstance();
        // Noon keeps the minus-one-day case on yesterday whatever the current hour.
        now.set(Calendar.HOUR_OF_DAY, 12);
        now.set(Calendar.MINUTE, 5);
        assertEquals("12:05", DateUtils.formatTime(now.getTimeInMillis()));
        now.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天 12:05", DateUtils.formatTime(now.getTimeInMillis()));
        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 4, 9, 30);
        assertEquals("2001-03-04 09:30", DateUtils.formatTime(old.getTimeInMillis()));
        assertEquals("2001-03-04", DateUtils.formatDate(old.getTimeInMillis()));
        assertEquals("2001-03-04 09:30", DateUtils.formatDateTime(old.getTimeInMillis()));
    }

    @Test
    public void durationsInMinutesAndHours() {
        // The input is in seconds: 125 is 2 min 5 s, written 02:05. From one hour on, the unpadded
        // hour leads, so 3661 gives 1:01:01.
        assertEquals("00:59", DateUtils.formatDuration(59));
        assertEquals("02:05", DateUtils.formatDuration(125));
        assertEquals("1:01:01", DateUtils.formatDuration(3661));
    }

    @Test
    public void inviteCodeRoundTripsToTheUid() {
        // Pads to at least 5 digits with zeros; a longer code is kept whole.
        String code = StringUtils.formatCode("123", 5);
        assertEquals("00123", code);
        assertEquals("123456", StringUtils.formatCode("123456", 5));
        String link = "https://host/share?xb=&user=x" + code;
        // The last six characters are x00123, which toUid turns back into 123, while 00000 gives
        // 0.
        assertEquals("123", JsonUtils2.toUid(link.substring(link.length() - 6)));
        assertEquals("0", JsonUtils2.toUid("00000"));
    }

    @Test
    public void updateOnlyForANewerServerVersion() {
        // Segments compare as numbers, so 9 is less than 10. A leading V is accepted, 1.0.1 is
        // newer than 1.0, and 1.3.0 is not older than 1.3.
        assertTrue(ProfessionUtils.needUpdate("1.2.9", "1.2.10"));
        assertTrue(ProfessionUtils.needUpdate("1.2", "V1.3"));
        assertTrue(ProfessionUtils.needUpdate("1.0", "1.0.1"));
        assertFalse(ProfessionUtils.needUpdate("1.3.0", "1.3"));
        assertFalse(ProfessionUtils.needUpdate("2.0", "1.9.9"));
    }
}
