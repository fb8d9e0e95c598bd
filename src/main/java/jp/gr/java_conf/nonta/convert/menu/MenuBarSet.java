/*
 * Builds the main window's menu bar with three menus, File, Options and Help. Each menu and item
 * comes from a lazy getter that creates it once and caches it in a field. The constructor builds
 * all menus first and only then registers the bar with DefineFont under a random key, because
 * defineFontUpdate sets the title font on every item field directly. The exit item asks the main
 * window's close handler before ending the process, and the Help items open the two singleton help
 * windows.
 */
package jp.gr.java_conf.nonta.convert.menu;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.MainWindow;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MenuColorChooser;
import jp.gr.java_conf.nonta.util.MenuColorChooserAction;
import jp.gr.java_conf.nonta.util.MenuFontSelectAction;
import jp.gr.java_conf.nonta.util.RandomGenerate;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

/**
 * メニューバー設定画面<br>
 * <br>
 * <b>クラス詳細説明</b><br>
 * メニューバーの設定を行う。<br>
 *
 */
public class MenuBarSet extends JMenuBar implements CommonData, DefineFont.DefineFontUpdate {

	/** コーディングで利用するLoggerのクラス名設定 ＜必須＞ */
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private static final long serialVersionUID = 200910101L;
	/**
	 * Read by the exit item's listener when the item is clicked, not while the menus are built.
	 */
	private MainWindow main = null;
	private JMenu jMenu1 = null;
	private JMenuItem jMenu1Item1 = null;
	private JMenu jMenu2 = null;
	private JMenuItem jMenu2Item1 = null;
	private JMenuItem jMenu2Item2 = null;
	private JMenu jMenu3 = null;
	private JMenuItem jMenu3Item1 = null;
	private JMenuItem jMenu3Item2 = null;
	/**
	 * Obtained from WriteMessageLog rather than built here; it is kept in a field only so
	 * defineFontUpdate can set its font with the others.
	 */
	private JMenuItem writeLogItem = null;

	/**
	 * 初期設定<br>
	 *
	 */
	public MenuBarSet(MainWindow main){
		this.main = main;
		initialize();

		// 切替可能なフォントを設定
		String fontActionkey = new RandomGenerate().getString();
		DefineFont.addComponent(fontActionkey, this);
		DefineFont.updateFont(fontActionkey);
	}

	/**
	 * メニューバー初期設定。メニューを設定する。<br>
	 *
	 */
	private void initialize() {
		// Menus are added in bar order File, Options, Help; a Throwable is logged and leaves the
		// bar holding only the menus added before it.
		try {
			this.add(getJMenu1());
			this.add(getJMenu2());
			this.add(getJMenu3());
		} catch (Throwable e) {
			String msg = "jJMenuBar初期生成処理でエラーが発生しました。" + e.toString();
			log.error(msg + " Exception:", e);
		}
	}

	/**
	 * ファイルメニュー設定<br>
	 *
	 * @return ファイルメニュー
	 */
	private JMenu getJMenu1() {
        if(jMenu1 == null) {
        	try {
				jMenu1 = new JMenu();
				jMenu1.setText("ファイル(F)");
				jMenu1.setMnemonic(KeyEvent.VK_F);
				jMenu1.add(getjMenu1Item1());
        	} catch (Throwable e) {
        		log.error("jMenu1生成でException:", e);
	        }
        }
        return jMenu1;
	}

