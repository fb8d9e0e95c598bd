/*
 * Shows program messages in a read-only, scrolling styled text pane and also passes each non-empty
 * message to the message log. It lets the copy code show a live counter that rewrites itself in
 * place. The static helpers take the target box as a parameter and work on its document. newLineSW
 * records whether the last output ended a line, so each message starts on its own line and an
 * empty message only ends the current line. The text is capped at 512000 characters by cutting
 * from the front. The counter remembers where its text starts and how long it is, so each update
 * replaces the previous one. Font changes arrive through DefineFont.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import jp.gr.java_conf.nonta.convert.menu.PopupMenuSet;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.RandomGenerate;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

/**
 * <b>MessageBox</b> メッセージ表示ボックス<br>
 */
public class MessageBox extends JScrollPane implements DefineFont.DefineFontUpdate {

    /** ログ */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** long serialVersionUID */
    private static final long serialVersionUID = 1941065458961297770L;

    /** メッセージテキスト */
    private JTextPane textMessage = null;

    /** メッセージドキュメント */
    private Document document = null;

    /** テキスト部の背景色 */
    private Color color1Text = null;

    /** 改行コード */
    private static String NL = "\n";

    /**
     * This is the default constructor
     */
    public MessageBox() {
        super();
        initialize();
        // clearBox works on the document that initialize sets up through getTextMessage, so it
        // must run after it.
        clearBox(this);
        return;
    }

    /**
     * This method initializes this
     */
    public void initialize() {
        // Guarded by textMessage, so a second call does nothing.
        if (textMessage == null) {
            this.setSize(new Dimension(500, 80));
            this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            this.setName("MessageBox");
            this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            this.setViewportView(getTextMessage());

            // Registers this box with DefineFont under a random key, then asks DefineFont to
            // update the font for that key.
            final String fontActionkey = new RandomGenerate().getString();
            DefineFont.addComponent(fontActionkey, this);
            DefineFont.updateFont(fontActionkey);
            this.setVisible(true);

        }
        return;
    }

