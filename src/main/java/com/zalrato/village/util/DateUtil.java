/*
 * Formats and compares timestamps for display, working on strings laid out as yyyy-MM-dd HH:mm:ss
 * and on epoch-millisecond values. String methods either reformat through SimpleDateFormat or,
 * after a parse used only as a validity check, cut fixed character positions out of the text, so
 * they rely on that exact zero-padded layout. Millisecond methods build a Date and print it with a
 * fixed pattern in the default time zone. Each call creates its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package com.zalrato.village.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Only the separators change: dashes in the date part become slashes and the time is kept;
     * input that fails to parse, or any other exception, returns the input unchanged.
     */
    public static String formatTime(String date){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateStr="";
        try {

            Date mdate = df.parse(date);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            dateStr = df1.format(mdate);
        } catch (ParseException e) {

            dateStr = date;
            e.printStackTrace();

        } catch (Exception e) {
            dateStr = date;
            e.printStackTrace();
        }
        return dateStr;
    }
    public static String formatDate(String date, String nowTime) {
        String sendTime = "";
        if(date!=null&&nowTime!=null){

            String[] s1 = date.split(" ");
            String[] s2 = nowTime.split(" ");
            // Same day is decided by the text before the first space, so both strings must use the
            // same date layout.
            if( s1[0].equals(s2[0])){

                // Characters 11 to 15 are HH:mm, so a same-day value shows as "今天 HH:mm";
                // otherwise characters 5 to 15 give "MM-dd HH:mm". Input shorter than 16
                // characters throws.
                sendTime ="今天 "+ date.substring(11, 16);
            }else{

                sendTime = date.substring(5, 16);

            }
        }
        return sendTime;
    }
    public static String formatThreeDate(String date, String nowTime) {
        String sendTime = "";
        if(date!=null&&nowTime!=null){
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The parse is only a check: text it cannot read comes back unchanged instead of
                // being cut by position.
                df.parse(date);
            } catch (Exception e) {
                return date;
            }

            String[] s1 = date.split(" ");
            String[] s2 = nowTime.split(" ");
            if( s1[0].equals(s2[0])){
                sendTime ="今天 "+ date.substring(11, 16);
            }else{
                String[] s3 = s1[0].split("-");
                String[] s4 = s2[0].split("-");
                // Three tiers: same day gives "今天 HH:mm", same year gives "MM-dd HH:mm", and any
                // other year gives "yyyy-MM-dd".
                if(s3[0].equals(s4[0])){
                    sendTime = date.substring(5, 16);
                }else{
                    sendTime = date.substring(0, 10);
                }
            }
        }
        return sendTime;
    }
    public static String formatMDDate(String date) {
        String time = "";
        if(date == null){
            time ="";
        }else{
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                df.parse(date);
            } catch (Exception e) {
                return date;
            }

            String[] s1 = date.split(" ");
            String[] s2 = s1[0].split("-");
            // Takes the month and day from the date part and joins them with a dot, giving
            // "MM.dd".
            time = s2[1]+"."+s2[2];
        }

        return time;
    }
    public static String formatYMDDate(String date) {
        String time = "";
        if(date == null){
            time ="";
        }else{
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                df.parse(date);
            } catch (Exception e) {
                return date;
            }
            String[] s1 = date.split(" ");
            String[] s2 = s1[0].split("-");
            // Gives "yyyy.MM.dd" from the date part; the time part is dropped.
            time = s2[0]+"."+s2[1]+"."+s2[2];
        }

        return time;
    }

    public static String formatDateMD(String date) {
        String time = "";
        if(date == null){
            time ="";
        }else{
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                df.parse(date);
            } catch (Exception e) {
                return date;
            }
            String[] s1 = date.split(" ");
            String[] s2 = s1[0].split("-");
            // Gives "MM月dd日", with the leading zeros kept.
            time = s2[1]+"月"+s2[2]+"日";

        }

        return time;
    }

    public static boolean isSameYear(String oldTime, String newTime) {
        // Compares only the first four characters; a null or shorter string throws.
        String subOldTime = oldTime.substring(0, 4);
        String subNewTime = newTime.substring(0, 4);
        return subNewTime.equals(subOldTime);
    }
    public static String formatSimpleDate(String date) {
        String time = date;
        if(date == null){
            time ="";
        }else{
            // Only full-length values are cut: characters 2 to 15 drop the century and the
            // seconds, giving "yy-MM-dd HH:mm". Shorter text is returned unchanged.
            if(date.length() >= 19){

                time = date.substring(2,16);
            }
        }

        return time;
    }
    public static String formatDate(String time) {
        // Cuts at the last colon to drop the seconds; text without a colon makes lastIndexOf
        // return -1, and the substring call then throws.
        String newtime = time.substring(0, time.lastIndexOf(":"));
        StringBuilder sb = new StringBuilder();
        // Rebuilds the date part with dots and keeps everything from index 10 onward, so
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd HH:mm".
        sb.append(newtime.substring(0, 4)).append(".").append(newtime.substring(5, 7)).append(".").append(newtime.substring(8, 10)).append(newtime.substring(10,newtime.length() ));
        return sb.toString();

    }

    public static String getTimePreFix() {
        // Six digits of the current time of day, with no date part.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        String time = sdf.format(new Date());
        return time;
    }

    public static String getTimePreFix1() {
        // Fourteen digits, from year to second, which sort in time order as plain strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        return time;
    }


    @SuppressLint("SimpleDateFormat")
    public static String getDateTimeFromMillis(String tm) {
        // Non-numeric text throws NumberFormatException, which is not caught here or in the
        // similar methods below.
        long tim = Long.parseLong(tm);
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String time = sdf.format(date);
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMothTimeFromMillis(String tm) {
        long tim = Long.parseLong(tm);
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
        String time = sdf.format(date);
        return time;
    }


    public static String getDateFromMillis(String tm) {
        long tim = Long.parseLong(tm);
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String time = sdf.format(date);
        return time;
    }


    public static String getDateFromMillis_(String tm) {
        long tim = Long.parseLong(tm);
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date);
        return time;
    }


    public static String getDateTimeFromMillis_(String tm) {
        long tim = Long.parseLong(tm);
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);
        return time;
    }

    public static String getDateTimeFromMillis_(long tim) {
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time= sdf.format(date);
        return time;
    }


    public static String getTimeFromMillis(long t) {
        Date date = new Date(t);
        // Prints only minutes and seconds, so in a time zone whose offset is whole hours, 125,000
        // ms gives "02:05" and 3,725,000 ms gives "02:05" as well, because the hour is not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        String time= sdf.format(date);
        return time;
    }

    public static String formatDate_perfect(long targetTimeMills) {
        long timeMills = System.currentTimeMillis() - targetTimeMills;
        // A target in the future counts as zero elapsed time and shows as "刚刚".
        if(timeMills<0){
            timeMills = 0;
        }
        String result;
        //10s
        if(timeMills < 10*1000){
            result = "刚刚";
        }else if(timeMills < 60*1000){//1 min
            // Whole seconds, truncated: 45,900 ms gives "45秒前".
            result = timeMills/1000+"秒前";
        }else if(timeMills < 60*60*1000){//1 hour
            result = timeMills/(1000*60)+"分钟前";
        }else if(timeMills < 24*60*60*1000){//1 day
            // 7,200,000 ms is 2 hours, giving "2小时前"; the 24-hour limit of 86,400,000 fits in an
            // int.
            result = timeMills/(1000*60*60)+"小时前";
        }else if(timeMills < 24*60*60*1000*2){//2 day
            // "昨天" and "前天" come from elapsed 24-hour spans rather than calendar days, so 30 hours
            // ago is "昨天" even if it falls on the same calendar day.
            result = "昨天";
        }else if(timeMills < 24*60*60*1000*3){//3 day
            result = "前天";
        }else if(timeMills < 24*60*60*1000*5){//5 day
            // Only 3 or 4 can appear here, since shorter gaps are caught above and 5 days or more
            // falls through to the full date.
            result = timeMills/(24*60*60*1000)+"天前";
        }else{
            DateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
            result = format.format(new Date(targetTimeMills));
        }
        return result;
    }

    /**
     * True only when date1 is strictly later than date2; equal times give false, and input that
     * fails to parse gives true.
     */
    public static boolean compare_date(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return true;
            } else if (dt1.getTime() < dt2.getTime()) {
                return false;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }
    public static long getTimeFromDateString(String date) {
        // Stays 0 when parsing fails, and that value cannot be told apart from the epoch itself.
        long time = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = df.parse(date);
            time = dt.getTime();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return time;
    }

    public static String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed current
        // time is formatted directly.
        return sdf.format(System.currentTimeMillis());
    }

}
