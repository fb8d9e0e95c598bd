/*
 * Entry point of a file character-code converter. It parses the command-line arguments through a
 * key table with defaults and an alias table. It then sets up the application path, extra jars,
 * log4j, the message log, window-state saving and a font, and reads the switches. With no
 * arguments, or with window=yes, it opens MainWindow and returns. Otherwise it runs one batch: it
 * checks the code names, lists and sorts the files, rejects overlapping directories, fills an
 * EnvironmentBean and calls FileCopy.copy. The static log is assigned partway through main, so it
 * must not be used before Logger2.getLogger runs.
 */
package jp.gr.java_conf.nonta.convert.main;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.MainWindow;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.DumpData;
import jp.gr.java_conf.nonta.util.ElapsedTime;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;
import jp.gr.java_conf.nonta.util.GetApplicationPath;
import jp.gr.java_conf.nonta.util.GetKeyData;
import jp.gr.java_conf.nonta.util.LoadJarFile;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

public class ConvertMain implements CommonData {

    // クラス変数
    private static String msgHeader = "";
    /**
     * Assigned only after Logger2.setPropertyFile has loaded the log4j configuration, so the
     * logger picks up that file.
     */
    private static Logger2 log = null;
    /**
     * Shared argument parser; every switch value below is read from it after parse has run.
     */
    private static GetKeyData gk = null;

    private static final String saveIniFileNameFile = "codeconvert.ini";
    private static final String messageLogName = "codeconvert.log";    // 警告／エラーメッセージログファイル名
    /**
     * Set once in main and used as a direct string prefix for the lib directory, log4j.xml, the
     * message log and the ini file, with no separator added.
     */
    public static String appPath = null;

