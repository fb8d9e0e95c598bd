/*
 * Handles a click on the convert button. It blinks the button, ignores the click while a copy is
 * running, checks the on-screen settings and hands a new copy task to the shared thread
 * controller. The settings are read once into an EnvironmentBean. Each failed check writes a red
 * message to the main window's message box and returns without starting anything. The cleaned
 * paths and extension list are written back into the bean before the task is built, so the task
 * sees the regulated values.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.main.CopyThread;
import jp.gr.java_conf.nonta.convert.main.FileCopy;
import jp.gr.java_conf.nonta.util.BlinkButton;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;
import jp.gr.java_conf.nonta.util.ThreadControl;

/**
 * <b>JButtonExecActionListener</b><br>
 * ファイル変換ボタンクリックイベント処理<br>
 */
public class JButtonExecActionListener implements ActionListener {

    /** ログ */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** MainWindow クラス */
    private MainWindow main = null;

    /**
     * ファイル変換ボタンクリックイベント処理 コンストラクタ
     * 
     * @param main MainWindow クラス
     */
    public JButtonExecActionListener(final MainWindow main) {
        super();
        this.main = main;
    }

    /**
     * actionPerformed ファイル変換イベント処理
     * 
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        String msg = null;
        // The blink starts before the busy check, so it also runs on a click that is then ignored.
        BlinkButton.start(main.getjButtonExec(), null, null);
        // While CopyThread reports a running copy, the click is only logged.
        if (CopyThread.getStatus()) {
            log.trace("ビジーです。");
            return;
        }

        // -------------------------------------------------------
        //  画面項目をEnvironmentBeanクラスにセット
        // -------------------------------------------------------
        final EnvironmentBean eb = main.getWindowToEnv();

        // -------------------------------------------------------
        //  対象ディレクトリの有効チェック
        // -------------------------------------------------------
        //  入力ディレクトリが登録されているかチェック
        final String inDirName = eb.getInPath().replace("\n", "").replace("\t", "");
        // Newlines and tabs are stripped first, so a field holding only those counts as empty;
        // spaces are kept.
        if (inDirName.length() == 0) {
            msg = "入力ディレクトリが設定されていません。";
            log.trace(msg);
            MessageBox.setMessageBoxR(main.messageBox, msg);
            return;
        }
        //  出力ディレクトリが登録されているかチェック
        final String outDirName = eb.getOutPath().replace("\n", "").replace("\t", "");
        if (outDirName.length() == 0) {
            msg = "出力ディレクトリが設定されていません。";
            log.trace(msg);
            MessageBox.setMessageBoxR(main.messageBox, msg);
            return;
        }
        //  入出力ディレクトリの関係をチェック
        final String inPath = PathRegulator.dir(inDirName);
        final String outPath = PathRegulator.dir(outDirName);
        String errorMsg = null;
        // Both paths are regulated, then rejected when either string is a prefix of the other,
        // which includes equal paths; the first branch catches equal paths, and the test compares
        // text only.
        if (inPath.startsWith(outPath)) {
            errorMsg = "入力ディレクトリと出力ディレクトリが重なっています。";
            log.debug("出力DIRが入力DIRより上に重複:inDir=" + inPath + ",outDir=" + outPath);
        } else if (outPath.startsWith(inPath)) {
            errorMsg = "入力ディレクトリと出力ディレクトリが重なっています。";
            log.debug("入力DIRが出力DIRより上に重複:inDir=" + inPath + ",outDir=" + outPath);
        }
        if (errorMsg != null) {
            log.info(errorMsg + "実行できません。");
            MessageBox.setMessageBoxR(main.messageBox, errorMsg);
            return;
        }

        // -------------------------------------------------------
        //  対象ファイルの拡張子が有効かチェック
        // -------------------------------------------------------
        final String fileExtension1 = eb.getFileExt().trim().replace(" ", "").replace("\n", "");
        // Spaces are removed before splitting on slashes, so " txt / csv " becomes txt/csv and
        // splits into txt and csv.
        final String[] fileExtension2 = fileExtension1.split("/");

        // String.split drops trailing empty strings, so input made only of slashes gives a
        // zero-length array and is rejected as well.
        if (fileExtension1.length() == 0 || fileExtension2.length == 0) {
            msg = "ファイルの拡張子が設定されていません。";
            log.trace(msg);
            MessageBox.setMessageBoxR(main.messageBox, msg);
            return;
        }

        // -------------------------------------------------------
        // コンバートスレッド起動
        // -------------------------------------------------------
        eb.setInPath(inPath);
        eb.setOutPath(outPath);
        eb.setFileExt(fileExtension1);

        // The shared copy counter is reset before each run's task is created.
        FileCopy.resetCopyCounter();
        final CopyThread copyThread = new CopyThread(eb, main.getMessageBox());

        // Starting the task is queued on the event thread; when ThreadControl.getInstance returns
        // null, a red error message is shown instead.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                final ThreadControl tc = ThreadControl.getInstance();
                if (tc != null) {
                    final long key = tc.start(copyThread);
                    // The key returned by start identifies the started thread and is only logged
                    // here.
                    log.info("コピー実行開始、スレッド：key=" + key);
                } else {
                    final String msg = "実行するためのスレッドが取得出来ませんでした。";
                    log.error(msg);
                    MessageBox.setMessageBoxR(main.messageBox, msg);
                }
            }
        });
    }
}
