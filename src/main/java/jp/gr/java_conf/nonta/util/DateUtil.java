/*
 * Static helpers for calendar dates and times: reading the clock as split fields, packing and
 * unpacking yyyymmdd integers, validating and normalising dates, formatting dates, times and
 * Timestamps as text, and parsing text into java.sql types. Most methods build a default-zone
 * Calendar, set fields with a zero-based month (month minus one) and read the normalised fields
 * back, so out-of-range input rolls over instead of failing. today() feeds todayInt, todayString
 * and nowDateTime, and the join/separate pair feeds editDate and getMonthDays. A Timestamp equal
 * to tsinit counts as unset and editTimestamp and its variants show it as empty text.
 */
package jp.gr.java_conf.nonta.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付時刻操作用ユーティリティ
 * 
 */
public class DateUtil{

	/**
	 * Sentinel shared by initDateTime and the editTimestamp methods; a Timestamp comparing equal
	 * to it is treated as no value.
	 */
	private static Timestamp tsinit;

	static{
		tsinit = Timestamp.valueOf("1971-01-01 00:00:00.000");
	}

	/*
	 * 曜日各種（日）
	 */
	public static final int SUN = 1;
	public static final int MON = 2;
	public static final int TUE = 3;
	public static final int WED = 4;
	public static final int THU = 5;
	public static final int FRI = 6;
	public static final int SAT = 7;

	/**
	 * 日付クラス (現日付時刻)
	 *
	 * int[] retutn [0]：yyyy<br>
	 *              [1]：mm<br>
	 *              [2]：dd<br>
	 *              [3]：hh<br>
	 *              [4]：mi<br>
	 *              [5]：ss<br>
	 *              [6]：nnn<br>
	 */
	public static int[] today(){
		// Slots: year, month 1-12, day, hour 0-23, minute, second, millisecond.
		int[] date = new int[7];
		// Formatting one instant into a fixed 17-character string keeps all fields consistent with
		// each other, and each field then sits at a fixed offset: yyyy at 0-3, MM at 4-5, and so
		// on up to SSS at 14-16.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date1 = sdf.format(new Date());
		date[0] = Integer.parseInt(date1.substring(0, 4));
		date[1] = Integer.parseInt(date1.substring(4, 6));
		date[2] = Integer.parseInt(date1.substring(6, 8));
		date[3] = Integer.parseInt(date1.substring(8, 10));
		date[4] = Integer.parseInt(date1.substring(10, 12));
		date[5] = Integer.parseInt(date1.substring(12, 14));
		date[6] = Integer.parseInt(date1.substring(14, 17));
		return date;
	}

	/**
	 * 日付クラス (現日付)
	 *
	 * int retutn yyyymmdd<br>
	 */
	public static int todayInt(){
		int[] today = today();
		// Decimal packing, e.g. year 2000, month 3, day 5 gives 20000000 + 300 + 5 = 20000305.
		return today[0] * 10000 + today[1] * 100 + today[2] * 1;
	}

	/**
	 * 日付クラス (現日付時刻)
	 *
	 * String：yyyy-mm-dd hh:mm:ss.nnn
	 */
	public static String todayString(){
		int[] today = today();
		// fixData is given each field's width in the yyyy-mm-dd hh:mm:ss.nnn layout: 4 for the
		// year, 3 for milliseconds, 2 for the rest.
		String todayText = EditCharcter.fixData(today[0], 4) + "-" +
					   EditCharcter.fixData(today[1], 2) + "-" +
					   EditCharcter.fixData(today[2], 2) + " " +
					   EditCharcter.fixData(today[3], 2) + ":" +
					   EditCharcter.fixData(today[4], 2) + ":" +
					   EditCharcter.fixData(today[5], 2) + "." +
					   EditCharcter.fixData(today[6], 3);
		return todayText;
	}

	/**
	 * 日付クラス (現日付時刻)
	 *
	 *  Timestmp()
	 */
	public static Timestamp nowDateTime(){
		int[] dateTime = today();
		//日付設定
		Calendar dt1 = Calendar.getInstance();
		// Month becomes Calendar's zero-based value. Milliseconds are not passed to set, so the
		// millisecond field keeps what Calendar.getInstance() read from the clock rather than
		// dateTime[6].
		dt1.set(dateTime[0], dateTime[1] - 1, dateTime[2], dateTime[3], dateTime[4], dateTime[5]);
		return new Timestamp(dt1.getTimeInMillis());
	}

