/*
 * A modal Swing dialog shows one file from a copy list so the user can confirm its character code
 * before copying. The user picks a code with a radio button, and the file's text, decoded with
 * that code, appears in the text area. openBegin stores the list, offset, environment and message
 * box, then calls openDisplay, which reads up to about 100 KB of the file and returns the code it
 * actually used. Each copy or skip press advances the offset, closes the dialog at the end of the
 * list, or copies the rest in one batch when per-file checking is off. closeWindow saves the
 * bounds and clears CopyThread.busyStatus.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.main.CopyThread;
import jp.gr.java_conf.nonta.convert.main.FileCopy;
import jp.gr.java_conf.nonta.util.AutoDetect2;
import jp.gr.java_conf.nonta.util.CheckBOM;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MenuColorChooser;
import jp.gr.java_conf.nonta.util.PathRegulator;
import jp.gr.java_conf.nonta.util.SaveConfig;

//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/UTF/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
//文字コード確認ダイアログ
//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/UTF/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
public class ConfirmFileCode extends JDialog implements CommonData {
	//ロガー取得
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private static final long serialVersionUID = -7313451141618262483L;
	private JPanel contentPane = null; //親コンテナ
	private JScrollPane scrollPaneLower;
	private JTextArea textAreaFileData; //ファイルの中身表示用テキスト窓
	private Font font = null; //フォント
	private final String saveName = "ConfirmWindow"; //Window位置・サイズ保存用
	/**
	 * Self reference used as the parent of the error dialog and as the window that closeWindow
	 * disposes.
	 */
	private ConfirmFileCode thisWindow = null; //Dialog
	private JRadioButton[] checkCodeList = null; //文字コード選択用ラジオボタン

	/**
	 * Code returned by the last openDisplay call: the chosen code, the code detected for
	 * AutoDetect, -1 when the file could not be opened, or a detection result of -10 or less.
	 */
	private int inCodeWk = 0; //読込時の文字コード
	private ArrayList<FileInfoBean> fileList = null;
	/**
	 * 1-based index into FileGet1.encodeList of the selected radio button; it is kept across
	 * files, so each next file is shown with the same choice.
	 */
	private int inCodeNumber = 0;
	private EnvironmentBean eb = null;
	private MessageBox messageBox = null;
	/**
	 * Index into fileList of the file now shown; the copy and skip buttons advance it.
	 */
	private int fileListOffset = 0;
	private AutoDetect2 autoDetect2 = null;
	private JTextField textFieldCode;
	private JTextField textFieldFileName;
	private JTextField textFieldPathName;
	/**
	 * Static; only the copy button sets it to "copy", and closeWindow reads it and then resets it.
	 */
	private static String mode = "";

	//コンストラクタ
	public ConfirmFileCode(boolean isBOM) {
		// Default close is DO_NOTHING_ON_CLOSE, so the title-bar close goes through
		// closeWindow(true), which saves the bounds and releases the copy-busy flag.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeWindow(true);
			}
		});

		try {
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			thisWindow = this;
			font = DefineFont.font_npM;

			setVisible(false);
			// Being modal, the dialog blocks setVisible(true) in openBegin until closeWindow
			// disposes it.
			setModal(true);
			setSize(600, 480);
			setMinimumSize(new Dimension(600, 480));
			setTitle("文字コード確認ウィンドウ");
			setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(IMAGE_ICON)));

			SaveConfig sc = SaveConfig.getInstance();
			Color color = sc.getColor(MenuColorChooser.COLOR_NAME);
			// Runs after setSize, so any saved bounds override the 600x480 default.
			sc.getBounds(saveName, thisWindow); //Window位置・サイズ読込

			//親コンテナ
			contentPane = new JPanel();
			setContentPane(contentPane);
			contentPane.setLayout(new BorderLayout());
			contentPane.setBackground(color);
			contentPane.setFont(font);

			//制御パネル
			JPanel panelControl = new JPanel();
			contentPane.add(panelControl, BorderLayout.NORTH);
			panelControl.setPreferredSize(new Dimension(510, 140));
			// Null layout: every child below is placed with setBounds.
			panelControl.setLayout(null);
			panelControl.setBackground(color);

			//確定コピーボタン
			JButton buttonCopy = new JButton("確定コピー");
			MainWindow.setButtonUI(buttonCopy);
			buttonCopy.setFont(font);
			panelControl.add(buttonCopy);
			//Buttonにマウスリスナー登録
			buttonCopy.addMouseListener(new MyButton("copy", isBOM));
			buttonCopy.setBounds(472, 10, 100, 20);

			//スキップボタン
			JButton buttonSkip = new JButton("スキップ");
			MainWindow.setButtonUI(buttonSkip);
			buttonSkip.setFont(font);
			buttonSkip.addMouseListener(new MyButton("skip", isBOM));
			buttonSkip.setBounds(472, 41, 100, 20);
			panelControl.add(buttonSkip);

			//文字コード
			JLabel labelCode = new JLabel("文字コード");
			labelCode.setFont(font);
			labelCode.setBounds(401, 72, 69, 20);
			panelControl.add(labelCode);
			textFieldCode = new JTextField();
			textFieldCode.setFont(font);
			textFieldCode.setEditable(false);
			textFieldCode.setBounds(472, 72, 100, 22);
			textFieldCode.setColumns(10);
			panelControl.add(textFieldCode);

			//ファイル名
			JLabel labelFileName = new JLabel("ファイル名");
			labelFileName.setFont(font);
			labelFileName.setBounds(12, 72, 69, 20);
			labelFileName.setFont(font);
			panelControl.add(labelFileName);
			textFieldFileName = new JTextField();
			textFieldFileName.setFont(font);
			textFieldFileName.setEditable(false);
			textFieldFileName.setBounds(80, 72, 311, 20);
			textFieldFileName.setColumns(10);
			panelControl.add(textFieldFileName);

			//パス名
			JLabel labelPathName = new JLabel("パ ス 名");
			labelPathName.setFont(font);
			panelControl.add(labelPathName);
			labelPathName.setBounds(12, 106, 69, 20);

			textFieldPathName = new JTextField();
			textFieldPathName.setFont(font);
			textFieldPathName.setEditable(false);
			textFieldPathName.setBounds(80, 106, 492, 20);
			textFieldPathName.setColumns(10);
			panelControl.add(textFieldPathName);

			//下部ペイン
			scrollPaneLower = new JScrollPane();
			//テキストエリア
			textAreaFileData = new JTextArea();
			textAreaFileData.setEditable(false);
			textAreaFileData.setFont(font);
			scrollPaneLower.setViewportView(textAreaFileData);
			contentPane.add(scrollPaneLower, BorderLayout.CENTER);

			//文字コード選択用ラジオボタン
			ButtonGroup buttonGroup = new ButtonGroup();
			// Lays out radio buttons three to a row, 150 px apart at x 5, 155 and 305, then drops
			// 18 px; seven codes give rows at y 10, 28 and 46.
			int codeSize = FileGet1.encodeList.length;
			checkCodeList = new JRadioButton[codeSize];
			int offsetY = 10;
			int offsetX = 5;
			int i = 0;
			int width1 = 150;
			for (int j = 0; j < codeSize; j++) {
				checkCodeList[i] = new JRadioButton();
				checkCodeList[i].setFont(font);
				panelControl.add(checkCodeList[i]);
				checkCodeList[i].setBounds(offsetX, offsetY, width1, 15);
				// The label number j+1 matches the 1-based code number given to MyMouseAdapter and
				// used in openBegin as checkCodeList[inCodeNumber - 1].
				checkCodeList[i].setText((j + 1) + ":" + FileGet1.encodeList[j]);
				buttonGroup.add(checkCodeList[i]);
				//ラジオボタンにマウスリスナー登録
				checkCodeList[i].addMouseListener(new MyMouseAdapter(j + 1));
				checkCodeList[i].setBackground(color);
				offsetX += width1;
				if ((i + 1) % 3 == 0) {
					offsetX = 5;
					offsetY += 18;
				}
				i++;
			}
			log.trace("初期化完了しました。checkCodeList生成数=" + i);
		} catch (Exception e) {
			// Errors here are only logged, so the dialog may be left partly built.
			log.error("初期化でエラー", e);
		}
	}

	//RadioButton選択イベント
	class MyMouseAdapter extends MouseAdapter {
		/**
		 * i is the 1-based code number of this button.
		 */
		public MyMouseAdapter(int i) {
			this.i = i;
		}

		int i = 0;

		@Override
		public void mousePressed(MouseEvent mouseEvent) {
			log.trace("radioButton:i=" + i);
			inCodeNumber = i;
			// Redisplays the current file with the new code, so a following copy uses the code
			// that was resolved here.
			inCodeWk = openDisplay(inCodeNumber);
		}
	}

	//ボタン選択イベント
	class MyButton extends MouseAdapter {
		String mode = "";
		boolean isBOM = false;

		public MyButton(String mode, boolean isBOM) {
			this.mode = mode;
			this.isBOM = isBOM;
		}

		@Override
		public void mousePressed(MouseEvent mouseEvent) {
			log.trace("mousePressed");

			if (mode.equals("copy")) { //コピーの場合
				// A result of JISAutoDetect means AutoDetect2 was chosen but detection gave nothing,
				// so no real code is known.
				if (inCodeWk == FileGet1.JISAutoDetect) {
					String[] msg = new String[4];
					msg[0] = "AutoDetectで文字コードの検出が出来ませんでした。";
					msg[1] = "コピーは出来ません。";
					msg[2] = "文字コードを指定して「確定コピー」するか、";
					msg[3] = "または「スキップ」を選択して下さい。";
					String title = "AutoDetectエラー";
					JOptionPane.showMessageDialog(thisWindow, msg, title, JOptionPane.ERROR_MESSAGE);

					// Returns before the offset changes, so the same file stays shown for another
					// choice.
					return;

				}
				// Static; closeWindow shows the end message for it and then resets it, so a later
				// dialog starts without it.
				ConfirmFileCode.mode = mode;
				//対象ファイルを１回のみ処理させる
				boolean singleCopy = true;
				// eb is shared with FileCopy, so its in-code is replaced only for this one copy
				// and then restored, keeping the configured code (possibly AutoDetect) for later
				// files.
				int saveIncode = eb.getInCode();
				eb.setInCode(inCodeWk);
				FileCopy.copy(fileList, fileListOffset, eb, singleCopy, messageBox);
				eb.setInCode(saveIncode);
			}

			//次のファイルへ
			fileListOffset++;
			//終端ならウィンドウを閉じる
			if (fileList.size() <= fileListOffset) {
				closeWindow(true);
				return;
			}
			if (!eb.isCheckEach()) { //個別確認でない場合は残りをまとめてコピーする
				// Closes without the end message before the batch copy of the remaining files,
				// from the new offset on.
				closeWindow(false);
				boolean singleCopy = false;
				FileCopy.copy(fileList, fileListOffset, eb, singleCopy, messageBox);
				return;
			}

			//選択中のコードで再表示
			inCodeWk = openDisplay(inCodeNumber);
		}
	}

	//ウインドウ閉じる
	public void closeWindow(boolean message) {
		//Window位置・サイズ保存
		SaveConfig sc = SaveConfig.getInstance();
		sc.saveBounds(saveName, this);

		thisWindow.dispose();
		thisWindow.dispose();
		// Clears FileCopy's dialog reference and then lets the copy thread run again.
		FileCopy.resetConfirmFileCode();
		CopyThread.busyStatus = false;//コピー処理を動作可能にする
		log.trace("確認ウィンドウClose");

		// The end message appears only when the copy button was used in this dialog and the caller
		// asked for it.
		if (mode.equals("copy")) {
			if (message) {
				FileCopy.copyEndMessage(messageBox);
			}
		}
		mode = "";
	}

	//開始処理
	public void openBegin(ArrayList<FileInfoBean> fileList, int fileListOffset, EnvironmentBean eb, MessageBox messageBox) {
		this.fileList = fileList;
		this.fileListOffset = fileListOffset;
		this.eb = eb;
		// The environment's in-code is used as a 1-based radio index, so it must lie in
		// 1..encodeList.length.
		this.inCodeNumber = eb.getInCode();
		this.messageBox = messageBox;
		log.trace("選択コード：番号=" + inCodeNumber);
		checkCodeList[inCodeNumber - 1].setSelected(true);

		// Fills the view before setVisible, because the modal call does not return until the
		// dialog closes.
		inCodeWk = openDisplay(inCodeNumber);

		log.trace("openBegin:file=" + fileList.get(fileListOffset).getPathFileName() + ",type=" + inCodeWk);
		setVisible(true);
	}

	//初期時、ラジオボタン選択時のテキストエリア表示
	public int openDisplay(int inCode) {
		//テキストエリアクリア
		textAreaFileData.setText("");
		FileGet1 fpIn = new FileGet1();

		String inFileName = fileList.get(fileListOffset).getPathFileName();
		String sepa = PathRegulator.getPathSeparator();
		// If no separator is found, ix is -1, so the whole name goes into the file-name field and
		// the path field is empty.
		int ix = inFileName.lastIndexOf(sepa);
		textFieldFileName.setText(inFileName.substring(ix + 1));
		textFieldPathName.setText(inFileName.substring(0, ix + 1));

		int inCodeWk = inCode;
		int detectCode = CheckBOM.CODE_NONE;
		// For AutoDetect, CODE_NONE keeps the AutoDetect code for display, and a result of -10 or
		// less returns at once, leaving the text area cleared; any other result replaces the code.
		if (inCodeWk == FileGet1.JISAutoDetect) {
			autoDetect2 = new AutoDetect2();
			detectCode = autoDetect2.detect(inFileName);
			if (detectCode != CheckBOM.CODE_NONE) {
				if (detectCode <= -10) {
					return detectCode;
				}
				inCodeWk = detectCode;
			}
		}

		// Code numbers are 1-based, so the display name is at index code - 1.
		textFieldCode.setText(FileGet1.encodeList[inCodeWk - 1]);

		//BOM Check
		int bomSw = CheckBOM.check(inFileName);
		int resOpenIn = fpIn.open(inFileName, inCodeWk);
		if (resOpenIn == -1) {
			String msg = "入力ファイルのオープンでエラーが発生しました。 ファイル名=" + inFileName + ",CodeNumber=" + inCodeWk + ",結果コード=" + fpIn.getResult();
			log.error(msg);
			if (messageBox != null) {
				MessageBox.setMessageBox(messageBox, msg);
			}

			// Returns -1 to the caller after reporting the failure to the log and the message box,
			// with the text area left empty.
			return -1;
		}

		StringBuffer buff = new StringBuffer();
		while (true) {
			String buffWk = fpIn.get();
			if (buffWk == null) {
				break;
			}
			//BOM付きの場合１文字読み飛ばし
			if (bomSw != CheckBOM.CODE_NONE) {
				bomSw = CheckBOM.CODE_NONE;
				buffWk = buffWk.substring(1);
			}

			buff.append(buffWk + "\n");
			// The limit is 1024 * 100 = 102400 characters and is checked after each append, so the
			// text can exceed it by one line.
			if (buff.length() > 1024 * 100) { //100KBを超えたら読込を中止
				log.info("文字コード確認ウィンドー用の読込データ長が 100KB を超えました、これ以上の読込を中止します。");

				break;
			}
		}
		fpIn.close();

		//テキストエリア表示
		textAreaFileData.setText(buff.toString());
		// Moves the caret to the start, so the view opens at the top of the file instead of its
		// end.
		textAreaFileData.setCaretPosition(0);

		return inCodeWk;
	}
}
