/*
 * Fixed-width padding helpers built on two 50-character filler strings, plus conversion between a
 * 16-bit integer and a boolean flag array.
 */
package jp.gr.java_conf.nonta.util;

// *******************************************************
//   ユーティリティークラス
// *******************************************************
public class CmUtil1 {
    
    // ゼロ埋め用ダミー
    private static String zero = "00000000000000000000000000000000000000000000000000";
    // 空白埋め用ダミー
    private static String space = "                                                  ";
    
    
    // サイズを指定して変換（数値）
    public static String fixData(int in, int len){
        // The number is turned into its decimal string first, so a minus sign counts toward len.
        return fixData(Integer.toString(in), len);
    }
    
    // サイズを指定して変換（文字列、先頭をゼロ埋め）
    public static String fixData(String in, int len){
        String result = "";
        // len must be below 50 and the input no longer than len; fixData("42", 5) gives "00042",
        // while fixData("123456", 5) returns all 50 zeros.
        if(zero.length() > len && in.length() <= len){
            result = zero.substring(0, len - in.length()) + in;
        }else{
            result = zero;
        }
        return result;
    }

    // サイズを指定して変換（文字列、末尾を空白埋め）
    public static String fixDataCH(String in, int len){
        String result = "";
        if(space.length() > len && in.length() <= len){
            // Same limits as fixData; fixDataCH("ab", 4) gives "ab" plus two spaces, and an input
            // that is too long returns 50 spaces.
            result = in + space.substring(0, len - in.length());
        }else{
            result = space;
        }
        return result;
    }
    
    // 16ビットの情報をフラグデータに変換
    public static boolean[] toBool(int in){
        // Bit i goes to b1[i], lowest bit first, and only the low 16 bits are checked; toBool(5)
        // sets indexes 0 and 2.
        boolean[] b1 = new boolean[16];
        int wk1 = 1;
        for(int i=0; i<b1.length; i++){
            if((in & wk1) > 0){
               b1[i] = true;
            }else{
               b1[i] = false;
            }
           wk1 = wk1 << 1;
        }
        return b1;
    }
    
    // フラグデータを整数に変換
    public static int toInt(boolean[] b1){
        // Inverse of toBool: index j sets bit j, so toInt(toBool(5)) returns 5.
        int wk1 = 1;
        int wk2 = 0;
        for(int j=0; j<b1.length; j++){
         if(b1[j]){
             wk2 = wk2 | wk1;
         }
           wk1 = wk1 << 1;
        }
        return wk2;
    }
}
