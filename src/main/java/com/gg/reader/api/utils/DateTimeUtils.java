package com.gg.reader.api.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Reader timestamps are UTC epoch times. A Date is an instant whatever the zone it is shown in,
 * so the zone only matters when the time is formatted.
 */
public class DateTimeUtils {

    /** The UTC epoch milliseconds of a date shown in the given zone. */
    public static long UtcFromTimeZone(Date date, TimeZone zone) {
        // The zone is not read, so fromUtcToTimeZone followed by this gives back the same
        // milliseconds for any zone. A null date throws.
        return date.getTime();
    }

    /** The date, to be shown in the given zone, of UTC epoch milliseconds. */
    public static Date fromUtcToTimeZone(long utcMillis, TimeZone zone) {
        return new Date(utcMillis);
    }
}
