/*
 * Static helpers for the app: dp and pixel conversion by screen density, formatting of durations
 * and timestamps, reading and writing two values in the "USER_SETTINGS" preferences, building a
 * URL-encoded form body, a connectivity check, and an AsyncTask that decodes a PNG from assets off
 * the UI thread. In that task, doInBackground fills the bmp field on a worker thread, and
 * onPostExecute then hands it to the weakly held ImageView on the UI thread.
 */
package pl.cynera.smsAdminPark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdminUnit {
	/**
	 * Scales by densityDpi/160, so on a 320 dpi screen 10 dp gives 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Inverse of convertDpToPixel: on a 480 dpi screen 30 px gives 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return px / (metrics.densityDpi / 160f);
	}
	
	/**
	 * Formats the absolute length in milliseconds as hours and minutes, dropping seconds:
	 * 5,400,000 ms gives 90 total minutes, min 30, hour 1, so "1h 30min"; 3,600,000 gives "1h";
	 * anything under a minute, including 0, reports "1min". A null argument throws when unboxed.
	 */
	static public String timeLengthTH(Long timeLength){
		timeLength=Math.abs(timeLength);
		// The leftover milliseconds are subtracted only so the divisions below are exact.
		Long millis = (timeLength % (1000));
		Long totalMinutes = (timeLength - millis) / 1000 / 60;
		Long min = ((timeLength - millis) / 1000 / 60) % 60;
		// Hours have no upper cap, so 25 hours prints as "25h".
		Long hour = (totalMinutes - min) / 60;
		if(hour > 0 && min > 0)
			return String.format("%dh %02dmin",hour,min);
		else if(hour > 0)
			return String.format("%dh", hour);
		else if(min > 0)
			return String.format("%dmin", min);
		else{
			return String.format("%dmin",1);
		}
	}
	
	/**
	 * Each %t conversion consumes its own argument, hence d is passed five times; fields are
	 * zero-padded and use the default time zone.
	 */
	@SuppressLint("DefaultLocale") static public String getTime(long time){
		Date d = new Date(time);
		return String.format("%tY.%tm.%td %tH:%tM", d,d,d,d,d);
    }
	
	public static boolean getSettingsLocation(Context context){
		SharedPreferences preferences = context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
		// Returns false when "location" has never been written.
		return preferences.getBoolean("location", false);
	}
	
	public static void setSettingsLocation(boolean location,Context context){
		SharedPreferences preferences = context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("location", location);
		// commit writes synchronously and returns a success flag, which is ignored here.
		edit.commit();
	}
	
	public static int getSettingsNotification(Context context){
		SharedPreferences preferences = context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
		// Returns 1 when "notification" has never been written.
		return preferences.getInt("notification", 1);
	}
	
	public static void setSettingsNotification(int value,Context context){
		SharedPreferences preferences = context.getSharedPreferences("USER_SETTINGS",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("notification", value);
		edit.commit();
	}
	
	/**
	 * Builds a body like "a=1&b=2" in HashMap iteration order, which is unspecified; the first
	 * flag puts "&" only between pairs, and an empty map gives an empty string.
	 */
	public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	    for(Map.Entry<String, String> entry : params.entrySet()){
	       if (first)
	           first = false;
	       else
	           result.append("&");
	       
	       result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	       result.append("=");
	       // A null value still emits "key=" with nothing after it.
	       if(entry.getValue() != null)
	    	   result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	    }
	    return result.toString();
	}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network getActiveNetworkInfo returns null, and the resulting exception is caught and
	 * turned into false.
	 */
	public static boolean isOnline(Context context){
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			    return true;
			} else {
			    return false;
			}
		} catch (Exception e) {
			 return false;
		}
	}
	
	public static class BitmapWorkerTask extends AsyncTask<String, Void, String> {
		 /**
		  * Held weakly so a pending task does not keep a discarded view alive.
		  */
		 private final WeakReference<ImageView> imageViewReference;
		 private String data = "";
		 /**
		  * Stays null when the asset cannot be opened or decoded, which makes onPostExecute skip
		  * setting the image.
		  */
		 Bitmap bmp = null;
		 Activity activity;
		 
    	public BitmapWorkerTask(ImageView imageView,Activity act) {
    		imageViewReference = new WeakReference<ImageView>(imageView);
    		activity = act;
    	}
    	
    	@Override
    	protected String doInBackground(String... params) {
    		// Only the first argument is used, so execute must be given at least one name or this
    		// throws.
    		data=params[0];
    		decodeStream(data);
    		return data;
    	}
		
		void decodeStream(String name){
			InputStream myInput = null;
			try {
				// Reads assets/images/<name>.png.
				myInput = activity.getAssets().open(String.format("images/%s.png",name));
				bmp = BitmapFactory.decodeStream(myInput);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// The stream is closed whether or not decoding succeeded.
				if(myInput != null)
					try {
						myInput.close();
					} catch (IOException e) {
					}
			}
		}
		
    	@Override
    	protected void onPostExecute(String data) {
    		try {
    			// If the ImageView has already been collected, get() returns null and the
    			// resulting exception is swallowed by the empty catch.
    			if(imageViewReference != null && data != null && bmp != null){
    				imageViewReference.get().setImageBitmap(bmp);
    			}
    		}catch (Exception e){
    		}
    	}
		
	}
}
