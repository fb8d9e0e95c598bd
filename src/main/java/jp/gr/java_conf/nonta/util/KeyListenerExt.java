/*
 * Adds an overwrite mode, auto-indent after Enter, and reporting of Ctrl shortcuts as action
 * numbers to a Swing text component. keyPressed flips the shared insertStatus flag when Insert is
 * pressed and passes the new mode to setInsertMode, which sends it on to a CaretExt caret and to
 * the registered mode listener. keyTyped reads that flag to decide whether overWrite replaces text
 * at the caret. Widths are byte counts in the platform default charset, so overwriting keeps
 * columns aligned when one-byte characters, two-byte characters and tabs replace each other. Edits
 * are also reported through addEvent, which does nothing here.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * JTextComponentに取り付けることで上書きモード・AutoIndent・CTRLキーのアクション通知を行うKeyListener
 */
public class KeyListenerExt extends KeyAdapter {
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	/**
	 * Read by keyPressed and keyTyped; change it only through setInsertMode so the caret and the
	 * listener stay in step.
	 */
	private boolean insertStatus = true;		// 挿入モード true=挿入モードが有効 false=上書きモードが有効
	private JTextComponent component = null;	// JTextArea:TextArea
	private KeyListenerExtInsrtKeyListener insrtKeyListener = null;
	private int tabSize = 4;					// TAB幅。デフォルト：４
	private boolean autoIndent = false;			// 改行時のAutoIndent。デフォルト：しない
	/**
	 * Action numbers passed to actionIf.action; getActionName turns them into names for logging.
	 */
	public static final int ACTION_COPY = 1;
	public static final int ACTION_PASTE = 2;
	public static final int ACTION_CUT = 3;
	public static final int ACTION_UNDO = 6;
	public static final int ACTION_REDO = 7;
	/**
	 * Holds a single listener; while it is null, Ctrl shortcuts are not reported.
	 */
	private KeyListenerExtActionListener actionIf = null;

	/**
	 * @param component JTextAreaのComponentオブジェクトを渡す（AutoIndent無効指定）
	 */
	public KeyListenerExt(JTextComponent component) {
		intialSetup(component, false);
	}
	
	/**
	 * @param component JTextAreaのComponentオブジェクトを渡す（AutoIndent/有効無効指定）
	 * @param autoIndent true=有効、false=無効
	 */
	public KeyListenerExt(JTextComponent component, boolean autoIndent) {
		intialSetup(component, autoIndent);
	}
	
	/**
	 * コンストラクタのメインルーチン
	 * @param component JTextAreaのTextArea
	 * @param autoIndent 有効無効（true=有効）
	 */
	private void intialSetup(JTextComponent component, boolean autoIndent) {
		this.component = component;
		this.autoIndent = autoIndent;
		// Runs before any listener can be registered, so only the caret sees this first mode;
		// component must be non-null because setInsertMode reads its caret.
		this.setInsertMode(true);
	}
	
	/**
	 * 文字入力時に上書き処理・AutoIndent・CTRLキーのアクション通知を行います。
	 */
	@Override
	public void keyTyped(KeyEvent pEvt) {
		char ch = pEvt.getKeyChar();
		String keyText = KeyEvent.getKeyText(pEvt.getKeyChar());
		log.trace("keyTyped:Code=" + pEvt.getKeyCode() + ",Char=" + ch + "("+(int)ch +")" + ",keyText=" + keyText
				+ ",modifiers=" + pEvt.getModifiers()
				+ ",ins=" + insertStatus);
		// Characters 127 and 8, newline, and anything typed with Ctrl or Alt are never overwritten
		// and fall through to the component's normal handling.
		boolean chekNG = false;
		if (ch == (char)127 || ch == (char)8 || ch == '\n'
				|| pEvt.isControlDown() || pEvt.isAltDown()) {
			chekNG = true;
		}
		
		// 上書き文字が有り＆アクションキーでない場合（挿入モードでない）に上書き処理を行う。入力文字でアクションキーは除外
		if (insertStatus == false && !pEvt.isActionKey() && chekNG == false) {
			overWrite(pEvt);
		}
		
		// 改行した時は前行の先頭の空白を付加
		if (pEvt.getKeyChar() == '\n' && autoIndent == true) {
			autoIndent();
		}
		
		// CTRL+キーに対応するアクションを通知
		if (actionIf != null && pEvt.isControlDown()) {
			log.trace("CTRL KeyInput:ch=" + (int)ch);
			int action = -1;
			if (ch == 22) {
				action = ACTION_PASTE;
			} else if (ch == 24) {
				action = ACTION_CUT;
			} else if (ch == 3) {
				action = ACTION_COPY;
			} else if (ch == 26) {
				action = ACTION_UNDO;
			} else if (ch == 25) {
				action = ACTION_REDO;
			}
			if (action > 0) {
				log.trace("actionIf.action():action=" + getActionName(action));
				actionIf.action(action);
			}
		}
		
	}

