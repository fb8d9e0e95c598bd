/*
 * Runs one conversion on a background thread started from the window, using the settings in the
 * EnvironmentBean it is given. It reports those settings to both the MessageBox and the log, then
 * builds and sorts the file list and passes everything to FileCopy.copy. The static busyStatus
 * flag is set when run starts and is read by others through getStatus. At the end it resets the
 * flag and restores the exec button's look.
 */
package jp.gr.java_conf.nonta.convert.main;

import java.awt.Color;
import java.util.ArrayList;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.MainWindow;
import jp.gr.java_conf.nonta.convert.window.MessageBox;
import jp.gr.java_conf.nonta.util.CheckBOM;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.UIManagerSetup;

public class CopyThread implements Runnable , CommonData {

    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    private EnvironmentBean eb = null;
    private MessageBox messageBox = null;

    /**
     * Set true on entry to run and cleared only at its normal end, so it stays true after the
     * early CODE_NONE return.
     */
    public static boolean busyStatus = false;

    /**
     * コンストラクタ
     */
    public CopyThread(EnvironmentBean eb, MessageBox messageBox) {

        this.eb = eb;
        this.messageBox = messageBox;

    }

    /**
     * ファイルコピーを実行します
     */
    @Override
    public void run() {

        busyStatus = true;

        String messageAll = null;

        // The stored codes are 1-based indexes into the encode lists; 1 is subtracted to read the
        // name.
        String inCodeName = eb.getInCode() + ":" + FileGet1.encodeList[eb.getInCode() - 1];
        String outCodeName = eb.getOutCode() + ":" + FilePut1.encodeList[eb.getOutCode() - 1];
        String msgA11 = START_MSG;
        String msgA12 = "  入力コード=" + inCodeName + ",出力コード=" + outCodeName;

        if (eb.isCrLf1()) {
            msgA12 += ",改行=C/R,L/F";
        }
        else if (eb.isCrLf2()) {
            msgA12 += ",改行=L/Fのみ";
        }
        else {
            msgA12 += ",改行=C/Rのみ";
        }

        msgA12 += ",更新日時保持=";
        if (eb.isKeepTime()) {
            msgA12 += "する";
        }
        else {
            msgA12 += "しない";
        }

        String msgA13 = "  入力DIR=" + eb.getInPath();
        String msgA14 = "  出力DIR=" + eb.getOutPath();
        String msgA15 = "  拡張子 =" + eb.getFileExt();
        MessageBox.setMessageBox(messageBox, msgA11, Color.BLUE, false);
        MessageBox.setMessageBox(messageBox, msgA12);
        MessageBox.setMessageBox(messageBox, msgA13);
        MessageBox.setMessageBox(messageBox, msgA14);
        MessageBox.setMessageBox(messageBox, msgA15);

        log.info(msgA11);
        log.info(msgA12);
        log.info(msgA13);
        log.info(msgA14);
        log.info(msgA15);

        // ファイル情報一覧を作成
        MakeFileList makeFileList = new MakeFileList();
        String[] fileExtension  = eb.getFileExt().split("/");
        // The list can be null; then sorting and copying are skipped, but the flag and button are
        // still reset.
        ArrayList<FileInfoBean> fileList = makeFileList.make(null, eb.getInPath(), fileExtension, messageBox);

        // ソート
        if (fileList != null) {
            SortFile sortFile = new SortFile();
            sortFile.sort(fileList);
            if (log.isTraceEnabled()) {
                log.trace("ソート済み抽出ファイル一覧");
                for (int i=0; i<fileList.size(); i++) {
                    log.trace("File=" + fileList.get(i));
                }
            }

            // 件数を表示
            messageAll = "  抽出ファアイル数=" + fileList.size();
            MessageBox.setMessageBox(messageBox, messageAll);
            log.info(messageAll);

            // コピー実行
            int fileListOffset = 0;
            int result = FileCopy.copy(fileList, fileListOffset, eb, false, messageBox);
            // 文字コード違いの場合はここで終了
            if (result < 0 && result == CheckBOM.CODE_NONE) {
                return;
            }

        }

        busyStatus = false;
        // 実行ボタンの表示を戻す
        MainWindow.getMainWindow().getjButtonExec().setFocusable(false);
        MainWindow.getMainWindow().getjButtonExec().setBackground(UIManagerSetup.BUTTON_COLOR_DEFAULT);

    }

    /**
     * ファイルコピーステータスを取得します
     * @return true：コピー中
     *         false:非稼働中
     */
    public static boolean getStatus() {
        return busyStatus;
    }
}
