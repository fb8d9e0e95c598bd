/*
 * Shows a modal dialog that lists the titles of the given EnvironmentBean list in a one-column
 * table, where clicking the header cycles through ascending, descending and unsorted order. The
 * constructor stores the parent dialog and the list and builds the UI once. The caller then calls
 * showDialog, which fills the table, blocks inside setVisible(true) until a button action disposes
 * the dialog, and returns the result code those actions set. After an update, getSortedConfig
 * returns a new list in the order the table showed; otherwise it returns the list that was passed
 * in.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MenuColorChooser;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.UIManagerSetup;

/**
 * タイトル一覧ソートダイアログクラス
 */
public class SortEnvironmentList extends JDialog implements CommonData {

	private static final long serialVersionUID = 8841920179996302209L;

	/** log */
	private static Logger2 log = Logger2.getLogger(GetClassName
			.getClassNameNE());

	// SUPPRESS CHECKSTYLE VisibilityModifier
	// SUPPRESS CHECKSTYLE JTable

	/** メインパネル */
	private Container panel1 = null;

	/** OKボタン */
	private JButton btn1 = null;

	/** NGボタン */
	private JButton btn2 = null;

	/** ガイドラベル */
	private JLabel lbl1 = null;

	/** ボタンパネル */
	private JPanel panel2 = null;

	// SUPPRESS CHECKSTYLE JavadocVariable

	/** メインフレームのフォント */
	private Font fontNormal = null;

	private Font fontButton = null;

	private JDialog main = null;

	/**
	 * Stays -1 until one of the two button actions runs, and it is not reset between showDialog
	 * calls.
	 */
	private int buttonResult = -1;

	/** ボタンパネルの高さ */
	private final int panel2Height = 40;

	/** ボタンリザルト */
	public static final int RESULT_OK = 1;
	public static final int RESULT_NG = 2;

	/** スクロールパネル */
	private final JScrollPane scrollPane = new JScrollPane();

	/** 表　 */
	private JTable table = null;

	/** テーブルモデル */
	private DefaultTableModel tableModel = null;

	/** 設定リスト */
	private ArrayList<EnvironmentBean> configList = null;

	/**
	 * コンストラクタ
	 * 
	 * @param main
	 * @param configList
	 */
	public SortEnvironmentList(final JDialog main,
			final ArrayList<EnvironmentBean> configList) {
		this.main = main;
		this.configList = configList;
		// Builds every component here, so showDialog only has to add rows and place the buttons.
		init();
	}

