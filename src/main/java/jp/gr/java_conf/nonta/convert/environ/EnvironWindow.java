/*
 * A modal dialog that lets the user save, pick, rename, overwrite, delete and sort stored
 * conversion environments: input and output directories, extension, encodings, line ending and
 * flags. open() reads the stored list and looks for an entry matching the main window's
 * environment. If none matches, it puts that environment at index 0 as a temporary entry and
 * leaves environmentIndex at -1, a marker every handler checks. setTitleList rebuilds the combo
 * box from environmentList with one item per entry in the same order, so a combo index is a list
 * index. The buttons edit the list in memory and set updateSw. Update-finish writes the list and
 * hands the chosen entry back through WindowClose to the main window, while destroy-finish hands
 * back null.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.CompareEnvironment;
import jp.gr.java_conf.nonta.convert.window.MainWindow;
import jp.gr.java_conf.nonta.util.CloseWindowAll;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.DisplayTabSpace;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.RandomGenerate;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.ToolTipUISetup;

/**
 * <p>タイトル: EnvironWindow</p>
 * <p>説明: 環境パラメータ保存/選択画面</p>
 */

public class EnvironWindow extends JDialog implements CommonData, CloseWindowAll.WindowCloseAllInterface ,DefineFont.DefineFontUpdate {

	static private final long serialVersionUID = 201304021L;

	// ログ
	static private Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	// 自画面参照
	private final EnvironWindow environWindow = this;

	// 自画面の設定保存キー
	private final static String windowName = "EnvironWindow";

	//## コンストラクタ引数設定領域 ##################################

	// メインウィンドウ
	private MainWindow mainWindow = null;

	//## 画面オブジェクト定義領域 ################################
	private JPanel paneMain = null;
	private JScrollPane scrollControl = null;
	private JPanel panelControl = null;
	private JComboBox<String> comboBoxTitle = null;
	private JButton buttonAdd = null;
	private JButton buttonSort = null;
	private JButton buttonDelete = null;
	private JPanel panelComboBox;
	private JLabel comboBoxTitleLabel = null;
	private JLabel labelInDir = null;
	private JLabel labelOutDir = null;
	private JLabel labelExt = null;

	private JPanel panelFinish = null;
	private JButton buttonUpdate = null;
	private JButton buttonDestroy = null;

	private JScrollPane scrollDisplay = null;
	private JPanel panelDisplay;
	private JScrollPane jScrollPaneInDir = null;
	private JScrollPane jScrollPaneOutDir = null;

	private JTextArea jTextInDir = null;
	private JTextArea jTextOutDir = null;
	private JTextField jTextFieldEx = null;
	private JTextField jTextFieldInCode = null;
	private JTextField jTextFieldOutCode = null;

	private JCheckBox jChckboxCheckEach = null;
	private JRadioButton radioButtonCrLf = null;
	private JRadioButton radioButtonLf = null;
	private JRadioButton radioButtonCr = null;

	private JCheckBox jChckboxKeeptime = null;
	private JCheckBox jChckboxAddBOM = null;

	//## グローバルフィールド領域 ################################

	// タイトル名コンボボックスのツールチップ
	private String comboBoxTitleTips;

	// 設定項目保存キー群
	final String saveKeyEnv = "EnvironWindowEnv_";
	/**
	 * One key serves for the stored window bounds, for CloseWindowAll registration and for the
	 * confirm-flag array key prefix.
	 */
	private final String saveKey = windowName;
	final String saveConfKeyOption = saveKeyEnv+"Option";
	/**
	 * Key for the confirm-dialog flags, stored as an array of "true"/"false" strings with one
	 * string per confirmList slot.
	 */
	private final String saveKeyCheckList = saveKeyEnv+"ConfirmList";

	// 選択コンボボックスインデックス
	private int selectedComboBox = -1;

	// 環境情報リスト
	private ArrayList<EnvironmentBean> environmentList = null;

	// 改行コード選択内容
	private boolean selectCrLf = true;
	/**
	 * Line-ending state as two flags: selectCrLf true means CR+LF, selectCrLf false with
	 * selectCrLf2 true means LF, and both false means CR. The radio-button property listeners read
	 * these flags to restore the display.
	 */
	private boolean selectCrLf2 = false;

	// 適用選択内容
	private boolean selectCheckEach = false;
	/**
	 * Mirror of the keep-time checkbox. Its property listener puts this value back onto the box.
	 */
	private boolean selectKeepTime = true;
	/**
	 * Mirror of the BOM checkbox, restored by its property listener in the same way.
	 */
	private boolean selectAddBOM = false;

	// 画面背景色
	java.awt.Color paneColor = null;

	// テキスト背景色
	private final Color bgColor = Color.white;

	// 環境保存ワーク
	private EnvironmentBean saveEnvironmentBean = null;

	// 選択環境情報
	private EnvironmentBean resultEnvironmentBean = null;

	// タブサイズ設定ワーク
	private final int tabSize = TAB_SIZE;

	// 追加モードスイッチ
	private boolean addMode = false;

	// 名称変更モードスイッチ
	private boolean renameMode = false;

	// 更新スイッチ
	boolean updateSw = false;

	// 画面アクション停止スイッチ
	boolean stopAction = false;

	// 罫線色設定
	private final Color borderColor = new Color(150, 153, 253);

	// メイン画面の環境情報
	private EnvironmentBean envBean = null;

	// 登録インデックス保持ワーク
	private int environmentIndex = -1;

	// 各種確認ダイヤログ設定
	private final boolean[] confirmList = new boolean[CommonData.DIALOG_CONFIRM_LIST.length];

	// 環境HTML定数群
	public static final String htmlHeader = "<html>";
	/**
	 * htmlHeader and htmlFooter wrap combo items and tooltips so that Swing renders them as HTML.
	 */
	public static final String htmlFooter = "</html>";

	private static final String tempTitle1 = "<font color=\"#ff0055\">【メイン画面の環境】</font>";
	/**
	 * Display text of the temporary main-window entry. WindowClose reports no result when the
	 * chosen bean's title equals this text.
	 */
	public static final String TEMP_TITLE = htmlHeader + tempTitle1 + htmlFooter;

	/**
	 * Markup prefixes used by setTitleList: blue italic bold for the entry whose title equals the
	 * main environment's title, and green for an entry that only shares its input and output
	 * directories.
	 */
	public static final String mainConfTitleH1 = "<font color=\"#0000ff\" size=\"3\"><i><b>";     //青色
	public static final String mainConfTitleH2 = "<font color=\"#008800\" size=\"3\"><i><b>";     //緑色
	public static final String mainConfTitleF = "</b></i></font>";

	//
	//#########################################################
	// メニュー表示処理
	//#########################################################

