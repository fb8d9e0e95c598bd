/*
 * Loads the saved environment chosen in the title combo box into the main window. All state lives
 * in MainWindow: the stop and init flags, a resume counter for undoing a selection, and the last
 * selected index. While the counter is positive, the listener puts back the previous index and
 * decrements the counter instead of applying the new choice.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * コンボボックスのアクションリスナ
 */
public class ComboBoxActionListener implements ActionListener{
    /** Log4J */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** メイン画面のインスタンス */
    private MainWindow main = null;

    /**
     * コンストラクタ
     * @param main MainWindowのインスタンス
     */
    public ComboBoxActionListener(MainWindow main){
        this.main = main;
    }

    /**
     * 実処理
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        log.debug("jComboBoxTitle:stopAction="+main.isStopAction()
                 +",initSw="+main.isInitSw()
                 +",resumetCounter="+main.getResumeCounter());

        // 初期化中・停止中は何もしない
        if( main.isStopAction() || main.isInitSw() ){
            // Events fired while the window is being set up or is paused must not overwrite its
            // fields.
            return;
        }

        // 戻し中の場合、選択を戻す
        if( main.getResumeCounter()>0 ){

            // 変更前に選択していたコンボボックスに戻す
            log.debug("選択を戻しました:select="+main.getSelectedComboBox());
            // The old index is reselected and one pending undo is used up. Example: a counter of 2
            // becomes 1 here.
            main.getComboBoxTitle().setSelectedIndex(main.getSelectedComboBox());
            main.setResumeCounter(main.getResumeCounter()-1);
            return;
        }

        // 選択の変更があったかチェック
        int selectedComboBoxOld = main.getSelectedComboBox();
        main.setSelectedComboBox(main.getComboBoxTitle().getSelectedIndex());
        log.trace("comboBoxTitle action:Select="+main.getSelectedComboBox());
        // Comparing with the stored index stops the window fields from reloading when the same
        // item is picked again.
        if( selectedComboBoxOld == main.getSelectedComboBox() ){
            log.debug("comboBoxTitle action:選択位置変更なし:Select="+main.getSelectedComboBox());

            // 選択項目に変更なし
            return;
        }
        // Any real change of selection marks the settings as changed for the convert button.
        main.setUpdateSw(true);                                                 // 変換ボタン制御用スイッチをON(変換可能)

        // 選択行の設定を画面にセットする
        if( main.getSelectedComboBox() != -1 ){
            // JComboBox reports -1 for no selection, which this branch skips. The index is used
            // directly on environmentList, so the list order must match the combo box items.
            EnvironmentBean eb = main.getEnvironmentList().get(main.getSelectedComboBox());
            main.setWindowItem(eb);
        }
    }
}