	/**
	 * 初期値 DB用開始日(Timestamp)(1971-01-01 00:00:00.000)取得
	 */
	public static Timestamp initDateTime(){
		// The same object is returned on every call.
		return tsinit;
	}

	/**
	 * Timestamp の編集
	 * 時間表示エリアを編集して長さを 19 に設定する。<br>
	 * 
	 * @param Timestamp
	 * @return String（yyyy-mm-dd h:m:s）
	 */
	public static String editTimestamp(Timestamp ts){
		// Equal to the sentinel means unset and yields an empty string, which editTimestamp2 and
		// editTimestamp3 test for; a null ts throws NullPointerException here.
		if(ts.compareTo(tsinit) == 0) return "";
		String wk1 = ts.toString();
		// Timestamp.toString always has a fractional part (at least ".0"), so cutting at the dot
		// leaves the 19-character yyyy-mm-dd hh:mm:ss.
		return wk1.substring(0, wk1.indexOf("."));
	}

	/**
	 * Timestamp の編集
	 * 時間表示エリアを編集して長さを 19 に設定する。<br>
	 * 
	 * @param Timestamp
	 * @return String[0] ...yyyy-mm-dd<br>
	 *         String[1] ...h:m:s<br>
	 */
	public static String[] editTimestamp2(Timestamp ts){
		String wk = editTimestamp(ts);
		if(wk.length() == 0){
			// Two empty parts keep the length at two, matching what the split returns.
			String[] wk2 = {"", ""};
			return wk2;
		}
		// The single space separates date from time, giving exactly two parts.
		return wk.split(" ");
	}

	/**
	 * Timestamp の編集
	 * 時間表示エリアを編集して長さを 11 に設定する。<br>
	 *  - 例 → yyyy-mm-dd h:m:s.nnn<br>
	 *   　　 　 月/日 時:分<br>
	 * 
	 * @param Timestamp
	 * @return String（月/日 時:分）
	 */
	public static String editTimestamp3(Timestamp ts){
		String wk = editTimestamp(ts);
		if(wk.length() == 0) return "";
		//yyyy-mm-dd h:m:s.nnn
		String wk2 = wk.substring(5, 7) + "/" +
					 wk.substring(8, 10) + " " +
					 wk.substring(11, 13) + ":" +
					 wk.substring(14, 16);
		return wk2;
	}

	/**
	 * 日付の妥当性チェック
	 * String でyyyymmdd形式の日付チェック
	 * @param  String（yyyymmdd）
	 * @return boolean
	 */
	public static boolean ckdate(String date){
		//---------------------------
		//固定長（yyyymmdd）ではない
		//---------------------------
		if(date.getBytes().length != 8){
			// The byte length in the platform default charset is tested, so eight characters
			// including a multibyte one also fail.
			return false;
		}
		// Any non-numeric slice makes parseInt throw NumberFormatException, which is answered
		// below with false.
		try{
			//---------------------------
			//指定日付へ設定（指定日付）
			//---------------------------
			int yy1 = Integer.parseInt(date.substring(0, 4));
			int mm1 = Integer.parseInt(date.substring(4, 6));
			int dd1 = Integer.parseInt(date.substring(6, 8));
			//---------------------------
			//指定日付へ設定
			//---------------------------
			Calendar dt1 = Calendar.getInstance();
			// Calendar is lenient by default, so an impossible date rolls over instead of
			// throwing: day 30 of month 2 in 2001 becomes day 2 of month 3, and the read-back
			// fields then differ from the input, which is how an invalid date is detected.
			dt1.set(yy1, mm1 - 1, dd1);
			//---------------------------
			//設定日付取出（Calendar日付）
			//---------------------------
			int yy2 = dt1.get(Calendar.YEAR);						//年
			int mm2 = dt1.get(Calendar.MONTH) + 1;							//月
			int dd2 = dt1.get(Calendar.DATE);						//日
			//---------------------------
			//指定日付と設定日付の比較
			//---------------------------
			if(yy1 != yy2
			|| mm1 != mm2
			|| dd1 != dd2){
				return false;
			}else{
				return true;
			}
		}catch(NumberFormatException e){
			//数値に変換できない場合
			return false;
		}
	}