    /**
     * メイン処理
     */
    public static void main(String args[]) throws Exception {

        // 起動パラメータ
        String GETKEY_INDIR   = "InputFile";
        String GETKEY_OUTDIR  = "OutputFile";
        String GETKEY_INEXT   = "Extension";
        String GETKEY_INCODE  = "InputCode";
        String GETKEY_OUTCODE = "OutputCode";
        String GETKEY_CRLF    = "crlf";
        String GETKEY_TIME    = "TimeStamp";
        String GETKEY_BOM     = "bom";
        String GETKEY_WINDOW  = "window";
        String GETKEY_DEBUG   = "debug";

        // Each row pairs a canonical key with its default value, used when the argument is absent.
        // The empty window default means batch mode unless arguments are missing altogether.
        String keyTable[][] = {
                     {GETKEY_INDIR   ,"InDir" }
                    ,{GETKEY_OUTDIR  ,"OutDir"}
                    ,{GETKEY_INEXT   ,"txt/html/jsp/java"}
                    ,{GETKEY_INCODE  ,"AutoDetect"}
                    ,{GETKEY_OUTCODE ,"UTF-8"}
                    ,{GETKEY_CRLF    ,"yes"}
                    ,{GETKEY_TIME    ,"yes"}
                    ,{GETKEY_BOM     ,"no"}
                    ,{GETKEY_WINDOW  ,""}
                    ,{GETKEY_DEBUG   ,"no"}
        };
        String simplifyTable[][] = {
                   {GETKEY_INDIR   , "IN"}
                  ,{GETKEY_INDIR   , "INPUT"}
                  ,{GETKEY_INDIR   , "I"}
                  ,{GETKEY_INDIR   , "入力"}

                  ,{GETKEY_OUTDIR  , "OUT"}
                  ,{GETKEY_OUTDIR  , "OUTPUT"}
                  ,{GETKEY_OUTDIR  , "O"}
                  ,{GETKEY_OUTDIR  , "出力"}

                  ,{GETKEY_INEXT   , "EX"}
                  ,{GETKEY_INEXT   , "EXT"}

                  ,{GETKEY_INCODE  , "INCODE"}
                  ,{GETKEY_INCODE  , "IC"}

                  ,{GETKEY_OUTCODE , "OUTCODE"}
                  ,{GETKEY_OUTCODE , "OC"}

                  ,{GETKEY_CRLF    , "CR"}

                  ,{GETKEY_TIME    , "TIME"}
                  ,{GETKEY_BOM     , "BM"}

                  ,{GETKEY_WINDOW  , "WIN"}
                  ,{GETKEY_WINDOW  , "W"}

                  ,{GETKEY_DEBUG   , "dbg"}
        };
        gk = new GetKeyData();
        gk.setTable(keyTable, simplifyTable);
        gk.setKeyLowerCase(true);
        // setTable and setKeyLowerCase are called before parse because parse depends on both.
        gk.parse(args);

        String msg1 = "";
        String msgB1 = "";    // 通知情報BEGIN
        String messageAll = null;
        msgHeader = "";

        // Formats the copy count with grouping, so 1234567 prints as "1,234,567".
        DecimalFormat dec1Form = new DecimalFormat("#,###,##0");

        // アプリケーションパスを取得
        appPath = new GetApplicationPath().getAppPath();

        // jarをロード
        LoadJarFile ldJar = new LoadJarFile();
        ldJar.setDebug(false);
        // Loads the jars under lib in the application directory before log4j is configured.
        ldJar.load(appPath + "lib");

        // log4jの設定

        // ログレベルを指定
        Logger2.setSysOutLevel(Logger2.SYSOUT_LEVEL_INFO);
        // ログをオプションコマンドで指定したレベルで出力する
        Logger2.setSysOutSw(false);
        // ログをデフォルトコマンドで指定したレベル以上のログを出力する
        Logger2.setDebugSw(false);

        String logFileName = "log4j.xml";
        // Loads log4j.xml from the application directory; the returned path is logged once the
        // logger exists.
        String logDirFile = Logger2.setPropertyFile(appPath, logFileName);
        log = Logger2.getLogger(ConvertMain.class);
        String hostName = "";
        log.setHeader1(hostName);
        log.info("Log4j-Path=" + logDirFile);

        // メッセージログファイルを設定
        WriteMessageLog.setFileName(appPath + messageLogName);
        // Keeps five generations of the warning and error message log.
        WriteMessageLog.setGeneration(5);  // 世代数を５に設定
        WriteMessageLog.setFileSizeMax(200); // ファイルサイズ上限を200に設定

        // メインウィンドウ状態保管のためのユーティリティ関数に設定
        SaveConfig sc = SaveConfig.getInstance();
        sc.setFileName(appPath + saveIniFileNameFile);
        // Turns on updating so the main window state is written back to codeconvert.ini.
        sc.setUpdateSW(true);

        // 日本語フォントの設定(プロポーショナルフォント=true/固定幅フォント=false)
        boolean proportional = true;
        DefineFont.autoSelectFont(proportional);

        log.trace(log.toString());

        ElapsedTime ep = new ElapsedTime(msgHeader);
        // Starts the timer; the later lapTime call reports the elapsed time since this point.
        msgB1 = ep.start("処理開始します \u3000") + " " + MAIN_WINDOW_TITLE + "_" + MAIN_WINDOW_DATE;

        log.info("=== BEGIN ===========================");
        log.info(msgB1);

        String inDirName  = gk.getKeyString(GETKEY_INDIR);
        String outDirName = gk.getKeyString(GETKEY_OUTDIR);
        // Splits the extension list on "/", so the default "txt/html/jsp/java" becomes four
        // extensions.
        String[] fileExtension  = gk.getKeyString(GETKEY_INEXT).split("/");
        String inCode     = gk.getKeyString(GETKEY_INCODE);
        String outCode    = gk.getKeyString(GETKEY_OUTCODE);

        String windowOp   = gk.getKeyString(GETKEY_WINDOW).toLowerCase();
        boolean windowOpen = false;
        // Running with no arguments always opens the window, even though defaults exist for every
        // key.
        if (windowOp.equals("y") || windowOp.equals("yes") || args.length == 0) {
            windowOpen = true;
        }

        // 出力改行コードスイッチ
        // デフォルトはC/R,L/F有り
        String crlfConf = gk.getKeyString(GETKEY_CRLF).toLowerCase();
        boolean crlfSw1 = true;
        boolean crlfSw2 = false;
        if      (crlfConf.equals("crlf") || crlfConf.equals("yes") || crlfConf.equals("y") || crlfConf.equals("true" )) {
            crlfSw1 = true;
            crlfSw2 = false;
        }
        else if (crlfConf.equals("lf")   || crlfConf.equals("no")  || crlfConf.equals("n") || crlfConf.equals("false")) {
            crlfSw1 = false;
            crlfSw2 = true;
        }
        else if (crlfConf.equals("cr")) {
            crlfSw1 = false;
            crlfSw2 = false;
        }

        // 出力ファイル時間保持
        // デフォルトは時間保持
        String timeStampConf = gk.getKeyString(GETKEY_TIME).toLowerCase();
        // Only yes, y or true keep the timestamps; any other value, including a typo, turns
        // keeping off.
        boolean keepTimeSw = true;
        if (timeStampConf.equals("yes")
         || timeStampConf.equals("y")
         || timeStampConf.equals("true" )) {
            keepTimeSw = true;
        }
        else {
            keepTimeSw = false;
        }

        // BOM付加スイッチ
        // デフォルトは付加しない
        String addBOM = gk.getKeyString(GETKEY_BOM).toLowerCase();
        // BOM is added only for yes, y or true; anything else leaves it off.
        boolean addBOMSw = false;
        if (addBOM.equals("yes")
         || addBOM.equals("y")
         || addBOM.equals("true" )) {
            addBOMSw = true;
        }
        else {
            addBOMSw = false;
        }

        // パラメータ値の通知

        String msgWk = null;
        String hdr1 = "起動時パラメータ値:";

        log.info(msgHeader + hdr1 + "入力DIR名     =" + inDirName);
        log.info(msgHeader + hdr1 + "出力DIR名     =" + outDirName);
        log.info(msgHeader + hdr1 + "対象拡張子    =" + DumpData.out(new Object[]{fileExtension}));
        log.info(msgHeader + hdr1 + "入力文字コード=" + inCode);
        log.info(msgHeader + hdr1 + "出力文字コード=" + outCode);

        // The label follows the same precedence as the switches: crlfSw1 first, then crlfSw2, else
        // CR.
        if      (crlfSw1) msgWk = "C/R,L/F";
        else if (crlfSw2) msgWk = "L/F";
        else              msgWk = "C/R";
        log.info(msgHeader + hdr1 + "出力改行コード=" + msgWk);

        msgWk = "更新日時保持 =";
        if (keepTimeSw) msgWk += "する";
        else            msgWk += "しない";
        log.info(msgHeader + hdr1 + msgWk);

        msgWk = "出力BOM付加 =";
        if (addBOMSw) msgWk += "する";
        else          msgWk += "しない";
        log.info(msgHeader + hdr1 + msgWk);

        if (windowOpen)  msgWk = "オープンする";
        else             msgWk = "オープンしない(バッチ処理)";
        log.info(msgHeader + hdr1 + "ウィンドOpen\u3000  =" + msgWk);

        // -helpスイッチ対応
        if (gk.getKeyString("-help") != null || gk.getKeyString("-HELP") != null) {
            log.trace("HELPの要求です。");
            System.out.println(helpMessage());
            return;
        }

        // In window mode main returns right after building MainWindow, and the window carries on
        // the work.
        if (windowOpen) {

            // メインウィンドウをオープン
            new MainWindow();
            log.info("メインウィンドウのオープン処理が完了しました。");
            return;
        }
        else {

            String text = null;
            // The finally block closes the message log on each return below, including the
            // validation failures.
            try {
                // 入力コードが正しいかチェック
                int inCodeNumber = -1;
                // The code number is the 1-based position of a case-insensitive match in
                // FileGet1.encodeList. A match at index 0 gives 1, and -1 means no match.
                String[] codeList = FileGet1.encodeList;
                for (int i=0; i<codeList.length; i++) {
                    if (inCode.toLowerCase().equals(codeList[i].toLowerCase())) {
                        inCodeNumber = i + 1;
                        break;
                    }
                }
                if (inCodeNumber == -1) {
                    text = msgHeader + "入力文字コード名の指定が誤っています:" + inCode;
                    log.error(text);
                    WriteMessageLog.write(text);
                    return;
                }

                // 出力コードが正しいかチェック
                int outCodeNumber = -1;
                // Output names are checked against FilePut1's own list, which is separate from the
                // input list.
                codeList = FilePut1.encodeList;
                for (int i=0; i<codeList.length; i++) {
                    if ( outCode.toLowerCase().equals(codeList[i].toLowerCase())) {
                        outCodeNumber = i + 1;
                        break;
                    }
                }
                if (outCodeNumber == -1) {
                    text = msgHeader + "出力文字コード名の指定が誤っています:" + outCode;
                    log.error(text);
                    WriteMessageLog.write(text);
                    return;
                }

                //
                // 処理用リストを出力
                //

                // ファイル情報一覧を作成
                MakeFileList makeFileList = new MakeFileList();
                // The file list is built from the normalised input directory before the overlap
                // check. A null message box means nothing is shown in a window.
                ArrayList<FileInfoBean> fileList = makeFileList.make(null, PathRegulator.dir(inDirName), fileExtension, null);

                // 事前処理のソート
                SortFile sortFile = new SortFile();
                sortFile.sort(fileList);
                if (log.isTraceEnabled()) {
                    log.trace("ソート済み抽出ファイル一覧");
                    for (int i=0; i<fileList.size(); i++) {
                        log.trace("File=" + fileList.get(i));
                    }
                }

                String inPath = PathRegulator.dir(inDirName);
                String outPath = PathRegulator.dir(outDirName);
                String errorMsg = null;
                // Overlap is a plain string-prefix test in both directions. For example, inPath
                // "/a/" and outPath "/a/b/" fail the second test. Equal paths fail the first.
                if (inPath.startsWith(outPath)) {
                    errorMsg = "入力ディレクトリと出力ディレクトリが重なっています、";
                    log.debug("出力DIRが入力DIRより上に重複:inDir=" + inPath + ",outDir=" + outPath);
                }
                else if (outPath.startsWith(inPath)){
                    errorMsg = "入力ディレクトリと出力ディレクトリが重なっています、";
                    log.debug("入力DIRが出力DIRより上に重複:inDir=" + inPath + ",outDir=" + outPath);
                }

                if (errorMsg != null) {
                    log.error(errorMsg + "実行できません。");
                    WriteMessageLog.write(errorMsg + "実行できません。");
                    return;
                }

                //
                // コピー(コード変換)実行
                //

                // 環境変数設定
                EnvironmentBean eb = new EnvironmentBean();
                eb.setInPath(PathRegulator.dir(inDirName));
                eb.setOutPath(PathRegulator.dir(outDirName));
                eb.setFileExt(gk.getKeyString(GETKEY_INEXT));
                eb.setInCode(inCodeNumber);
                eb.setOutCode(outCodeNumber);
                // Per-file checking is off in batch mode.
                eb.setCheckEach(false);
                eb.setCrLf1(crlfSw1);
                eb.setCrLf2(crlfSw2);
                eb.setAddBOM(addBOMSw);
                eb.setKeepTime(keepTimeSw);

                String msgA11 = START_MSG;
                // The stored code numbers are 1-based, so 1 is subtracted to index encodeList
                // again.
                String msgA12 = "  入力コード=" + eb.getInCode() + ":" + FileGet1.encodeList[eb.getInCode() - 1] ;
                msgA12 += ",出力コード=" + eb.getOutCode() + ":" + FilePut1.encodeList[eb.getOutCode() - 1] ;
                msgA12 += "\n  改行=";
                if (eb.isCrLf1()) {
                    msgA12 += "C/R-L/F";
                }
                else if (eb.isCrLf2()) {
                    msgA12 += "L/F";
                }
                else {
                    msgA12 += "C/R";
                }

                msgA12 += ",更新日時保持=";
                if (eb.isKeepTime()) {
                    msgA12 += "する";
                }
                else {
                    msgA12 += "しない";
                }

                msgA12 += ",BOM付加=";
                if (eb.isAddBOM()) {
                    msgA12 += "する";
                }
                else {
                    msgA12 += "しない";
                }

                String msgA13 = "  入力DIR=" + eb.getInPath();
                String msgA14 = "  出力DIR=" + eb.getOutPath();
                String msgA15 = "  拡張子 =" + eb.getFileExt();
                messageAll = "  抽出ファイル数=" + fileList.size();

                log.info(msgA11);
                log.info(msgA12);
                log.info(msgA13);
                log.info(msgA14);
                log.info(msgA15);
                log.info(messageAll);

                WriteMessageLog.write(msgA11);
                WriteMessageLog.write(msgA12);
                WriteMessageLog.write(msgA13);
                WriteMessageLog.write(msgA14);
                WriteMessageLog.write(msgA15);
                WriteMessageLog.write(messageAll);

                // コピー実行
                int fileListOffset = 0;
                // Offset 0 copies from the start of the list, and no message box is passed in
                // batch mode.
                FileCopy.copy(fileList, fileListOffset, eb, false, null);

                // 通知
                msg1 = ep.lapTime("処理完了しました\u3000", "ElapsedTime=");
                log.info(msg1);

                WriteMessageLog.write(msg1);

                messageAll = msgHeader + "コピーファイル数=" + dec1Form.format(FileCopy.getCopyCounter());
                log.info(messageAll);

                log.info("=== END   ===========================\n");

                // 処理対象ゼロなら終了コードは「１」
                if (FileCopy.getCopyCounter() == 0) {
                    System.exit(1);
                }
                return;  // 正常終了
            } finally {
                // メッセージログのクローズ
                WriteMessageLog.close();
                log.trace("メッセージログのクローズが完了しました。");
            }
        }
    }
    // mainメソッドのおわり

    /**
     * ヘルプメッセージ表示処理
     */
    private static String helpMessage() {

        // Builds the help text, which covers only the input and output directory keys and their
        // aliases.
        StringBuffer buff = new StringBuffer();

        buff.append("パラメータヘルプメッセージ" + "\n");
        buff.append(" InputFile(in/input/入力)           入力ファイルの在るディレクトリ" + "\n");
        buff.append(" OutputFile(out/output/出力)   出力ファイルを書くディレクトリ" + "\n");

        return buff.toString();

    }

}
