/*
 * Watches the title combo box as it leaves an item. If the on-screen settings differ from the
 * saved copy, it makes the user choose to overwrite, save as new, or discard. It shares MainWindow
 * state with ComboBoxActionListener: stop and init flags, a one-shot noCheckEnv flag and the
 * resume counter. Overwrite replaces the matching list entry and writes the file. New opens
 * EnvironWindow with the edited bean and sets the counter to 2 so later events undo the switch.
 * Discard does nothing. SELECTED events are only logged.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.environ.EnvilonFileHandle;
import jp.gr.java_conf.nonta.convert.environ.EnvironWindow;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * コンボボックスのアイテムリスナー
 *
 */
public class ComboBoxItemListener implements ItemListener{

    /** Log4J */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** メイン画面のインスタンス */
    private MainWindow main = null;

    /**
     * コンストラクタ
     * @param main メイン画面のインスタンス
     */
    public ComboBoxItemListener(MainWindow main){
        this.main = main;
    }

    /**
     * 実処理
     *
     */
    @Override
    public void itemStateChanged(ItemEvent event) {

        log.trace("itemStateChanged:stopAction="+main.isStopAction()
                 +",initSw="+main.isInitSw()
                 +",resumetCounter="+main.getResumeCounter()
                 +",noCheckEnv="+main.isNoCheckEnv());

        // 初期化中・停止中は何もしない
        if( main.isStopAction() || main.isInitSw() ){
            // No change check runs during setup or while events are paused.
            return;
        }
        // 変更チェックを飛ばす場合
        if( main.isNoCheckEnv() ){
            // The flag is one-shot: it skips exactly one event and is then cleared.
            main.setNoCheckEnv(false);
            return;
        }

        if(ItemEvent.DESELECTED == event.getStateChange()) {

            // ----- コンボボックスが非選択

            log.debug("itemStateChanged:DESELECTED,Index="
                     + main.getSelectedComboBox()
                     + ",Item=" + event.getItem()
                     + ",resumetCounter=" + main.getResumeCounter());

            // 戻し指定のある場合、以降の処理は行わない
            if( main.getResumeCounter()>0 ){
                // Both listeners decrement the same counter, so each event spent undoing a
                // selection consumes one count and runs no check.
                main.setResumeCounter(main.getResumeCounter()-1);
                return;
            }

            // 保存コピーがない場合
            if( main.getSaveEnvironmentBean()==null ){
                // Without a saved copy there is no baseline, so nothing is compared.
                return;
            }

            // ----- 変換前環境のチェック(変更前環境と変更後環境を比較)

            boolean changrSw = true;                  // true:環境が変更されている

            // 変更前
            EnvironmentBean ebOld = main.getSaveEnvironmentBean();      // コピーをセットする

            // 変更後
            EnvironmentBean ebNew = main.getWindowToEnv();              // 画面情報入力時のアイテムを環境ビーンに編集する

            // 環境をチェック
            changrSw = ! CompareEnvironment.compare(ebOld,ebNew);
            // compare returns true when the beans match, so the negation makes changrSw true only
            // when a setting differs.
            log.debug("環境変更チェック:changrSw="+changrSw);

            if( changrSw ){
                // ----- 環境が変更されている場合

                // コンボボックスを閉じる
                main.getComboBoxTitle().hidePopup();

                // 確認ウィンドーを開く

                String title = "更新確認";
                // showOptionDialog returns the index of the chosen button: 0 overwrites, 1 adds
                // new, and 2 matches neither branch below, so it discards.
                String[] buttonName = {"1.上書更新","2.新規追加","3.変更破棄"};

                // 表示用メッセージ
                String[] message = {
                        "<html>タイトル名「<font color='blue'><b>"+ebOld.getTitle()+"</b></font>」</html>",
                        "は環境が変更されています、処理を選択して下さい。",
                        "　"+buttonName[0]+"：タイトル名の環境を更新します。",
                        "　"+buttonName[1]+"：環境保存ウィンドを開きます。",
                        "　"+buttonName[2]+"：変更を破棄(無視)します。"
                };

                // 選択肢ダイアログ
                int result = JOptionPane.CLOSED_OPTION;
                // キャンセルの場合、表示し続ける
                while( result==JOptionPane.CLOSED_OPTION ){

                    // タイトル変更時のダイアログ表示
                    result = JOptionPane.showOptionDialog
                                    (main                       // ダイアログの親
                                   , message                    // メッセージ
                                   , title                      // タイトル
                                   , JOptionPane.YES_NO_OPTION
                                   , JOptionPane.QUESTION_MESSAGE
                                   , null
                                   , buttonName                 // 選択肢内容
                                   , buttonName[0]              // 初期選択値(result:0が返る)
                            );
                    // A closed dialog returns CLOSED_OPTION, so the loop shows it again until a
                    // button is chosen.
                    if( result==JOptionPane.CLOSED_OPTION ){
                        log.debug(title + "ダイアログの応答結果:"
                               + "ダイアログをキャンセルした。"
                        );
                    }
                }
                // Once the loop exits, result is a button index from 0 to 2, so indexing
                // buttonName stays in range.
                log.debug(title + "ダイアログの応答結果:"
                       + buttonName[result]
                );

                // The count of 2 makes the following deselect and action events undo the combo box
                // move, instead of checking or loading settings.
                if( result==1 ){

                    // 2.新規追加の場合、環境をセット
                    main.setResumeCounter(2);

                    // 環境保存のウィンドーを開く
                    EnvironWindow environmentWindow = new EnvironWindow(main);
                    // The edited bean is passed so the save window starts from the on-screen
                    // settings.
                    environmentWindow.open(ebNew);

                    return;
                }
                if( result==0 ){
                    // ----- 上書更新の場合、環境をセット

                    // 環境更新対象のタイトル位置を検索
                    ArrayList<EnvironmentBean> environmentList = main.getEnvironmentList();
                    // i is declared outside the loop so that its final value shows whether a title
                    // matched.
                    int i = 0;
                    for( i=0;i<environmentList.size();i++ ){
                        EnvironmentBean eb = environmentList.get(i);
                        // The match uses the title from the edited bean, and the first equal title
                        // wins.
                        if( eb.getTitle().equals(ebNew.getTitle()) ){
                            break;
                        }
                    }
                    // If no entry matched, i equals the list size, so the file is left unchanged.
                    if( i>=environmentList.size() ){
                        log.error("環境上書きで一致したタイトルが見つからない、タイトル名="+ebNew.getTitle());
                        return;
                    }

                    // 編集した新しい環境で置き換える
                    log.info("環境を上書き更新しました、タイトル名="+ebNew.getTitle());
                    // Removing and then inserting at the same index keeps the order. Example: a
                    // match at index 1 in a list of 3 puts ebNew at index 1, and the size stays 3.
                    environmentList.remove(i);          // 現在の環境を削除する
                    environmentList.add(i,ebNew);       // 新しい環境を追加する

                    // 該当ファイルを保存する
                    EnvilonFileHandle envHandle = new EnvilonFileHandle();
                    // The whole list is written back, not just the changed entry.
                    envHandle.writeEnvFile(environmentList);

                    return;
                }
            }
        } else if(ItemEvent.SELECTED == event.getStateChange()) {

            // コンボボックスが選択

            log.trace("itemStateChanged:SELECTED,Index="
                     + main.getComboBoxTitle().getSelectedIndex()
                     + ",Item=" + event.getItem());
        }

    }
}