	/**
	 * アクション番号を渡すとアクション名を返す
	 * @param action アクション番号
	 */
	public String getActionName(int action) {
		// Any number without a constant, such as 4, gives "unknown".
		String name = null;
		switch (action) {
		case ACTION_COPY: name="copy";break;
		case ACTION_PASTE: name="paste";break;
		case ACTION_CUT: name="cut";break;
		case ACTION_UNDO: name="undo";break;
		case ACTION_REDO: name="redo";break;
		default: name="unknown";break;
		}
		return name;
	}
	
	@Override
	public void keyPressed(KeyEvent pEvt) {

		// キー入力で挿入モードの切換 「INS」
		if (pEvt.getKeyCode() == KeyEvent.VK_INSERT) {
			insertStatus = !insertStatus;
			log.trace("KeyInsert:Code=" + pEvt.getKeyCode() + ",insertStatus=" + insertStatus);
			// Stores the toggled value again and pushes it to the caret and the mode listener.
			setInsertMode(insertStatus);
		}
		
		// 上書きモード時はTABキーの本来の処理をさせない
		if (insertStatus == false && pEvt.getKeyChar() == '\t') {
			log.trace("keyPressed:TAB Key");
			pEvt.consume();
		}

	}
	
	
	/**
	 * 上書きモードでの文字入力処理
	 * @param pEvt キーボードイベント
	 */
	private void overWrite(KeyEvent pEvt) {
		// Removes the character or characters under the caret so that the typed one, inserted
		// afterwards, fills the same width. The event is then consumed so the default insertion
		// does not add it a second time.
		int startOffset;
		int endOffset;
		Document document = component.getDocument();

		// 上書きする「文字」を編集
		char ch = pEvt.getKeyChar();
		String chs = String.valueOf(ch);
		boolean addHalf = false;
		
		try {
			// A typed tab changes no text. It moves the caret to the next tab stop on the same
			// line.
			if (ch == '\t') {
				int caretPosition = component.getCaretPosition();
				Element textElement = document.getDefaultRootElement();
				int rowNumber = textElement.getElementIndex(caretPosition);
				Element el = textElement.getElement(rowNumber);
				// 行の頭位置、文字長を取得
				startOffset = el.getStartOffset();
				endOffset = el.getEndOffset();
				int lineLength = endOffset - startOffset; 
				log.trace("caretPosition=" +caretPosition + ",startOffset=" +startOffset + ",endOffset=" +endOffset + ",tabSize="+tabSize);
				addEvent(0, -1, chs, null);	// undoバッファの調整
				int newPosition = endOffset - 1; 
				int offset=0;
				int caretOffset = caretPosition - startOffset;
				loop:
				for (int i=0; i<lineLength; i++) {
					String wk = document.getText(startOffset + i, 1);
					log.trace("roop=" +i + ",text=" +wk);
					if (caretOffset <= i) {
						// TAB前の行の場合、次のTAB位置まで移動してReturn
						int offset2 = offset + (tabSize - (offset+tabSize)%tabSize);
						int diff = offset2 - offset;
						log.trace("caretPosirion found=" +i + ",offset="+offset + ",offset2="+offset2 + ",diff=" +diff);
						for (int j=0; j<tabSize; j++) {
							wk = document.getText(startOffset + i + j, 1);
							diff -= wk.getBytes().length;
							newPosition = startOffset + i + j + 1;
							log.trace("offset2=" +offset2 + ",wk="+wk+",newPosition="+newPosition);
							// Stepping also stops just after a tab, or at a newline.
							if (diff <= 0 || wk.equals("\t") || wk.equals("\n")) {
								break loop;
							}
						}
					} else {
						if (wk.equals("\t")) {
							offset += tabSize - (offset+tabSize)%tabSize;			// 内部カウンタを進める
						} else {
							offset += wk.getBytes().length;			// 内部カウンタを進める
						}
					}
				}
				// Keeps the caret before the line's newline. A step that ends past the newline
				// would otherwise leave the line.
				if (newPosition >= endOffset) newPosition = endOffset-1;
				component.setCaretPosition(newPosition);
				
			} else {
				// 上書き相手の文字を取得
				String overString = document.getText(component.getCaretPosition(), 1);
				// Overwriting a tab shrinks or removes it while keeping later text at its tab
				// stop. A newline under the caret is left alone, so the character is simply
				// inserted before it.
				if (overString.equals("\t")) {
					
					int caretPosition = component.getCaretPosition();
					Element textElement = document.getDefaultRootElement();
					int rowNumber = textElement.getElementIndex(caretPosition);
					Element el = textElement.getElement(rowNumber);
					// 行の頭位置、文字長を取得
					startOffset = el.getStartOffset();
					endOffset = el.getEndOffset();
					int lineLength = endOffset - startOffset; 
					log.trace("caretPosition=" +caretPosition + ",startOffset=" +startOffset + ",endOffset=" +endOffset + ",tabSize="+tabSize);
					int offset=0;
					int caretOffset = caretPosition - startOffset;
					loop:
					for (int i=0; i<lineLength; i++) {
						String wk = document.getText(startOffset + i, 1);
						if (caretOffset <= i) {
							// TAB前の行の場合、行頭から移動してTAB位置を求める
							int offset2 = tabSize - (offset+tabSize)%tabSize;
							log.trace("[caretOffset<=i]:i=" +i + ",offset2="+offset2);

							// A one-column tab is always removed; what else goes depends on the
							// widths of the typed character and the one after the tab.
							if (offset2 == 1) {
								// 次に相手の文字を取得（全角対応）
								wk = document.getText(startOffset + i + 1, 1);
								// Two-byte input with a two-byte character next: the tab (1) and
								// that character (2) are replaced by the input (2) plus a space
								// (1). The caret is set before the space so the input goes in
								// ahead of it.
								if (chs.getBytes().length == 2 && wk.getBytes().length == 2 && wk.equals("\t") == false) {
									// 相手が全角の場合、半角を入れて全角部分をタブに変更する
									addEvent(0, -1, chs, null);			// undo用バッファ作成
									addEvent(component.getCaretPosition(), 2, chs+" ", null);
									document.remove(component.getCaretPosition(), 1);	// まず全角用分を削除
									document.remove(component.getCaretPosition(), 1);	// 次に全角文字分を削除
									document.insertString(component.getCaretPosition(), " ", null);
									component.setCaretPosition(component.getCaretPosition()-1);
									
								} else if (chs.getBytes().length == 2 && wk.getBytes().length == 1
										&& wk.equals("\t") == false && wk.equals("\n") == false) {
									// Two-byte input with a one-byte character next: the tab (1)
									// and that character (1) give exactly the input's 2 columns.
									addEvent(0, -1, chs, null);			// undo用バッファ作成
									addEvent(component.getCaretPosition(), 2, chs, null);
									document.remove(component.getCaretPosition(), 1);	// まず全角用分を削除
									document.remove(component.getCaretPosition(), 1);	// 次に全角文字分を削除
								} else {
									// Otherwise only the tab goes.
									addEvent(0, -1, chs, null);			// undo用バッファ作成
									addEvent(component.getCaretPosition(), 1, chs, null);
									document.remove(component.getCaretPosition(), 1);	// まず全角用分を削除
								}
							} else if (offset2 == 2 && chs.getBytes().length == 2) {
								// TAB位置＝２：全角は半角スペースに変換
								addEvent(0, -1, chs, null);			// undo用バッファ作成
								addEvent(component.getCaretPosition(), 1, chs, null);
								document.remove(component.getCaretPosition(), 1);	// まず全角用分を削除
							}
							// In every other case nothing is removed. The input goes in before the
							// tab, which then fills fewer columns and still ends at the same stop.
							break;
						} else {
							if (wk.equals("\t")) {
								offset += tabSize - (offset+tabSize)%tabSize;			// 内部カウンタを進める
							} else {
								offset += wk.getBytes().length;			// 内部カウンタを進める
							}
						}
					}
					
					
					
				} else if (overString.equals("\n")) {
					// 改行の場合上書きぜず
				} else {
					// 上書き処理
					log.trace("UpdateMode 上書き処理");
					// UNDO BUFFERに追加
					int inputCharLength = chs.getBytes().length;
					int overCharLength = overString.getBytes().length;
					// Equal widths: one character out, one in.
					if (inputCharLength == overCharLength) {
						addEvent(0, -1, chs, null);					// undo用バッファ作成
						addEvent(component.getCaretPosition(), 1, chs, null);
						document.remove(component.getCaretPosition(), 1);
					} else {
						addEvent(0, -1, chs, null);					// undo用バッファ作成
						
						// Two-byte input over a one-byte character also needs the next character's
						// column. Example: typing a two-byte char over "a" in "ab" removes both
						// for 2 columns.
						if (inputCharLength == 2 && overCharLength == 1) {
							// 全角文字で半角文字の上書き
							// 入力文字が２バイトで対象文字が１バイトの場合はカーソル＋１文字取得
							String text1 = document.getText(component.getCaretPosition() + 1, 1);
							// If the next character is a newline or tab, nothing is removed and
							// the input is just inserted.
							if (!(text1.equals("\n")) && !(text1.equals("\t"))) {
								if (text1.getBytes().length == 1) {
									addEvent(component.getCaretPosition(), inputCharLength, chs, null);
									document.remove(component.getCaretPosition(), 1);	// 全角用分を削除
									document.remove(component.getCaretPosition(), 1);
								} else {
									// 対象文字が全角の場合、全角をTABに変更
									addEvent(component.getCaretPosition(), inputCharLength, chs+" ", null);
									// One-byte plus two-byte (3 columns) are replaced by the input
									// plus a padding space (2 + 1).
									document.remove(component.getCaretPosition(), 1);
									document.remove(component.getCaretPosition(), 1);
									addHalf = true;
								}
							}
						} else {
							// Any other width mismatch, such as one-byte input over a two-byte
							// character, removes that character and pads the input with a space.
							addEvent(component.getCaretPosition(), inputCharLength, chs+" ", null);
							document.remove(component.getCaretPosition(), 1);
							addHalf = true;	// 半角スペース追加フラグ
						}
					}
				}

				// 上書き文字列を挿入
				document.insertString(component.getCaretPosition(), chs, null);
				
				// 半角→全角の場合の半角追加＋カーソル復帰＋更新
				if (addHalf == true) {
					// Inserting at the caret moves it past the space, so stepping back one leaves
					// the caret on the padding, where the next typed character replaces it.
					document.insertString(component.getCaretPosition(), " ", null);
					component.setCaretPosition(component.getCaretPosition()-1);
				}
			}
		} catch (BadLocationException pEx) {
			// On a bad position the error is logged and the event is still consumed.
			log.error("InsertText():" + pEx.toString(), pEx);
		}
		// 本来の挿入処理はさせない
		pEvt.consume();
	}


