/*
 * Reads the current date and time as formatted strings or calendar fields, and compares stored
 * timestamps against now. compareCurrentTime relies on getCurrentTime producing the same
 * fixed-width "yyyy-MM-dd HH:mm" layout it cuts its input down to.
 */
package wt.library.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取系统时间
 */

public class MyTimeUtils {

    /**
     * 比较时间
     */
    public static int compareCurrentTime(String _time){
        int aa=0;
        // Empty or null input returns 0, the same result as an exact match.
        if (!TextUtils.isEmpty(_time)){
            // Keeps the first 16 characters and swaps the ISO 'T' for a space, so a
            // yyyy-MM-ddTHH:mm:ss value becomes yyyy-MM-dd HH:mm. Both strings are zero-padded and
            // fixed-width, so string order equals time order, and the result is negative for a
            // time earlier than now. A non-empty input shorter than 16 characters throws.
            String mStartString=_time.substring(0,16).replace("T"," ");
            aa=mStartString.compareTo(getCurrentTime());
        }
        return aa;
    }

    /**
     * 是否与当前年份相差50岁
     */
    public static boolean compareYear(String _time){

        boolean isOldAge=false;

        // A value without a numeric leading part makes parseInt throw; the exception is printed
        // and false is returned.
        try {
            String[] bir=_time.split("-");//2014-10-23T08:14:25
            int cur=getYear();
            int my=Integer.parseInt(bir[0]);
            if (my-cur>=50){
                isOldAge=true;
            }else
                isOldAge=false;


        }catch (Exception e){
            e.printStackTrace();
        }
        return isOldAge;
    }


    public static String getCurrentTime(){
        SimpleDateFormat mformatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate=new Date(System.currentTimeMillis());
        String Time=mformatter.format(curDate);
        return Time;
    }

    public static String getDialingTime(){
        SimpleDateFormat mformatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        return mformatter.format(curDate);
    }


    private static long getTimeMillis(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
        long start = 0 ;
        try {
            // Returns 0 when the text does not match the pattern.
            start = sdr.parse(time).getTime();
        } catch (ParseException e) {

        }
        return start;
    }

    /**
     * 是否超出60秒
     */
    public static boolean isLoadingCode(long STime){

        long ETime=System.currentTimeMillis();
        // Counts whole seconds by integer division, so 60.9 seconds counts as 60 and gives false;
        // the result is true only from 61 seconds on.
        long Usetime = (ETime-STime)/1000;
        if (Usetime>60){
            return true;
        }
        return false;
    }

    /**
     * 获取年份
     */
    public static int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取月份
     */
    public static String getMonth(){

        // Calendar months are zero-based, hence the +1, and single digits are zero-padded, so
        // March gives "03".
        int _mon=Calendar.getInstance().get(Calendar.MONTH) + 1;

        if (_mon<10){
            return "0"+_mon;
        }else
            return _mon+"";
    }


    /**
     * 获取日期
     */
    public static int getDay(){
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取小时
     */
    public static int getHour(){
        // Calendar.HOUR is the 12-hour field, 0 to 11.
        return Calendar.getInstance().get(Calendar.HOUR);
    }

    /**
     * 获取分钟
     */
    public static int getMinute(){
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

}
