/*
 * Builds a month-and-day string for the current moment from Android string resources.
 * getMonthAndDay reads the device clock into a Calendar. It passes the zero-based month and the
 * day of month to getStringByMD, which maps each to a resource id and joins the two looked-up
 * strings, month first.
 */
package com.mivator.xznx.common;

import android.content.Context;

import com.mivator.xznx.R;

import java.util.Calendar;
import java.util.Locale;

public class DateToChina {
	
	/**
	 * The date fields follow the default time zone, which Calendar.getInstance(Locale) uses. The
	 * locale does not shape the text, since that comes from ctx's resources.
	 */
	public static String getMonthAndDay(Context ctx){
		
		String date="";
		
		long l = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTimeInMillis(l);
		int d = cal.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, with JANUARY as 0, so March 5 gives m=2 and d=5.
		int m = cal.get(Calendar.MONTH);
		date=getStringByMD(ctx,m,d);
		return date;
	}
	
	/**
	 * Expects m to be a Calendar month constant (0..11) and d to be 1..31. Any other value leaves
	 * its id at 0, and ctx.getString(0) throws Resources.NotFoundException.
	 */
	private static  String getStringByMD(Context ctx, int m,int d){
		int resultM=0;
		int resultD=0;
		switch(m){
		case Calendar.JANUARY:
			resultM=R.string.month_1;
			break;
		case Calendar.FEBRUARY:
			resultM=R.string.month_2;
			break;
		case Calendar.MARCH:
			resultM=R.string.month_3;
			break;
		case Calendar.APRIL:
			resultM=R.string.month_4;
			break;
		case Calendar.MAY:
			resultM=R.string.month_5;
			break;
		case Calendar.JUNE:
			resultM=R.string.month_6;
			break;
		case Calendar.JULY:
			resultM=R.string.month_7;
			break;
		case Calendar.AUGUST:
			resultM=R.string.month_8;
			break;
		case Calendar.SEPTEMBER:
			resultM=R.string.month_9;
			break;
		case Calendar.OCTOBER:
			resultM=R.string.month_10;
			break;
		case Calendar.NOVEMBER:
			resultM=R.string.month_11;
			break;
		case Calendar.DECEMBER:
			resultM=R.string.month_12;
			break;
		}
		
		// The month text is resolved before the day switch; with m=2 this reads R.string.month_3.
		String resultMstr = ctx.getString(resultM);
		
		switch(d){
		case 1:
			resultD=R.string.day_1;
			break;
			case 2:
			resultD=R.string.day_2;
			break;
			case 3:
			resultD=R.string.day_3;
			break;
			case 4:
			resultD=R.string.day_4;
			break;
			case 5:
			resultD=R.string.day_5;
			break;
			case 6:
			resultD=R.string.day_6;
			break;
			case 7:
			resultD=R.string.day_7;
			break;
			case 8:
			resultD=R.string.day_8;
			break;
			case 9:
			resultD=R.string.day_9;
			break;
			case 10:
			resultD=R.string.day_10;
			break;
			case 11:
			resultD=R.string.day_11;
			break;
			case 12:
			resultD=R.string.day_12;
			break;
			case 13:
			resultD=R.string.day_13;
			break;
			case 14:
			resultD=R.string.day_14;
			break;
			case 15:
			resultD=R.string.day_15;
			break;
			case 16:
			resultD=R.string.day_16;
			break;
			case 17:
			resultD=R.string.day_17;
			break;
			case 18:
			resultD=R.string.day_18;
			break;
			case 19:
			resultD=R.string.day_19;
			break;
			case 20:
			resultD=R.string.day_20;
			break;
			case 21:
			resultD=R.string.day_21;
			break;
			case 22:
			resultD=R.string.day_22;
			break;
			case 23:
			resultD=R.string.day_23;
			break;
			case 24:
			resultD=R.string.day_24;
			break;
			case 25:
			resultD=R.string.day_25;
			break;
			case 26:
			resultD=R.string.day_26;
			break;
			case 27:
			resultD=R.string.day_27;
			break;
			case 28:
			resultD=R.string.day_28;
			break;
			case 29:
			resultD=R.string.day_29;
			break;
			case 30:
			resultD=R.string.day_30;
			break;
			case 31:
			resultD=R.string.day_31;
			break;
		}
		
		String resultdstr = ctx.getString(resultD);
		
		// No separator is inserted, so any spacing or suffix has to be inside the resources
		// themselves.
		return resultMstr+resultdstr;
	}
}
