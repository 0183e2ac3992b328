/*
 * now() writes stored dates, formatDate turns feed dates into the same form, and parse reads a
 * stored date back. All of them go through format(), which gives each call its own strict UTC
 * formatter.
 */
package com.mivorio.dev245803.app278250;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the feed tables. Every stored date is UTC "yyyy-MM-dd HH:mm:ss.SSS", so comparing or
 * ordering them as text follows time.
 */
final class RefreshDateUtils {
    private static final String STORED = "yyyy-MM-dd HH:mm:ss.SSS";

    /** RFC 822 (after any weekday is dropped) and ISO 8601 forms, most specific first. */
    private static final String[] FEED_FORMATS = {
        "d MMM yy HH:mm:ss z", "d MMM yy HH:mm z", "d MMM yy HH:mm:ss", "d MMM yy",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    private RefreshDateUtils() {
    }

    /**
     * A new formatter for each call, because SimpleDateFormat keeps parse state and must not be
     * shared across threads. Locale.US fixes English month names, and strict mode rejects values
     * out of range.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    static String now() {
        return format(STORED).format(new Date());
    }

    static String currentDateString() {
        return now();
    }

    /** A stored date back as a Date, or null when it is not one. */
    static Date parse(String stored) {
        try {
            return stored == null ? null : format(STORED).parse(stored);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A feed's date in the stored form, or "" when it cannot be read. */
    static String formatDate(String raw) {
        if (raw == null) {
            return "";
        }
        // Removes a leading weekday and comma such as "Tue, " so the RFC 822 patterns can start at
        // the day number.
        String text = raw.trim().replaceFirst("^[A-Za-z]+,\\s*", "");
        // Order matters because parse succeeds on a matching prefix: a shorter pattern tried first
        // would accept the date and drop the time. Patterns without a zone read the time as UTC,
        // and "yy" also takes four-digit years literally.
        for (String pattern : FEED_FORMATS) {
            try {
                return format(STORED).format(format(pattern).parse(text));
            } catch (ParseException e) {
                // try the next form
            }
        }
        // Returned when no pattern matches.
        return "";
    }
}
