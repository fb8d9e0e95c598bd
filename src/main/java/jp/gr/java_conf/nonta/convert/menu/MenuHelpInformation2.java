/*
 * Shows a help window whose content is the resource HELP_FILE, read as UTF-8 into a scrollable
 * label with the header section left out. Like the environment window, it is a singleton:
 * getInstance creates it on demand, and the close listener clears it after saving the bounds and
 * disposing. The setup order matters. getJPanelMain builds the scroll pane and, through it, the
 * label, so jLabel1 already exists when initialize sets its background to the color SaveConfig
 * returns for MenuColorChooser.COLOR_NAME.
 */
package jp.gr.java_conf.nonta.convert.menu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MenuColorChooser;
import jp.gr.java_conf.nonta.util.SaveConfig;

/**
 * ヘルプ画面<br>
 * <br>
 * <b>クラス詳細説明</b><br>
 * 　ヘルプ画面を表示する。<br>
 *
 */
public class MenuHelpInformation2 extends JFrame implements CommonData {
	private static final long serialVersionUID = 8084836065657974076L;
	/** コーディングで利用するLoggerのクラス名設定 ＜必須＞ */
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	private static String saveIniFileName = "HelpInformationWindow";
	private static MenuHelpInformation2 menuHelpInformation = null;

	private JPanel jPanelMain = null;
	private Font font = null;				// フォント
	private Color color = null;				// 背景色
	private JLabel jLabel1 = null;
	private JScrollPane jScrollPane1 = null;

	/**
	 * コンストラクタ<br>
	 *
	 */
	public MenuHelpInformation2() {

		// フォントを取得
		font = DefineFont.font_npL;

		initialize();
	}

	/**
	 * ヘルプ画面を取得。<br>
	 *
	 */
	public static MenuHelpInformation2 getInstance() {
		if(menuHelpInformation == null) {
			menuHelpInformation = new MenuHelpInformation2();
		}
		return menuHelpInformation;
	}

	/**
	 * ヘルプ画面初期生成処理を行う。<br>
	 *
	 */
	private void initialize() {
        try {
			try {
				// 画面表示位置・大きさ設定
				this.setSize(new Dimension(650,530));
				this.setContentPane(getJPanelMain());
			} catch (Throwable e) {
				String msg = "初期化処理でエラーが発生しました。"
						+ e.toString()
						;
				log.error(msg + " Exception:",e);
			}

			// 画面のリサイズ不可に設定
			this.setResizable(false);

			// 前回画面終了位置より前回起動時の表示位置・サイズを設定
	    	SaveConfig sc = SaveConfig.getInstance();
			sc.getBounds(saveIniFileName,this);

			// 画面タイトル、アイコンを設定
			this.setTitle("ヘルプ");
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(IMAGE_ICON)));

			// 背景色の設定
			color = sc.getColor(MenuColorChooser.COLOR_NAME);
			this.getJPanelMain().setBackground(color);
			jLabel1.setBackground(color);

			// 画面メッセージの表示
			setMessage();