	/**
	 * コンストラクタ
	 */
	public EnvironWindow(MainWindow mainWindow) {

		// The main window must be stored before initialize(), because initialize reads its
		// background colour through mainWindow.getColor().
		this.mainWindow = mainWindow;

		// The components must exist before the font registration below, because defineFontUpdate
		// sets fonts on them directly. The registration key is a random string, so each dialog
		// instance has its own entry in DefineFont.
		initialize();

		// フォント更新アクションキー
		String	fontActionkey = new RandomGenerate().getString();
		// フォント更新コンポーネント追加
		DefineFont.addComponent(fontActionkey, this);
		// フォント初期設定
		DefineFont.updateFont(fontActionkey);

		return;
	}

	/**
	 * メインウィンドウから環境選択画面呼び出し
	 * @param envBean EnvironmentBean
	 */
	public void open(EnvironmentBean envBean) {

		// envBean is the main window's current environment. setTitleList uses it to pick the
		// highlight colour, and the add and overwrite paths store it into the list.
		this.envBean = envBean;

		// Because the dialog is modal, setVisible(true) at the end of open() blocks until the
		// dialog is disposed in WindowClose.
		setModal(true);

		EnvilonFileHandle envHandle = new EnvilonFileHandle();
		// Each open() rereads the stored list, so edits discarded by destroy-finish are gone the
		// next time.
		environmentList = envHandle.readEnvFile();

		// キーからリスト内部の選択インデックスを取得
		environmentIndex = -1;
		// An entry counts as a match only if its title is equal and CompareEnvironment.compare
		// also agrees. The loop has no break, so when several entries match, the last one wins.
		for (int i=0; i<environmentList.size(); i++) {
			EnvironmentBean cb = environmentList.get(i);
			if (cb.getTitle().equals(envBean.getTitle())) {
				// 環境一時保存と一致する環境の選択
				if (!CompareEnvironment.compare(cb, envBean)) {
					continue;
				}
				environmentIndex = i;
			}
		}
		// 一時的な共有データを設定
		if (environmentIndex == -1) {
			// No stored entry matched, so the main environment is shown first as a temporary entry
			// while environmentIndex stays -1.
			environmentList.add(0, envBean);
		}

		// 環境リストの設定
		setTitleList();

		// setTitleList selects an item after it re-enables the combo listener, and that listener
		// sets updateSw. Clearing the flag here means that simply opening the dialog is not
		// counted as a change.
		updateSw = false;


		// This call blocks here until WindowClose disposes the dialog. The result reaches the main
		// window through closeEnvironWindow and not through a return value.
		setVisible(true);

		return;
	}

	/**
	 * クローズ処理
	 */
	public class WindowClose extends WindowAdapter {
		/**
		 * A real event comes from the window's close button, while a null event comes from the
		 * finish buttons and windowCloseAll, whose callers have already done any confirming.
		 * Because of DO_NOTHING_ON_CLOSE, returning early keeps the window open.
		 */
		public void windowClosing(WindowEvent e) {

			if (e != null) {
				// ×ボタンのクローズの時のみ確認する。
				if (!buttonUpdate.isEnabled()) {     //テキスト変更が効かない場合の抜け
					// The update button is disabled while the temporary entry is in use, and in
					// that state the close button does nothing. Only destroy-finish can then close
					// the dialog.
					return;
				}
				// 更新、非更新に関係なく更新完了へ誘導
				boolean result = updateEnvironment();
				// The user cancelled the update confirmation, so the window stays open.
				if (!result) {
					return;
				}
			}
			log.trace("windowClosed:クローズ開始");
			SaveConfig sc = SaveConfig.getInstance();
			log.trace("save config:saveBounds()");
			// Bounds and confirm flags are saved on every close path, including destroy-finish.
			sc.saveBounds(saveKey, environWindow);
			//# 各種確認リスト #####################
			String[] saveCheckList = new String[confirmList.length];
			// Each boolean flag is written as the string "true" or "false", which is the form
			// initialize parses back.
			for (int i=0; i<confirmList.length; i++) {
				if (confirmList[i]) {
					saveCheckList[i] = "true";
				} else {
					saveCheckList[i] = "false";
				}
			}
			sc.saveConfigArray(saveKeyCheckList, saveCheckList);
			log.trace("save config:writeFile()");
			// Nothing reaches storage until writeFile is called here.
			sc.writeFile();
			//#################################################################

			CloseWindowAll.removeWindow(environWindow);
			// Disposing the dialog ends the modal setVisible call in open().
			environWindow.dispose();
			log.trace("windowClosed:クローズ完了");

			// A chosen bean whose title is the temporary label is reported as no selection.
			if (resultEnvironmentBean != null) {
				if (resultEnvironmentBean.getTitle().equals(TEMP_TITLE)) {
					resultEnvironmentBean =  null;
				}
			}
			// null tells the main window that nothing changed. Otherwise it receives the entry
			// that was selected when the update ran.
			mainWindow.closeEnvironWindow(resultEnvironmentBean);

			return;
		}

	}

	//=========================================================
	//  初期処理
	//=========================================================

	/**
	 * コンポーネント初期化
	 */
	private void initialize() {

		log.trace("initialize実行");

		// The colour has to be read before any panel is built, because the panel getters apply
		// paneColor as they create the panels.
		paneColor = mainWindow.getColor();
		// 標準クローズ処理停止
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// ウィンドウ基本設定
		this.setSize(623, 339);
		// The window has a fixed size, because every child below is placed with absolute setBounds
		// coordinates.
		this.setResizable(false);
		//# 各種確認リスト #####################
		SaveConfig sc = SaveConfig.getInstance();
		String[] saveCheckList = sc.getConfigArray(saveKeyCheckList);
		// A missing stored array, or one whose length differs from DIALOG_CONFIRM_LIST, resets
		// every flag to true, so all confirm dialogs are shown. For example, a stored array one
		// entry shorter than the list is ignored entirely.
		if (saveCheckList == null || saveCheckList.length != confirmList.length) {
			// 初期設定
			for (int i=0; i<confirmList.length; i++) {
				confirmList[i] = true;
			}
		} else {
			for (int i=0; i<saveCheckList.length; i++) {
				// Any stored string other than "true" reads as false.
				if (saveCheckList[i].equals("true")) {
					confirmList[i] = true;
				} else {
					confirmList[i] = false;
				}
			}
		}

		//#################################################################

		//# メニューバー作成 #####################
		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);

		JMenu menuOption = new JMenu("オプション(O)");
		menuOption.setText("オプション(O)");
		menuOption.setMnemonic(KeyEvent.VK_O);
		menuBar.add(menuOption);

