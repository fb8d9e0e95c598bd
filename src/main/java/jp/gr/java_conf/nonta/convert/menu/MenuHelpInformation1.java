/*
 * Shows an environment window in a single label laid out as an HTML table. The first part lists
 * the program version, update date and application path. The second part lists the Java VM
 * version, name, vendor and home. One instance is kept in a static field: getInstance creates it
 * on first use and open makes it visible. Building the window restores its position and size from
 * SaveConfig under the key in saveIniFileName. Closing saves them, disposes the window and clears
 * the static field, so the next getInstance builds a fresh window that reads every value again.
 */
package jp.gr.java_conf.nonta.convert.menu;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetApplicationPath;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.ToolTipUISetup;

/**
 * ヘルプ画面<br>
 * <br>
 * <b>クラス詳細説明</b><br>
 * 　ヘルプ画面を表示する。<br>
 *
 */
public class MenuHelpInformation1 extends JFrame implements CommonData {
	private static final long serialVersionUID = 8084836065657974076L;
	/** コーディングで利用するLoggerのクラス名設定 ＜必須＞ */
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	/**
	 * MenuHelpInformation2 uses the same key, so both help windows read and write one saved
	 * position and size.
	 */
	private static String saveIniFileName = "HelpInformationWindow";
	/**
	 * Not synchronized; the menu listeners call getInstance from the Swing event thread.
	 */
	private static MenuHelpInformation1 menuHelpInformation1 = null;

	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private Font font = null;				// フォント

	/**
	 * コンストラクタ<br>
	 *
	 */
	public MenuHelpInformation1() {

		// フォントを取得
		font = DefineFont.font_npL;

		// The font has to be assigned before this call, because getJPanel applies it to the label.
		initialize();
		System.out.print("");
	}

	/**
	 * 実行環境画面を取得。<br>
	 *
	 */
	public static MenuHelpInformation1 getInstance() {
		if(menuHelpInformation1 == null) {
			menuHelpInformation1 = new MenuHelpInformation1();
		}
		return menuHelpInformation1;
	}

