/*
 * Adds Ctrl+Z undo and Ctrl+Y redo to a text component by recording its document's edits in an
 * UndoManager. Each recorded edit is wrapped together with the event name set just before it. A
 * wrapper tagged insert continues undoing into the previous edit, and one tagged remove continues
 * redoing into the next, so two edits act as one step. Recording can be paused with setHistory.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo、Redoクラス
 * このクラスのインスタンスを使って JTextComponent のラッパー
 */
public class UndoRedoListener extends KeyAdapter {

	private final UndoManagerEx undoManager = new UndoManagerEx();
	private static final Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	// history
	private boolean history = true;

	// イベントタイプ挿入
	public static String EVENT_INSERT = "insert";
	// イベントタイプ即削除
	public static String EVENT_REMOVE = "remove";

	public class UndoManagerEx extends UndoManager {

		private static final long serialVersionUID = 201304151L;

		// なし
		private static final String EVENT_NONE = "none";

		private UndoableEditImpl undoable;

		// event
		private String eventName = EVENT_NONE;

		/**
		 * UNDO、REDOイベント時の最初のアクション（挿入 or 削除）
		 * @param eventName イベント
		 */
		public void setEventName(String eventName) {
			// The name applies only to the next recorded edit, because undoableEditHappened resets
			// it to none afterwards.
			this.eventName = eventName;
		}

		/**
		 * UNDO、REDO可能文字列イベント
		 */
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// With history off, edits are not recorded and the pending event name is kept, so
			// document changes made in that time cannot be undone.
			if (history) {
				this.undoable = new UndoableEditImpl(e.getEdit(),new String(this.eventName));
				addEdit(this.undoable);
				this.eventName = EVENT_NONE;
			}
		}

	}

	/**
	 * コンストラクタ
	 */
	public UndoRedoListener() {
		log.trace("UndoRedoListener:コンストラクタ１");
	}

	/**
	 * コンストラクタ
	 * @param component JText⇒UNDO、REDO登録
	 */
    public UndoRedoListener(JTextComponent component) {
		log.trace("UndoRedoListener:コンストラクタ２");
		// The manager listens to the document for edits and this object listens to the component
		// for keys; the no-argument constructor attaches neither.
		component.getDocument().addUndoableEditListener(this.undoManager);
        component.addKeyListener(this);
    }

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		// Y
		case KeyEvent.VK_Y:
			if (e.isControlDown()) {
				// The event is consumed only when an undo or redo actually ran, so otherwise the
				// key stays with other listeners.
				if (undoManager.canRedo()) {
					log.trace("keyPressed:Redo実行");
					undoManager.redo();
					e.consume();
				}
			}
			break;
		// Z
		case KeyEvent.VK_Z:
			if (e.isControlDown()) {
				if (undoManager.canUndo()) {
					log.trace("keyPressed:Undo実行");
					undoManager.undo();
					e.consume();
				}
			}
			break;
		}
	}

	/**
	 * UndoManager取得
	 * @return undoManager アンドゥマネージャ
	 */
	public UndoManagerEx getUndoManager() {
		return this.undoManager;
	}

	/**
	 * リセット
	 */
	public void reset () {
		log.trace("reset()");
		undoManager.discardAllEdits();
	}

	/**
	 * historyの取得
	 * @return history 履歴処理
	 */
	public boolean isHistory() {
		return history;
	}
	/**
	 * historyのセット
	 * 履歴処理の有効無効
	 * @param history 履歴処理
	 */
	public void setHistory(boolean history) {
		log.trace("setHistory():history=" + history);
		this.history = history;
	}

	/**
	 * Static counter shared by all listeners, used only to number wrappers in log labels.
	 */
	private static int constNumber = 1;

	class UndoableEditImpl implements UndoableEdit {

		private final UndoableEdit undoableEdit;
		private final String clName;
		private String eventName;

		/**
		 * コンストラクタ
		 * @param undoableEdit アンドゥアブル文字列
		 * @param eventName イベント
		 */
		public UndoableEditImpl(UndoableEdit undoableEdit,String eventName) {
			this.undoableEdit = undoableEdit;
			this.eventName = eventName;
			this.clName = "UndoableEditImpl(" + (constNumber++) + "):";
			log.trace(this.clName + "コンストラクタ eventName:" + eventName);
		}

		/**
		 * イベント挿入
		 * @param eventName イベント
		 */
		public void setEventName(String eventName) {
			this.eventName = eventName;
		}
		/**
		 * イベント取得
		 * @return eventName イベント
		 */
		public String getEventName() {
			return eventName;
		}

		/**
		 * edit追加
		 */
		@Override
		public boolean addEdit(UndoableEdit anEdit) {
			return undoableEdit.addEdit(anEdit);
		}

		/**
		 * Redo可能の判定
		 */
		@Override
		public boolean canRedo() {
			return undoableEdit.canRedo();
		}

		/**
		 * Undo実行
		 * @throws CannotUndoException
		 */
		@Override
		public void undo() throws CannotUndoException {
			log.trace(this.clName + "undo()" + ",eventName=" + eventName);
			undoableEdit.undo();
			// イベントが挿入の場合はそのまま次のUNDOに移動
			if (eventName.equals(EVENT_INSERT)) {
				// UndoManager has already moved its position past this wrapper, so this call
				// undoes the edit recorded before it. For example, with edits A and then B tagged
				// insert, one Ctrl+Z undoes B and then A. If no earlier edit is left, it throws
				// CannotUndoException.
				undoManager.undo();
			}
		}

		/**
		 * Undo可能の判定
		 */
		@Override
		public boolean canUndo() {
			return undoableEdit.canUndo();
		}

		/**
		 * Redo実行
		 * @throws CannotRedoException
		 */
		@Override
		public void redo() throws CannotRedoException {
			log.trace(this.clName + "redo()" + ",eventName=" + eventName);
			undoableEdit.redo();
			// イベントが削除の場合はそのまま次のREDOに移動
			if (eventName.equals(EVENT_REMOVE)) {
				// Mirrors undo: the following edit is redone too, so for A tagged remove followed
				// by B, one Ctrl+Y redoes A and then B.
				undoManager.redo();
			}
		}

		/**
		 * 削除
		 */
		@Override
		public void die() {
			undoableEdit.die();
		}

		/**
		 * Editの置き換え可能の判定
		 */
		@Override
		public boolean replaceEdit(UndoableEdit anEdit) {
			return undoableEdit.replaceEdit(anEdit);
		}

		/**
		 * 有効文字列の判定
		 */
		@Override
		public boolean isSignificant() {
			return undoableEdit.isSignificant();
		}

		/**
		 * ラベル名取得
		 */
		@Override
		public String getPresentationName() {
			return undoableEdit.getPresentationName();
		}

		/**
		 * Undoラベル名取得
		 */
		@Override
		public String getUndoPresentationName() {
			return undoableEdit.getUndoPresentationName();
		}

		/**
		 * Redoラベル名取得
		 */
		@Override
		public String getRedoPresentationName() {
			return undoableEdit.getRedoPresentationName();
		}

	}

}