	/**
	 * Text AreaでEnter Keyが押下された時に前の行の先頭の空白を取り出し、同じ空白を付加する
	 * ：全角スペースも空白として扱う
	 */
	private void autoIndent() {
		// Copies the leading spaces, tabs and full-width spaces of the line before the caret's
		// line to the caret. For example, a previous line "\t  foo" inserts "\t  ".
		int caretPosition = component.getCaretPosition();
		Document document = component.getDocument();
		Element textElement = document.getDefaultRootElement();
		int rowNumber = textElement.getElementIndex(caretPosition);
		// On the first line there is no previous line, so nothing is added.
		if (rowNumber >= 1) {
			Element el = textElement.getElement(rowNumber-1);
			// 行の頭位置、文字長を取得
			int startOffset = el.getStartOffset();
			int endOffset = el.getEndOffset();
			String lineText = null;
			String data = null;
			// A BadLocationException is ignored, leaving the line without indent.
			try {
				lineText = document.getText(startOffset, endOffset - startOffset);
				log.trace("lineText="+lineText.replace("\n", "N/L"));
				// The previous line's trailing newline counts as non-blank, so a line of only
				// whitespace copies all of its whitespace.
				for (int i=0; i<lineText.length(); i++) {
					String textOne = lineText.substring(i, i+1); 
					if (textOne.equals(" ") == false && textOne.equals("\t") == false && textOne.equals("　") == false) {
						// 空白以外が出現したら文字を取り出し
						data = lineText.substring(0, i);
						log.trace("取りだした長さ="+data.length());
						break;
					}
				}
				if (data != null) {
					// 取りだした文字を挿入
					int startPosition = component.getCaretPosition();
					document.insertString(startPosition, data, null);
					// UNDOバッファに追加
					addEvent(startPosition, -1, "\n", null);
					addEvent(startPosition-1, 0, "\n" +data, null);
				}
			} catch (BadLocationException e) {
			}
		}
	}

	
	/**
	 * 挿入/上書きモードの変更・通知
	 * @param insMode 挿入モード（true=挿入モード／false=上書きモード）
	 */
	public void setInsertMode(boolean insMode) {
		this.insertStatus = insMode;
		// Only a CaretExt caret is told the mode; any other caret is left as it is.
		if (component.getCaret() instanceof CaretExt) {
			((CaretExt)component.getCaret()).setInsertMode(insertStatus);
		}
		// insMode変更を通知
		if (insrtKeyListener != null) {
			insrtKeyListener.change(insertStatus);
		}
	}

