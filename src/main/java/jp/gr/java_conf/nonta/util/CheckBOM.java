/*
 * Detects and writes byte order marks. check reads at most the first three bytes of a file and
 * compares them with the UTF-8, then UTF-16LE, then UTF-16BE marks. It returns a code that is a
 * 1-based index into FileGet1.encodeList, or CODE_NONE. writeBOM, given a code number or an
 * encoding name, creates or truncates the file and writes only the mark, and only for UTF-8 or
 * either UTF-16 byte order.
 */
package jp.gr.java_conf.nonta.util;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

//***********************************************
//  BOMチェック
//***********************************************
/**
 * BOMチェック
 */
public class CheckBOM {
    
    /** ログ出力クラス */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
    
    /** BOMチェック結果ー無 */
    public static int CODE_NONE = -1;
    /** BOMチェック結果ーUTF-8 */
    public static int CODE_UTF_8 = 2;
    /** BOMチェック結果ー16LE */
    public static int CODE_UTF_16LE = 5;
    /** BOMチェック結果ー16BE */
    public static int CODE_UTF_16BE = 6;
    /** BOMデータ（UTF-8）*/
    public static byte[] BOM_B_UTF_8 = {(byte)0xef, (byte)0xbb,(byte)0xbf};
    /** BOMデータ（UTF-16LE）*/
    public static byte[] BOM_B_UTF_16LE = {(byte)0xff, (byte)0xfe};
    /** BOMデータ（UTF-16BE）*/
    public static byte[] BOM_B_UTF_16BE = {(byte)0xfe, (byte)0xff};
    
    
    /**
     * BOMチェックとBOMの種類
     *
     * @param inFileName 入力ファイル 
     * @return BOMチェック結果
     */
    public static int check(String inFileName){

        int bomType = CODE_NONE;

        FileInputStream fis = null;
        byte[] buf = new byte[3];
        // len stays 0 if opening or reading fails, and read returns -1 for an empty file; in both
        // cases the length checks below fail and CODE_NONE is returned.
        int len = 0;
        try {
            
            fis = new FileInputStream(inFileName);
            
            // BOM判定
            len = fis.read(buf);
            // ＢＯＭデータダンプ
            log.debug("BUF=" + DumpData.out(new Object[]{buf}));
            
        } catch(IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch(IOException e) {
                }
            }
        }
        
        // Bytes are masked with 0xff so they compare as unsigned values. UTF-8 is tested first
        // because its three-byte mark needs len of at least 3.
        if (len >= 3 && (buf[0] & 0xff) == (BOM_B_UTF_8[0] & 0xff)
                && (buf[1] & 0xff) == (BOM_B_UTF_8[1] & 0xff)
                && (buf[2] & 0xff) == (BOM_B_UTF_8[2] & 0xff)) {
            bomType = CODE_UTF_8;
        } else if (len >= 2 && (buf[0] & 0xff) == (BOM_B_UTF_16LE[0] & 0xff)
                && (buf[1] & 0xff) == (BOM_B_UTF_16LE[1] & 0xff)) {
            bomType = CODE_UTF_16LE;
        } else if (len >= 2 && (buf[0] & 0xff) == (BOM_B_UTF_16BE[0] & 0xff)
                && (buf[1] & 0xff) == (BOM_B_UTF_16BE[1] & 0xff)) {
            bomType = CODE_UTF_16BE;
        }
        
        if (bomType != CODE_NONE) {
            // bomType - 1 converts the 1-based code into an index of encodeList.
            log.debug("BOMチェック：inFile=" + inFileName + ",BOM=有り、文字コード=" + FileGet1.encodeList[bomType - 1]);
        } else {
            log.debug("BOMチェック：inFile=" + inFileName + ",BOM=無し");
        }

        return bomType;
    }
    
    /**
     * BOM設定
     *
     * @param fileName ファイル名
     * @param codeNumber 文字コード番号
     * @return 設定結果
     */
    public static boolean writeBOM(final String fileName, int codeNumber) {
        // Valid numbers are 1 to length-1, so the last entry of encodeList is rejected, the same
        // entry AutoDetect2 leaves out of detection.
        if (codeNumber < 1 || codeNumber >= FileGet1.encodeList.length) {
            log.error("CodeNumber range error:codeNumber=" + codeNumber);
            return false;
        }
        return writeBOM(fileName, FileGet1.encodeList[codeNumber - 1]);
    }
    

    /**
     * BOM設定
     *
     * @param fileName ファイル名
     * @param codeName 文字コード
     * @return 設定結果
     */
    public static boolean writeBOM(final String fileName, String codeName) {
        
        // BOMの書込み
        byte[] bomByteString = null;
        // Names are compared exactly and case-sensitively, so "utf-8" gets no mark.
        if (codeName.equals("UTF-8")) {
            bomByteString = BOM_B_UTF_8;
        } else if (codeName.equals("UTF-16LE")) {
            bomByteString = BOM_B_UTF_16LE;
        } else if (codeName.equals("UTF-16BE")) {
            bomByteString = BOM_B_UTF_16BE;
        }
        if (bomByteString != null) {
               
              FileOutputStream outputStream = null;
              BufferedOutputStream bufferdOutputStream = null;
              try {
                //BOMの書込み
                outputStream = new FileOutputStream(fileName);
                bufferdOutputStream = new BufferedOutputStream(outputStream);
                bufferdOutputStream.write(bomByteString);
                bufferdOutputStream.flush();	// 書込みエラーはここで検出する
              } catch (Exception e) {
                  log.info("Open error:FileName=" + fileName + ",Exception:" + e.toString());
                  // The finally block still closes the streams before this false is returned.
                  return false;
              } finally {
                  // The BOM was flushed above. Closing the underlying stream afterwards has no
                  // further effect.
                  try {if (bufferdOutputStream != null) {bufferdOutputStream.close();}} catch(Exception e) {}
                  try {if (outputStream != null) {outputStream.close();}} catch(Exception e) {}
              }
              log.trace("BOMを書込みました。file=" + fileName + ",code=" + codeName);
            return true;
        } else {
            log.trace("BOMの書込み非対象です。file=" + fileName + ",code=" + codeName);
            // Also false for encodings without a mark, so callers cannot tell this case apart from
            // a write error.
            return false;
        }
        
        
    }
    
    
    
}
