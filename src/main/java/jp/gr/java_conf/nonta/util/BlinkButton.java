/*
 * Flashes a Swing component a fixed number of times on a separate worker. Each start overload tags
 * its target with a type constant and calls startInner. startInner drops the request if the same
 * object still has a running entry in keyHash, fills in default colors, and queues a task on the
 * event thread that hands a Blink runnable to ThreadControl and stores the returned key. Blink
 * switches a button's foreground, or a text component's background, between the flash and base
 * colors, sleeping intervalTime between steps, and always finishes on the base color. intervalTime
 * and count are static, so every blink shares them.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * ボタンの点滅
 *   1:JButton
 *   2:JTextArea
 *   3:JTextPane
 */
public class BlinkButton {

    /** ログ出力クラス */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** 点滅の間隔 (ms) */
    private static int intervalTime = 100;
    
    /** 点滅の回数 */
    private static int count = 8;
    
    /** 点滅中スレッドのキー（同じボタンが処理中の時に追加しないため） */
    private static Map<Object, Long> keyHash = Collections.synchronizedMap(new HashMap<Object, Long>());
    
    /**
     * These constants choose both the cast in startInner and which color property Blink.setColor
     * changes.
     */
    private static final int BUTTON = 1;
    private static final int TEXTAREA = 2;
    private static final int TEXTPANE = 3;
    
    
    
    /**
     * 点滅開始
     *
     * @param jButton ボタンオブジェクト
     * @param colorIn1 基本色（null時は黒）
     * @param colorIn2 点滅色（null時は赤）
     */
    public static void start(JButton jButton, Color colorIn1, Color colorIn2) {
        startInner(jButton, BUTTON, colorIn1, colorIn2);
    }
    
    
    /**
     * 点滅開始
     *
     * @param jTxtArea TextAreaオブジェクト
     * @param colorIn1 基本色（null時は白）
     * @param colorIn2 点滅色（null時は赤）
     */
    public static void start(JTextArea jTxtArea, Color colorIn1, Color colorIn2) {
        startInner(jTxtArea, TEXTAREA, colorIn1, colorIn2);
    }
    
    
    /**
     * 点滅開始
     *
     * @param jTxtPane TextPaneオブジェクト
     * @param colorIn1 基本色（null時は白）
     * @param colorIn2 点滅色（null時は赤）
     */
    public static void start(JTextPane jTxtPane, Color colorIn1, Color colorIn2) {
        startInner(jTxtPane, TEXTPANE, colorIn1, colorIn2);
    }
    
    
    /**
     * スレッド実行
     *
     * @param button 点滅対象オブジェクト
     * @param typeIn 対象オブジェクトの種類
     * @param colorIn1 基本色
     * @param colorIn2 点滅色
     */
    private static void startInner(Object button, int typeIn,  Color colorIn1, Color colorIn2) {
        
        JButton jButton = null;
        JTextArea jTxtArea = null;
        JTextPane jTxtPane = null;
        
        // 基礎データの設定
        Object object = button;
        
        //  スレッドキュー
        if (keyHash.containsKey(object)) {
            long threadKey = keyHash.get(object);
            // A true status from ThreadControl means the earlier blink for this object is still
            // treated as running, so the new request is dropped.
            boolean status = ThreadControl.getStatus(threadKey);
            if (status) {
                // 点滅中の場合は実行しない
                log.trace("点滅を未だ実行中:ThreadKey=" + threadKey);
                return;
            }
        }

        // 種類に応じてキャスト
        int type = typeIn;
        // Only the reference matching the type is set and the others stay null; an unknown type
        // logs and returns before anything is scheduled.
        switch(type) {
            case BUTTON:
                jButton = (JButton)button;
                break;
            case TEXTAREA:
                jTxtArea = (JTextArea)button;
                break;
            case TEXTPANE:
                jTxtPane = (JTextPane)button;
                break;
            default:
                log.error("点滅対象のオブジェクトが識別出来ません");
                return;
        }
        
        // 表示色設定
        Color color1;
        // Defaults: black for a button foreground, white for a text background, and red as the
        // flash color.
        if (colorIn1 != null) {
            color1 = colorIn1;
        } else {
            // Buttonの場合はBLACKを指定
            if (button instanceof JButton) {
                color1 = Color.black;
            } else {
                color1 = Color.white;
            }
        }
        Color color2;
        if (colorIn2 != null) {
            color2 = colorIn2;
        } else {
            color2 = Color.red;
        }
        // 実施
        BlinkButton bb = new BlinkButton();
        // Blink is a non-static inner class, so it needs an enclosing BlinkButton instance, which
        // bb provides.
        final Blink blink = bb.new Blink(jButton, jTxtArea, jTxtPane, type, color1, color2);
        // Several start calls can be queued before any of them runs, so the queued task checks
        // keyHash again before it starts a thread.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                         // 先に積まれた点滅が開始済みの場合は実行しない
                         Long runningKey = keyHash.get(object);
                         if (runningKey != null && ThreadControl.getStatus(runningKey)) {
                             return;
                         }

                         // If getInstance returns null, no blink runs and no key is stored, so the
                         // next start call is not blocked.
                         ThreadControl tc = ThreadControl.getInstance();
                          if(tc!=null){
                              long threadKey = tc.start(blink);
                              keyHash.put(object, threadKey);
                          }
                    }
                } // end Runnable内部クラス
            );// end invokeLater

        
    }
    

    /**
     * 点滅間隔設定（デフォルト100ms）
     *
     * @param intervalTime 点滅間隔（ms）
     */
    public static void setInterbal(int intervalTime) {
        // Blink.run reads this field on every step, so a change also alters the pace of blinks
        // already running.
        BlinkButton.intervalTime = intervalTime;
    }
    
    /**
     * 点滅回数設定（デフォルト8)
     *
     * @param count 点滅回数
     */
    public static void setCount(int count) {
        // Read in the loop condition of every running Blink, so it also changes how long current
        // blinks last.
        BlinkButton.count = count;
    }
    
    
    
    
    /*
     *  内部クラス
     */
    private class Blink implements Runnable {

        // 対象のボタン
        private JButton jButton = null;
        private JTextArea jTxtArea = null;
        private JTextPane jTxtPane = null;
        // 対象のボタン種類
        private final int type;
        
        private Color color1 = null;
        private Color color2 = null;
        /**
         * Exactly one of the three component references is expected to be non-null, matching type.
         */
        private Blink(JButton jButton, JTextArea jTxtArea, JTextPane jTxtPane, int type, Color color1, Color color2) {
            this.jButton = jButton;
            this.jTxtArea = jTxtArea;
            this.jTxtPane = jTxtPane;
            this.type = type;
            this.color1 = color1;
            this.color2 = color2;
        }
        
        public void run() {
            // Even steps show the flash color and odd steps the base color; with count 8 that is
            // flash, base four times over, and with count 3 it is flash, base, flash, after which
            // the final setColor restores the base.
            for (int i = 0; i < count; i++) {
                if ((i % 2) == 0) {
                    setColor(color2);
                } else {
                    setColor(color1);
                }
                try {
                    Thread.sleep(intervalTime);
                } catch (InterruptedException e) {
                    // An interrupt ends the blinking early, but the base color is still restored
                    // below.
                    break;
                }
            }
            setColor(color1);
        }
        

        private void setColor(Color color) {
            switch(type) {
                case BUTTON:
                    jButton.setForeground(color);
                    break;
                case TEXTAREA:
                    jTxtArea.setBackground(color);
                    break;
                case TEXTPANE:
                    jTxtPane.setBackground(color);
                    break;
                default:
                    break;
            }
        }
    }
    

}
