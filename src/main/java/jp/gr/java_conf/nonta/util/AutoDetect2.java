/*
 * Works out which encoding number to use when reading a file. It first asks CheckBOM for a byte
 * order mark and, if one is found, returns that code at once and records it for isBOM. Otherwise
 * it reads the whole file into memory and tries each entry of FileGet1.encodeList except the last,
 * in order. It takes the first encoding that decodes without error and whose text the font
 * DefineFont.font_npM can fully display. That name is mapped to a FileGet1 code, while unsupported
 * names or no match give CheckBOM.CODE_NONE and read failures give -10 or -11.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

// ***********************************************************
//    文字コード自動判別
//      例）
//        読込指定文字コード番号=new AutoDetect2().detect(InputFileName)
//
// ***********************************************************
/** 文字コード自動判別 */
public class AutoDetect2 {
    
    /** ログ出力クラス */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
    
    /** 入力ファイルエンコードコード */
    private final String[] encodeTable = FileGet1.encodeList;
    /** 判定に使うエンコードコードの数（最後の要素は除く） */
    private final int encodeTableLength = encodeTable.length - 1;
    
    /** BOMの有無 */
    private boolean findBOM = false;
    
    
    /**
     * 文字コード自動判別
     *   BOM(ByteOrderMark)が無い場合は
     *   自動判別し文字コードを決定する
     *
     * @param fileName ファイル名
     * @return 読込指定文字コード
     */
    public int detect(String fileName) {

        //  初期化
        FileInputStream fis = null;
        String encoding = "";       // エンコード
        String encode = "";         // 文字列情報
        // trace
        log.trace("EncodeFile=" + fileName + ",code=" + encode);
        // Reset on every call so that isBOM reports only the most recent detect.
        findBOM = false;
        
        // BOM判定
        int bomResult = CheckBOM.check(fileName);
        // CheckBOM codes are 1-based indexes into FileGet1.encodeList, the same numbering detect
        // returns, so a BOM result is passed through unchanged.
        if (bomResult != CheckBOM.CODE_NONE) {
            findBOM = true;
            return bomResult;
        }
        
        try {
            // The file is read in 1024-byte chunks until read returns -1, so the whole content is
            // held in memory for the decode attempts.
            fis = new FileInputStream(fileName);
            int length = 0;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (true) {
                length = fis.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
            fis.close();
            // Nulled after closing so the finally block does not close the stream a second time.
            fis = null;
            
            byte[] buf1 = bos.toByteArray();
            
            int i = 0;
            
            CharBuffer chbuf = null;
            ByteBuffer    bb;
            Charset        charset;
            CharsetDecoder decoder;

            // 文字コードの判定
            // 変換でき、かつフォントで全文字を表示できる最初のコードを採用する
            for(i = 0; i < encodeTableLength; i++){ // メインループ ---------

                encode = encodeTable[i];
                
                String work = "";
                try
                {
                    charset = Charset.forName(encode);
                    // A decoder from newDecoder reports malformed or unmappable input instead of
                    // replacing it, so decode throws on bytes invalid for this encoding and the
                    // catch moves on to the next candidate; an unknown name from forName is
                    // skipped the same way.
                    decoder = charset.newDecoder();
                    // Wrapped again for each candidate because decode advances the buffer
                    // position.
                    bb = ByteBuffer.wrap(buf1);
                    decoder.reset();
                    chbuf = decoder.decode(bb);
                    work = chbuf.toString();

                    log.debug("変換結果：code=" + encode);
                }catch(Exception e) {
                    log.debug("変換エラー:code=" + encode + ",expcode= " + e.toString());
                    continue;
                }
                
                Font fontTemp = DefineFont.font_npM;
                // canDisplayUpTo returns -1 when every character can be shown, otherwise the index
                // of the first one that cannot; only -1 ends the loop with i below the limit.
                int canDisplay = fontTemp.canDisplayUpTo(work);
                if (canDisplay == -1) {
                    break;
                } else {
                    log.debug("変換エラー:code=" + encode
                            + ",font名=" + fontTemp.getFontName()
                            + ",理由=" + "表示出来ない文字があります:"
                                + "ix=" + canDisplay + ",文字=" + work.substring(canDisplay, canDisplay + 1) );
                }
            } // ループの終わり  -------------------------------------
            
            // i reaches the limit only when no encoding passed both checks. The placeholder name
            // then falls to the unsupported branch and CODE_NONE is returned.
            if( i == encodeTableLength ){
              encode = "AutoDetect";
            }
        } catch (IOException e) {
            // trace
            log.error("Exception 変換エラー" + e.toString());
            // -10 marks a read failure; an I/O error raised while closing in finally instead
            // returns -11.
            return -10;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    return -11;
                }
            }
        }
        // エンコードされた結果分析
        encoding = encode;
        // MS932 is the starting value, and both Shift_JIS and MS932 map to it.
        int inCodeWk = FileGet1.MS932;
        if (encoding.equals("Shift_JIS")) {
            inCodeWk = FileGet1.MS932;
        } else if (encoding.equals("MS932")) {
            inCodeWk = FileGet1.MS932;
        } else if (encoding.equals("UTF-8")) {
            inCodeWk = FileGet1.UTF_8;
        } else if (encoding.equals("UTF-16LE")) {
            inCodeWk = FileGet1.UTF_16LE;
        } else if (encoding.equals("UTF-16BE")) {
            inCodeWk = FileGet1.UTF_16BE;
        } else if (encoding.equals("EUC-JP")) {
            inCodeWk = FileGet1.EUC_JP;
        } else if (encoding.equals("ISO-2022-JP")) {
            inCodeWk = FileGet1.ISO2022_JP;
        } else if (encoding.equals("ISO-8859-1")) {
            inCodeWk = FileGet1.ISO8859_1;
            
        // 未サポート
        } else {
            log.info("検出したコード(" + encoding + ")には対応出来ません。");
            // Reached for any name not listed above, including the placeholder set when no
            // candidate passed.
            return CheckBOM.CODE_NONE;
        }
        // inCodeWk - 1 turns the 1-based code back into the encodeList index for the log.
        log.info("検出完了しました、検出コード=" + encoding + ",読込指定するコード=" + FileGet1.encodeList[inCodeWk - 1]);
        return inCodeWk;
    }
    
    
    // BOMの有無を返す
    public boolean isBOM() {
        // True only when the last detect call returned early because of a BOM.
        return findBOM;
    }


    
}
