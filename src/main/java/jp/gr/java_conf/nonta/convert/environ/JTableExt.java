/*
 * A JTable that lets the user reorder rows by dragging a single row and dropping it between rows.
 * The table is its own drag source and transferable, and the inner listener is the drop target.
 * dragGestureRecognized records draggedIndex, and dragOver calls initTargetLine to set targetIndex
 * and the insertion line that paintComponent draws. drop moves the model row and clears
 * targetIndex; these two indices are the state shared between the drag and drop sides.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.geom.Rectangle2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * DnD に対応した JTable 拡張版
 *
 */
public class JTableExt extends JTable implements DragGestureListener,
		DragSourceListener, Transferable {
	
	private static Logger2 log =	Logger2.getLogger(GetClassName.getClassNameNE());

	private static final long serialVersionUID = 201204271L;
	/**
	 * isDataFlavorSupported compares this flavor's human-readable name with NAME, so the two
	 * strings must stay equal.
	 */
	private final DataFlavor FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref","TableRowTransfer");

	private static final String NAME = "TableRowTransfer";
	private static final Color LINE_COLOR = new Color(255, 51, 102);
	// 線引き
	private final Rectangle2D targetLine = new Rectangle2D.Float();

	// ドラッグをスタートした元のインデックス
	private int draggedIndex = -1;
	// ターゲットの上でドロップされたインデックス
	private int targetIndex = -1;

	/**
	 * コンストラクタ
	 * @param tableModel テーブル情報のモデル
	 */
	public JTableExt(DefaultTableModel tableModel) {
		super(tableModel);
		// ドロップ対象の設定
		new DropTarget(this,
				DnDConstants.ACTION_COPY_OR_MOVE, new CDropTargetListener(), true);

		// DragSource とそれに関連づける listener を用意
		DragSource dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
						DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// targetIndex is -1 whenever no drag is over the table, so the line is drawn only during a
		// drag.
		if (targetIndex >= 0) {
			Graphics2D g2d = (Graphics2D) graphics;
			g2d.setPaint(LINE_COLOR);
			g2d.fill(targetLine);
		}
	}

	/**
	 * 指定位置に最も近い行の境界を挿入先とし、その位置に線を設定する
	 * @param point ドラッグ中の位置
	 */
	private void initTargetLine(Point point) {
		Rectangle2D testArea = new Rectangle2D.Float();
		int cellHeight = getRowHeight();
		int lineWidht = getWidth();
		int lineHeight = 2;
		int modelSize = getRowCount();

		targetIndex = -1;
		// Row i gets a test band one row high centred on its top edge, from i*h - h/2 to i*h +
		// h/2; with h 16 and point y 20, row 1's band 8..24 holds it, so targetIndex is 1 and the
		// line is drawn at y 16, between rows 0 and 1.
		for (int i = 0; i < modelSize; i++) {
			testArea.setRect(0, i * cellHeight - cellHeight / 2, lineWidht,
					cellHeight);
			if (testArea.contains(point)) {
				targetIndex = i;
				targetLine.setRect(0, i * cellHeight, lineWidht, lineHeight);
				break;
			}
		}
		// When no band contains the point, the insertion goes after the last row, and the line is
		// drawn just above y = rowCount*h so it stays inside the last row.
		if (targetIndex < 0) {
			targetIndex = modelSize;
			targetLine.setRect(0, targetIndex * cellHeight - lineHeight,
					lineWidht, lineHeight);
		}
	}

	// ****
	// DragGestureListenerの抽象メソッド
	// ****
	/**
	 * Drag開始のイベントに対する処理
	 * @param event ドラッグイベント
	 */
	public void dragGestureRecognized(DragGestureEvent event) {
		// With more than one row selected, no drag starts.
		if (getSelectedRowCount() > 1)
			return;

		// rowAtPoint gives -1 when the press is outside every row, which ends the gesture without
		// a drag.
		draggedIndex = rowAtPoint(event.getDragOrigin());
		if (draggedIndex < 0)
			return;

		// If the drag system cannot start a drag, the exception is dropped and the gesture does
		// nothing.
		try {
			event.startDrag(DragSource.DefaultMoveDrop, this, this);
		} catch (InvalidDnDOperationException e) {
		}
	}

	// ****
	// DragSourceListenerの抽象メソッド
	// ****
	public void dragEnter(DragSourceDragEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	/**
	 * DropListener の実装部分
	 *
	 */
	class CDropTargetListener implements DropTargetListener {
		public void dragExit(DropTargetEvent e) {
			log.trace("dragExit");

			// Clearing targetIndex hides the insertion line on the next repaint.
			targetIndex = -1;
			repaint();
		}

		public void dragEnter(DropTargetDragEvent e) {
			log.trace("dragEnter");
			// ドラッグ受け入れ判定
			if (isDragAcceptable(e)) {
				e.acceptDrag(e.getDropAction());
			} else {
				e.rejectDrag();
			}
		}

		public void dragOver(DropTargetDragEvent e) {
			if (isDragAcceptable(e)) {
				e.acceptDrag(e.getDropAction());
				// ドロップ位置決定
				initTargetLine(e.getLocation());
				// 再表示
				repaint();
			} else {
				e.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent e) {
			log.trace("dropActionChanged");
		}

		public void drop(DropTargetDropEvent e) {
			// ドロップ終了
			log.trace("drop");

			DefaultTableModel model = (DefaultTableModel) getModel();
			if (isDropAcceptable(e)) {
				// An insertion point on the dragged row's own top edge leaves the model as it is
				// and only reselects that row.
				if (targetIndex == draggedIndex) {
					setRowSelectionInterval(targetIndex, targetIndex);
				} else {
					// ソート中は表示順をモデルに移し、ソートキーを解除してから移動する
					if (getRowSorter() != null && !getRowSorter().getSortKeys().isEmpty()) {
						// Rows are copied in view order before the sort keys are cleared, then
						// written back into model rows 0..n-1. The model then matches what was
						// shown, so the view indices in draggedIndex and targetIndex can be used
						// as model indices.
						Object[][] rows = new Object[getRowCount()][model.getColumnCount()];
						for (int i = 0; i < rows.length; i++) {
							for (int j = 0; j < rows[i].length; j++) {
								rows[i][j] = model.getValueAt(convertRowIndexToModel(i), j);
							}
						}
						getRowSorter().setSortKeys(null);
						for (int i = 0; i < rows.length; i++) {
							for (int j = 0; j < rows[i].length; j++) {
								model.setValueAt(rows[i][j], i, j);
							}
						}
					}
					// When the insertion point is below the dragged row, taking that row out
					// shifts later rows up by one: dragging row 1 to targetIndex 4 gives tg 3,
					// while targetIndex 0 stays 0.
					int tg = targetIndex < draggedIndex ? targetIndex
							: targetIndex - 1;
					try {
						model.moveRow(draggedIndex, draggedIndex, tg);
						setRowSelectionInterval(tg, tg);
					} catch (ArrayIndexOutOfBoundsException e1) {
						log.error("drop error:" + e.toString());
					}
				}
				e.dropComplete(true);
			} else {
				e.dropComplete(false);
			}
			// 再表示
			targetIndex = -1;
			repaint();
		}

		private boolean isDragAcceptable(DropTargetDragEvent e) {
			DataFlavor[] f = e.getCurrentDataFlavors();
			// Only the first offered flavor is checked, and only by its human-readable name.
			return isDataFlavorSupported(f[0]);
		}

		private boolean isDropAcceptable(DropTargetDropEvent e) {
			Transferable t = e.getTransferable();
			DataFlavor[] f = t.getTransferDataFlavors();
			return isDataFlavorSupported(f[0]);
		}
	}

	// ****
	// Transferable の抽象メソッド
	// ****
	public Object getTransferData(DataFlavor flavor) {
		// The table itself is the payload; drop takes the row from draggedIndex, not from this
		// object.
		return this;
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] f = new DataFlavor[1];
		f[0] = FLAVOR;
		return f;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.getHumanPresentableName().equals(NAME);
	}

	// ****
	// DragSourceListener の抽象メソッド
	// ****
	public void dragDropEnd(DragSourceDropEvent e) {
	}

	/**
	 * Leaving a drop target switches the cursor to the no-drop form, and dragEnter switches it
	 * back to the move form.
	 */
	public void dragExit(DragSourceEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	public void dragOver(DragSourceDragEvent e) {
	}

	public void dropActionChanged(DragSourceDragEvent e) {
	}
}