			// リスナ処理登録
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {

					// クローズ前に位置・サイズを保存する
			    	SaveConfig sc = SaveConfig.getInstance();
					sc.saveBounds(saveIniFileName,MenuHelpInformation2.this);

					log.trace("windowClosing():ウインドークローズ実行");
					MenuHelpInformation2.this.dispose();
					menuHelpInformation = null;
				}
			});
		} catch(Exception e) {
			log.error("Exception:" + e.toString(), e);
		}
	}

	/**
	 * ヘルプ画面表示を行う<br>
	 *
	 */
	public void open() {
		setVisible(true);
	}

	/**
	 * JPanelMain初期生成処理を行う。<br>
	 *
	 * @return JPanelMain
	 */
	private JPanel getJPanelMain() {
		if(this.jPanelMain == null) {
			try	 {

				jPanelMain = new JPanel();
				// The color is still null at this point; it is read in initialize only after this
				// panel is built, and the background is set again there.
				jPanelMain.setBackground(color);
				// BoxLayout needs the container it lays out; this getJPanelMain call returns the
				// panel just assigned, because the field is already non-null.
				jPanelMain.setLayout(new BoxLayout(getJPanelMain(), BoxLayout.Y_AXIS));
				jPanelMain.add(getJScrollPane1(), null);

			} catch (Throwable e) {
				String msg = "JPanel生成処理でエラーが発生しました。"
						+ e.toString()
						;
				log.error(msg + " Exception:",e);
			}
		}
		return this.jPanelMain;
	}

	/**
	 * 画面メッセージの表示を行う。<br>
	 *
	 */
	private void setMessage() {

		InputStreamReader ins = null;		// ヘルプ画面ファイルreader
		BufferedReader inb = null;			// ヘルプ画面ファイルbufferedreader
		// Cleared when opening fails. A missing resource also clears it, since getResourceAsStream
		// then returns null and the InputStreamReader constructor throws, and the label is then
		// set to an empty text.
		boolean open = true;
		StringBuffer textBuffer = new StringBuffer();
		try {
			try {
				String charsetName = "UTF-8";
				InputStream urlHelp = getClass().getResourceAsStream(HELP_FILE);
				log.trace("Open HelpFile:name=" + HELP_FILE + " ,CharsetName=" + charsetName);
				ins = new InputStreamReader(urlHelp, charsetName);
				inb = new BufferedReader(ins);

			} catch (Exception e) {
				String message = "ヘルプファイルのオープンが出来ません。";
				log.error("open help file=" + HELP_FILE + ":" + message);
				open = false;
			}

			if (open) {
				boolean headerSw = false;
				String head1 = "<head>";
				String head2 = "</head>";
				// ヘルプファイル読込み
				try {
					String buffer = null;
					while ((buffer = inb.readLine()) != null) {

						// ヘッダー部分を読み飛ばす
						if (!headerSw && buffer.toLowerCase().indexOf(head1) >= 0) {
							// ヘッダー開始
							headerSw = true;
							continue;
						}
						if (headerSw && buffer.toLowerCase().indexOf(head2) >= 0) {
							// ヘッダー終了
							headerSw = false;
							continue;
						}
						if (!headerSw) {
							// readLine strips line ends, so "\n" puts them back; inside HTML they
							// act only as whitespace.
							textBuffer.append(buffer + "\n");
						}
					}
				} catch (Exception e) {
					// A read error keeps the lines collected before it, and those lines still
					// reach the label.
					log.error("ヘルプファイル読込でexception e=" + e.toString(), e);
				}
			}
		} finally {
			// Closing in finally releases the readers on every path; closing the BufferedReader
			// already closes the wrapped reader, and the second close then has no further effect.
			if (inb != null) {
				try {
					log.trace("BufferedReader close");
					inb.close();
				} catch (IOException e) {
					log.error("BufferedReader close exception e=" + e.toString(), e);
				}
			}
			if (ins != null) {
				try {
					log.trace("InputStreamReader close");
					ins.close();
				} catch (IOException e) {
					log.error("InputStreamReader close exception e=" + e.toString(), e);
				}
			}
		}
		// The text is set even when nothing was read, which replaces the "JLabel1" placeholder
		// with an empty string.
		getJLabel1().setText(textBuffer.toString());
	}

	private JLabel getJLabel1() {
		if(jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setFont(font);
			jLabel1.setText("JLabel1");
			// Opaque so the background color set in initialize is painted, since a non-opaque
			// JLabel paints no background.
			jLabel1.setOpaque(true);

		}

		return jLabel1;
	}
	private JScrollPane getJScrollPane1() {
		if(jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			// The label is the viewport view, so help text taller than the window scrolls; each
			// vertical arrow click moves it 30 pixels.
			jScrollPane1.setViewportView(getJLabel1());
			// スクロール時の増分設定
			jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);


		}
		return jScrollPane1;
	}
}
