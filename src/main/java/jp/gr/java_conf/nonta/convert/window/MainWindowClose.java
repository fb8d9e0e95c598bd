/*
 * Runs the shutdown sequence for the main window at most once. It stops the thread controller,
 * copies the current screen settings and window bounds into the saved configuration, writes the
 * configuration file and closes the message log. The public closedSw flag is raised before any of
 * that work, so every later call returns false at once.
 */
package jp.gr.java_conf.nonta.convert.window;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.ThreadControl;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

/**
 * <B>MainWindowClose</B>  WindowClose<br>
 */
public class MainWindowClose {

    /** ログ */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** MainWindow クラス */
    private MainWindow main = null;

    /** boolean closedSW 終了済みSW */
    public boolean closedSw = false;

    /**
     * Method WindowClose
     * 
     * @param main MainWindow
     */
    public MainWindowClose(final MainWindow main) {
        super();
        this.main = main;
    }

    /** Method windowClosing */
    public boolean windowClosing(final String status) {

        //fookフラグ（デフォルトfalse）
        boolean forceSw = false;
        //fookボタン
        if (status.equals("fook")) {
            // Only the exact text fook sets forceSw; status must not be null, since equals is
            // called on it.
            forceSw = true;
        }

        log.info("windowClosing():ウィンドクローズ処理を開始します。closedSW=" + closedSw + ",forceSW=" + forceSw);

        if (closedSw) {
            log.info("windowClosing():既にクローズ済みです。");
            return false;
        }
        // Raised before the save, so a call that arrives while saving is turned away.
        closedSw = true;
        log.info("Window Closeing");
        ThreadControl.close();

        // 各種環境の保存
        final SaveConfig sc = SaveConfig.getInstance();
        // Settings are read from the widgets at close time, so edits made since the last run are
        // kept.
        final EnvironmentBean eb = main.getWindowToEnv();
        log.debug("saveEnv:" + eb);
        sc.saveConfig(MainWindow.saveConfigKeyTitle, eb.getTitle());
        sc.saveConfig(MainWindow.saveConfigKeyInDir, eb.getInPath());
        sc.saveConfig(MainWindow.saveConfigKeyOutDir, eb.getOutPath());
        sc.saveConfig(MainWindow.saveConfigKeyEx, eb.getFileExt());
        sc.saveConfigInt(MainWindow.saveConfigKeyInCode, eb.getInCode());
        sc.saveConfigInt(MainWindow.saveConfigKeyOutCode, eb.getOutCode());
        sc.saveConfigBoolean(MainWindow.saveConfigKeyCrLf1, eb.isCrLf1());
        sc.saveConfigBoolean(MainWindow.saveConfigKeyCrLf2, eb.isCrLf2());
        sc.saveConfigBoolean(MainWindow.saveConfigKeyEachConf, eb.isCheckEach());
        sc.saveConfigBoolean(MainWindow.saveConfigKeyCheckTime, eb.isKeepTime());
        sc.saveConfigBoolean(MainWindow.saveConfigKeyAddBOM, eb.isAddBOM());

        sc.saveBounds(MainWindow.saveIniFileName, MainWindow.mainWindow);

        // Called after every value and the bounds have been set, so the written file holds all of
        // them.
        sc.writeFile();

        WriteMessageLog.close();

        log.info("環境セーブ完了しました。");
        // Always true at this point; false comes only from the early exit above.
        return closedSw;
    }

}
