/*
 * Builds and runs the main conversion window. It is a Swing frame with a control panel on top
 * (directory fields, encoding combo boxes, line-ending radio buttons and option checkboxes) and a
 * message box filling the rest. During construction each control is restored from SaveConfig, then
 * the environment file is read to fill the title combo box, and the chosen EnvironmentBean is
 * recorded. Beans move both ways: getWindowToEnv copies the widgets into a new bean,
 * setEnvToWindow copies a bean back, and closeEnvironWindow reloads the title list after an edit.
 * The shared flags initSw and stopAction keep messages out of the message box while widgets are
 * being built or the title list is being rebuilt.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.environ.EnvilonFileHandle;
import jp.gr.java_conf.nonta.convert.environ.EnvironWindow;
import jp.gr.java_conf.nonta.convert.menu.MenuBarSet;
import jp.gr.java_conf.nonta.convert.menu.PopupMenuSet;
import jp.gr.java_conf.nonta.util.BlinkButton;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.DisplayTabSpace;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.KeyListenerExt;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MenuColorChooser;
import jp.gr.java_conf.nonta.util.PathRegulator;
import jp.gr.java_conf.nonta.util.RandomGenerate;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.ThreadControl;
import jp.gr.java_conf.nonta.util.ToolTipUISetup;
import jp.gr.java_conf.nonta.util.UIManagerSetup;
import jp.gr.java_conf.nonta.util.UndoRedoListener;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

/**
 * アプリケーションのメイン画面ウィンドウ。
 */
