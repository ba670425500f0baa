/*
 * Parses timestamps in one fixed UTC input format and renders them in the IST zone, and measures
 * the gap between two "yyyy-MM-dd HH:mm:ss" strings in seconds. Parse failures are caught: the
 * converters return null and diff returns 0. Each method builds its own SimpleDateFormat, so no
 * formatter instance is shared between calls or threads.
 */
package co.lorrefen.study.trend1.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    public static String convertUTC2IST(String dateString) {
        SimpleDateFormat simpleDateFormat = null;
        try {
            // Characters that are not pattern letters are literal, so the input must end in
            // "+00:00". Any other offset fails parsing and the method returns null. The clock time
            // is read in UTC and rendered in IST.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = simpleDateFormat.parse(dateString);
            // The output drops the 'T' separator and the offset and shows the same instant as IST
            // wall-clock time.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
            String timeString = simpleDateFormat.format(value);
            System.out.println("IST Time: "+timeString);
            return timeString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when dateString cannot be parsed. The input is read in UTC, dateFormat is any
     * SimpleDateFormat pattern, and the output is rendered in the IST zone.
     */
    public static String convertUTC2Display(String dateString,String dateFormat) {
        SimpleDateFormat simpleDateFormat = null;
        try {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = simpleDateFormat.parse(dateString);
            // An invalid pattern in dateFormat throws IllegalArgumentException, which the
            // ParseException handler does not catch.
            simpleDateFormat = new SimpleDateFormat(dateFormat);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
            String timeString = simpleDateFormat.format(value);
            System.out.println("IST Time: "+timeString);
            return timeString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String currentDate() {
        Calendar cal = Calendar.getInstance();
        // Uses the same pattern that diff parses, so a value from here can be passed straight to
        // diff.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
        String timeString = simpleDateFormat.format(cal.getTime());
        System.out.println("Current Time: "+timeString);
        return timeString;
    }


    public static long diff(String start,String end) {
        long difference_In_Seconds_All=0;
        // No zone is set, so both strings are read in the device's default zone. The result can
        // change only if a daylight-saving shift in that zone lies between them.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = simpleDateFormat.parse(start);
            Date date2 = simpleDateFormat.parse(end);

            //1 day = 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
            long difference_In_Time = date2.getTime() - date1.getTime();
            // Time in milliseconds

            difference_In_Seconds_All = difference_In_Time / 1000;
            // The total uses integer division, which truncates toward zero. Example: start
            // 10:00:00 and end 11:01:05 on the same day give 3,665,000 ms, so 3665 seconds, which
            // the lines below break into 1 hour, 1 minute and 5 seconds. An end earlier than start
            // gives a negative total.
            long difference_In_Seconds  = (difference_In_Time/ 1000)% 60 ;
            long difference_In_Minutes = (difference_In_Time/ (1000 * 60))% 60 ;
            long difference_In_Hours   = (difference_In_Time/ (1000 * 60 * 60))% 24 ;
            // The year divisor needs a long literal because 1000·60·60·24·365 = 31,536,000,000
            // exceeds int range. The day divisor, 86,400,000, still fits in int. Days are the
            // remainder after whole 365-day years.
            long difference_In_Years   = (difference_In_Time/ (1000l * 60 * 60 * 24 * 365));
            long difference_In_Days    = (difference_In_Time/ (1000 * 60 * 60 * 24 ))% 365 ;
            System.out.print("Difference between two dates is: ");
            System.out.println("Alex "+difference_In_Years + " years, " + difference_In_Days + " days, " + difference_In_Hours+" hours, "+difference_In_Minutes+" minutes, "+difference_In_Seconds+" seconds");
            System.out.print("difference_In_Seconds_All "+difference_In_Seconds_All);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns 0 if either string fails to parse, because the total is assigned only after both
        // parses succeed.
        return difference_In_Seconds_All;
    }
}