	/**
	 * 日付の規則化
	 *
	 * int[] return [0]...yyyy 年<br>
	 *               [1]...mm  月<br>
	 *               [2]...dd  日<br>
	 *               [3]...DOY（年）<br>
	 *               [4]...DOW（週）　※Sun)=1 Mon)=2 Tue )3 Wen)4 Thu)5 Fri)6 Sat)7 <br>
	 *               [5]...FY  　<br>
	 *               [6]...WOM（月の週<br>
	 *               [7]...DOWS（1)平日 2)土日<br>
	 */
	public static int[] dateRegulation(int[] in){
		// Calendar normalises first, so month 13 of 2000 becomes January 2001 and every derived
		// field describes the rolled date.
		int[] ans = new int[8];
		//日付設定
		Calendar dt1 = Calendar.getInstance();
		dt1.set(in[0], in[1] - 1, in[2]);

		//年・月・日・曜日
		ans[0] = dt1.get(Calendar.YEAR);
		ans[1] = dt1.get(Calendar.MONTH) + 1;
		ans[2] = dt1.get(Calendar.DATE);
		ans[3] = dt1.get(Calendar.DAY_OF_YEAR);
		// DAY_OF_WEEK is 1 for Sunday to 7 for Saturday, matching SUN..SAT. Below, January to
		// March belong to the previous fiscal year (it starts in April). Week of month is (day - 1
		// + weekday of the 1st, Sunday = 0) / 7, a zero-based row in a Sunday-first calendar: a
		// month starting on Wednesday (3) puts day 5 at (4 + 3) / 7 = 1.
		ans[4] = dt1.get(Calendar.DAY_OF_WEEK);

		//年度
		if(ans[1] < 4) ans[5] = ans[0] - 1;
		else ans[5] = ans[0];

		//月の週
		ans[6] = (ans[2] - 1 + getWeek(ans[0], ans[1])) / 7;

		//曜日
		ans[7] = 1;
		// Sunday and Saturday give 2, every other day keeps 1.
		if(ans[4] == SUN) ans[7] = 2;
		if(ans[4] == SAT) ans[7] = 2;
		return ans;
	}

	/**
	 * 日付差分の取り出し
	 * @param   Day1(yyyy年m月d日 0時0分0秒)
	 * @param   Day2(yyyy年m月d日 0時0分0秒)
	 * @return  差分（Day2 - Day1）
	 */
	public static int dateDiff(int[] day1, int[] day2){
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		// clear() zeroes every field, so both calendars are at midnight and the difference
		// reflects only the dates.
		cal1.clear();
		cal2.clear();
		cal1.set(day1[0], day1[1] - 1, day1[2]);
		cal2.set(day2[0], day2[1] - 1, day2[2]);
		Date t1 = cal1.getTime();
		Date t2 = cal2.getTime();
		// e.g. day1 {2000, 2, 28} and day2 {2000, 3, 1} give 2 days because 2000 is a leap year.
		long diff = t2.getTime() - t1.getTime();
		// Rounded to whole days, so a daylight saving change (23 or 25 hours) still counts as one
		// day. The result is negative when day2 is before day1.
		long diffDay = Math.round(diff / (1000.0 * 60 * 60 * 24));
		return (int)diffDay;
	}

	//-------------------------------
	//日・月・火・水・木・金・土
	//-------------------------------
	public static String week(int inWeek){
		String[] week = {"日", "月", "火", "水", "木", "金", "土"};
		// SUN is 1, so inWeek - 1 indexes the array; values outside 1-7 return a full-width X
		// instead of throwing.
		if(inWeek < SUN || inWeek > SAT){
			return "Ｘ";
		}
		return week[inWeek - 1];
	}

