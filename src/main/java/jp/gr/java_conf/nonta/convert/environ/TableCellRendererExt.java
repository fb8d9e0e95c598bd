/*
 * Renders table cells with alternating row backgrounds and a fixed light-blue selection color. A
 * Boolean value is drawn as a centered checkbox; any other value is drawn by this label-based
 * renderer itself. When the display flag is set, paintComponent hands the Graphics to a
 * DisplayTabSpace helper after normal painting, using offsets taken from the constructor.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import jp.gr.java_conf.nonta.util.DisplayTabSpace;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * テーブルセルレンダラー
 */
public class TableCellRendererExt extends DefaultTableCellRenderer {

	/** log */
	private static Logger2 log = Logger2.getLogger(GetClassName
			.getClassNameNE());

	// SUPPRESS CHECKSTYLE CommentsIndentation

	private static final long serialVersionUID = 201110312L;

	/** 選択カラー */
	private static final Color selectColor1 = new Color(140, 200, 255);

	/** TreeTable偶数色 */
	private static final Color color1 = new Color(235, 235, 250);

	/** TreeTable奇数色 */
	private static final Color color2 = new Color(255, 255, 255);

	/** チェックボックス */
	private final JCheckBox ckBox = new JCheckBox();

	// SUPPRESS CHECKSTYLE JavadocVariable
	private DisplayTabSpace displayTabSpace = null;

	/**
	 * Fixed at construction; it decides whether paintComponent calls the helper.
	 */
	private final boolean display;

	/**
	 * コンストラクタ
	 * 
	 * @param display
	 *            空白可視化フラグ
	 * @param adjustX
	 *            H調整(-n～+n) 特殊文字位置をずらす必要があれば設定する
	 * @param adjustY
	 *            V調整(-n～+n) 特殊文字位置をずらす必要があれば設定する
	 */
	public TableCellRendererExt(final boolean display, final int adjustX,
			final int adjustY) {
		this.display = display;
		// The helper is bound to this renderer and receives the horizontal and vertical offsets.
		this.displayTabSpace = new DisplayTabSpace(this);
		this.displayTabSpace.setAdjustX(adjustX);
		this.displayTabSpace.setAdjustY(adjustY);
	}

	/**
	 * セルレンダラーコンポーネントの取得 チェックボックスの設定も出来ます。
	 */
	// SUPPRESS CHECKSTYLE ParameterNumber
	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, // セルが選択されている
															// ＝行だけでない
			final boolean hasFocus, final int row, final int column) {
		if (log.isTraceEnabled()) {
			log.trace("TableCellRenderer:row=" + row + "column=" + column
					+ ",value=" + value);
		}
		// The base call sets the text and its default colors first, and the colors are then
		// overridden below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// 選択行設定
		if (isSelected) {
			this.setForeground(table.getSelectionForeground());
			this.setBackground(selectColor1);
		} else {
			this.setForeground(table.getForeground());
			// row is the view index, so even rows (0, 2, …) get the tinted color and odd rows get
			// white, whatever the sort order.
			if (row % 2 == 1) {
				this.setBackground(color2);
			} else {
				this.setBackground(color1);
			}
		}

		// One checkbox is reused for every Boolean cell, so all of its state is set again on each
		// call.
		if (value instanceof Boolean) {
			// チェックボックスの設定
			this.ckBox.setForeground(this.getForeground());
			this.ckBox.setBackground(this.getBackground());
			this.ckBox.setHorizontalAlignment(SwingConstants.CENTER);
			this.ckBox.setSelected(((Boolean) value).booleanValue());
			log.trace("JChekBox: " + this.ckBox.isSelected());
			return this.ckBox;
		} else {
			// デフォルト表示
			return this;
		}

	}

	/**
	 * 改行、タブを可視化するためにpaint()ではなくpaintComponent()を使用する
	 */
	@Override
	public void paintComponent(final Graphics graphics) {
		// The base painting comes first so that the helper draws on top of the text.
		super.paintComponent(graphics);
		if (this.display) {
			// タブスペース表示
			this.displayTabSpace.display(graphics);
		}
	}
}