		JMenuItem menuItemConfirm = new JMenuItem("確認ダイアログ(C)");
		menuItemConfirm.setMnemonic(KeyEvent.VK_C);
		// MenuOptionDialog receives this window as its owner. getConfirmList exposes the flags
		// array to this package.
		menuItemConfirm.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
				log.debug("メニュー選択:確認ダイアログ(C)");
				// 確認ダイアログ選択画面
				new MenuOptionDialog(environWindow);
			}
		});
		menuOption.add(menuItemConfirm);

		//## 呼び出しContentsAreaへの値の設定 ######
		this.setContentPane(getPaneMain());

		this.setTitle("環境保存/選択");

		// Pairs with saveBounds in WindowClose under the same saveKey.
		sc.getBounds(saveKey ,this);

		// The backgrounds are set again here, after both panels have been built.
		getPanelControl().setBackground(paneColor);
		getPanelDisplay().setBackground(paneColor);

		// ツールチップ設定
		ToolTipUISetup.setup();

		//# アイコン画像設定 ############################################
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(IMAGE_ICON)));

		//# 共通リストナー定義 ############################################

		// ウィンドウクローズ
		WindowClose windowClose = new WindowClose();
		// This listener is the only close path, because the default close operation was switched
		// off above.
		addWindowListener(windowClose);

		//## CloseWindowAlll ########################
		CloseWindowAll.addWindow(environWindow, saveKey);      // 外部クラスよりアクセス可能への引渡し

		return;
	}

	/**
	 * paneMainの作成
	 * @return JPanel
	 */
	private JPanel getPaneMain() {

		if (paneMain == null) {
			paneMain = new JPanel();
			paneMain.setLayout(new BorderLayout());

			// The control area has a fixed preferred height in NORTH, and the display area fills
			// the rest of the fixed-size window in CENTER.
			paneMain.add(getscrollControl(), BorderLayout.NORTH);     //コントロール領域(固定)
			paneMain.add(getScrollDisplay(), BorderLayout.CENTER);    //表示領域(可変)
		}

		return paneMain;
	}

	/**
	 * コントロール領域のJScrollPaneを作成します。
	 * @return JScrollPane
	 */
	private JScrollPane getscrollControl() {

		if (scrollControl == null) {
			scrollControl = new JScrollPane();
			// Only the height of 90 matters in the NORTH slot. The control panel inside uses a
			// null layout.
			scrollControl.setPreferredSize(new java.awt.Dimension(300, 90));     //初期値
			scrollControl.setViewportView(getPanelControl());
		}

		return scrollControl;
	}

	/**
	 * 表示領域のJScrollPaneを作成します。
	 * @return JScrollPane
	 */
	private JScrollPane getScrollDisplay() {

		if (scrollDisplay == null) {
			scrollDisplay = new JScrollPane();

			scrollDisplay.setPreferredSize(new java.awt.Dimension(300, 80));     //初期値
			scrollDisplay.setViewportView(getPanelDisplay());

			// With both scrollbars disabled, the display panel is clipped instead of scrolled.
			scrollDisplay.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
			scrollDisplay.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}

		return scrollDisplay;
	}

	/**
	 * コントロールパネルを作成します。
	 * @return JPanel
	 */
	private JPanel getPanelControl() {

		// The panel is built once. The first call also creates the combo box, buttons and finish
		// panel and stores them in their fields.
		if (panelControl != null) {
			return panelControl;
		}

		panelControl = new JPanel();
		panelControl.setLayout(null);

		//# 環境保存枠 --- コンボボックス ###############################
		//タイトル用コンボボックス
		panelComboBox = getPanelComboBox();
		// getPanelComboBox creates a new panel on every call and has no lazy check, so it is
		// called only from this one place.
		panelControl.add(panelComboBox);

		// This tooltip describes the three ways setTitleList marks items: the temporary label,
		// blue for a matching title and green for matching directories.
		comboBoxTitleTips = htmlHeader;
		comboBoxTitleTips += "保存した環境のタイトル名を選択します。<br>" ;
		comboBoxTitleTips += tempTitle1;
		comboBoxTitleTips += "の表示は、<br>保存されている環境と一致するものがない<br>";
		comboBoxTitleTips += "場合のメイン画面環境です。<br>";
		comboBoxTitleTips += htmlHeader + mainConfTitleH1 + "斜体青文字" + mainConfTitleF + "の表示は、現在のメイン画面<br>";
		comboBoxTitleTips += "に適用されているタイトル名です。<br>";
		comboBoxTitleTips += htmlHeader + mainConfTitleH2 + "斜体緑文字" + mainConfTitleF + "の表示は、現在のメイン画面<br>";
		comboBoxTitleTips += "と入力DIR及び出力DIRが一致している<br>タイトル名です。";
		comboBoxTitleTips += htmlFooter;
		comboBoxTitleLabel = new JLabel("タイトル名");
		comboBoxTitleLabel.setBounds(9, 10, 72, 25);
		comboBoxTitleLabel.setToolTipText(comboBoxTitleTips);
		panelComboBox.add(comboBoxTitleLabel);
		// The combo getter attaches the listener that fills the display area and switches the
		// button modes.
		comboBoxTitle = getComboBoxTitle();
		comboBoxTitle.setToolTipText(comboBoxTitleTips);
		panelComboBox.add(comboBoxTitle);

		//追加/更新
		panelComboBox.add(getButtonAdd());
		//ソート
		panelComboBox.add(getButtonSort());
		//削除
		panelComboBox.add(getButtonDelete());

		//# コントロール枠 --- 終了ボタン ###############################
		panelFinish = getPanelFinish();
		panelControl.add(panelFinish);

		//更新と終了
		buttonUpdate = getButtonUpdate();
		// The update button is also read by WindowClose to decide whether the window's close
		// button is honoured.
		panelFinish.add(buttonUpdate);
		//破棄と終了
		buttonDestroy = getButtonDestroy();
		panelFinish.add(buttonDestroy);

		return panelControl;

	}

	//＜コントロール枠＞============================================================

	/**
	 * コンポーネント配置用枠を作成します。
	 * @return JPanel
	 */
	private JPanel getPanelComboBox() {

		panelComboBox = new JPanel();
		// The absolute bounds place this frame left of the finish frame, which starts at x=498.
		panelComboBox.setBounds(12, 6, 480, 72);
		panelComboBox.setBorder(BorderFactory.createLineBorder(borderColor, 2));
		panelComboBox.setLayout(null);
		panelComboBox.setBackground(paneColor);

		return panelComboBox;
	}

	/**
	 * タイトル名コンボボックス
	 * @return JComboBox
	 */
	private JComboBox<String> getComboBoxTitle() {

		// The box is created once, and the same box is later returned to getPanelControl and
		// setTitleList.
		if (comboBoxTitle == null) {
			comboBoxTitle = new JComboBox<>();
			comboBoxTitle.setBounds(83, 10, 385, 25);
			comboBoxTitle.setPreferredSize(new java.awt.Dimension(130, 20));
			comboBoxTitle.setEditable(false);
			// Up to 20 rows show without scrolling, whatever the font size.
			comboBoxTitle.setMaximumRowCount(20);     //フォントサイズが変わっても20個表示

			//＜アクション定義＞
			comboBoxTitle.addActionListener(new java.awt.event.ActionListener(){
				// Runs on every selection change, including those made in code by setTitleList and
				// the button handlers once stopAction is false.
				public void actionPerformed(ActionEvent e) {

					//# 各フィールドへの設定 --- コンボボックスアクション
					if (stopAction) {
						return;
					}
					// The combo index is used directly as an environmentList index, which holds
					// because setTitleList adds exactly one item per list entry, in order.
					selectedComboBox = comboBoxTitle.getSelectedIndex();
					log.trace("comboBoxTitle action:Select="+selectedComboBox);
					// Any selection counts as a change, so picking a different entry and then
					// pressing update-finish returns that entry.
					updateSw = true;
					if (selectedComboBox != -1) {
						EnvironmentBean kb = environmentList.get(selectedComboBox);

						jTextInDir.setText(kb.getInPath());
						jTextOutDir.setText(kb.getOutPath());
						jTextFieldEx.setText(kb.getFileExt());
						String wk;
						// Encoding codes are 1-based indexes into FileGet1.encodeList. A code past
						// the end shows the last encoding, numbered with the list length. With a
						// five-name list, code 3 shows "3:" plus the third name, and code 7 shows
						// "5:" plus the fifth.
						if (kb.getInCode()-1 < FileGet1.encodeList.length) {
							wk = Integer.toString(kb.getInCode())+":"+FileGet1.encodeList[kb.getInCode()-1];
						} else {
							wk = Integer.toString(FileGet1.encodeList.length)+":"
									+FileGet1.encodeList[FileGet1.encodeList.length-1];
						}
						jTextFieldInCode.setText(wk);
						// Same rule for the output encoding, using FilePut1.encodeList.
						if (kb.getOutCode()-1 < FilePut1.encodeList.length) {
							wk = Integer.toString(kb.getOutCode())+":"+FilePut1.encodeList[kb.getOutCode()-1];
						} else {
							wk = Integer.toString(FilePut1.encodeList.length)+":"
									+FilePut1.encodeList[FilePut1.encodeList.length-1];
						}
						jTextFieldOutCode.setText(wk);

						// The mirror field is set together with the box, because the box's
						// property listener puts the mirror value back on it.
						jChckboxCheckEach.setSelected(kb.isCheckEach());
						selectCheckEach = kb.isCheckEach();

						// The three-way line-ending rule sets both the radio buttons and the flags
						// their listeners read. A bean that has neither CrLf1 nor CrLf2 shows CR.
						if (kb.isCrLf1()) {
							radioButtonCrLf.setSelected(true);
							radioButtonLf.setSelected(false);
							radioButtonCr.setSelected(false);
							selectCrLf = true;
							selectCrLf2 = false;
						} else if (kb.isCrLf2()) {
							radioButtonCrLf.setSelected(false);
							radioButtonLf.setSelected(true);
							radioButtonCr.setSelected(false);
							selectCrLf = false;
							selectCrLf2 = true;
						} else {
							radioButtonCrLf.setSelected(false);
							radioButtonLf.setSelected(false);
							radioButtonCr.setSelected(true);
							selectCrLf = false;
							selectCrLf2 = false;
						}

						jChckboxKeeptime.setSelected(kb.isKeepTime());
						selectKeepTime = kb.isKeepTime();

						jChckboxAddBOM.setSelected(kb.isAddBOM());
						selectAddBOM = kb.isAddBOM();

						// This bean is what updateEnvironment returns to the main window.
						saveEnvironmentBean = kb;

						buttonUpdate.setEnabled(true);
						buttonDelete.setEnabled(true);
						buttonSort.setEnabled(true);
						// 名称変更モード初期化
						renameMode =false;
						// A stored entry matches the main environment, so the add button acts as
						// rename for whatever entry is selected, and update, delete and sort stay
						// enabled.
						if (environmentIndex != -1) {
							// メイン選択環境時拡張制御
							buttonAdd.setText("名称変更");
							buttonAdd.setEnabled(true);
							renameMode = true;
						} else {
							// 新規追加制御
							buttonAdd.setEnabled(true);
							// While the temporary entry exists, update, delete and sort are
							// disabled. Index 0, the temporary entry, offers new-add, and any
							// other index offers overwrite with the main environment.
							buttonDelete.setEnabled(false);
							buttonUpdate.setEnabled(false);
							if (selectedComboBox == 0) {
								buttonAdd.setText("新規追加");
								addMode = true;
							} else {
								buttonAdd.setText("上書更新");
								addMode = false;
							}
							buttonSort.setEnabled(false);
						}
					}
				}
			});


		}

		return comboBoxTitle;
	}

	/**
	 * 追加/上書更新/名称変更ボタン
	 * @return JButton
	 */
	private JButton getButtonAdd() {

		// The button is built once. Its text and mode change later through the combo listener.
		if (buttonAdd != null)
			return buttonAdd;

		//#########################################

		buttonAdd = new JButton();
		buttonAdd.setBounds(123,42,90,20);
		buttonAdd.setText("追加/更新");
		// Work is done in a mouse listener, so it runs on mouse press only, and the enabled check
		// below is what makes a disabled button do nothing.
		buttonAdd.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				log.trace("mousePressed:buttonAdd enabled="+buttonAdd.isEnabled());
				// 押された時だけ動作させる。
				if (!buttonAdd.isEnabled()) {
					return;
				}
				// 名称変更モード時の処理
				if (renameMode) {
					// The label lets the duplicate check restart the whole prompt instead of only
					// the inner loop.
					renameLoop:
					while(true) {

						// The current title is reread on each retry and offered as the default
						// input.
						String nowTitle = environmentList.get(selectedComboBox).getTitle();

						String[] msg = {"「" + nowTitle + "」", "の名称を変更します。",
								"新しい名称を入力して下さい。"};
						String newTitle = JOptionPane.showInputDialog(environWindow, msg,nowTitle);
						// null means the user cancelled the input dialog, which aborts the rename
						// without any change.
						if (newTitle == null) {
							return;
						}
						newTitle = newTitle.trim();
						// A blank or all-space name silently re-prompts.
						if (newTitle.length() == 0) {
							continue;
						}
						// 登録タイトルとの重複確認
						for (int i=0; i<environmentList.size(); i++) {
							EnvironmentBean cb = environmentList.get(i);
							String title = cb.getTitle();
							if (title.equals(newTitle)) {
								String dialogTitle = "重複通知";
								String[] dialogMessage = {"タイトル名は既に登録されています。","再入力して下さい。"};
								int result = JOptionPane.showConfirmDialog(environWindow,
										dialogMessage,dialogTitle,
										JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
								// Choosing cancel on the duplicate notice aborts the rename.
								if (result != JOptionPane.OK_OPTION) {
									return;
								}
								// リトライ
								continue renameLoop;
							}
						}
						// メインコンフィグタイトル置換
						environmentList.get(selectedComboBox).setTitle(newTitle);
						// The renamed entry becomes the reselected one after the rebuild.
						environmentIndex = selectedComboBox;
						setTitleList();
						comboBoxTitle.setSelectedIndex(environmentIndex);
						updateSw = true;
						return;
					}
				}
				// 追加モード時の処理
				if (addMode) {
					// 新規追加の処理
					String nowTitle = makeNewTitle(envBean.getTitle());
					// The default comes from makeNewTitle. For example, with the main title
					// "Work(2)" and a stored "Work(5)", the prompt offers "Work(6)".
					addLoop:
					while(true) {
						String addTitle = JOptionPane.showInputDialog(environWindow,
								"タイトル名を入力して下さい。",nowTitle);
						// Cancelling the input leaves the list unchanged.
						if (addTitle == null) {
							return;
						}
						addTitle = addTitle.trim();
						if (addTitle.length() == 0) {
							continue;
						}
						// 登録タイトルとの重複確認
						for (int i=0; i<environmentList.size(); i++) {
							// The temporary entry is the main environment itself, so its title is
							// not treated as a clash.
							if (i==0 && environmentIndex == -1) continue; // メイン画面登録は無視

							EnvironmentBean cb = environmentList.get(i);
							String title = cb.getTitle();
							if (title.equals(addTitle)) {
								// 重複
								String dialogTitle = "重複通知";
								String[] dialogMessage = {"タイトル名は既に登録されています。","再入力して下さい。"};
								int result = JOptionPane.showConfirmDialog(environWindow,
										dialogMessage,dialogTitle,
										JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
								if (result != JOptionPane.OK_OPTION) {
									//「no」選択時上位リターン
									return;
								}
								// リトライ
								continue addLoop;
							}
						}
						// メインコンフィグタイトル置換
						envBean.setTitle(addTitle);
						// The temporary entry at index 0 is replaced by envBean, which now carries
						// the new title. Setting environmentIndex to 0 makes it a normal stored
						// entry, so the next selection switches to rename mode.
						environmentList.remove(0);
						environmentList.add(0, envBean);
						environmentIndex = 0;
						setTitleList();
						comboBoxTitle.setSelectedIndex(environmentIndex);
						updateSw = true;
						return;
					}
				}
				// 無条件上書き置換処理

				//# 確認ダイヤログ(上書組替確認) #############################################
				if (confirmList[0]) {
					String dialogTitle = "上書き更新確認";
					String[] dialogMessage = {
							"「"+environmentList.get(selectedComboBox).getTitle()+"」",
							"をメイン画面の環境で上書き更新します",
							"宜しいですか?"};
					int result = JOptionPane.showConfirmDialog(environWindow,
							dialogMessage,dialogTitle,
							JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
				}
				//#############################################################

				String saveTitle = environmentList.get(selectedComboBox).getTitle();
				// 新しいテキストを設定
				envBean.setTitle(saveTitle);

				// 現在のメインコンフィグを削除
				environmentList.remove(0);
				// 選択コンフィグと置換
				selectedComboBox--;
				environmentList.remove(selectedComboBox);
				// 新しいコンフィグを追加
				environmentList.add(selectedComboBox, envBean);

				environmentIndex = selectedComboBox;
				setTitleList();
				// コンボボックスを再表示
				comboBoxTitle.setSelectedIndex(environmentIndex);

				updateSw = true;
				return;
			}
		});

		return buttonAdd;
	}

	/**
	 * 選択情報削除ボタン
	 * @return JButton
	 */
	private JButton getButtonDelete() {

		// The button is built once and then reused.
		if (buttonDelete != null)
			return buttonDelete;

		//#########################################

		buttonDelete = new JButton();
		buttonDelete.setBounds(225,42,90,20);
		buttonDelete.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// 押された時だけ動作させる。
				log.trace("mousePressed:buttonDelete enabled="+buttonDelete.isEnabled()+",index="+selectedComboBox+",size="+environmentList.size());
				if (!buttonDelete.isEnabled()) {
					return;
				}

				//# 未選択時は何もしない ########################################
				if (selectedComboBox < 0) {
					return;
				}

				//# 確認ダイヤログ(削除確認ダイヤログ) ##################################
				if (confirmList[1]) {
					String dialogTitle = "削除確認";
					String[] dialogMessage = {
							"「"+environmentList.get(selectedComboBox).getTitle()+"」",
							"を削除します、宜しいですか?"};
					int result = JOptionPane.showConfirmDialog(environWindow,
							dialogMessage,dialogTitle,
							JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
				}
				//#############################################################

				environmentList.remove(selectedComboBox);
				// The selection moves to the previous entry, kept within 0 to size-1. Example:
				// deleting index 0 of three gives 0, and deleting index 2 of three gives 1. With
				// the list empty it becomes 0, but nothing is selected, and delete and rename are
				// disabled below.
				selectedComboBox--;
				if (environmentList.size() <= selectedComboBox) {
					selectedComboBox = environmentList.size()-1;
				}
				if (selectedComboBox < 0) {
					selectedComboBox = 0;
				}

				// environmentIndex follows the new selection only when no temporary entry exists.
				// Otherwise the -1 marker stays.
				if (environmentIndex != -1) {
					environmentIndex = selectedComboBox;
				}
				setTitleList();
				if (comboBoxTitle.getItemCount() != 0) {
					log.trace("コンボボックス再表示:confIndex="+environmentIndex);
					if (environmentIndex != -1) {
						comboBoxTitle.setSelectedIndex(environmentIndex);
					} else {
						comboBoxTitle.setSelectedIndex(0);
					}
				} else {
					// 全件削除後は選択が無いので、削除・名称変更を不可にする
					buttonDelete.setEnabled(false);
					buttonAdd.setEnabled(false);
				}
				// A deletion is a change, so update-finish writes the shortened list.
				updateSw = true;

				return;
			}
		});

		buttonDelete.setText("削除");

		return buttonDelete;
	}

	/**
	 * 選択情報ソートボタン
	 * @return JButton
	 */
	private JButton getButtonSort() {

		// The button is built once and then reused.
		if (buttonSort != null)
			return buttonSort;

		//#########################################

		buttonSort = new JButton();
		buttonSort.setBounds(328,42,90,20);
		buttonSort.setText("ソート");
		buttonSort.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// 押された時だけ動作させる。
				log.trace("mousePressed:buttonSort enabled="+buttonSort.isEnabled());
				if (!buttonSort.isEnabled()) {
					return;
				}

				//# 登録0時アラートダイアログ通知 ########################################
				int itemCount = comboBoxTitle.getItemCount();
				if (itemCount <= 0) {
					String dialogTitle = "並替え確認";
					String[] dialogMessage = {"環境が未登録です。","並べ替えは出来ません。"};
					JOptionPane.showConfirmDialog(environWindow,
							dialogMessage,dialogTitle,
							JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// 選択コンフィグタイトルをセーブ
				String saveTitle = comboBoxTitle.getItemAt(comboBoxTitle.getSelectedIndex());
				log.debug("タイトルセーブ:saveTitle="+saveTitle);

				//# ソート結果ダイヤログ ########################################
				// ソート結果ダイヤログ付加
				SortEnvironmentList sortConfigList = new SortEnvironmentList(environWindow,environmentList);
				// Only an OK result from the sort dialog replaces environmentList. Any other
				// result leaves the order unchanged.
				int result = sortConfigList.showDialog();
				// ＯＫを選択しないと抜ける
				if (result == SortEnvironmentList.RESULT_OK) {
					// The list object itself is replaced, so later handlers work on the sorted
					// list.
					environmentList = sortConfigList.getSortedConfig();
					// ソート結果ログ
					log.trace("ソート結果");
					for (int i=0; i<environmentList.size(); i++) {
						log.trace("("+(i+1)+")"+
								environmentList.get(i).getTitle());
					}

					setTitleList();
					if (comboBoxTitle.getItemCount() != 0) {
						// If no item matches the saved text, environmentIndex keeps its earlier
						// value.
						for (int i=0; i<comboBoxTitle.getItemCount(); i++) {
							if (comboBoxTitle.getItemAt(i).equals(saveTitle)) {
								environmentIndex = i;
								break;
							}
						}
						// Reselecting runs the combo listener, which refreshes the display fields
						// and buttons.
						comboBoxTitle.setSelectedIndex(environmentIndex);
					}

					updateSw = true;
					return;
				}
				return;
			}
		});

		return buttonSort;
	}

	//=====================================

	/**
	 * 終了枠を作成しJComponentsを付加します。
	 * @return JPanel
	 */
	private JPanel getPanelFinish() {

		// The finish frame is built once and then reused.
		if (panelFinish != null)
			return panelFinish;

		//#####################################################

		panelFinish = new JPanel();
		// The frame sits to the right of the combo frame, with the update button above the destroy
		// button.
		panelFinish.setBounds(498, 6, 108, 72);
		panelFinish.setBorder(BorderFactory.createLineBorder(borderColor, 2));

		panelFinish.setBackground(paneColor);
		panelFinish.setLayout(null);

		return panelFinish;
	}

	/**
	 * 更新終了ボタン
	 * @return JButton
	 */
	private JButton getButtonUpdate() {

		// The button is built once and then reused.
		if (buttonUpdate != null)
			return buttonUpdate;

		//#########################################

		buttonUpdate = new JButton("更新終了");
		buttonUpdate.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		buttonUpdate.setBounds(10,10,88,20);

		String textButtonUpdate = "<html>環境の選択/新規追加/上書更新/削除/並替え<br>";
		textButtonUpdate += "の結果を更新(保存)して、終了します。</html>";
		buttonUpdate.setToolTipText(textButtonUpdate);     //ツールチップ設定
		// All of the work happens in this mouse listener.
		buttonUpdate.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!buttonUpdate.isEnabled()) {
					return;
				}
				// A false result means the user cancelled the confirmation, so the dialog stays
				// open.
				boolean result = updateEnvironment();
				if (result) {
					// A null event skips the close-button checks in WindowClose, which were
					// already covered here.
					environWindow.new WindowClose().windowClosing(null);
				}
				return;
			}
		});

		return buttonUpdate;
	}

	/**
	 * 環境更新、確認処理
	 * @return boolean
	 */
	private boolean updateEnvironment() {

		// Without any change, nothing is written and no entry is returned. Returning true still
		// lets the caller close the dialog.
		if (updateSw) {
			// 変更を確認
			if (confirmList[2]) {
				// confirmList[2] decides whether this confirmation appears.
				String title = "更新終了確認";
				String[] message = {
						"選択/新規追加/上書更新/削除/並替えの",
						"結果を更新して終了します。",
				"更新して終了しますか？"};
				int result = JOptionPane.showConfirmDialog(environWindow,
						message,title,
						JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
				// Cancelling returns false, and the callers then keep the window open.
				if (result != JOptionPane.OK_OPTION) {
					return false;
				}
			}
			// 一時的なメイン画面環境を除外
			if (environmentIndex == -1) {
				// The temporary main-window entry is removed first so that it is never written to
				// the stored list.
				environmentList.remove(0);
			}
			log.info("XMLファイルを更新して終了を完了します。");
			EnvilonFileHandle envHandle = new EnvilonFileHandle();
			// The whole list is written in its current order, so sorts, renames, overwrites and
			// deletions are all persisted together.
			envHandle.writeEnvFile(environmentList);
			// The entry most recently chosen in the combo box is handed back to the main window.
			resultEnvironmentBean = saveEnvironmentBean;
		} else {
			// With no changes, the main window receives null.
			log.trace("更新が無いので、何もせずに終了します。");
			// 無変更時
			resultEnvironmentBean = null;
		}
		return true;
	}

	/**
	 * 破棄終了ボタン
	 * @return JButton
	 */
	private JButton getButtonDestroy() {

		// The button is built once and then reused.
		if (buttonDestroy != null)
			return buttonDestroy;

		//#########################################

		buttonDestroy = new JButton("破棄終了");
		buttonDestroy.setBounds(10, 40, 88, 20);

		String textButtonDestroy = "<html>全ての更新結果を<br>";
		textButtonDestroy += "破棄して終了します。</html>";
		buttonDestroy.setToolTipText(textButtonDestroy);     //ツールチップ設定
		buttonDestroy.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {

				// 変更を確認
				if (updateSw) {
					// The confirmation appears only when there are unsaved changes and
					// confirmList[3] is set.
					if (confirmList[3]) {
						String title = "破棄終了確認";
						String[] message = {
								"更新しないで終了します。",
						"終了しますか？"};
						int result = JOptionPane.showConfirmDialog(environWindow,
								message,title,
								JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
						if (result != JOptionPane.OK_OPTION) {
							return;
						}
					}
				}

				// 変更値取消
				resultEnvironmentBean = null;
				log.trace("破棄して終了を完了します。");
				// The list is never written on this path, while WindowClose still saves the window
				// bounds and confirm flags.
				environWindow.new WindowClose().windowClosing(null);
				return;
			}
		});

		return buttonDestroy;
	}

	//＜共通処理＞=======================================================================

	/**
	 * ComboBoxTitleへの値設定
	 */
	private void setTitleList() {

		// コンボボックスリストの更新
		int itemCount = comboBoxTitle.getItemCount();
		// The item count is read before the removal loop, because removing an item shrinks the
		// count.
		log.trace("comboBoxTitle数="+comboBoxTitle.getItemCount()+",EnvList数="+environmentList.size());
		// stopAction keeps the combo listener from running while items are removed and added.
		stopAction = true;
		// Index 0 is removed itemCount times, which empties the box whatever its size.
		for (int i=0; i<itemCount; i++) {
			log.trace("removeItem:"+comboBoxTitle.getItemAt(0));
			comboBoxTitle.removeItemAt(0);
		}
		for (int i=0; i<environmentList.size(); i++) {
			EnvironmentBean cb = environmentList.get(i);
			String title =cb.getTitle();

			log.trace("ComboBoxタイトル登録("+(i+1)+"):"+title);

			// While environmentIndex is -1, index 0 is always the temporary entry and is shown
			// with the fixed label.
			if (i==0 && environmentIndex == -1) {
				comboBoxTitle.addItem(htmlHeader+tempTitle1+htmlFooter);
			} else {
				// An exact title match with the main environment is shown in blue. Otherwise,
				// equal input and output paths are shown in green, and any other entry is plain
				// text.
				if (envBean.getTitle().equals(title)) {
					// 斜体の完全一致
					comboBoxTitle.addItem(htmlHeader +mainConfTitleH1
							+title+mainConfTitleF+htmlFooter);
				} else if ( envBean.getInPath().equals(cb.getInPath()) &&
						envBean.getOutPath().equals(cb.getOutPath()) ) {
					// 入力出力DIRのみ一致
					comboBoxTitle.addItem(htmlHeader +mainConfTitleH2
							+title+mainConfTitleF+htmlFooter);
				} else {
					comboBoxTitle.addItem(title);
				}
			}
		}
		// The listener is re-enabled before the selection below, so that selection refreshes the
		// display fields and button modes.
		stopAction = false;
		// The selection is environmentIndex when a stored entry matches, and index 0 otherwise.
		if (comboBoxTitle.getItemCount() > 0) {
			if (environmentIndex != -1) {
				comboBoxTitle.setSelectedIndex(environmentIndex);
			} else {
				comboBoxTitle.setSelectedIndex(0);
			}
		}
	}

	/**
	 * 他での強制的なクローズ要求
	 */
	public void windowCloseAll() {
		// Called when another part of the program closes all windows. The null event skips every
		// check, so nothing is written and the main window receives whatever resultEnvironmentBean
		// already holds.
		environWindow.new WindowClose().windowClosing(null);
	}

	//===========================================

	/**
	 * 入出力画面展開ディスプレイパネル
	 * @return JPanel
	 */
	private JPanel getPanelDisplay() {

		// The display panel and all its fields are built once, because the combo listener and
		// defineFontUpdate use these fields directly.
		if (panelDisplay == null) {
			panelDisplay = new JPanel();

			panelDisplay.setLayout(null);

			// 入力DIR
			jTextInDir = new JTextArea(){

				// After its normal painting, each of these anonymous subclasses passes the
				// Graphics to DisplayTabSpace with offsets of 1 and 0.
				int adjustX = 1;
				int adjustY = 0;
				/** タブのスペース表示 */
				DisplayTabSpace displayTabSpace = new DisplayTabSpace(this);

				public void paintComponent(Graphics g){
					super.paintComponent(g);
					displayTabSpace.setAdjustX(adjustX);
					displayTabSpace.setAdjustY(adjustY);
					displayTabSpace.display(g);
				}
			};
			// The fields are read-only, and only the combo listener fills them.
			jTextInDir.setEditable(false);
			jTextInDir.setTabSize(tabSize);
			// Line wrapping lets long paths fit the 45-pixel-high scroll area.
			jTextInDir.setLineWrap(true);

			jScrollPaneInDir = new JScrollPane();
			jScrollPaneInDir.setBounds(new Rectangle(97, 27, 350, 45));
			jScrollPaneInDir.setViewportView(jTextInDir);
			jScrollPaneInDir.getViewport().setBackground(bgColor);
			panelDisplay.add(jScrollPaneInDir);

			// 出力DIR
			jTextOutDir = new JTextArea(){
				int adjustX = 1;
				int adjustY = 0;
				/** タブのスペース表示 */
				DisplayTabSpace displayTabSpace = new DisplayTabSpace(this);

				public void paintComponent(Graphics g){
					super.paintComponent(g);
					displayTabSpace.setAdjustX(adjustX);
					displayTabSpace.setAdjustY(adjustY);
					displayTabSpace.display(g);
				}
			};
			jTextOutDir.setEditable(false);
			jTextOutDir.setTabSize(tabSize);
			jTextOutDir.setLineWrap(true);

			jScrollPaneOutDir = new JScrollPane();
			jScrollPaneOutDir.setBounds(new Rectangle(97, 79, 350, 45));
			jScrollPaneOutDir.setViewportView(jTextOutDir);
			jScrollPaneOutDir.getViewport().setBackground(bgColor);
			panelDisplay.add(jScrollPaneOutDir);

			// 拡張子
			jTextFieldEx = new JTextField(){
				int adjustX = 1;
				int adjustY = 0;
				/** タブのスペース表示 */
				DisplayTabSpace displayTabSpace = new DisplayTabSpace(this);

				public void paintComponent(Graphics g){
					super.paintComponent(g);
					displayTabSpace.setAdjustX(adjustX);
					displayTabSpace.setAdjustY(adjustY);
					displayTabSpace.display(g);
				}
			};

			// The extension field is placed without a scroll pane, so long text runs past its
			// width.
			jTextFieldEx.setBounds(99, 139, 350, 30);
			jTextFieldEx.setEditable(false);
			jTextFieldEx.setBackground(bgColor);
			panelDisplay.add(jTextFieldEx);

			// 入力コード
			jTextFieldInCode = new JTextField();
			// The encoding fields show text such as "3:" followed by an encoding name.
			jTextFieldInCode.setBounds(470, 47, 130, 20);
			jTextFieldInCode.setEditable(false);
			jTextFieldInCode.setColumns(10);
			jTextFieldInCode.setBackground(bgColor);
			panelDisplay.add(jTextFieldInCode);

			// 出力コード
			jTextFieldOutCode = new JTextField();
			jTextFieldOutCode.setBounds(470, 82, 130, 20);
			jTextFieldOutCode.setEditable(false);
			jTextFieldOutCode.setColumns(10);
			jTextFieldOutCode.setBackground(bgColor);
			panelDisplay.add(jTextFieldOutCode);

			// 個別確認
			jChckboxCheckEach = new JCheckBox("個別確認");
			// Whenever the box fires a property change, this listener puts back selectCheckEach,
			// so the mirror field, not the box, holds the value.
			jChckboxCheckEach.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					jChckboxCheckEach.setSelected(selectCheckEach);
				}
			});

			jChckboxCheckEach.setBounds(466, 25, 103, 20);
			jChckboxCheckEach.setBackground(paneColor);
			panelDisplay.add(jChckboxCheckEach);

			// CRLF
			radioButtonCrLf = new JRadioButton("改行:CR+LF");
			radioButtonCrLf.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					radioButtonCrLf.setSelected(selectCrLf);
				}
			});

			radioButtonCrLf.setBounds(466, 102, 110, 15);
			radioButtonCrLf.setBackground(paneColor);
			panelDisplay.add(radioButtonCrLf);

			// LF
			radioButtonLf = new JRadioButton("改行:LF");
			radioButtonLf.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					// LF shows only when selectCrLf is false and selectCrLf2 is true, matching the
					// three-way rule in the combo listener.
					radioButtonLf.setSelected(!selectCrLf & selectCrLf2);
				}
			});

			radioButtonLf.setBounds(466, 118, 110, 15);
			radioButtonLf.setBackground(paneColor);
			panelDisplay.add(radioButtonLf);

			// CR
			radioButtonCr = new JRadioButton("改行:CR");
			radioButtonCr.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					// CR shows only when both line-ending flags are false.
					radioButtonCr.setSelected(!selectCrLf & !selectCrLf2);
				}
			});

			radioButtonCr.setBounds(466, 133, 110, 15);
			radioButtonCr.setBackground(paneColor);
			panelDisplay.add(radioButtonCr);

			// 時間保持
			jChckboxKeeptime = new JCheckBox("更新日時保持");
			jChckboxKeeptime.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					jChckboxKeeptime.setSelected(selectKeepTime);
				}
			});

			jChckboxKeeptime.setBounds(466, 149, 125, 20);
			jChckboxKeeptime.setBackground(paneColor);
			panelDisplay.add(jChckboxKeeptime);

			// BOM付加
			jChckboxAddBOM = new JCheckBox("出力へBOM付加");
			jChckboxAddBOM.addPropertyChangeListener(new java.beans.PropertyChangeListener(){
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					jChckboxAddBOM.setSelected(selectAddBOM);
				}
			});

			jChckboxAddBOM.setBounds(466, 167, 125, 20);
			jChckboxAddBOM.setBackground(paneColor);
			panelDisplay.add(jChckboxAddBOM);

			// 入力DIRラベル
			labelInDir = new JLabel("入力DIR");
			// The labels share y positions and heights with the areas they name.
			labelInDir.setBounds(25, 27, 55, 45);
			panelDisplay.add(labelInDir);

			// 出力DIRラベル
			labelOutDir = new JLabel("出力DIR");
			labelOutDir.setBounds(25, 79, 55, 45);
			panelDisplay.add(labelOutDir);

			// 拡張子ラベル
			labelExt = new JLabel("拡張子");
			labelExt.setBounds(25, 139, 55, 30);
			panelDisplay.add(labelExt);

		}
		return panelDisplay;
	}

	/**
	 * titleName and titleNumber are outputs of getTitleNumber, shared between it and makeNewTitle.
	 */
	String titleName = "";
	int titleNumber = 0;
	/**
	 * 新しいタイトル名作成
	 * @param title String
	 * @return String
	 */
	private String makeNewTitle(String title) {
		// 追加対象タイトル展開
		getTitleNumber(title);

		// タイトル番号と一致する数値の検索
		int numberMax = 0;
		// The base name is copied here because every getTitleNumber call in the loop overwrites
		// titleName.
		String titleWk = titleName;
		for (EnvironmentBean eb : environmentList) {
			// Any title that starts with the base is checked, but only one with a parsable
			// trailing number counts. With base "Work", the entries "Work(5)" and "Workshop" give
			// 5 and -1.
			if (eb.getTitle().startsWith(titleWk)) {
				int number = getTitleNumber(eb.getTitle());
				// The largest number found wins. Titles that carry no number give -1 and are
				// skipped.
				if (number != -1 && numberMax < number) {
					numberMax = number;
				}
			}
		}
		// The suggestion is the base plus the next number. A main title "Work" with no numbered
		// entries gives "Work(1)".
		return titleWk+"("+(numberMax+1)+")";
	}

	/**
	 * タイトル名の分解
	 * @param title String
	 * @return int
	 */
	private int getTitleNumber(String title) {
		// A number is read only when the title ends in ")" with at least one character after the
		// last "(". "Env (12)" gives 12 and the base "Env ", while "Env()" and "Env(x)" give -1
		// and the whole title is kept as the base.
		int ix1 = title.lastIndexOf("(");
		boolean b = title.endsWith(")");
		int ix2 = title.length()-1;
		int number = -1;
		if (ix1 != -1 && b && ix1+1 < ix2) {
			String wk = title.substring(ix1+1, ix2).trim();
			try {
				number = Integer.parseInt(wk);
			} catch(NumberFormatException e) {
			}
		}
		String titleWk;
		if (number != -1) {
			// The base keeps everything before the "(", including any trailing space.
			titleWk =title.substring(0,ix1);
		} else {
			titleWk = title;
		}
		// The results are stored in fields as well as returned, so makeNewTitle can read the base
		// name.
		titleName = titleWk;
		titleNumber = number;
		log.trace("title="+titleWk+",number="+titleNumber);
		return titleNumber;
	}

	/**
	 * 各種確認リストの外部公開
	 * @return boolean[]
	 */
	boolean[] getConfirmList() {
		// The array itself is returned, so changes made by callers affect the confirm checks here
		// and are saved by WindowClose.
		return confirmList;
	}

	/**
	 * フォント変更通知
	 */
	public void defineFontUpdate(DefineFont.FontDefBean fontDefBean) {

		// フォント取得
		Font	fontText = fontDefBean.getTextM();
		// The medium and large text and title fonts are spread over the controls. The labels use
		// the large title font, and the encoding fields use the medium title font.
		Font	fontTextL = fontDefBean.getTextL();
		Font	fontTitle = fontDefBean.getTitleM();
		Font	fontTitleL = fontDefBean.getTitleL();
		log.debug("フォント更新イベント発生:Text="+fontText.getFamily()
				+",Title="+fontTitle.getFamily());

		//###### フォント設定 #####
		// タイトル
		comboBoxTitleLabel.setFont(fontTitleL);
		// Every component below must already exist, which the constructor ensures by calling
		// initialize() before registering with DefineFont.
		comboBoxTitle.setFont(fontTitle);
		buttonAdd.setFont(fontTitle);
		buttonDelete.setFont(fontTitle);
		buttonSort.setFont(fontTitle);
		buttonUpdate.setFont(fontTitle);
		buttonDestroy.setFont(fontTitle);

		// テキスト
		jTextInDir.setFont(fontTextL);
		jTextOutDir.setFont(fontTextL);
		jTextFieldEx.setFont(fontTextL);
		jTextFieldInCode.setFont(fontTitle);
		jTextFieldOutCode.setFont(fontTitle);

		// ラベル
		labelInDir.setFont(fontTitleL);
		labelOutDir.setFont(fontTitleL);
		labelExt.setFont(fontTitleL);
		return;
	}

}
