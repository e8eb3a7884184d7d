package com.fenbenor.jenkins.utils;

import java.text.DateFormat;
import java.util.Date;

public final class DateTimeUtil {

    /**
     * A short date and time, such as "12/16/26, 4:37 PM". A missing or zero timestamp gives "".
     */
    public static String getShortDateString(Long timestamp) {
        if (timestamp == null || timestamp <= 0) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(timestamp));
    }
}