	//-------------------------------
	//グレゴリオ暦から和暦へ変換
	//-------------------------------
	public static String[] wareki(int year){

		// Both slots stay empty for years up to 1925.
		String[] wa = {"", ""};

		//---------------------------------------
		//1.　平成（平成元年：1989年）以上の場合
		//※2.　昭和（昭和元年：1926年）以上の場合
		//---------------------------------------
		if(year > 1988){
			// Only the year is compared, so a whole year maps to one era; 1989 - 1988 = 1.
			wa[1] = Integer.toString(year - 1988);
			wa[0] = "平成";
		}else if(year > 1925){
			// 1926 - 1925 = 1.
			wa[1] = Integer.toString(year - 1925);
			wa[0] = "昭和";
		}

		return wa;
	}

	//-------------------------------
	//yyyymmdd連結
	//-------------------------------
	public static int join(int year, int month, int day){
		// No range checks: join(2000, 13, 1) simply gives 20001301.
		return year * 10000 + month * 100 + day;
	}

	//-------------------------------
	//yyyymmdd
	//連結（String）
	//-------------------------------
	public static int join(String year, String month, String day){
		// Non-numeric text throws NumberFormatException from parseInt.
		return join(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
	}

	//-------------------------------
	//yyyymmdd連結（int → String）
	//-------------------------------
	public static String joinS(int year, int month, int day){
		// Widths 4, 2 and 2 produce an eight-character yyyymmdd string.
		String yy = EditCharcter.fixData(year, 4);
		String mm = EditCharcter.fixData(month, 2);
		String dd = EditCharcter.fixData(day, 2);
		return yy + mm + dd;
	}

	//-------------------------------
	//yyyymmdd
	//分解
	//-------------------------------
	public static int[] separate(int yymmdd){
		int[] ans = new int[3];
		// Inverse of join: 20000305 gives 2000, then 305 / 100 = 3, then 5.
		ans[0] = yymmdd / 10000;
		ans[1] = (yymmdd % 10000) / 100;
		ans[2] = yymmdd % 100;
		return ans;
	}

	//-------------------------------
	//yyyymmdd
	//分解（String）
	//-------------------------------
	public static int[] separate(String yymmdd){
		return separate(Integer.parseInt(yymmdd));
	}

	//-------------------------------
	//yyyymmdd
	//分解（int → String）
	//-------------------------------
	public static String[] separateS(int yymmdd){
		int[] ymdInt = separate(yymmdd);
		String[] ymdString = new String[3];
		// Integer.toString adds no padding, so month 3 becomes "3", not "03".
		ymdString[0] = Integer.toString(ymdInt[0]);
		ymdString[1] = Integer.toString(ymdInt[1]);
		ymdString[2] = Integer.toString(ymdInt[2]);
		return ymdString;
	}

	//-------------------------------
	//日付表記編集
	//-------------------------------
	public static String editDate(int yyyy, int mm, int dd){
		// yyyy/mm/dd with field widths 4, 2 and 2.
		StringBuffer buffer = new StringBuffer(10);
		buffer.append(EditCharcter.fixData(yyyy, 4) );
		buffer.append("/" + EditCharcter.fixData(mm, 2));
		buffer.append("/" + EditCharcter.fixData(dd, 2));
		return buffer.toString();
	}

	//-------------------------------
	//日付表記編集
	//-------------------------------
	public static String editDate(int ymd){
		// Same layout as the three-argument version after unpacking the yyyymmdd value.
		int[] wk = separate(ymd);
		StringBuffer buffer = new StringBuffer(10);
		buffer.append(EditCharcter.fixData(wk[0], 4) );
		buffer.append("/" + EditCharcter.fixData(wk[1], 2));
		buffer.append("/" + EditCharcter.fixData(wk[2], 2));
		return buffer.toString();
	}

	//-------------------------------
	// ＜第１＞
	//
	// yyyymm（日なし）、またはyyyymmdd（日あり）
	// で指定された年月 where句設定用
	//
	// → 開始日・終了日設定（yyyymmdd→[開始日, 終了日]）
	//-------------------------------
	public static int[] getMonthDays(int yyyymmdd){
		// Eight digits means a day is present and is dropped, leaving yyyymm; any other length is
		// taken as yyyymm already.
		String date1  = Integer.toString(yyyymmdd);
		if(date1.length() == 8){
			yyyymmdd /= 100;
		}
		// Next month with day 0: 200002 becomes 20000300. The lenient Calendar in dateRegulation
		// turns day 0 into the last day of the previous month, here day 29 of February 2000. For
		// December, 200012 + 1 = 200013; month 13 rolls to January of the next year and day 0 back
		// to December 31.
		int date2 = (yyyymmdd + 1) * 100;
		int[] days = dateRegulation(separate(date2));
		// The start is day 1 of the month: 200002 * 100 + 1 = 20000201.
		int[] date3 = {yyyymmdd * 100 + 1, join(days[0], days[1], days[2])};
		return date3;
	}

	//-------------------------------
	// yyyymm（日なし）、または
	// yyyymmdd（日あり）
	// → 開始日・終了日設定
	//-------------------------------
	public static int[] getMonthDays(String yyyymmdd){
		return getMonthDays(Integer.parseInt(yyyymmdd));
	}

	//-------------------------------
	// yyyymm（日なし）、または
	// yyyymm(dd)（日あり）
	// → 開始日・終了日設定
	//-------------------------------
	public static int[] getMonthDays(int yy, int mm, int dd){
		// join gives eight digits for a four-digit year, so dd is always discarded, even 0.
		return getMonthDays(join(yy, mm, dd));
	}

	//-------------------------------
	// yyyymmdd（日あり）
	// → 開始日・終了日設定（日不要な場合）
	//-------------------------------
	public static int[] getMonthDays(int[] yymmdd){
		// Expects at least three elements; only the year and month matter after getMonthDays drops
		// the day.
		return getMonthDays(join(yymmdd[0], yymmdd[1], yymmdd[2]));
	}

	//-------------------------------
	//時間表記編集
	//-------------------------------
	public static String editTime(int hh, int mm, int ss){
		// hh:mm:ss with two-place fields.
		StringBuffer buffer = new StringBuffer(10);
		buffer.append(EditCharcter.fixData(hh, 2) );
		buffer.append(":" + EditCharcter.fixData(mm, 2));
		buffer.append(":" + EditCharcter.fixData(ss, 2));
		return buffer.toString();
	}

	//-------------------------------
	//時間表記編集（時分）
	//-------------------------------
	public static String editTime(int hh, int mm){
		// hh:mm with two-place fields.
		StringBuffer buffer = new StringBuffer(10);
		buffer.append(EditCharcter.fixData(hh, 2) );
		buffer.append(":" + EditCharcter.fixData(mm, 2));
		return buffer.toString();
	}

	//-------------------------------
	//曜日の取り出し（月初）　SUN=0, MON=1...
	//-------------------------------
	public static int getWeek(int yy, int mm){
		//日付設定
		Calendar dt1 = Calendar.getInstance();
		// Day 1 of the given month; DAY_OF_WEEK 1-7 is decremented to 0-6 for the week-of-month
		// arithmetic in dateRegulation.
		dt1.set(yy, mm - 1, 1);
		int ans = dt1.get(Calendar.DAY_OF_WEEK);
		--ans;
		return ans;
	}

	//-------------------------------
	//日付クラス変換（String → sql-Date）
	//-------------------------------
	public static java.sql.Date convertDate(String inDate){
		java.sql.Date date = null;
		try{
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over; only text
			// the pattern cannot parse gives null. parse(String) stops after the pattern, so
			// trailing text is ignored.
			date = new java.sql.Date(new SimpleDateFormat("yyyy-MM-dd").parse(inDate).getTime());
			return date;
		}catch(ParseException e){
			return null;
		}
	}

	//-------------------------------
	//日付・時分秒クラス変換（String → sql-Timestamp）
	//-------------------------------
	public static Timestamp convertTimestamp(String inTimestamp){
		Timestamp timestamp = null;
		try{
			// Parsing stops after the seconds, so a fractional part in the text is left unread and
			// the result has zero milliseconds.
			timestamp = new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(inTimestamp).getTime());
			return timestamp;
		}catch(ParseException e){
			return null;
		}
	}

	//-------------------------------
	//日付・時分秒クラス変換（String → sql-Time）
	//-------------------------------
	public static Time convertTime(String inTime){
		Time time = null;
		try{
			// Only a time is read, so the date part is the epoch day in the default time zone.
			time = new Time(new SimpleDateFormat("HH:mm:ss").parse(inTime).getTime());
			return time;
		}catch(ParseException e){
			return null;
		}
	}



}
