package computations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimingFunctions {

    /**
     * Both times are "HH:mm", and any further fields are ignored. The result is minutes from
     * currentTime to timeFromDB: "10:05" against "09:50" gives 60 - 45 = 15.
     */
    public int timeDifference(String timeFromDB, String currentTime){
        String[] timeFromDBSplit = timeFromDB.split(":");
        String[] currentTimeSplit = currentTime.split(":");

        // could be negative or positive
        int diff_hours = Integer.parseInt(timeFromDBSplit[0]) - Integer.parseInt(currentTimeSplit[0]);

        // could be negative or positive
        int diff_mins = Integer.parseInt(timeFromDBSplit[1]) - Integer.parseInt(currentTimeSplit[1]);

        // convert the hour to a minute
        int difference = diff_mins + (diff_hours * 60);

        return difference;
    }

    // standardize time to 23:45
    public static String standardizeTime(int hour, int minute){
        String hour_time = ""+hour;
        String min_time = ""+minute;

        if(hour < 10){
            hour_time = "0" + hour;
        }
        if(minute < 10){
            min_time = "0" + minute;
        }

        String time = hour_time + ":" + min_time;

        return  time;
    }

    // standardize date time to the format 2017-01-24
    public static String standardizeDate(int day, int month, int year){
        String date_day = ""+day;
        String date_month = ""+month;
        String date_year = "" + year;
        String date = "";

        if(day < 10){
            date_day = "0" + day;
        }
        if(month < 10){
            date_month = "0" + month;
        }
        date = date_year +
                "-" + date_month +
                "-" + date_day;

        return date;
    }

    // from standardized date to friendly date
    public static String getFriendlyDate(String date){
        String f_date = date;
        // 2017-05-02
        SimpleDateFormat initial_format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        try {
            Date new_date = initial_format.parse(date);
            SimpleDateFormat final_format = new SimpleDateFormat("MMM dd, yyyy", Locale.UK);

            f_date = final_format.format(new_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return f_date;
    }

    // from standardized time to friendly time
    public static String getFriendlyTime(String time){
        // "21:28:00" gives "21:28 GMT". Input shorter than five characters is returned unchanged
        // because the exception is swallowed.
        try {
            time = time.substring(0, 5) + " GMT";
        }
        catch (Exception e){}

        return time;
    }

    // get today's date
    // the month is shifted to be between 1-12 instead of 0-11
    public static String getTodaysDate(){
        // getDate is the day of the month, 1-31, and getMonth is 0-11.
        int day = Calendar.getInstance().getTime().getDate();
        int month = Calendar.getInstance().getTime().getMonth() + 1;

        // getYear() counts the years since 1900
        // for example year 2017 will have its value set to 117
        int year = Calendar.getInstance().getTime().getYear() + 1900;

        String date = standardizeDate(day, month, year);

        return  date;
    }

    // get the approximate number of days between two standardized dates
    // (months count as 30 days, years as 365)
    public static int getDaysBetween(String date_1, String date_2){
        String[] d1v = date_1.split("-");
        String[] d2v = date_2.split("-");

        int day_1 = Integer.parseInt(d1v[2]);
        int month_1 = Integer.parseInt(d1v[1]);
        int year_1 = Integer.parseInt(d1v[0]);

        int day_2 = Integer.parseInt(d2v[2]);
        int month_2 = Integer.parseInt(d2v[1]);
        int year_2 = Integer.parseInt(d2v[0]);


        int diff = 0;

        if ( year_1 == year_2 && month_1 == month_2 ){
            diff = Math.abs(day_1 - day_2);
        }
        else if (year_1 == year_2){
            int diff_months = Math.abs(month_1 - month_2);
            int month_days = diff_months * 30;
            // the day gap counts from the earlier date to the later one, so it may be negative
            int diff_days = month_1 < month_2 ? day_2 - day_1 : day_1 - day_2;

            diff = month_days + diff_days;
        }
        else{
            int diff_years = Math.abs(year_1 - year_2);
            int year_days = diff_years * 365;
            // the month and day gaps count from the earlier date to the later one
            int diff_months = year_1 < year_2 ? month_2 - month_1 : month_1 - month_2;
            int month_days = diff_months * 30;
            int diff_days = year_1 < year_2 ? day_2 - day_1 : day_1 - day_2;

            diff = year_days + month_days + diff_days;
        }

        // check for either negative or positive
        if(year_1 > year_2){
            // year 1 is greater than year 2. so it must be negative
            diff = -diff;
        }
        else{
            // year 1 is less than or equal to year 2
            if(year_1 == year_2){
                // year 1 and year 2 are the same
                if(month_1 > month_2){
                    // month 1 is greater
                    diff = -diff;
                }
                else{
                    // month 1 is less than or equal to month 2
                    if( month_1 == month_2 ){
                        // month 1 and month 2 are the same
                        diff = day_2 - day_1;
                    }
                    else{
                        // month_1 is less than month_2
                        diff = Math.abs(diff);
                    }
                }
            }
            else{
                // year 1 is less than year 2
                diff = Math.abs(diff);
            }
        }

        return diff;
    }

    // this function gets how much time has been elapsed based on a date that has happened
    // and returns an output such as "yesterday" or "a month ago"
    // e.g. the date was 2017-03-01 and it will return it in this format
    public static String getFriendlyTimeElapsed(String date_1){
        // days_passed / 7 and / 30 are integer divisions, so Math.floor changes nothing. For
        // example, 20 days gives "2 weeks ago", 32 gives "a month ago" and 364 gives "12 months
        // ago".
        String date_2 = getTodaysDate();

        // the absolute value will be used
        int days_passed = Math.abs(getDaysBetween(date_1,date_2));

        String time_text = ""; // either today, yesterday, etc

        if(days_passed == 0){
            // today
            time_text = "today";
        }
        else if(days_passed == 1){
            // yesterday
            time_text = "yesterday";
        }
        else if(days_passed < 7){
            // less than a week for at least 2 days ago
            time_text = days_passed + " days ago";
        }
        else if(days_passed < 32){
            int week = (int) Math.floor(days_passed/7);

            if(week == 1){
                time_text = "a week ago";
            }
            else{
                time_text = week + " weeks ago";
            }
        }
        else if(days_passed < 365){
            int months = (int) Math.floor(days_passed/30);

            if(months == 1){
                time_text = "a month ago";
            }
            else{
                time_text = months + " months ago";
            }
        }
        else{
            // years
            int years = (int) Math.floor(days_passed/365);

            if(years == 1){
                time_text = "a year ago";
            }
            else{
                time_text = years + " years ago";
            }
        }

        return time_text;
    }
}
