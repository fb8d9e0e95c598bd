/*
 * Decides whether two environment beans hold the same conversion settings; ComboBoxItemListener
 * uses it to detect unsaved edits. Ten fields are compared: the paths and extension with equals,
 * and the codes and checkbox flags with ==. The title is not among them. On a mismatch, every
 * field of both beans is logged side by side at debug level before false is returned.
 */
package jp.gr.java_conf.nonta.convert.window;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * 変換環境比較クラス
 */
public class CompareEnvironment {

    /** Log4J */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /**
     * 環境のアイテムを比較
     * @param eb1 環境Bean（比較元）
     * @param eb2 環境Bean（比較先）
     * @return true:一致・false:不一致
     */
    public static boolean compare(EnvironmentBean eb1,EnvironmentBean eb2 ){

        // アイテムがまったく一致した場合、終了
        if( eb1.getInPath().equals(eb2.getInPath()) &&                 // 入力ディレクトリ
            eb1.getOutPath().equals(eb2.getOutPath()) &&               // 出力ディレクトリ
            eb1.getInCode() == eb2.getInCode() &&                      // 入力文字セット
            eb1.getOutCode() == eb2.getOutCode() &&                    // 出力文字セット
            eb1.getFileExt().equals(eb2.getFileExt()) &&               // 拡張子
            eb1.isCheckEach() == eb2.isCheckEach() &&                  // チェックボックス:各フォルダに出力するにチェック有無
            eb1.isCrLf1() == eb2.isCrLf1() &&                          // チェックボックス:CRLF→CR
            eb1.isCrLf2() == eb2.isCrLf2() &&                          // チェックボックス:CRLF→LF
            eb1.isKeepTime() == eb2.isKeepTime() &&                    // チェックボックス:日付保持
            eb1.isAddBOM() == eb2.isAddBOM()                           // チェックボックス:BOM付き
        ){
            // すべて一致(処理無し)
            return true;
        }

        // The check skips building eleven log strings when debug output is off.
        if( log.isDebugEnabled() ){
            // 不一致の場合、内容一覧を表示
            log.debug("===== アイテム変更チェック結果(不一致リスト) =====");
            // The title is logged for context only; since it is not compared, a bean that differs
            // only in title still returns true.
            log.debug(" 1 Name  :eb1="+eb1.getTitle()+         ",eb2="+eb2.getTitle());                //タイトル
            log.debug(" 2 InDir :eb1="+eb1.getInPath()+   ",eb2="+eb2.getInPath());          //入力ディレクトリ
            log.debug(" 3 InCode:eb1="+eb1.getInCode()+                 ",eb2="+eb2.getInCode());       //入力文字コード
            log.debug(" 4 OtDir :eb1="+eb1.getOutPath()+    ",eb2="+eb2.getOutPath());        //出力ディレクトリ
            log.debug(" 5 OtCode:eb1="+eb1.getOutCode()+                ",eb2="+eb2.getOutCode());      //出力文字コード
            log.debug(" 6 Exten :eb1="+eb1.getFileExt()+                ",eb2="+eb2.getFileExt());      //拡張子
            log.debug(" 7 Each  :eb1="+eb1.isCheckEach()+               ",eb2="+eb2.isCheckEach());     //各フォルダに出力するにチェック有無
            log.debug(" 8 Cr-Lf1:eb1="+eb1.isCrLf1()+                   ",eb2="+eb2.isCrLf1());         //CRLF→CRに変換するにチェック有無
            log.debug(" 9 Cr-Lf2:eb1="+eb1.isCrLf2()+                   ",eb2="+eb2.isCrLf2());         //CRLF→LFに変換するにチェック有無
            log.debug("10 KpTime:eb1="+eb1.isKeepTime()+                ",eb2="+eb2.isKeepTime());      //読み込み日付保持にチェック有無
            log.debug("11 AddBOM:eb1="+eb1.isAddBOM()+                  ",eb2="+eb2.isAddBOM());        //BOM付きにチェック有無
            log.debug("====================================");
        }
        // Reached whenever any of the ten compared fields differs.
        return false;
    }
}
