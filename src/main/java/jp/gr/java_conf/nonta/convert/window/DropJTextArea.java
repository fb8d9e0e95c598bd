package jp.gr.java_conf.nonta.convert.window;

import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JTextArea;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.util.DisplayTabSpace;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;

public class DropJTextArea extends JTextArea implements DropTargetListener, CommonData {
	//ロガー取得
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	private static final long serialVersionUID = 201402281L;
	/**
	 * Null when built with the no-argument constructor; every report checks for null before using
	 * it.
	 */
	private MessageBox messageBox = null;
	private DisplayTabSpace displayTabSpace = null;
	/**
	 * Zero offsets handed to DisplayTabSpace for positioning its markers.
	 */
	private final int adjustX = 0;
	private final int adjustY = 0;

	public DropJTextArea() {
		super();
		log.trace("コンストラクター１");
		messageBox = null;

		init();
	}

	public DropJTextArea(MessageBox messageBox) {
		super();
		log.trace("コンストラクター２");
		this.messageBox = messageBox;

		init();
	}

	///_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	///TextAreaを初期化する。
	///[引数]  無し
	///[返却値] 無し
	///_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	private void init() {
		// Registers this component as its own drop listener, active at once, for copy or move
		// drops.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this, true);

		setTabSize(TAB_SIZE);
		displayTabSpace = new DisplayTabSpace(this);
		displayTabSpace.setAdjustX(adjustX);
		displayTabSpace.setAdjustY(adjustY);
	}

	///_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	///スペースをドットで表示する。
	///[引数]  graphics :Graphics
	///[返却値] 無し
	///_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// Drawn after the normal paint, so the markers lie over the text.
		displayTabSpace.display(graphics);
	}

	///ドラッグenterイベント
	@Override
	public void dragEnter(DropTargetDragEvent event) {
		log.trace("dragEnter event:" + event.toString());
		// Every drag is accepted here whatever its content; the content is checked only in drop.
		event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	///ドロップイベント
	@Override
	public void drop(DropTargetDropEvent event) {
		log.trace("drop event:" + event.toString());

		// Accepted before its content is inspected; dropComplete then reports whether it really
		// succeeded.
		event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		String text1 = "ドロップを受け付けました：";
		String text2 = "ディレクトリでは無いためドロップは受け付けられません：";
		String text3 = "このドロップは受け付けられません。";
		Transferable trans = event.getTransferable();
		List<File> fileList = null;
		String fileName = null;
		File file = null;

		// Bitmask test: true when the drop action includes copy or move.
		if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
			//java.io.File
			try {
				fileList = (List<File>)trans.getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first file is used; an empty list throws and falls through to the
				// string fallback below.
				file = fileList.get(0);
				fileName = file.getCanonicalPath();
				
				log.trace("DropFileList:file=" + file.getName() + ",CanonicalPath=" + fileName + ",AbsolutePath=" + file.getAbsolutePath());
			} catch (Exception exx) {
				//DropFile/PathName
				try {
					// Fallback for sources that offer only text instead of a file list.
					fileName = (String)trans.getTransferData(DataFlavor.stringFlavor);
					fileName = fileName.replace("\r", "").replace("\n", ""); //改行を削除
					//file:// Prefixの場合
					String filePrefix = "file://";
					if (fileName.toLowerCase().startsWith(filePrefix)) {
						fileName = fileName.substring(filePrefix.length());
					}
					File fileWk = new File(fileName);
					file = new File(fileWk.getCanonicalPath());
					fileWk = null;
					log.trace("FileText:" + fileName + ",CanonicalPath=" + file.getCanonicalPath() + ",AbsolutePath=" + file.getAbsolutePath());
				} catch (Exception exs) {
					// Both flavors failed, so the drop is reported as refused.
					log.trace(text3 + "：" + exs.toString());
					if (messageBox != null) {
						MessageBox.setMessageBoxR(messageBox, text3);
					}
					event.dropComplete(false);
					return;
				}
			}

			//返されたファイル名文字列をCurrent Pathに変更する。
			log.trace("Dropped File:" + fileName);
			// In the string case, fileName is the stripped text, not the canonical path, so the
			// shown path comes from that text.
			String path = PathRegulator.changeCurrentPath(fileName);

			//ディレクトリ以外受け付けない
			if (file.isDirectory()) {
				this.setText(path);
				log.info(text1 + path);
				if (messageBox != null) {
					MessageBox.setMessageBox(messageBox, text1 + path);
				}
				event.dropComplete(true);
			} else {
				log.info(text2 + "：" + path);
				if (messageBox != null) {
					MessageBox.setMessageBoxR(messageBox, text2 + path);
				}
				event.dropComplete(false);
			}
		} else {
			log.info(text3);
			if (messageBox != null) {
				MessageBox.setMessageBoxR(messageBox, text3);
			}
			event.dropComplete(false);
		}
	}

	@Override
	public void dragExit(DropTargetEvent event) {
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		log.trace("dropActionChanged event:" + event.toString());
	}
}
