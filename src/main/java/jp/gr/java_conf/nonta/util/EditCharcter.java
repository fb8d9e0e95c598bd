/*
 * Static helpers that pad numbers and strings to fixed widths and convert between an int and an
 * array of its low 16 bits.
 */
package jp.gr.java_conf.nonta.util;

public class EditCharcter
{
	private static String zero = "00000000000000000000000000000000000000000000000000";
	private static String space= "                                                  ";

    public static String fixData( int in, int len ) {
    	return fixData( Integer.toString( in ), len );
    }


	public static String fixData( String in, int len ) {
	
		// Pads on the left with zeros: fixData(42, 5) gives 00042, a longer input comes back
		// unchanged, and a width over 50 returns the 50-zero constant.
		if( zero.length() < len )
		{
			return zero;
		}
	
		if( in.length() > len )
		{
			len = in.length();
		}
	
		return zero.substring( 0, len - in.length() ) + in;
	}

	public static String fixDataCH( String in, int len ) {
	
		if( space.length() < len )
		{
			return space;
		}
	
		if( in.length() > len )
		{
			len = in.length();
		}
	
		// Pads on the right with spaces by the same rules, up to 50.
		return in + space.substring( 0, len - in.length() );
	}

	// int型フラグを配列boolean[]へ変換する。
	public static boolean[] toBool( int in )
	{
		boolean bits[] = new boolean[16];
		int mask = 1;
    	for( int i = 0; i < bits.length; i ++ )
    	{
    		// bits[0] is the lowest bit, so 5 gives true, false, true and then false up to index
    		// 15; higher bits are ignored.
    		if( ( in & mask ) > 0 )
    		{
    			bits[i] = true;
    		}
    		else
    		{
    			bits[i] = false;
    		}
    		mask <<= 1;
    	}
		
		return bits;
	}
	
	// 配列boolean型をint型フラグへ解釈する。
	public static int toInt( boolean bits[] )
	{
		int mask = 1;
		int in = 0;
    	// Inverse of toBool, least significant bit first.
    	for( int i = 0; i < bits.length; i ++ )
    	{
    		if( bits[i] )
    		{
    			in |= mask;
    		}
    		mask <<= 1;
    	}
		
		return in;
	}

}