	/**
	 * 終了メニュー設定<br>
	 *
	 * @return 終了メニューアイテム
	 */
    private JMenuItem getjMenu1Item1() {
        if(jMenu1Item1 == null) {
			jMenu1Item1 = new JMenuItem();
			jMenu1Item1.setText("終了(X)");
			jMenu1Item1.setMnemonic(KeyEvent.VK_X);
			jMenu1Item1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					log.info("MenuBarからのクローズ起動です。");
					// The process exits with status 0 only when the main window's close handler
					// returns true; on false the click does nothing more.
					boolean result = main.mainWindowClose.windowClosing("menubar_close");
					if(result) {
						System.exit(0);
					}
				}
			});
        }
        return jMenu1Item1;
    }

	/**
	 * オプションメニュー設定<br>
	 *
	 * @return オプションメニュー
	 */
    public JMenu getJMenu2() {
        if(jMenu2 == null) {
        	try {
				jMenu2 = new JMenu();
				jMenu2.setText("オプション(O)");
				jMenu2.setMnemonic(KeyEvent.VK_O);
				jMenu2.add(getjMenu2Item1());
				jMenu2.add(getjMenu2Item2());
				// Fetched only once, because this block runs only while jMenu2 is null; it is
				// added last, below the color and font items.
				writeLogItem = WriteMessageLog.getMenuItem();
				jMenu2.add(writeLogItem);

        	} catch (Throwable e) {
        		log.error("jMenu2生成でException:", e);
	        }
        }
        return jMenu2;
	}

	/**
	 * カラー設定メニュー設定<br>
	 *
	 * @return カラー設定メニューアイテム
	 */
    private JMenuItem getjMenu2Item1() {
        if(jMenu2Item1 == null) {
        	jMenu2Item1 = new JMenuItem();
			jMenu2Item1.setText("カラー設定(C)");
			jMenu2Item1.setMnemonic(KeyEvent.VK_C);
			// The main window, typed as MenuColorChooserChange, is handed to the action as the
			// receiver of the chosen color.
			MenuColorChooser.MenuColorChooserChange changeInfo = MainWindow.getMainWindow();
			jMenu2Item1.addActionListener(new MenuColorChooserAction(IMAGE_ICON,changeInfo));
        }
        return jMenu2Item1;
	}

	/**
	 * フォント選択メニュー設定<br>
	 *
	 * @return フォント選択メニューアイテム
	 */
    public JMenuItem getjMenu2Item2() {
        if(jMenu2Item2 == null) {
    		jMenu2Item2 = new JMenuItem();
			jMenu2Item2.setText("フォント選択(F)");
			jMenu2Item2.setMnemonic(KeyEvent.VK_F);
			// The mnemonic is F, the same as the File menu, but the two sit at different levels:
			// Alt+F opens File, and F selects this item only while the Options menu is open.
			jMenu2Item2.addActionListener(new MenuFontSelectAction(MenuColorChooser.COLOR_NAME,IMAGE_ICON, true));
        }
        return jMenu2Item2;
	}

	/**
	 * ヘルプメニュー設定<br>
	 *
	 * @return ヘルプメニュー
	 */
    private JMenu getJMenu3() {
        if(jMenu3 == null) {
			try {
				jMenu3 = new JMenu();
				jMenu3.setText("ヘルプ(H)");
				jMenu3.setMnemonic(KeyEvent.VK_H);
				// Item2 is added before item1, so the feature overview item is listed above the
				// environment item.
				jMenu3.add(this.getjMenu3Item2());
				jMenu3.add(this.getjMenu3Item1());
			} catch (Throwable e) {
				log.error("jMenu3生成でException:", e);
	        }
        }
        return jMenu3;
	}

	/**
	 * 機能概要メニュー設定<br>
	 *
	 * @return 機能概要メニューアイテム
	 */
	private JMenuItem getjMenu3Item2() {
		if(this.jMenu3Item2 == null) {
        	this.jMenu3Item2 = new JMenuItem();
        	this.jMenu3Item2.setText("機能概要(S)");
        	this.jMenu3Item2.setMnemonic(KeyEvent.VK_S);
        	this.jMenu3Item2.addActionListener(new ActionListener() {
                // A click reuses the existing help window; getInstance builds a new one only after
                // the previous one was closed and its static reference cleared.
                public void actionPerformed(ActionEvent e) {

                	// 機能概要画面を表示する
                	MenuHelpInformation2.getInstance().open();
                }
            });
		}
		return this.jMenu3Item2;
	}

	/**
	 * 実行環境情報メニュー設定<br>
	 *
	 * @return 実行環境情報メニューアイテム
	 */
	private JMenuItem getjMenu3Item1() {
		if(this.jMenu3Item1 == null) {
        	this.jMenu3Item1 = new JMenuItem();
        	this.jMenu3Item1.setText("実行環境(E)");
        	this.jMenu3Item1.setMnemonic(KeyEvent.VK_E);
        	// Opens the environment window through the same singleton pattern as the overview
        	// item.
        	this.jMenu3Item1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                	// 実行環境情報画面を表示する
                	MenuHelpInformation1.getInstance().open();

                }
            });
		}
		return this.jMenu3Item1;
	}

	/**
	 * フォント変更時に呼び出される<br>
	 *
	 * @param fontDefBean 切替フォント定義
	 */
	public void defineFontUpdate(DefineFont.FontDefBean fontDefBean) {
		// Only the title font is applied to the menus; the text font is read for the debug log
		// alone.
		Font fontText = fontDefBean.getTextM();
		Font fontTitle = fontDefBean.getTitleM();
		log.debug("フォント更新イベント発生:Text=" + fontText.getFamily() + ",Title=" + fontTitle.getFamily());

		// Every item field is dereferenced here, which is why registration in the constructor
		// comes after initialize has run all the getters.
		this.jMenu1.setFont(fontTitle);
		this.jMenu1Item1.setFont(fontTitle);
		this.jMenu2.setFont(fontTitle);
		this.jMenu2Item1.setFont(fontTitle);
		this.jMenu2Item2.setFont(fontTitle);
		this.jMenu3.setFont(fontTitle);
		this.jMenu3Item1.setFont(fontTitle);
		this.jMenu3Item2.setFont(fontTitle);
		this.writeLogItem.setFont(fontTitle);
	}
}