	/**
	 * 実行環境画面初期生成処理を行う。<br>
	 *
	 */
	private void initialize() {
        try {
			// The inner catch keeps a panel failure from skipping the rest of the setup, so the
			// window still gets its saved bounds, title, icon and close listener.
			try {
				// 画面表示位置・大きさ設定
				this.setSize(new Dimension(650,350));
				this.setContentPane(getJPanel());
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
			// Called after setSize, so any bounds it applies to the window override the 650 x 350
			// default.
			sc.getBounds(saveIniFileName,this);

			// 画面タイトル、アイコンを設定
			this.setTitle("ヘルプ");
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(IMAGE_ICON)));

			// 画面メッセージの表示
			setMessage();

			// リスナ処理登録
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {

					// クローズ前に位置・サイズを保存する
			    	SaveConfig sc = SaveConfig.getInstance();
					// Bounds are saved before dispose, while the frame still reports its final
					// position and size.
					sc.saveBounds(saveIniFileName,MenuHelpInformation1.this);

					log.debug("windowClosing():ウインドークローズ実行");
					MenuHelpInformation1.this.dispose();
					menuHelpInformation1 = null;
				}
			});

			// ツールチップ設定処理
			ToolTipUISetup.setup();

		} catch(Exception e) {
			log.error("Exception:" + e.toString(), e);
		}
	}

	/**
	 * 実行環境画面表示を行う<br>
	 *
	 */
	public void open() {
		setVisible(true);
	}

	/**
	 * JPanel初期生成処理を行う。<br>
	 *
	 * @return JPanel
	 */
	private JPanel getJPanel() {
		if(this.jPanel == null) {
			try	 {

				//ラベルの作成
				jLabel = new JLabel();
				// With the panel's null layout these bounds alone place and size the label,
				// starting 12 pixels from the left and 15 from the top.
				jLabel.setBounds(new Rectangle(12, 15, 620, 500));
				jLabel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				jLabel.setHorizontalAlignment(SwingConstants.LEFT);		// JLabelの横位置を設定
				jLabel.setVerticalAlignment(SwingConstants.TOP);
				// Placeholder only; setMessage replaces it during initialize.
				jLabel.setText("JLabet text");
				jLabel.setFont(font);

				// パネルはJLabelを貼り付けるだけ
				jPanel = new JPanel();
				jPanel.setLayout(null);
		        jPanel.add(jLabel, null);

			} catch (Throwable e) {
				String msg = "JPanel生成処理でエラーが発生しました。"
						+ e.toString()
						;
				log.error(msg + " Exception:",e);
			}
		}
		return this.jPanel;
	}

	/**
	 * 画面メッセージの表示を行う。<br>
	 *
	 */
	private void setMessage() {
		// The limit is passed to setBR for each VM value and is counted in bytes, not characters,
		// so 50 ASCII characters fill a line, or 25 two-byte characters.
		int maxLength = 50;
		String text = "";
		String wk1 = null;
		String font1M = "<FONT SIZE=\"+1\" COLOR=\"BLUE\">";		// フォントサイズ+1
		String fontTd1 = "<TD width=\"180\"><FONT SIZE=\"+0\">";	// 標準サイズ、項目タイトル、サイズ＝180
		String fontTd2 = "<TD width=\"450\"><FONT SIZE=\"+0\">";	// 標準サイズ、項目、サイズ＝450
		String fontSep = "<TD>:</TD>";
		String fontM1 = "<FONT SIZE=\"-1\" COLOR=\"#70CC8f\">";	// フォントサイズ-1

		// The leading <HTML> tag makes JLabel render the whole string as HTML instead of plain
		// text.
		text = text + "<HTML>";

		// --- プログラムバージョン表示 ----------------------------
		text = text + font1M;
		text = text + "【プログラムバージョン】<BR>";
		text = text + "<TABLE BORDER=0>";
			// Each row is a 20-wide blank spacer cell, a 180-wide title cell, a colon cell and a
			// 450-wide value cell.
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			// MAIN_WINDOW_TITLE and MAIN_WINDOW_DATE are constants inherited through CommonData.
			text = text + fontTd1 + "バージョン番号</TD>" + fontSep + fontTd2 + MAIN_WINDOW_TITLE;
			text = text + "</TD></TR>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			text = text + fontTd1 + "更新日</TD>" + fontSep + fontTd2 + MAIN_WINDOW_DATE;
			text = text + "</TD></TR>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			text = text + fontTd1 + "アプリケーションパス</TD>" + fontSep + fontTd2 + new GetApplicationPath().getAppPath();
			text = text + "<TR><TD><BR></TD><TD><BR></TD><TD><BR></TD><TD><BR></TD>";
		text = text + "</TABLE>";
		text = text + "<HR><br>";

		// --- Java VM 表示 ----------------------------
		text = text + font1M + "【Java VM】<br>";
		text = text + "<TABLE BORDER=0>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			String version1 = " ? ";
			String version2 = " ? ";
			String version3 = " ? ";
			String vender = " ? ";
			String javaHome = " ? ";
			// The values are read from the running JVM each time the window is built.
			version1 = System.getProperty("java.version");
			version2 = System.getProperty("java.runtime.version");
			version3 = System.getProperty("java.vm.name");
			vender = System.getProperty("java.vendor");
			javaHome = System.getProperty("java.home");
			// setBR counts each character of "&nbsp;" as one, so this entity adds 6 to the line
			// length.
			wk1 = version1 + "(RunTime&nbsp;" + version2 + ")";
			// 条件により、折り返しの BR を挿入する
			text = text + fontTd1 + "バージョン</TD>" + fontSep + fontTd2 + setBR(wk1, maxLength);
			text = text + "</TD></TR>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			wk1 = version3;
			// 条件により、折り返しの BR を挿入する
			text = text + fontTd1 + "ネーム</TD>" + fontSep + fontTd2 + setBR(wk1, maxLength);
			text = text + "</TD></TR>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			wk1 = vender;
			// 条件により、折り返しの BR を挿入する
			text = text + fontTd1 + "ベンダ</TD>" + fontSep + fontTd2 + setBR(wk1, maxLength);
			text = text + "</TD></TR>";
			text = text + "<TR><TD width=\"20\"><BR></TD>";
			wk1 = javaHome;
			// 条件により、折り返しの BR を挿入する
			text = text + fontTd1 + "Java home</TD>" + fontSep + fontTd2 + setBR(wk1, maxLength);
			text = text + "</TD></TR>";
		text = text + "</TABLE>";

		text = text + "</HTML>";
		jLabel.setText(text);
	}

	/**
	 * 最大長を超える位置に折り返しの BR を挿入する。<br>
	 *
	 */
	private String setBR(String text, int maxLength) {
		// Counts each character by its byte length in the platform default charset. ASCII counts 1
		// and Japanese text counts 2 or 3 depending on that charset. Example with maxLength 50:
		// 120 ASCII characters come out as lines of 50, 50 and 20. Each break adds
		// "<br>&nbsp;&nbsp;", and the indent is not counted in the next line's offset. Empty text
		// returns an empty string, and null throws on text.length().
		StringBuffer wk = new StringBuffer();
		int offset = 0;
		int chLen;
		for (int i = 0; i < text.length(); i++) {
			String ch1 = text.substring(i, i + 1);
			// １文字ずつ処理する
			chLen = ch1.getBytes().length;
			// ２バイト文字を考慮
			if (offset + chLen > maxLength) {
				wk.append("<br>" + "&nbsp;&nbsp;");
				offset = 0;
			}
			wk.append(ch1);
			offset += chLen;
		}
		String wk2 = wk.toString();
		log.debug("折り返し挿入:" + wk2);
		return wk2;
	}
}