	/**
	 * 編集内容の通知（undo用）。このクラスでは何もしない
	 * @param startPosition 変更位置
	 * @param beforeLength 変更前の文字長
	 * @param afterText 変更後の文字列
	 * @param afterBgColor 変更後の背景色
	 */
	public void addEvent(int startPosition, int beforeLength, String afterText, Color afterBgColor) {
	}



	//== InsrtKey Listener
	/**
	 * 挿入/上書き切り替えのリスナ登録用のInterface
	 */
	public interface KeyListenerExtInsrtKeyListener {
		/**
		 * insrtKeyListener付加メソッド
		 * @param insertMode 切替情報（true=挿入モード、false=上書きモード)
		 */
		public void change(boolean insertMode);
	}
	
	/**
	 * 挿入/上書き切り替えをクラス外部へ通知するためのリスナ登録
	 * @param insrtKeyListener 
	 */
	public void addInsrtKeyListener(KeyListenerExtInsrtKeyListener insrtKeyListener) {
		// Replaces any earlier listener; only one is kept.
		this.insrtKeyListener = insrtKeyListener;
	}

	//== ActionKey Listener
	/**
	 * Actionキー事象の文字をクラス外部へ通知するためのリスナ登録用のInterface
	 */
	public interface KeyListenerExtActionListener {
		/**
		 * addActionKeyListener付加メソッド
		 * @param action アクション番号：@see ACTION_PASTE等を参照
		 */
		public void action(int action);
	}
	
	/**
	 * Actionキー事象をクラス外部へ通知するためのリスナ登録
	 * @param actionIf 
	 */
	public void addActionKeyListener(KeyListenerExtActionListener actionIf) {
		// Replaces any earlier listener; passing null stops notifications.
		this.actionIf = actionIf;
	}


	/**
	 * @return TAB幅
	 */
	public int getTabSize() {
		return tabSize;
	}

	/**
	 * @param tabSize TAB幅
	 */
	public void setTabSize(int tabSize) {
		// Read on each overwrite of or by a tab; it must be positive, because zero makes the
		// modulo in overWrite throw ArithmeticException.
		this.tabSize = tabSize;
	}

	/**
	 * @return Auto Indent設定
	 */
	public boolean isAutoIndent() {
		return autoIndent;
	}

	/**
	 * @param autoIndent true=AutoIndent有効、false=無効
	 */
	public void setAutoIndent(boolean autoIndent) {
		// Takes effect on the next Enter.
		this.autoIndent = autoIndent;
	}
	
}