    /**
     * This method initializes jTextMessage
     * 
     * @return javax.swing.JTextPane
     */
    public JTextPane getTextMessage() {
        if (textMessage == null) {
            textMessage = new JTextPane();
            textMessage.setEditable(false);
            String textMessageTips = "<html>メッセージ表示ボックスです。<br>";
            textMessageTips += "メッセージが500KBを超えると切り捨てます。<br>";
            textMessageTips += "メッセージは、カーレントディレクトリの codeconvertN.log に保存されます。</html>";
            textMessage.setToolTipText(textMessageTips);
            textMessage.setBackground(new Color(250, 250, 250));

            // Every static helper writes through this cached document, so it is null until this
            // method has run.
            document = textMessage.getDocument();
            textMessage.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(final MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        log.trace("mouseClicked:JTextPan、MENU_TYPE2");

                        final PopupMenuSet popup = PopupMenuSet.getInstance();
                        final JPopupMenu jPopupMenu = popup.getJPopupMenu(textMessage, PopupMenuSet.MENU_TYPE2, MessageBox.this);
                        jPopupMenu.show(e.getComponent(), e.getX(), e.getY());

                    }
                }

            });

            // The background is read back after being set; setMessageBox restores the scroll
            // pane's background to this color on each message.
            color1Text = textMessage.getBackground();

        }
        return textMessage;
    }

    /**
     * メッセージを黒字で追加
     * 
     * @param messageBox MessageBox
     * @param text String
     */
    public static void setMessageBox(final MessageBox messageBox, final String text) {
        setMessageBox(messageBox, text, Color.BLACK, false);
    }

    /**
     * メッセージを赤字で追加
     * 
     * @param messageBox MessageBox
     * @param text String
     */
    public static void setMessageBoxR(final MessageBox messageBox, final String text) {
        setMessageBox(messageBox, text, Color.RED, true);
    }

    /** メッセージ表示位置 */
    private int position = 0;

    /** 作業用位置 */
    private int saveMsgLength = 0;

    /** 改行フラグ */
    private boolean newLineSW = true;

    /** メッセージカウント表示フラグ */
    private boolean displanCounter = false;

    /** メッセージ最大文字数 */
    private static final int maxLen = 512000;

    /**
     * メッセージを追加（最大文字数を超えた分は先頭から切り捨てる）
     * 
     * @param messageBox MessageBox
     * @param text String
     * @param color 文字色
     * @param blink 点滅指定
     */
    public synchronized static void setMessageBox(final MessageBox messageBox, final String text, final Color color, final boolean blink) {

        // Each message clears the counter bookkeeping, so the next displayCounter call starts a
        // fresh counter line instead of overwriting this text.
        messageBox.setForeground(new Color(0, 0, 0));
        messageBox.setBackground(messageBox.color1Text);
        messageBox.saveMsgLength = 0;
        messageBox.position = 0;

        final SimpleAttributeSet attribute = new SimpleAttributeSet();
        attribute.addAttribute(StyleConstants.Foreground, color);
        messageBox.displanCounter = false;

        try {
            // When the last output already ended a line, the empty message is ignored; otherwise
            // one newline is added, so A, empty, B gives B on the line after A with no blank line
            // between.
            if (text.length() == 0) {
                if (messageBox.newLineSW) {
                    //空行が連続する場合は無視
                    return;
                }
                messageBox.document.insertString(messageBox.document.getLength(), NL, attribute);
                messageBox.newLineSW = true;
                final int length = messageBox.document.getLength();
                messageBox.textMessage.setCaretPosition(length);
                // This early return skips trimming and the log write, so empty messages never
                // reach the log file.
                return;
            }

            // After an ended line the text is added as is; otherwise a newline goes in front, so
            // messages A then B give A, newline, B.
            if (messageBox.newLineSW) {
                messageBox.document.insertString(messageBox.document.getLength(), text, attribute);
                messageBox.newLineSW = false;
            } else {
                messageBox.document.insertString(messageBox.document.getLength(), NL + text, attribute);
            }

            final int length = messageBox.document.getLength();
            // Past 512000 characters the excess is cut from the front; at 512010 characters the
            // first 10 are removed.
            if (length > maxLen) {
                messageBox.document.remove(0, length - maxLen);
            }
        } catch (final BadLocationException e) {
            // Insert or remove failures are only logged; the caret update and the log write still
            // run.
            log.error("setMessageBox Exception:" + e);
        }
        final int length = messageBox.document.getLength();
        messageBox.textMessage.setCaretPosition(length);

        // The log receives the raw text, without the color or any added newline.
        WriteMessageLog.write(text);

    }

    /**
     * clearBox
     * 
     * @param messageBox MessageBox
     */
    public static void clearBox(final MessageBox messageBox) {
        try {
            // Removing from 0 for the current length empties the document.
            messageBox.document.remove(0, messageBox.document.getLength());
        } catch (final BadLocationException e) {
            log.error("Exception:" + e);
        }
        log.trace("メッセージボックスをクリアしました。:length=" + messageBox.document.getLength());
        // Marks the line as ended, so the next message starts without a leading newline.
        messageBox.newLineSW = true;
    }

    /**
     * コピーカウンタを表示する
     * 
     * @param messageBox MessageBox
     * @param counter int
     * @param mode int
     */
    public synchronized static void displayCounter(final MessageBox messageBox, final int counter, final int mode) {
        // On the first counter call after any other message, an empty message ends the current
        // line, and the counter starts at the document end with nothing to replace yet.
        if (!messageBox.displanCounter) {
            setMessageBox(messageBox, "");
            messageBox.displanCounter = true;
            messageBox.position = messageBox.document.getLength();
            messageBox.saveMsgLength = 0;
        }
        // Below 1000 every count is shown; from 1000 on only multiples of 100, so 1100 is shown
        // and 1150 is skipped.
        if (((counter >= 1000) && (counter % 100 == 0)) || (counter < 1000)) {
            final SimpleAttributeSet attribute = new SimpleAttributeSet();
            attribute.addAttribute(StyleConstants.Foreground, Color.BLUE);
            String msg = null;
            // Mode 1 shows the reading text; any other value shows the writing text.
            if (mode == 1) {
                msg = "読み込み中です";
            } else {
                msg = "書き込み中です";
            }
            msg += "、Count=" + counter;
            try {
                // The previous counter text, which starts at position and is saveMsgLength
                // characters long, is removed before the new text is inserted there, so the count
                // updates in place.
                if (messageBox.saveMsgLength > 0) {
                    messageBox.document.remove(messageBox.position, messageBox.saveMsgLength);
                }
                messageBox.document.insertString(messageBox.position, msg, attribute);
            } catch (final BadLocationException e) {
                log.error("displayCounter() Exception:" + e, e);
            }
            // Stored so the next update removes exactly this text; with newLineSW false, the next
            // normal message starts on a new line.
            messageBox.saveMsgLength = msg.length();
            messageBox.newLineSW = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void defineFontUpdate(final DefineFont.FontDefBean fontDefBean) {
        final Font fontText = fontDefBean.getTextM();
        final Font fontTitle = fontDefBean.getTitleM();
        log.debug("フォント更新イベント発生:Text=" + fontText.getFamily() + ",Title=" + fontTitle.getFamily());
        // Only the text font is applied to the pane; the title font is read only for the log line.
        textMessage.setFont(fontText);
    }

}