	/**
	 * 初期化処理
	 */
	private void init() {
		// メインフレームのフォント取得
		this.fontNormal = DefineFont.font_npM;
		this.fontButton = DefineFont.font_npM;

		// Being modal is what makes setVisible(true) in showDialog block, so the result can be
		// read straight after it returns.
		this.setModal(true); // モーダルダイアログ
		this.setResizable(true); // ウィンドウサイズ調整可
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource(IMAGE_ICON)));
		// 右上の×ボタンでは閉じない
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// ウィンドウサイズ
		this.setSize(new Dimension(380, 300));
		this.setMinimumSize(new Dimension(380, 300));
		// SaveConfig works out the position from both the parent dialog and this dialog.
		SaveConfig sc = SaveConfig.getInstance();
		Point point = sc.getNewPoint(this.main, this);
		this.setLocation(point);

		// The same saved color is applied to the dialog, the content pane and the button panel.
		Color color1 = sc.getColor(MenuColorChooser.COLOR_NAME);
		this.setBackground(color1);
		this.setTitle("タイトル一覧ソート");
		// ContentPaneの設定
		this.panel1 = this.getContentPane();
		this.panel1.setBackground(color1);
		this.panel1.setLayout(new BorderLayout());

		String labelText = "タイトル名の表示順をドラッグして変更出来ます。";
		this.lbl1 = new JLabel(labelText);
		this.lbl1.setPreferredSize(new Dimension(600, 25));
		this.lbl1.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		this.lbl1.setHorizontalAlignment(JLabel.CENTER);
		this.lbl1.setFont(this.fontNormal);
		this.panel1.add(this.lbl1, BorderLayout.NORTH);
		this.panel1.add(this.scrollPane, BorderLayout.CENTER);

		// テーブルモデル
		this.tableModel = new DefaultTableModel();
		// Starts with no rows and only the one column added below; showDialog adds the rows.
		this.tableModel.setColumnCount(0);
		this.tableModel.setRowCount(0);
		this.tableModel
				.addColumn("<html>　タイトル名"
						+ "<font color=\"#0000ff\" size=\"2\">　(ここをクリックして昇順/降順のソートが出来ます)</font></html>");

		// MEMO テーブルModelと同時に定義する
		this.table = new JTableExt(this.tableModel);
		// Removing the editor for Object cells stops titles from being edited, which matters
		// because showDialog maps rows back to beans by comparing their text.
		this.table.setDefaultEditor(Object.class, null);
		// 選択モード変更(単一選択）
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// セルレンダラーを設定する
		this.table.setDefaultRenderer(Object.class,
				new TableCellRendererExt(true, -2, -1));
		this.table.setFont(this.fontNormal);
		// ヘッダーフォント
		JTableHeader jHeader = this.table.getTableHeader();
		jHeader.setFont(this.fontNormal);

		// MEMO ソート機能追加
		TableRowSorter<TableModel> sorter = new TableRowSorterExt(
				this.tableModel);
		// カラム1つのデフォルトソートキー数の変更方法
		sorter.setMaxSortKeys(1);
		// The sorter reorders only the view, and the model keeps its insertion order, so
		// showDialog reads rows through the table (view order) rather than through the model.
		this.table.setRowSorter(sorter);

		// スクロールペインに設定
		this.scrollPane.setViewportView(table);

		this.panel2 = new JPanel();
		this.panel2.setPreferredSize(new Dimension(600, this.panel2Height));
		// With no layout manager, the buttons are placed only by setBounds, and showDialog
		// recomputes their positions.
		this.panel2.setLayout(null);
		this.panel2.setBackground(color1);
		this.panel1.add(this.panel2, BorderLayout.SOUTH);

		// 更新ボタン作成
		this.btn1 = new JButton("更新");
		// setAction takes the button text from the action, which has no name here, so the label
		// given to the constructor is lost; showDialog sets it again.
		this.btn1.setAction(new ButtonAction1());
		this.btn1.setToolTipText("変更した並びで更新します。");
		this.btn1.setBounds(70, 10, 80, 20);
		this.panel2.add(this.btn1);
		this.btn1.setFont(this.fontButton);
		// ボタンUI作成
		this.setButtonUI(this.btn1);

		// 破棄ボタン作成
		this.btn2 = new JButton("破棄");
		this.btn2.setAction(new ButtonAction2());
		this.btn2.setToolTipText("変更を破棄します。");
		this.btn2.setBounds(156, 10, 80, 20);
		this.panel2.add(this.btn2);
		this.btn2.setFont(this.fontButton);
		// ボタンUI作成
		this.setButtonUI(this.btn2);
	}

	/**
	 * ButtonUIの作成
	 * 
	 * @param button
	 */
	public void setButtonUI(final JButton button) {
		// Delegates the button look to UIManagerSetup.
		UIManagerSetup.setButtonUI(button);
	}

	/**
	 * ソートダイアログ表示処理
	 * 
	 * @return ボタンリザルト
	 */
	public int showDialog() {
		// ボタンラベル初期化
		this.btn1.setText("更新"); // 1:ok
		this.btn2.setText("破棄"); // 2:cancel

		int winWidth = this.getWidth();
		int winHeight = this.panel2Height;
		int width1 = this.btn1.getWidth();
		int height1 = this.btn1.getHeight();
		log.trace("WindowX=" + winWidth + ",WindowY=" + winHeight + ",ButtonX="
				+ width1 + ",ButtonY=" + height1);
		int space1 = 10;
		int space2 = 10;

		// Centers the two buttons with a 10-pixel gap, nudged 6 pixels left. For example, with
		// width 380, button 80x20 and panel height 40: locX1 = 190 - 6 - 80 - 5 = 99, locX2 = 99 +
		// 10 + 80 = 189, locY1 = 40 - 20 - 10 = 10.
		int locX1 = winWidth / 2 - 6 - width1 - (space1 / 2);
		int locX2 = locX1 + space1 + width1;
		int locY1 = winHeight - height1 - space2;
		log.trace("locX1=" + locX1 + ",locX2=" + locX2 + ",locY1=" + locY1);

		this.btn1.setBounds(locX1, locY1, width1, height1);
		this.btn2.setBounds(locX2, locY1, width1, height1);

		// テーブル初期化
		this.tableModel.setRowCount(0);
		ArrayList<EnvironmentBean> configList = this.configList;
		// A null or empty list leaves the table empty, but the dialog is still shown.
		if (configList == null || configList.size() < 1) {
			// ロード失敗時には処理を抜ける
		} else {
			// リスト表示
			for (int i = 0; i < configList.size(); i++) {
				EnvironmentBean configBean = configList.get(i);
				log.trace("ConfigList:" + configBean.getTitle());
				// Each row holds one element, matching the single column.
				Vector<Object> rowData = new Vector<Object>(1);
				rowData.add(configBean.getTitle());
				this.tableModel.addRow(rowData);
			}
		}

		log.trace("Sort waiting");
		// Blocks here until a button action calls dispose.
		this.setVisible(true);
		log.trace("Sort restart");

		// Only the update button sets RESULT_OK. The list is rebuilt in the table's view order, so
		// the sorter's current order becomes the new order. Each row takes the first bean whose
		// title equals the trimmed cell text. A row with no match is left out, and repeated titles
		// all map to that first bean.
		if (this.buttonResult == RESULT_OK) {
			// configBeanを検索し、真のリスト作成
			ArrayList<EnvironmentBean> configList2 = new ArrayList<EnvironmentBean>();
			for (int i = 0; i < this.table.getRowCount(); i++) {
				String tableTitleName = this.table.getValueAt(i, 0).toString()
						.trim();
				for (int j = 0; j < this.configList.size(); j++) {
					EnvironmentBean configBean = this.configList.get(j);
					String configTitleName = configBean.getTitle();
					if (tableTitleName.equals(configTitleName)) {
						configList2.add(configBean);
						log.trace("タイトル名取り出し(" + (i + 1) + "):" + configTitleName);
						break;
					}
				}
			}
			// Replaces only this field; the list the caller passed in is not changed, so the
			// caller must fetch the result through getSortedConfig.
			this.configList = configList2;
		}

		// Returns RESULT_OK or RESULT_NG, or -1 if no button action ran.
		return this.buttonResult;
	}

	/**
	 * アクションクラス 更新ボタン
	 */
	private class ButtonAction1 extends AbstractAction {

		/**
		 * アクションリスナー
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			SortEnvironmentList.this.buttonResult = RESULT_OK;
			// dispose ends the modal wait, so showDialog resumes after setVisible(true).
			SortEnvironmentList.this.dispose();
			log.trace("OKボタン:" + SortEnvironmentList.this.buttonResult);
		}
	}

	/**
	 * アクションクラス 破棄ボタン
	 */
	private class ButtonAction2 extends AbstractAction {

		/**
		 * アクションリスナー
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			SortEnvironmentList.this.buttonResult = RESULT_NG;
			SortEnvironmentList.this.dispose();
			log.trace("NGボタン:" + SortEnvironmentList.this.buttonResult);
		}
	}

	/**
	 * getter
	 */
	public ArrayList<EnvironmentBean> getSortedConfig() {
		// This is the rebuilt list after an update, or else the constructor's list (possibly
		// null).
		return this.configList;
	}

}
