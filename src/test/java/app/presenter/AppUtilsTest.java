/*
 * Checks AppUtils' string formatting for clocks, rough durations, backend dates and analytics
 * event names. The date test changes the JVM's default zone and locale, and restore puts both back
 * after every test.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppUtils' formatting rules: the clock, the largest-unit duration with 30-day months, the backend
 * dates read as IST and shown in the device's zone, and event names cut for analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void clockAndDurationUseTheirUnits() {
        // The input is in milliseconds: 3723000 is 1 h 2 min 3 s. 93659999 is 26 h 0 min 59.999 s,
        // shown as 26:00:59, so partial seconds are cut off, not rounded.
        assertEquals("01:02:03", AppUtils.formatHms(3723000));
        assertEquals("hours do not wrap at a day", "26:00:59", AppUtils.formatHms(93659999));
        assertEquals("1 second ", AppUtils.formatDuration(1));
        assertEquals("59 seconds ", AppUtils.formatDuration(59));
        // The input is in seconds. Only the largest whole unit is shown, rounded down and followed
        // by a space, so 119 s reads 1 minute.
        assertEquals("1 minute ", AppUtils.formatDuration(119));
        assertEquals("2 hours ", AppUtils.formatDuration(2 * 3600 + 59 * 60));
        assertEquals("1 day ", AppUtils.formatDuration(90061));
        // Past 30 whole days the output switches to 30-day months. 30 days and an hour still read
        // 30 days, 31 days read 1 month, and 65 days read 2 months.
        assertEquals("30 days ", AppUtils.formatDuration(30 * 86400L + 3600));
        assertEquals("1 month ", AppUtils.formatDuration(31 * 86400L));
        assertEquals("2 months ", AppUtils.formatDuration(65 * 86400L));
    }

    @Test
    public void backendDatesAreReadAsIstAndRoundTripToTheMinute() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The time before Z is shown unchanged in Kolkata's zone, so the string is read as IST,
        // not UTC. The date-time form puts two spaces before the time.
        assertEquals("Mar 10,2024", AppUtils.formatIstDate("2024-03-10T01:15:00.000Z"));
        assertEquals("Mar 10,2024  01:15 AM", AppUtils.formatIstDateTime("2024-03-10T01:15:00.000Z"));
        assertNull(AppUtils.formatIstDate("10/03/2024"));
        assertNull(AppUtils.formatIstDateTime(null));

        // The test timer takes an attempt's end this way, in whatever zone the device is.
        long end = Instant.parse("2024-03-09T19:45:00Z").toEpochMilli();
        for (String device : new String[] {"UTC", "America/New_York", "Asia/Kolkata"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(device));
            // 01:15 IST is 19:45 UTC the day before. The 42.5 seconds are lost in formatting, and
            // parseExamDate gives the same instant in every device zone listed.
            assertEquals(device, end, AppUtils.parseExamDate(AppUtils.formatIstDateTime("2024-03-10T01:15:42.500Z")));
        }
        assertEquals(0, AppUtils.parseExamDate("soon"));
    }

    @Test
    public void eventNamesAreCutToThirtyBeforeOddCharactersGo() {
        assertEquals("mock_test", AppUtils.sanitizeEventName("mock-test!"));
        assertEquals("rrbntpc_mock", AppUtils.sanitizeEventName("rrb ntpc-mock"));
        // The 35 characters are first cut to 30, five ! followed by a to y. Then the ! characters
        // go, leaving 25 letters.
        assertEquals("abcdefghijklmnopqrstuvwxy", AppUtils.sanitizeEventName("!!!!!abcdefghijklmnopqrstuvwxyzabcd"));
    }
}
