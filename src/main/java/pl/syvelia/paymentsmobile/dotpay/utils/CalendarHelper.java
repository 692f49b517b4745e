/*
 * Supplies the date checks behind the sync throttle and the age filter, plus a timestamp
 * formatter. Both checks compare a moment against now minus a span and return true only when it is
 * strictly earlier.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

public class CalendarHelper {

    /**
     * A payment with no date counts as not old. Example: 14 days back from the 20th at 10:00 is
     * the 6th at 10:00, so a payment on the 6th at 09:59 returns true.
     */
    public static boolean isOlderThanData(PaymentResult paymentResult, int numberOfDays) {
        boolean result;
        Date paymentResultDate = paymentResult.getPaymentDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        cal.add(Calendar.DATE, numberOfDays * -1);
        Date cutoffDate = cal.getTime();

         if (paymentResultDate != null && paymentResult.getPaymentDate().compareTo(cutoffDate) < 0) {
             result = true;
        } else {
             result = false;
        }

        L.d("isOlderThanTwoWeeks() returned " + result);
         return result;
    }

    public static boolean isOlderThanTime(long timeMillis, int minutes){

        boolean result;
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        // Calendar is lenient by default, so a negative minute rolls back into the previous hour:
        // 10:02 minus 5 gives 9:57.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - minutes);
        Date newDate = cal.getTime();
        Date lastTimeUpdate = new Date(timeMillis);
        if(lastTimeUpdate.compareTo(newDate) < 0){
            result = true;
        } else {
            result = false;
        }

        L.d("isOlderThanTime() returned " + result);
        return result;
    }

    public static String generateTransactionDate() {
        return formatDate(Calendar.getInstance().getTime());
    }

    private static String formatDate(Date date) {
        // Formats local time with milliseconds and a numeric zone offset.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return outputFormat.format(date);
    }
}
