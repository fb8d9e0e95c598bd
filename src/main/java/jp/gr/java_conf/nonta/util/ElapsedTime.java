/*
 * A wall-clock stopwatch that returns readable timestamps and elapsed times. start fixes the base
 * time and must run first. Each lapTime records a lap and reports the total since start, and
 * difTime reports the interval between the two most recent laps. Strings begin with the
 * constructor's header, except from difTime when its first header is null.
 */
package jp.gr.java_conf.nonta.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 経過時間測定
 */
public class ElapsedTime {

	public ElapsedTime( String header1 ) {
		header = header1;
	}
	private String header   = null;
	private long acms1 = 0;	// 開始時刻
	private long acms2 = 0;	// 前回ラップ時刻
	private long acms3 = 0;	// 前々回ラップ時刻

	private final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

	public String start( String header ) {
		Date dNow = new Date();	// 現在時刻（java.util.Date）
		acms1 = dNow.getTime();			// 開始時間
		// Both lap markers start at the base, so difTime before any lap reports zero.
		acms2 = acms1;
		acms3 = acms1;

		return this.header + header + sdfDate.format(dNow);
	}

	public String lapTime( String header1, String header2 ) {
		Date dNow = new Date();	// 現在時刻（java.util.Date）

		// Keeps the previous lap so difTime can measure from it to this one.
		acms3 = acms2;
		acms2 = dNow.getTime();

		String result = header + header1 + sdfDate.format(dNow);	// 終了時間

		// Split into hour, minute, second and millisecond: 3723045 ms gives 01時間02分03秒045ms; hours
		// show at least two digits and can exceed 99.
		long tmp = acms2 - acms1;
		long mili = tmp % 1000;
		tmp = tmp / 1000;
		long sec = tmp % 60;
		tmp = tmp / 60;
		long min = tmp % 60;
		tmp = tmp / 60;
		long hour = tmp;

		DecimalFormat df1 = new DecimalFormat( "##00" );
		DecimalFormat df2 = new DecimalFormat( "00" );
		DecimalFormat df3 = new DecimalFormat( "000" );
		String str2 = df1.format(hour) + "時間" + df2.format(min) + "分" + df2.format(sec) + "秒" + df3.format(mili) + "ms" ;
		result += " " + header2 + str2;

		return result;
	}

	public String difTime( String header1, String header2 ) {

		Date dNow = new Date();	// 現在時刻（java.util.Date）
		String result = "";

		if( header1 != null ) {
			result = header + header1 + sdfDate.format(dNow);	// 終了時間
		}

		long tmp = acms2 - acms3;
		long mili = tmp % 1000;
		tmp = tmp / 1000;
		long sec = tmp % 60;
		tmp = tmp / 60;
		long min = tmp % 60;
		tmp = tmp / 60;
		long hour = tmp;

		DecimalFormat df1 = new DecimalFormat( "##00" );
		DecimalFormat df2 = new DecimalFormat( "00" );
		DecimalFormat df3 = new DecimalFormat( "000" );

		String str2 = "";
		// With no headers at all a compact form is used, for example 01/02/03.045.
		if( header1 == null && header2 == null ) {
			str2 = df1.format(hour) + "/" + df2.format(min) + "/" + df2.format(sec) + "." + df3.format(mili);
		}
		else {
			str2 = df1.format(hour) + "時間" + df2.format(min) + "分" + df2.format(sec) + "秒" + df3.format(mili) + "ms";
		}

		if( header1 != null ) {
			if( header2 != null ) {
				result += " " + header2 + str2;
			}
			else {
				result += " " + str2;
			}
		}
		else
		{
			if( header2 != null ) {
				result += header2 + str2;
			}
			else {
				result += str2;
			}
		}

		return result;
	}

	public String difTime() {
		return difTime( null, null );
	}

}