public class MainWindow extends JFrame implements CommonData, DefineFont.DefineFontUpdate,
		MenuColorChooser.MenuColorChooserChange {

	// ログ・インスタンス。
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private static final long serialVersionUID = 20107311L;

	private JPanel contentPane = null;
	/**
	 * Created lazily by getMessageBox. The listeners below use this field directly, which works
	 * because getJContentPane calls getMessageBox while the window is being built.
	 */
	public MessageBox messageBox = null;
	/**
	 * Created with this frame during field initialisation, before the constructor body runs. Both
	 * the window-closing handler and the shutdown hook ask it whether the application may end.
	 */
	public MainWindowClose mainWindowClose = new MainWindowClose(this);

	// MainWindowインスタンスを外部から使用する為のフィールド。
	public static MainWindow mainWindow = null;

	// ドロップダウンリストから選択した番号を覚えておく場所。
	int inCodeNumber = 0;
	/**
	 * Both numbers are 1-based: the selected combo index plus one. Index 0 is stored as 1.
	 */
	int outCodeNumber = 0;

	// 設定ファイル用のキー([ini]の項目)。
	static final String saveIniFileName = "MainWindow";
	static final String saveConfigKey = "MainWindowEnviron_";
	static final String saveConfigKeyInDir = "MainWindowEnviron_ButtonInDir";
	static final String saveConfigKeyOutDir = "MainWindowEnviron_ButtonOutDir";
	static final String saveConfigKeyEx = "MainWindowEnviron_TextFieldEx";
	static final String saveConfigKeyInCode = "MainWindowEnviron_ListInCode";
	static final String saveConfigKeyOutCode = "MainWindowEnviron_ListOutCode";
	static final String saveConfigKeyEachConf = "MainWindowEnviron_CheckboxEach";
	/**
	 * Together with the next key, this encodes three line-ending states. CrLf1 "true" means CR+LF.
	 * Otherwise CrLf2 "true" means LF, and both "false" means CR.
	 */
	static final String saveConfigKeyCrLf1 = "MainWindowEnviron_NewLineCR-LF";
	static final String saveConfigKeyCrLf2 = "MainWindowEnviron_NewLineCR-LF2";
	static final String saveConfigKeyCheckTime = "MainWindowEnviron_KeepTime";
	static final String saveConfigKeyAddBOM = "MainWindowEnviron_AddBOM";
	static final String saveConfigKeyTitle = "MainWindowEnviron_Title";

	// 最後に改行Codeを選択した場合の表示メッセージ
	static final String msgCRLF = "改行を設定しました:C/R,L/F";
	static final String msgLF = "改行を設定しました:L/F";
	static final String msgCR = "改行を設定しました:C/R";

	// 画面部品材料
	private JComboBox<String> comboBoxTitle = null;
	private JComboBox<String> listInCode = null;
	private JComboBox<String> listOutCode = null;
	private JScrollPane scrollPaneOutDir = null;
	private DropJTextArea textOutDir = null;
	private JScrollPane scrollPaneInDir = null;
	private DropJTextArea textInDir = null;
	private JButton buttonOutDir = null;
	private JButton buttonInDir = null;
	private JButton buttonExec = null;
	private JButton buttonSave = null;
	private JTextField textFieldEx = null;
	private JCheckBox chckboxEach = null;
	private JPanel panelControl = null;
	private JRadioButton radioButtonCRLF = null;
	private JRadioButton radioButtonLF = null;
	private JRadioButton radioButtonCR = null;
	private JCheckBox chckboxKeepTime = null;
	private JCheckBox chckboxAddBOM = null;

	// 環境保存/選択実行の際に画面値を保持するBean。
	private EnvironmentBean cb = new EnvironmentBean();

	/**
	 * Both labels are created in getJContentPane and re-fonted in defineFontUpdate. That update
	 * therefore only works after the content pane exists.
	 */
	private JLabel jLabelTitle = null;
	private JLabel jLabelEx = null;

	// 設定変更時にメッセージボックスへ表示するか
	public boolean displayStatus = false;

	// タブサイズ
	final int tabSize = TAB_SIZE;

	// 画面色
	final Color bgColor = new Color(193, 255, 251);

	// 環境設定情報
	private ArrayList<EnvironmentBean> environmentList = null;

	// 選択コンボボックスを覚えておく
	private int selectedComboBox = -1;

	// 環境ファイル更新の選択ありか
	private boolean updateSw = false;

	// 環境チェックを抑止(選択しない)
	private boolean noCheckEnv = false;

	// 再開カウンタ
	private int resumeCounter = 0;

	// 保存環境Bean
	private EnvironmentBean saveEnvironmentBean = null;

	// 環境タイトル名、現在と旧
	private String environmentTitleNow = "";
	/**
	 * Holds the title shown as "(旧)" in change messages. It is set equal to the current title
	 * after each change, so the next message shows the right pair.
	 */
	private String environmentTitleOld = "";

	// 初期化中(コンポーネント生成処理置き換え時のイベントを無視する為)
	private boolean initSw = true;

	// アクションをストップする為のSWフラグ
	private boolean stopAction = false;

	/**
	 * MainWindow GUIが生成されたMAINウィンドウを生成します。
	 */
	public MainWindow() {

		// The static reference must be set before initialize runs. MenuBarSet and the
		// execute-button listener both receive MainWindow.mainWindow during construction, and a
		// later assignment would hand them null.
		mainWindow = this;

		// コンポーネ生成中はイベントを発生させない。
		initSw = true;

		// While initSw is true, the combo listeners log only at debug level, and setWindowItem
		// records the selected environment without overwriting the widgets restored from config.
		initialize();

		// フォント更新用のコンポーネントを登録する
		String fontActionkey = new RandomGenerate().getString();
		// defineFontUpdate dereferences every widget field, so this registration and the update
		// below must come after initialize has built them.
		DefineFont.addComponent(fontActionkey, this);

		// フォント更新を行う。
		DefineFont.updateFont(fontActionkey);

		// initSw stays true until after the frame is shown, so any events raised while showing are
		// still treated as initialisation.
		setVisible(true);

		// 初期化終了。
		initSw = false;
	}

	private void initialize() {

		// The UI manager is set up before any component of this window is created.
		UIManagerSetup.set();

		// ユーザ設定カラーにアプリケーションの色を設定する。
		SaveConfig sc = SaveConfig.getInstance();
		Color color = sc.getColor(MenuColorChooser.COLOR_NAME);
		// setColor calls getJContentPane, so the whole control panel, including every value
		// restored from config, is built here. The call at setContentPane below only returns the
		// cached panel.
		setColor(color);

		// 標準ログ出力ウィンドウのアイコンと背景色を設定
		WriteMessageLog.setup(IMAGE_ICON, color);

		// These sizes are defaults; the bounds saved in the ini file and restored below override
		// them.
		setSize(669, 440);
		setMinimumSize(new Dimension(670, 440));

		// The menu bar receives the static instance, which the constructor assigned before calling
		// initialize.
		MenuBarSet menuBar = new MenuBarSet(mainWindow);
		setJMenuBar(menuBar);

		setContentPane(getJContentPane());

		// サイズ復旧
		sc.getBounds(saveIniFileName, this);

		// 保持用環境Beanを現在画面値で更新。
		saveEnvironmentBean = getWindowToEnv();
		log.debug("saveEnv:" + saveEnvironmentBean);

		// タイトルコンボボックスを作成。
		setupComboBoxTitle(comboBoxTitle);

		setTitle(MAIN_WINDOW_TITLE);

		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(getClass().getResource(IMAGE_ICON)));

		// The frame never closes by itself. It ends only when the windowClosing handler below gets
		// true from mainWindowClose; on false the window stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Tips
		ToolTipUISetup.setup(Integer.valueOf(3000), Integer.valueOf(10000), null,
				DefineFont.font_titleM, null, null, null);

		// ウィンドウリスナーを設定。
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				log.info("windowCloseからのクローズ起動です。");

				// Passing "close" marks the window-button path. On success the frame is disposed
				// and the JVM exits with status 0.
				boolean result = mainWindowClose.windowClosing("close");
				if (result) {
					// 問題無し、MainWindow終了。
					mainWindow.dispose();
					System.exit(0);
				}
			}
		});

		Runtime runtime = Runtime.getRuntime();
		// The hook runs on any JVM shutdown, including the System.exit(0) above. windowClosing is
		// then called again, this time with the mode string "fook".
		runtime.addShutdownHook(new Thread("fook_close") {
			@Override
			public void run() {
				log.info("ShutdownHookからのクローズ起動です。Thread-ID=" + this.getId());

				boolean result = mainWindowClose.windowClosing("fook");
				if (result) {
					// 問題無し、MainWindow終了。
					log.trace("シャットダウンフック:dispose()を実行します。");
					mainWindow.dispose();
					System.exit(1);
				}
			}
		});

		// スレッド数をセット。
		ThreadControl.setMaxThread(3);
		ThreadControl.getInstance();

	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	public JPanel getJContentPane() {

		// The panel is built once and cached. Because setColor calls this during initialize, the
		// first call happens there.
		if (contentPane != null) {
			return contentPane;
		}

		contentPane = new JPanel();
		// The control panel goes NORTH with a fixed preferred height of 220, and the message box
		// goes CENTER, taking whatever height remains.
		contentPane.setLayout(new BorderLayout());
		contentPane.setBackground(bgColor);

		// 部品生成-->PANEL生成
		JPanel panelControl = getPanelControl();
		contentPane.add(panelControl, BorderLayout.NORTH);

		// 環境設定ファイルから値を復元する。
		SaveConfig sc = SaveConfig.getInstance();

		// タイトルコンボボックス(項目数が0なのでここでは復旧しない)
		String saveDir = null;
		// A missing title key becomes "". This keeps the equals check in setupComboBoxTitle from
		// receiving null, and makes the first old/new message show this same title as the old one.
		setEnvironmentTitleNow(sc.getConfig(saveConfigKeyTitle));
		if (getEnvironmentTitleNow() == null) {
			setEnvironmentTitleNow("");
		}
		setEnvironmentTitleOld(getEnvironmentTitleNow());

		// テキストフィールド-->ファイル拡張子
		String jTextExSave = sc.getConfig(saveConfigKeyEx);
		// With no saved extension, the field keeps the default "txt/html/java" set in
		// getjTextFieldEx.
		if (jTextExSave != null) {
			getjTextFieldEx().setText(jTextExSave);
		}

		// ボタン-->入力元フォルダ
		saveDir = sc.getConfig(saveConfigKeyInDir);
		if (saveDir != null) {
			getjTextInDir().setText(saveDir);
		}

		// ボタン-->出力先フォルダ
		saveDir = sc.getConfig(saveConfigKeyOutDir);
		if (saveDir != null) {
			getjTextOutDir().setText(saveDir);
		}

		// コンボボックス-->文字コード選択リスト
		for (int i = 0; i < FileGet1.encodeList.length; i++) {
			getjListInCode().addItem((i + 1) + ":" + FileGet1.encodeList[i]);

			// 初期値
			if (FileGet1.encodeList[i].equals("AutoDetect")) {
				inCodeNumber = i + 1;
			}
		}
		getjListInCode().setSelectedIndex(inCodeNumber - 1);

		// 戻し用チェック-->入力
		int inCodeNumberWk = sc.getConfigInt(saveConfigKeyInCode);
		if (inCodeNumberWk > 0) {
			if (inCodeNumberWk > getjListInCode().getItemCount()) {
				inCodeNumberWk = getjListInCode().getItemCount();
			}
			getjListInCode().setSelectedIndex(inCodeNumberWk - 1);
			inCodeNumber = inCodeNumberWk;
		}

		// コンボボックス-->文字コード選択リスト
		for (int i = 0; i < FilePut1.encodeList.length; i++) {
			getjListOutCode().addItem((i + 1) + ":" + FilePut1.encodeList[i]);

			// 初期値
			if (FilePut1.encodeList[i].equals("UTF-8")) {
				outCodeNumber = i + 1;
			}
		}
		getjListOutCode().setSelectedIndex(outCodeNumber - 1);

		// 戻し用チェック-->出力
		int outCodeNumberWk = sc.getConfigInt(saveConfigKeyOutCode);
		if (outCodeNumberWk > 0) {
			if (outCodeNumberWk > getjListOutCode().getItemCount()) {
				outCodeNumberWk = getjListOutCode().getItemCount();
			}
			getjListOutCode().setSelectedIndex(outCodeNumberWk - 1);
			outCodeNumber = outCodeNumberWk;
		}

		// 戻し用チェック-->改行コード-->CR+LF
		String crLfWk1 = sc.getConfig(saveConfigKeyCrLf1);
		String crLfWk2 = sc.getConfig(saveConfigKeyCrLf2);

		if (crLfWk1 != null) {
			// 過去設定があれば戻す。
			if (crLfWk1.equals("true")) {
				getRadioButtonCRLF().setSelected(true);
				getRadioButtonLF().setSelected(false);
				getRadioButtonCR().setSelected(false);
			} else if (crLfWk2 != null && !crLfWk2.equals("true")) {
				getRadioButtonCRLF().setSelected(false);
				getRadioButtonLF().setSelected(false);
				getRadioButtonCR().setSelected(true);
			} else {
				getRadioButtonCRLF().setSelected(false);
				getRadioButtonLF().setSelected(true);
				getRadioButtonCR().setSelected(false);
			}
		} else {
			// 初期チェック無し、ファイル区切り(OS)が"\"なら CRLFをチェック、それ以外はLFを選択。
			if (PathRegulator.getPathSeparator().equals("\\")) {
				getRadioButtonCRLF().setSelected(true);
				getRadioButtonLF().setSelected(false);
				getRadioButtonCR().setSelected(false);
			} else {
				getRadioButtonCRLF().setSelected(false);
				getRadioButtonLF().setSelected(true);
				getRadioButtonCR().setSelected(false);
			}
		}

		// 戻し用チェック-->個別確認
		String CkboxConfWk = sc.getConfig(saveConfigKeyEachConf);
		// A missing key leaves the box as created (unchecked). Any saved value other than "true"
		// unchecks it.
		if (CkboxConfWk != null) {
			if (CkboxConfWk.equals("true")) {
				getjChckboxEach().setSelected(true);

			} else {
				getjChckboxEach().setSelected(false);
			}
		}

		// 戻し用チェック-->更新時間保持
		String keepTimeWk = sc.getConfig(saveConfigKeyCheckTime);
		// Same rule as the per-file confirmation box: a missing key keeps the default, and
		// anything but "true" clears it.
		if (keepTimeWk != null) {
			if (keepTimeWk.equals("true")) {
				getjChckboxKeepTime().setSelected(true);

			} else {
				getjChckboxKeepTime().setSelected(false);
			}
		}

		// 戻し用チェック-->先頭BOM付加
		getjChckboxAddBOM().setSelected(sc.isConfigBoolean(saveConfigKeyAddBOM));

		// 部品-->ラベル
		jLabelTitle = new JLabel("タイトル名");
		// The control panel has a null layout, so each widget is placed only by its own setBounds
		// rectangle.
		jLabelTitle.setBounds(24, 14, 80, 20);
		panelControl.add(jLabelTitle);

		// 部品追加
		panelControl.add(getComboBoxTitle());
		panelControl.add(getjButtonInDir());
		panelControl.add(getjButtonOutDir());
		panelControl.add(getjScrollPaneInDir());
		panelControl.add(getjScrollPaneOutDir());
		panelControl.add(getjListInCode());
		panelControl.add(getjListOutCode());
		panelControl.add(getjChckboxEach());
		panelControl.add(getjButtonExec());
		panelControl.add(getjButtonSave());
		panelControl.add(getjChckboxKeepTime());
		panelControl.add(getjChckboxAddBOM());

		// 部品-->ラベル
		jLabelEx = new JLabel();
		jLabelEx.setBounds(new Rectangle(139, 152, 159, 15));
		jLabelEx.setText("ファイル拡張子設定");
		panelControl.add(jLabelEx);

		// 部品-->テキストフィールド
		panelControl.add(getjTextFieldEx());

		// 部品-->ラジオボタン(改行)
		panelControl.add(getRadioButtonCRLF());
		panelControl.add(getRadioButtonLF());
		panelControl.add(getRadioButtonCR());

		// メッセージボックス
		contentPane.add(getMessageBox(), BorderLayout.CENTER);

		// ラジオボタングループ
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getRadioButtonCRLF());
		buttonGroup.add(getRadioButtonLF());
		buttonGroup.add(getRadioButtonCR());

		return contentPane;
	}

	/**
	 * A null layout with a 650x220 preferred size reserves the NORTH area that BorderLayout gives
	 * this panel.
	 */
	public JPanel getPanelControl() {
		if (panelControl == null) {
			panelControl = new JPanel();
			panelControl.setLayout(null);
			panelControl.setPreferredSize(new Dimension(650, 220));
		}
		return panelControl;
	}

	public MessageBox getMessageBox() {
		if (messageBox == null) {
			messageBox = new MessageBox();
			messageBox.setBounds(new Rectangle(20, 184, 598, 183));
		}
		return messageBox;
	}

	/**
	 * ラジオボタン生成
	 *
	 * @return
	 */
	JRadioButton getRadioButtonCRLF() {
		// The listener runs only on ActionEvents, which a user click fires but setSelected does
		// not. Switching environments through setEnvToWindow therefore does not rewrite these
		// config keys. The pair written here, ("true","false"), decodes back to CR+LF in
		// getJContentPane.
		if (radioButtonCRLF == null) {
			radioButtonCRLF = new JRadioButton();
			radioButtonCRLF.setBounds(new Rectangle(497, 128, 140, 15));
			radioButtonCRLF.setText("改行:CR+LF");
			radioButtonCRLF.setBackground(bgColor);
			radioButtonCRLF.setToolTipText("出力ファイルの改行コードをCR+LFにします。");
			radioButtonCRLF.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// 設定保存
					SaveConfig sc = SaveConfig.getInstance();
					sc.saveConfig(saveConfigKeyCrLf1, "true");
					sc.saveConfig(saveConfigKeyCrLf2, "false");
					if (displayStatus) {
						MessageBox.setMessageBox(messageBox, msgCRLF);
					}
					log.info(msgCRLF);
				}
			});
		}
		return radioButtonCRLF;
	}

	JRadioButton getRadioButtonLF() {
		if (radioButtonLF == null) {
			radioButtonLF = new JRadioButton();
			radioButtonLF.setBounds(new Rectangle(497, 143, 100, 15));
			radioButtonLF.setText("改行:LF");
			radioButtonLF.setBackground(bgColor);
			radioButtonLF.setToolTipText("出力ファイルの改行コードをLFのみにします。");
			radioButtonLF.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// 設定保存
					SaveConfig sc = SaveConfig.getInstance();
					// Writes ("false","true"), which the restore code decodes as LF.
					sc.saveConfig(saveConfigKeyCrLf1, "false");
					sc.saveConfig(saveConfigKeyCrLf2, "true");

					if (displayStatus) {
						MessageBox.setMessageBox(messageBox, msgLF);
					}
					log.info(msgLF);
				}
			});
		}
		return radioButtonLF;
	}

	JRadioButton getRadioButtonCR() {
		if (radioButtonCR == null) {
			radioButtonCR = new JRadioButton();
			radioButtonCR.setBounds(new Rectangle(497, 158, 100, 15));
			radioButtonCR.setText("改行:CR");
			radioButtonCR.setBackground(bgColor);
			radioButtonCR.setToolTipText("出力ファイルの改行コードをCRのみにします。");
			radioButtonCR.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// 設定保存
					SaveConfig sc = SaveConfig.getInstance();
					// Writes ("false","false"), the only pair the restore code decodes as CR.
					sc.saveConfig(saveConfigKeyCrLf1, "false");
					sc.saveConfig(saveConfigKeyCrLf2, "false");
					if (displayStatus) {
						MessageBox.setMessageBox(messageBox, msgCR);
					}
					log.info(msgCR);
				}
			});
		}
		return radioButtonCR;
	}

	/**
	 * タイトルコンボボックスを再作成する。
	 *
	 * @param comboBoxTitle
	 */
	private void setupComboBoxTitle(JComboBox<String> comboBoxTitle) {

		// 環境ファイルから設定一覧を取得し、コンボボックス作成。
		EnvilonFileHandle envHandle = new EnvilonFileHandle();

		// 環境ファイルを読み込む。
		environmentList = envHandle.readEnvFile();

		// 環境選択index
		int environmentIndex = 0;

		// コンボボックス旧タイトル数(削除対象の為)
		int itemCount = comboBoxTitle.getItemCount();

		// Reloads the environment file, clears and refills this combo with the titles, selects the
		// title matching environmentTitleNow, and applies that bean through setWindowItem.
		// stopAction stays true for the whole rebuild, so setWindowItem only logs and puts nothing
		// in the message box.
		log.trace("comboBoxTitle数=" + comboBoxTitle.getItemCount() + ",EnvList数=" + environmentList.size());

		// タイトル一覧更新中は、アクションさせない。
		stopAction = true;

		// コンボボックスの項目を全削除する。
		for (int i = 0; i < itemCount; i++) {
			log.trace("removeItem:" + comboBoxTitle.getItemAt(0));
			// Index 0 is removed itemCount times, with the count captured before the loop, because
			// the remaining items shift down after each removal.
			comboBoxTitle.removeItemAt(0);
		}

		// タイトル名をの登録
		for (int i = 0; i < environmentList.size(); i++) {

			// 環境設定Beanの生成
			EnvironmentBean cb = environmentList.get(i);

			// コンボボックスタイトル名
			String title = cb.getTitle();
			log.trace("ComboBoxタイトル登録(" + (i + 1) + "):" + title);

			// 現環境の番号を記録する。
			if (environmentTitleNow.equals(title)) {
				// With no match, the index stays 0 and the first environment is chosen. With
				// duplicate titles the last match wins: titles [A, B, A] with the current title
				// "A" give index 2.
				environmentIndex = i;
			}

			comboBoxTitle.addItem(title);
		}

		// 選択されていた環境の番号に再選択させる。
		if (comboBoxTitle.getItemCount() > 0) {

			// 設定タイトル空表示時は、要素0
			if (environmentIndex == -1) {
				environmentIndex = 0;
			}

			// Selecting programmatically fires the combo's action and item listeners while
			// stopAction is still true. The index is also stored in selectedComboBox.
			comboBoxTitle.setSelectedIndex(environmentIndex);
			selectedComboBox = environmentIndex;

			log.debug("combo再作成、選択:," + "Index=" + environmentIndex + ",タイトル="
					+ environmentList.get(environmentIndex).getTitle());
		}

		// タイトル選択表示時
		if (getEnvironmentList().size() > 0) {
			// With an empty list, no bean is applied and saveEnvironmentBean keeps its previous
			// value.
			EnvironmentBean eb = getEnvironmentList().get(environmentIndex);
			setWindowItem(eb);
		}

		// タイトル一覧更新終了
		stopAction = false;

	}

	/**
	 * EnvironmentBeanから画面部品へ設定項目を反映する。
	 *
	 * @param eb
	 */
	public void setWindowItem(EnvironmentBean eb) {

		// 環境タイトル情報表示
		setEnvironmentTitleNow(eb.getTitle());

		// The old title is read before it is replaced below, so the message pairs the previous
		// title with the new one.
		String msg1 = "【環境を変更しました。】";
		String msg2 = "  (旧)" + getEnvironmentTitleOld() + "\n" + "  (新)" + getEnvironmentTitleNow();

		log.info(msg1);
		log.info(msg2);

		// 一覧更新中・初期化中以外はメッセージボックスへ出力する。
		if (this.isStopAction() == false && isInitSw() == false) {
			MessageBox.setMessageBox(messageBox, msg1, Color.BLUE, false);
			MessageBox.setMessageBox(messageBox, msg2);
		}

		// 旧タイトルに現在のタイトルへ更新しておく。
		setEnvironmentTitleOld(getEnvironmentTitleNow());

		// 保存環境Beanの更新
		setSaveEnvironmentBean(eb);

		// 環境の各ボックス表示を更新(初期化時以外)
		if (initSw == false) {
			// During construction the widgets keep their config-restored values; the bean is only
			// stored as saveEnvironmentBean above.
			setEnvToWindow(eb);
		}

		// 改行処置メッセージ表示
		if (eb.isCrLf1()) {
			log.info(msgCRLF);

			if (this.isStopAction() == false && isInitSw() == false && displayStatus) {
				MessageBox.setMessageBox(messageBox, msgCRLF);
			}

		} else {
			log.info(eb.isCrLf2() ? msgLF : msgCR);

			if (this.isStopAction() == false && isInitSw() == false && displayStatus) {
				MessageBox.setMessageBox(messageBox, eb.isCrLf2() ? msgLF : msgCR);
			}
		}
	}

	/**
	 * クラスMainWindowのインスタンスを返す。
	 *
	 * @return
	 */

	public static MainWindow getMainWindow() {
		// Returns the instance stored by the constructor; it is null before any MainWindow has
		// been created.
		return mainWindow;
	}

	/**
	 * 環境Window/環境ファイル管理Windowからの編集を反映させる。
	 *
	 * @param saveEnvironmentBean 新環境Bean
	 */
	public void closeEnvironWindow(EnvironmentBean saveEnvironmentBean) {

		// A null bean means nothing changed and only a notice is shown. For a non-null bean, the
		// new title is made current before setupComboBoxTitle runs, so the rebuilt combo selects
		// that title. setWindowItem then stores the bean and, since initSw is false, pushes it
		// into the widgets.
		String titleWk = "";

		String msg1 = "【環境保存/選択 結果】";
		log.info(msg1);
		MessageBox.setMessageBox(messageBox, msg1, Color.BLUE, false);

		if (saveEnvironmentBean != null) {

			// 新環境の内容を反映する。
			titleWk = saveEnvironmentBean.getTitle();
			// environmentTitleNow is still the previous title here and is overwritten just below.
			// Unlike the messages inside setWindowItem, this one always reaches the message box.
			String msg2 = "  (旧)" + environmentTitleNow + "\n" + "  (新)" + titleWk;
			log.info(msg2);

			MessageBox.setMessageBox(messageBox, msg2);

			// 環境タイトルの情報更新
			environmentTitleNow = titleWk;

			// 保存環境Beanをクリア
			setSaveEnvironmentBean(null);

			// コンボボックスを再作成する。更新処理が動く
			setupComboBoxTitle(comboBoxTitle);

		} else {
			String msg2 = "  変更は有りませんでした。";
			log.info(msg2);
			MessageBox.setMessageBox(messageBox, msg2);
		}

	}

	/**
	 * 保持環境値を部品にセットする。[環境タイトル毎]
	 *
	 * @param environmentBean
	 */
	public void setEnvToWindow(EnvironmentBean environmentBean) {

		// 部品設定(コンボボックスは除く)
		environmentTitleNow = environmentBean.getTitle();

		// Widget fields are used directly, so this must only run after initialize has created
		// them. The title combo itself is not changed here.
		textInDir.setText(environmentBean.getInPath());

		inCodeNumber = environmentBean.getInCode();
		// A code past the list end selects the last entry: code 30 with 25 entries gives 29 ≥ 25,
		// so index 24 is selected. Code 0 gives setSelectedIndex(-1), which clears the selection.
		if ((inCodeNumber - 1) < listInCode.getItemCount()) {
			listInCode.setSelectedIndex(inCodeNumber - 1);

		} else {
			listInCode.setSelectedIndex(listInCode.getItemCount() - 1);
		}

		textOutDir.setText(environmentBean.getOutPath());

		outCodeNumber = environmentBean.getOutCode();

		if ((outCodeNumber - 1) < listOutCode.getItemCount()) {
			listOutCode.setSelectedIndex(outCodeNumber - 1);
		} else {
			listOutCode.setSelectedIndex(listOutCode.getItemCount() - 1);
		}

		textFieldEx.setText(environmentBean.getFileExt());
		chckboxEach.setSelected(environmentBean.isCheckEach());
		// For any pair of booleans, these three expressions make exactly one true. (true, x) gives
		// CR+LF, (false, true) gives LF, (false, false) gives CR. setSelected fires no
		// ActionEvent, so the radio listeners do not rewrite the config.
		radioButtonCRLF.setSelected(environmentBean.isCrLf1());
		radioButtonLF.setSelected(environmentBean.isCrLf1() == false && environmentBean.isCrLf2() == true);
		radioButtonCR.setSelected(environmentBean.isCrLf1() == false && environmentBean.isCrLf2() == false);

		chckboxKeepTime.setSelected(environmentBean.isKeepTime());
		chckboxAddBOM.setSelected(environmentBean.isAddBOM());

	}

	/**
	 * 現在の入力値を環境Beanへセットする。(保存環境Beanへセット)
	 */
	public EnvironmentBean getWindowToEnv() {

		// 環境Bean生成。
		EnvironmentBean environmentBean = new EnvironmentBean();

		// Each call returns a new bean. The title comes from environmentTitleNow, not from the
		// combo box. Paths and extensions are trimmed. Codes are index plus one, so no selection
		// stores 0. CR is stored implicitly as both line-ending flags false.
		environmentBean.setTitle(environmentTitleNow);
		environmentBean.setInPath(textInDir.getText().trim());
		environmentBean.setInCode(listInCode.getSelectedIndex() + 1);
		environmentBean.setOutPath(textOutDir.getText().trim());
		environmentBean.setOutCode(listOutCode.getSelectedIndex() + 1);
		environmentBean.setFileExt(textFieldEx.getText().trim());
		environmentBean.setCheckEach(chckboxEach.isSelected());
		environmentBean.setCrLf1(radioButtonCRLF.isSelected());
		environmentBean.setCrLf2(radioButtonLF.isSelected());

		log.debug("C/R,L/F:CrLf=" + environmentBean.isCrLf1() + ",CrLf2=" + environmentBean.isCrLf2());

		environmentBean.setKeepTime(chckboxKeepTime.isSelected());
		environmentBean.setAddBOM(chckboxAddBOM.isSelected());

		return environmentBean;
	}

	/**
	 * 画面色を取得する。
	 *
	 * @return
	 */
	public Color getColor() {
		// setColor keeps the content pane background in step with the chosen colour, so this reads
		// back the last applied colour.
		return (this.getJContentPane().getBackground());
	}

	/**
	 * 画面色を設定する。
	 *
	 * @param color 設定色
	 */
	public void setColor(Color color) {

		// Colours the panels, radio buttons and checkboxes. The directory text areas keep their
		// white viewports.
		getJContentPane().setBackground(color);

		// ラジオボタンの背景色設定
		getRadioButtonCRLF().setBackground(color);
		getRadioButtonLF().setBackground(color);
		getRadioButtonCR().setBackground(color);

		// 各チェックボックス、パネルの背景色設定
		getjChckboxEach().setBackground(color);
		getjChckboxKeepTime().setBackground(color);
		getjChckboxAddBOM().setBackground(color);
		getPanelControl().setBackground(color);

		// メッセージボックス
		WriteMessageLog.setup(null, color);

	}

	/**
	 * ボタンのUIを設定する。
	 *
	 * @param button
	 */
	public static void setButtonUI(JButton button) {
		UIManagerSetup.setButtonUI(button);
	}

	/**
	 * 実行ボタン
	 *
	 * @return
	 */
	public JButton getjButtonExec() {
		// The listener receives the static instance, which is already set because the constructor
		// assigns it before initialize.
		if (buttonExec == null) {
			buttonExec = new JButton();
			setButtonUI(buttonExec);
			buttonExec.setBounds(new Rectangle(24, 172, 100, 25));
			buttonExec.setText("変換実行");
			buttonExec.setToolTipText("<html>文字コード変換を実行します。</html>");
			buttonExec.addActionListener(new JButtonExecActionListener(MainWindow.mainWindow));
		}
		return buttonExec;
	}

	/**
	 * タイトルコンボボックス
	 *
	 * @return
	 */
	public JComboBox<String> getComboBoxTitle() {
		if (comboBoxTitle == null) {
			// Its action and item listeners also fire on the programmatic changes made by
			// setupComboBoxTitle, which raises stopAction around them.
			comboBoxTitle = new JComboBox<>();
			comboBoxTitle.setBounds(105, 12, 385, 25);
			comboBoxTitle.setMaximumRowCount(20);

			String tips = "<html>タイトル名を選択します。<br>";
			tips += "環境(入/出力ディレクトリ/文字コード/CR,LF など)が<br>";
			tips += "変更されている場合、別タイトルへ変更しようとした時に<br>";
			tips += "「更新確認」ダイアログが表示されます。";

			comboBoxTitle.setToolTipText(tips);

			comboBoxTitle.addActionListener(new ComboBoxActionListener(this));
			comboBoxTitle.addItemListener(new ComboBoxItemListener(this));
		}
		return comboBoxTitle;
	}

	/**
	 * 環境Bean配列を取得する。
	 *
	 * @return
	 */
	public ArrayList<EnvironmentBean> getEnvironmentList() {
		return environmentList;
	}

	/**
	 * 環境Bean配列を設定する。
	 *
	 * @param environmentList
	 */
	public void setEnvironmentList(ArrayList<EnvironmentBean> environmentList) {
		this.environmentList = environmentList;
	}

	/**
	 * 選択コンボボックスを取得する。
	 *
	 * @return
	 */
	public int getSelectedComboBox() {
		// Stays -1 until setupComboBoxTitle first selects an entry from a non-empty list.
		return selectedComboBox;
	}

	/**
	 * 選択コンボボックスを設定する。
	 *
	 * @param selectedComboBox
	 */
	public void setSelectedComboBox(int selectedComboBox) {
		this.selectedComboBox = selectedComboBox;
	}

	/**
	 * 保存環境Bean を取得する。 <br>
	 * 環境保存/選択時のBeanを取得する。
	 *
	 * @return
	 */
	public EnvironmentBean getSaveEnvironmentBean() {
		// Set by setWindowItem to the applied bean. closeEnvironWindow clears it just before
		// rebuilding the combo.
		return saveEnvironmentBean;
	}

	/**
	 * 保存環境Bean を設定する。
	 *
	 * @param saveEnvironmentBean
	 */
	public void setSaveEnvironmentBean(EnvironmentBean saveEnvironmentBean) {
		this.saveEnvironmentBean = saveEnvironmentBean;
	}

	/**
	 * 現在の環境タイトル名を取得する。
	 *
	 * @return
	 */
	public String getEnvironmentTitleNow() {
		return environmentTitleNow;
	}

	/**
	 * 現在の環境タイトル名を設定する。
	 *
	 * @param environmentTitleNow
	 */
	public void setEnvironmentTitleNow(String environmentTitleNow) {
		this.environmentTitleNow = environmentTitleNow;
	}

	/**
	 * 旧の環境タイトル名を取得する。
	 *
	 * @return
	 */
	public String getEnvironmentTitleOld() {
		return environmentTitleOld;
	}

	/**
	 * 旧の環境タイトル名を設定する。
	 *
	 * @param environmentTitleOld
	 */
	public void setEnvironmentTitleOld(String environmentTitleOld) {
		this.environmentTitleOld = environmentTitleOld;
	}

	/**
	 * 初期化中か否かテストする。
	 *
	 * @return
	 */
	public boolean isInitSw() {
		// True from the start of construction until after setVisible in the constructor.
		return initSw;
	}

	/**
	 * 初期化中フラグを設定する。
	 *
	 * @param initSw
	 */
	public void setInitSw(boolean initSw) {
		this.initSw = initSw;
	}

	/**
	 * アクションストップするか否かテストする。
	 *
	 * @return
	 */
	public boolean isStopAction() {
		// Within this file it is raised only during setupComboBoxTitle; setStopAction lets other
		// code raise it as well.
		return stopAction;
	}

	/**
	 * アクションストップフラグを設定する。
	 *
	 * @param stopAction
	 */
	public void setStopAction(boolean stopAction) {
		this.stopAction = stopAction;
	}

	/**
	 * 入力文字コードコンボボックス
	 *
	 * @return
	 */
	public JComboBox<String> getjListInCode() {
		if (listInCode == null) {
			listInCode = new JComboBox<>();
			// Shows up to 25 entries before the drop-down list scrolls.
			listInCode.setMaximumRowCount(25);

			listInCode.setBounds(new Rectangle(501, 66, 140, 23));
			listInCode.setToolTipText("入力ファイルの文字コードを指定します。");
			listInCode.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Selecting the third entry gives index 2, so the number is 3 and the name is
					// encodeList[2], matching the "3:" label built in getJContentPane.
					inCodeNumber = listInCode.getSelectedIndex() + 1;
					String msg = "入力文字コードを選択しました:" + "コード=" + inCodeNumber + ":" + FileGet1.encodeList[inCodeNumber - 1];

					// During construction the selection is only logged at debug level. Afterwards
					// it is logged at info and shown in the box when displayStatus is set.
					if (initSw == false) {
						if (displayStatus) {
							MessageBox.setMessageBox(messageBox, msg);
						}
						log.info(msg);

					} else {
						log.debug(msg);
					}

				}
			});
		}
		return listInCode;
	}

	/**
	 * 出力文字コードコンボボックス
	 *
	 * @return
	 */
	public JComboBox<String> getjListOutCode() {
		if (listOutCode == null) {
			listOutCode = new JComboBox<>();
			listOutCode.setMaximumRowCount(25);
			listOutCode.setBounds(new Rectangle(501, 102, 140, 23));
			listOutCode.setToolTipText("出力ファイルの文字コードを指定します。");
			listOutCode.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same 1-based rule as the input list, checked against FilePut1.encodeList.
					outCodeNumber = listOutCode.getSelectedIndex() + 1;
					String msg = "出力文字コードを選択しました:" + "コード=" + outCodeNumber + ":" + FilePut1.encodeList[outCodeNumber - 1];
					if (initSw == false) {
						if (displayStatus) {
							MessageBox.setMessageBox(messageBox, msg);
						}
						log.info(msg);
					} else {
						log.debug(msg);
					}
				}
			});
		}
		return listOutCode;
	}

	/**
	 * 入力先スクロールペイン
	 *
	 * @return
	 */
	public JScrollPane getjScrollPaneInDir() {
		if (scrollPaneInDir == null) {
			scrollPaneInDir = new JScrollPane();
			scrollPaneInDir.setBounds(new Rectangle(139, 48, 350, 45));
			// The viewport is white regardless of the window colour, which setColor never touches.
			scrollPaneInDir.getViewport().setBackground(Color.WHITE);
			scrollPaneInDir.setViewportView(getjTextInDir());
		}
		return scrollPaneInDir;
	}

	/**
	 * 入力先テキストエリア
	 *
	 * @return
	 */
	public DropJTextArea getjTextInDir() {
		if (textInDir == null) {
			// The text area is given the message box, so getMessageBox creates it here if needed.
			textInDir = new DropJTextArea(getMessageBox());
			textInDir.setTabSize(tabSize);

			String textIndir = "<HTML>入力ディレクトリを設定します。<BR>";
			textIndir += "選択ウィンドからの選択、右クリックメニューからの貼り付け、<BR>";
			textIndir += "エクスプローラからフォルダを drag & drop する事も出来ます。</HTML>";

			textInDir.setToolTipText(textIndir);
			textInDir.setLineWrap(true);
			textInDir.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					// ダブルクリックなら
					if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					}
					// 右クリック
					if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {

						// PopupMenuを呼ぶ、入力への貼り付け。
						PopupMenuSet popup = PopupMenuSet.getInstance();
						// A single right click opens the shared popup menu for this field, passing
						// the message box.
						JPopupMenu jPopupMenu = popup.getJPopupMenu(textInDir, PopupMenuSet.MENU_TYPE1, messageBox);
						jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});

			// KeyListenerを追加
			KeyListenerExt klInDir = new KeyListenerExt(textInDir);
			textInDir.addKeyListener(klInDir);
			klInDir.setTabSize(textInDir.getTabSize());

			// UndoManagerの追加
			UndoRedoListener undoRedoListenerIn = new UndoRedoListener();
			// The document's edits go to the listener's undo manager, and the same listener is
			// added as a key listener.
			textInDir.getDocument().addUndoableEditListener(undoRedoListenerIn.getUndoManager());
			textInDir.addKeyListener(undoRedoListenerIn);
		}

		return textInDir;
	}

	/**
	 * 出力先スクロールペイン
	 *
	 * @return
	 */
	public JScrollPane getjScrollPaneOutDir() {
		if (scrollPaneOutDir == null) {
			scrollPaneOutDir = new JScrollPane();
			scrollPaneOutDir.setBounds(new Rectangle(139, 102, 350, 45));
			scrollPaneOutDir.getViewport().setBackground(Color.WHITE);
			scrollPaneOutDir.setViewportView(getjTextOutDir());
		}
		return scrollPaneOutDir;
	}

	/**
	 * 出力先テキストエリア
	 *
	 * @return
	 */
	public DropJTextArea getjTextOutDir() {
		if (textOutDir == null) {
			textOutDir = new DropJTextArea(getMessageBox());
			// Configured like the input area, with its own key listener and undo manager.
			textOutDir.setTabSize(tabSize);

			String textOutdir = "<HTML>出力ディレクトリを設定します。<BR>";
			textOutdir += "選択ウィンドからの選択、右クリックメニューからの貼り付け、<BR>";
			textOutdir += "エクスプローラからフォルダを drag & drop する事も出来ます。</HTML>";

			textOutDir.setToolTipText(textOutdir);
			textOutDir.setLineWrap(true);
			textOutDir.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// ダブルクリックなら
					if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					}
					// 右クリック
					if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {

						// PopupMenuを呼ぶ、出力への貼り付け。
						PopupMenuSet popup = PopupMenuSet.getInstance();
						JPopupMenu jPopupMenu = popup.getJPopupMenu(textOutDir, PopupMenuSet.MENU_TYPE1, messageBox);
						jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});

			// KeyListenerを追加
			KeyListenerExt klOutDir = new KeyListenerExt(textOutDir);
			klOutDir.setTabSize(textOutDir.getTabSize());
			textOutDir.addKeyListener(klOutDir);

			// UndoManagerの追加
			UndoRedoListener undoRedoListenerOut = new UndoRedoListener();
			textOutDir.getDocument().addUndoableEditListener(undoRedoListenerOut.getUndoManager());
			textOutDir.addKeyListener(undoRedoListenerOut);
		}

		return textOutDir;
	}

	/**
	 * 出力フォルダボタン
	 *
	 * @return
	 */
	public JButton getjButtonOutDir() {
		if (buttonOutDir == null) {
			buttonOutDir = new JButton();
			setButtonUI(buttonOutDir);
			// The dialog opens at the text in the field if there is any, otherwise at the saved
			// config value, otherwise at "./". The field length is not trimmed, so a field holding
			// only spaces still takes priority.
			buttonOutDir.setBounds(new Rectangle(24, 112, 100, 25));
			buttonOutDir.setText("出力選択");
			buttonOutDir.setToolTipText("<html>選択ダイアログを開いて、<br>出力ディレクトリを指定します。</html>");

			buttonOutDir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// ボタン点滅させる
					BlinkButton.start(buttonOutDir, null, null);

					// ディレクトリ選択コントロールを出す。
					String saveDir = null;

					// 設定ファイルから読み込んでくる。
					SaveConfig sc = SaveConfig.getInstance();
					saveDir = sc.getConfig(saveConfigKeyOutDir);

					if (saveDir == null) {
						saveDir = "./";
					}

					// 画面に指定があればそちらを優先する。
					String outputDirData = getjTextOutDir().getText();
					if (outputDirData.length() > 0) {
						saveDir = outputDirData;
					}

					// 選択ダイアログ生成
					FileChooser fc = new FileChooser(saveDir, null, null);
					int result = fc.open(MainWindow.mainWindow, null, "書込み先ディレクトリ選択",
							JFileChooser.DIRECTORIES_ONLY);
					// APPROVE_OPTION is taken as a confirmed choice. Any other result is reported
					// as cancelled, and the field and config are left unchanged.
					if (result == JFileChooser.APPROVE_OPTION) {

						// The chosen path is made absolute and passed through changeCurrentPath
						// before it is displayed or saved, so the field and the config always hold
						// the same string.
						String outDirName = fc.getFile().getAbsolutePath();

						// カレントディレクトリ名を置き換える。
						outDirName = PathRegulator.changeCurrentPath(outDirName);

						getjTextOutDir().setText(outDirName);

						// 保存する ... 次回の初期フォルダ設定にも使用。
						sc.saveConfig(saveConfigKeyOutDir, outDirName);

						// プロセス履歴Windowを更新する。
						String msg = "出力ディレクトリが選択されました:" + outDirName;
						MessageBox.setMessageBox(messageBox, msg);

					} else {
						String msg = "ファイル選択がキャンセルされました。";
						log.error(msg);
						// A cancel is logged at error level and shown through setMessageBoxR.
						MessageBox.setMessageBoxR(messageBox, msg);
					}

				}
			});
		}
		return buttonOutDir;
	}

	/**
	 * 入力フォルダ選択ボタン
	 *
	 * @return
	 */
	public JButton getjButtonInDir() {
		if (buttonInDir == null) {
			buttonInDir = new JButton();
			setButtonUI(buttonInDir);
			// Same start-directory priority as the output button: field text, then the saved
			// config value, then "./".
			buttonInDir.setBounds(new Rectangle(24, 58, 100, 25));
			buttonInDir.setText("入力選択");
			buttonInDir.setOpaque(true);
			buttonInDir.setToolTipText("<html>選択ダイアログを開いて、<br>入力ディレクトリを指定します。</html>");
			buttonInDir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// ボタン点滅させる
					BlinkButton.start(buttonInDir, null, null);

					// ディレクトリ選択コントロールを出す。
					String saveDir = null;

					// 設定ファイルから読み込んでくる。
					SaveConfig sc = SaveConfig.getInstance();
					saveDir = sc.getConfig(saveConfigKeyInDir);

					if (saveDir == null) {
						saveDir = "./";
					}

					// 画面に指定があればそちらを優先する。
					String inputDirData = getjTextInDir().getText();
					if (inputDirData.length() > 0) {
						saveDir = inputDirData;
					}

					// 選択ダイアログ生成
					FileChooser fc = new FileChooser(saveDir, null, null);
					int result = fc.open(MainWindow.mainWindow, null, "読込み元ディレクトリ選択",
							JFileChooser.DIRECTORIES_ONLY);
					// Same rule as the output button: APPROVE_OPTION is a confirmed choice, and
					// anything else leaves the field and config unchanged.
					if (result == JFileChooser.APPROVE_OPTION) {
						String inDirName = fc.getFile().getAbsolutePath();

						// カレントディレクトリ名を置き換える。
						inDirName = PathRegulator.changeCurrentPath(inDirName);
						getjTextInDir().setText(inDirName);

						// 保存する ... 次回の初期フォルダ設定にも使用。
						sc.saveConfig(saveConfigKeyInDir, inDirName);

						// プロセス履歴Windowを更新する。
						String msg = "入力ディレクトリが選択されました:" + inDirName;
						MessageBox.setMessageBox(messageBox, msg);

					} else {
						String msg = "ファイル選択がキャンセルされました。";
						log.error(msg);
						MessageBox.setMessageBoxR(messageBox, msg);
					}

				}
			});
		}
		return buttonInDir;
	}

	/**
	 * 入力項目を覚える/選択を実行するボタン(旧名 タイトル登録)
	 *
	 * @return
	 */
	public JButton getjButtonSave() {
		if (buttonSave == null) {
			// The current widget values are copied into cb, and the old title is aligned with the
			// current one before EnvironWindow opens with that copy. closeEnvironWindow accepts
			// either the edited bean or null.
			buttonSave = new JButton("環境保存/選択");
			buttonSave.setBounds(501, 12, 140, 25);
			buttonSave.setToolTipText("<html>入力/出力フォルダ、コード指定などの<br>保存/選択/削除/並替えを行います。</html>");
			buttonSave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					log.info("環境保存実行");

					// 環境BeanにMainWindowの画面データをコピー
					cb = getWindowToEnv();

					// 旧タイトルに現在のタイトルへ更新しておく。
					setEnvironmentTitleOld(getEnvironmentTitleNow());

					// 環境ウィンドウを開く。
					EnvironWindow environmentWindow = new EnvironWindow(mainWindow);
					environmentWindow.open(cb);

				}
			});
		}

		return buttonSave;
	}

	/**
	 * 拡張子テキストボックス
	 *
	 * @return
	 */
	public JTextField getjTextFieldEx() {
		if (textFieldEx == null) {

			// This subclass paints the normal field first and then lets DisplayTabSpace draw over
			// it, with both offsets fixed at 0.
			textFieldEx = new JTextField() {

				int adjustX = 0;
				int adjustY = 0;

				DisplayTabSpace displayTabSpace = new DisplayTabSpace(this);

				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					displayTabSpace.setAdjustX(adjustX);
					displayTabSpace.setAdjustY(adjustY);
					displayTabSpace.display(g);
				}

			};

			// This default survives only when neither the config restore nor setEnvToWindow
			// supplies a value.
			textFieldEx.setText("txt/html/java");

			textFieldEx.setBounds(new Rectangle(139, 170, 350, 30));
			textFieldEx.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					// ダブルクリックなら
					if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					}
					// 右クリック
					if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
						// PopupMenuを呼ぶ、Exに貼りつけ。
						PopupMenuSet popup = PopupMenuSet.getInstance();
						JPopupMenu jPopupMenu = popup.getJPopupMenu(textFieldEx, PopupMenuSet.MENU_TYPE1, messageBox);
						jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});

			// KeyListenerを追加
			textFieldEx.addKeyListener(new KeyListenerExt(textFieldEx));

			// UndoManagerの追加
			UndoRedoListener undoRedoListenerEx = new UndoRedoListener();
			textFieldEx.getDocument().addUndoableEditListener(undoRedoListenerEx.getUndoManager());
			textFieldEx.addKeyListener(undoRedoListenerEx);

			String textEx = "<html>コピー対象となるファイルの拡張子を\"/\"区切りで指定します。<br>";
			textEx += "大文字、小文字は問いません。<br>";
			textEx += "右クリックメニューからの貼り付けも出来ます。</html>";

			textFieldEx.setToolTipText(textEx);
		}
		return textFieldEx;
	}

	/**
	 * 個別確認チェックボックス
	 *
	 * @return
	 */
	public JCheckBox getjChckboxEach() {
		if (chckboxEach == null) {
			// Starts unchecked; getJContentPane and setEnvToWindow set its state.
			chckboxEach = new JCheckBox("個別確認");
			chckboxEach.setBounds(497, 48, 125, 15);
			chckboxEach.setToolTipText("１ファイル毎に文字コードを指定・確認します。");
		}
		return chckboxEach;
	}

	/**
	 * 入力ファイル更新日時を出力ファイルへ保持するかチェック
	 *
	 * @return
	 */
	public JCheckBox getjChckboxKeepTime() {
		if (chckboxKeepTime == null) {
			// The HTML label text lets the caption render as markup.
			chckboxKeepTime = new JCheckBox("<html>更新日時保持</html>");
			chckboxKeepTime.setBounds(497, 180, 125, 15);
			String keepTimeTips = "<html>入力ファイルの更新日時を<br>出力ファイルに保持(同一日時)<br>";
			keepTimeTips += "するか指定します。</html>";
			chckboxKeepTime.setToolTipText(keepTimeTips);
		}
		return chckboxKeepTime;
	}

	/**
	 * 出力ファイルの先頭にBOMを付加するチェックボタン
	 *
	 * @return
	 */
	public JCheckBox getjChckboxAddBOM() {
		if (chckboxAddBOM == null) {
			chckboxAddBOM = new JCheckBox("<html>出力へBOM付加</html>");
			chckboxAddBOM.setBounds(497, 198, 125, 15);
			String addBOMTips = "<html>出力ファイルの先頭にBOM(Byte Order Mark)を付加します。<br>";
			addBOMTips += "出力の対象文字コードがUTF-8/UTF-16LE/UTF-16BEのみ<br>";
			addBOMTips += "有意です、それ以外の文字ではチエックしても付加しません。</html>";
			chckboxAddBOM.setToolTipText(addBOMTips);
		}
		return chckboxAddBOM;
	}

	public int getTabSize() {
		return tabSize;
	}

	public Color getBgColor() {
		return bgColor;
	}

	/**
	 * Within this file, this flag and the counter and flag below are read and written only through
	 * these accessors.
	 */
	public boolean isUpdateSw() {
		return updateSw;
	}

	public void setUpdateSw(boolean updateSw) {
		this.updateSw = updateSw;
	}

	public int getResumeCounter() {
		return resumeCounter;
	}

	public void setResumeCounter(int resumeCounter) {
		this.resumeCounter = resumeCounter;
	}

	public boolean isNoCheckEnv() {
		return noCheckEnv;
	}

	public void setNoCheckEnv(boolean noCheckEnv) {
		this.noCheckEnv = noCheckEnv;
	}

	/**
	 * A new menu colour is applied through setColor, which also recolours the message log window.
	 */
	@Override
	public void menuColorChooserChange(Color color) {

		// 表示画面の更新などの処理
		setColor(color);

	}

	/**
	 * Every widget field is dereferenced here, so this must not run before initialize; the
	 * constructor registers this frame with DefineFont only afterwards.
	 */
	@Override
	public void defineFontUpdate(DefineFont.FontDefBean fontDefBean) {

		// 更新フォントの取得とログ出力
		Font fontText = fontDefBean.getTextM();
		Font fontTextL = fontDefBean.getTextL();
		Font fontTitle = fontDefBean.getTitleM();
		Font fontTitleL = fontDefBean.getTitleL();
		log.debug("フォント更新イベント発生:Text=" + fontText.getFamily() + ",Title=" + fontTitle.getFamily());

		// 各部品へのフォント更新
		ToolTipUISetup.setFontDef(fontTitle);

		// The large title font goes to the title label and the medium title font to the other
		// controls. The text areas and the extension field use the large text font.
		jLabelTitle.setFont(fontTitleL);
		jLabelEx.setFont(fontTitle);

		radioButtonCRLF.setFont(fontTitle);
		radioButtonLF.setFont(fontTitle);
		radioButtonCR.setFont(fontTitle);
		buttonExec.setFont(fontTitle);
		comboBoxTitle.setFont(fontTitle);
		listInCode.setFont(fontTitle);
		listOutCode.setFont(fontTitle);
		textInDir.setFont(fontTextL);
		textOutDir.setFont(fontTextL);
		buttonOutDir.setFont(fontTitle);
		buttonInDir.setFont(fontTitle);
		buttonSave.setFont(fontTitle);
		textFieldEx.setFont(fontTextL);
		chckboxEach.setFont(fontTitle);
		chckboxKeepTime.setFont(fontTitle);
		chckboxAddBOM.setFont(fontTitle);
	}
}
