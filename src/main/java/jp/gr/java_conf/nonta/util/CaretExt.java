/*
 * Caret for a text component that draws insert mode as a two-pixel vertical bar. Overwrite mode is
 * drawn as a filled block with the next character redrawn in white on top. paint reads insertMode
 * and the two colors each time it draws, and setInsertMode only changes the flag. damage widens
 * the repaint area to the full line width so the wider block is erased when it moves or blinks.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

// *************************************************************
//   カレット制御（挿入モード、更新モードの切換）
//     使用例
//       テキストのキャレット
//          textWindow.setCaret(caretExt);
//       Mode切換
//          caretExt.setInsertMode(true)
// *************************************************************
/** カレット制御用クラス */
public class CaretExt extends DefaultCaret {
    
    private static final long serialVersionUID = 201312271L;
    /** ログ出力クラス */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
    
    /** カーソル点滅間隔（msec） */
    private final int blinkRate = 500;
    /** 挿入モードON/OFF */
    private boolean insertMode = true;
    /** 挿入モードカレット表示色 */
    private Color colorInsertMode = Color.BLACK;
    /** 上書きモードカレット表示色 */
    private Color colorUpdateMode = java.awt.Color.DARK_GRAY;
    
    /**
     * コンストラクタ
     */
    public CaretExt() {
        // trace
        if(log.isTraceEnabled()){
            log.trace("コンストラクタ:ブリンクレート=" + blinkRate + "ms");
        }
        // DefaultCaret's blink timer toggles visibility at this rate, and paint draws nothing
        // while the caret is hidden.
        this.setBlinkRate(blinkRate);
    }

    /**
     * カレットの描画
     */
    public void paint(Graphics g) {
        // trace
        if(log.isTraceEnabled()){
            log.trace("brink:Visible=" + isVisible());
        }
      
        if (!isVisible()) {
            return;
        }
        
        try {
            JTextComponent component = getComponent();
            // キャレットの位置取得(dotの位置の表示領域取得)
            Rectangle rect = component.modelToView(this.getDot());
            int y1 = rect.y;
            int y2 = rect.y + rect.height;

            // 挿入モード/上書きモードで、描画処理変更
            // 挿入モードの場合は、２本線を引く
            if (insertMode) {
                g.setColor(colorInsertMode);
                // Two one-pixel lines at x and x+1 from the top of the line to one pixel above its
                // bottom; for a rectangle at x=10, y=20, height 15 they run from y 20 to 34 at x
                // 10 and 11.
                int ix1 = rect.x + 0;
                int ix2 = rect.x + 1;
                int iy2 = y2 - 1;
                g.drawLine(ix1,y1,ix1,iy2);
                g.drawLine(ix2,y1,ix2,iy2);
            // 上書きモードの場合は、反転モード
            } else {
                g.setColor(colorUpdateMode);
                // 次の文字の取得
                String text = component.getText(component.getCaretPosition(), 1);
                int ux1 = rect.x;
                FontMetrics fm = g.getFontMetrics();
                int uWidth = fm.stringWidth(text);
                // A character with no width, such as a line break, falls back to the width of 'A'
                // so the block stays visible.
                if(uWidth <= 0){
                    uWidth = fm.charWidth('A');
                }
                int uHeight = rect.height;
                // The baseline is the line bottom minus the font descent, so the redrawn character
                // sits where the component drew it.
                int uy2 = y2 - fm.getDescent();
                g.fillRect(ux1, y1, uWidth, uHeight);
                // The character is always redrawn in white over the block, whatever the colors are
                // set to.
                g.setColor(Color.WHITE);
                g.drawString(text, ux1, uy2);
            }
        } catch (BadLocationException e) {
            // trace
            log.error("Caret Exception:" + e.toString(), e);
        }
    }
    

    /**
     * 再描画範囲（行全体）の設定
     */
    protected synchronized void damage(Rectangle rect) {
        // trace
        if(log.isTraceEnabled()){
            log.trace("damage");
        }
        if (rect != null) {
            JTextComponent component = getComponent();
            // x, y, width and height are the rectangle inherited from DefaultCaret; setting them
            // to the whole line width makes the blink repaint cover the overwrite block.
            this.x = 0;
            this.y = rect.y;
            this.width = component.getSize().width;
            this.height = rect.height;
            component.repaint();
        }
    }
    
    /**
     * 挿入モードの取得
     * @return insertMode 挿入モード状態
     */
    public boolean isInsertMode() {
        return insertMode;
    }
    
    /**
     * 挿入モードの設定
     * @param insertMode 挿入モード
     */
    public void setInsertMode(boolean insertMode) {
        // trace
        log.trace("setInsertMode:insertMode=" + insertMode);
        // Takes effect on the next paint, because no repaint is requested here.
        this.insertMode = insertMode;
    }

    /**
     * 挿入モード時色の取得
     *
     * @return colorInsertMode 挿入モード時色
     */
    public Color getColorInsertMode() {
        return colorInsertMode;
    }
    
    /**
     * 挿入モード時色の設定
     *
     * @param colorInsertMode 挿入モード時色
     */
    public void setColorInsertMode(Color colorInsertMode) {
        this.colorInsertMode = colorInsertMode;
    }

    /**
     * 更新モード時色の取得
     *
     * @return colorUpdateMode 更新モード時色
     */
    public Color getColorUpdateMode() {
        return colorUpdateMode;
    }
    
    /**
     * 更新モード時色の設定
     *
     * @param colorUpdateMode 更新モード時色
     */
    public void setColorUpdateMode(Color colorUpdateMode) {
        this.colorUpdateMode = colorUpdateMode;
    }

    
}
