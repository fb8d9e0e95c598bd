/*
 * Lets the user pick one font for body text and one for titles from a list built by MakeFontList,
 * previews a sample in the picked font, and on closing either stores the picks through SaveConfig
 * and DefineFont or drops them. Callers construct it with an optional close callback, call
 * initialize once, then call display, which reloads the saved names, clears pending picks and
 * rebuilds the list. The pending picks nameText and nameTitle and the flags updateSW and closeSw
 * are shared by the list listeners, the two buttons and WindowClose.windowClosing, which does the
 * saving, callbacks and dispose. windowCloseAll disposes without any of that.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 *
 * テキスト向け・タイトル向けのフォントを選択するウィンドウです。
 *
 */
public class MenuFontSelect extends JFrame
	implements CloseWindowAll.WindowCloseAllInterface {

    private static final long serialVersionUID = 6509774228422349556L;
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /**
     * Key passed to SaveConfig.getColor for the panel and control backgrounds. initialize replaces
     * it before any control is built.
     */
    private String colorName = MenuColorChooser.COLOR_NAME;

  	/**
  	 * When false, MakeFontList is asked for fixed-pitch fonts only, and every display-kind radio
  	 * snaps back to the fixed-pitch choice.
  	 */
  	private boolean proportional;

    /**
     * The same key is used to restore the window bounds in initialize and to save them in
     * windowClosing.
     */
    private final String saveIniFileKeyName = "FontSelectWindow";
    /**
     * After initialize this holds DefineFont.font_titleL. setFontList uses it for the list entries
     * and for measuring the number column.
     */
    private Font fontText = null;
    /**
     * After initialize this holds DefineFont.font_titleM. It is the font of every fixed control
     * and label.
     */
    private Font fontTitle = null;

    private final JPanel jContentPane = null;
    /**
     * The panel actually installed as the content pane. It has a null layout, so each child
     * carries its own setBounds.
     */
    private JPanel jContentPane_1;
    private JTextArea jTextArea11 = null;
    private JButton jButtonUpdateClose = null;
    private JRadioButton jRadioNormal = null;
    private JRadioButton jRadioTitle = null;
    private JScrollPane jScrollPaneFontList = null;
    private WindowClose winclose = null;
    private JPanel jPanelFontList = null;

    /**
     * Set to true only when the save button is confirmed while a pick is pending. It tells
     * windowClosing to persist nameText and nameTitle.
     */
    private boolean updateSW = false;
    /**
     * Pending picks from the list, or null when none is made. A non-null value makes the window's
     * close box refuse to close.
     */
    private String nameText = null;
    private String nameTitle = null;

	/**
	 * Saved font names read in display. They are previewed when a target radio is chosen and no
	 * pick is pending for it.
	 */
	private String fontTextWk  = null;
	private String fontTitleWk = null;

	private static final String msg1 = "PLAIN";

	/**
	 * Point size of every preview font built in this class.
	 */
	private static final int pointSize = 14;
	/**
	 * Appended to msg1 to form the sample text, which setFontList resets on every rebuild.
	 */
	private static final String sample1 =
			"、" + pointSize + "ポイントです。"			+ "\n"
			+ "123456789012345"						+ "\n"
			+ "abcdefg-hijklmn"						+ "\n"
			+ "ABCDEFG_HIJKLMN"						+ "\n"
			+ "ＡＢＣＤＥＦＧ－ＨＩＪＫＬＭＮ"		+ "\n"
			+ "あいうえお－かきくけこ"				+ "\n"
			+ "アイウエオ＿カキクケコ"				+ "\n"
			+ "高崎、髙﨑"							+ "\n"
			+ "①～②、⑩ー⑫－⑳"						+ "\n"
			+ "【】『』←↑→↓"						+ "\n"
			+ "カラーコピー"							+ "\n"
			+ "全角カタカナ"							+ "\n"
			+ "半角ｶﾀｶﾅ"							+ "\n"
			+ "記号\\/<>{}~|-=+-:;*@"				+ "";

    private static final String radioNormalComment = "テキスト向けフォントの選択";
    private static final String radioTitleComment  = "タイトル向けフォントの選択";
    private static final String selectFontNormalComment = "テキスト選択:";
    private static final String selectFontTitleComment  = "タイトル選択:";
	/**
	 * Set by either button just before windowClose, so windowClosing skips its unsaved-pick guard.
	 * display resets it.
	 */
	private boolean closeSw = false;

    private JButton jButtonDisposeClose = null;
	/**
	 * These arrays run parallel to fontList, with the same index. Entries filtered out by fontKind
	 * are created but never added to the panel.
	 */
	private JRadioButton[] fontRadioList  = null;
	private JLabel[]  fontNumberList= null;
	private JLabel jLabelSelectNormal= null;
	private JLabel jLabelSelectTitle=  null;

  	private ArrayList<MakeFontList.MakeFontBean> fontList = null;
	/** 全て表示する時のラジオボタン  */
  	private JRadioButton radioButtonDispAll=  null;
	/** 等幅フォントのみ表示する時のラジオボタン  */
  	private JRadioButton radioButtonDispFixed = null;
	/** プロポーショナルフォントのみ表示する時のラジオボタン */
  	private JRadioButton radioButtonDispProp = null;

  	private final String tipsMessage =
  			"<html>"
  			+ "２バイト文字が表示出来る可能性があるフォントの一覧を<br>"
  			+ "表示します。<br>"
  			+ "選択して左側に表示されるサンプルで表示可能か確認して<br>"
  			+ "下さい。<br>"
  			+ "フォント名先頭の\"F:\"は固定長ピッチフォント、<br>"
  			+ "\"P:\"はプロポーショナルフォントを表しています。<br>"
  			+ "名称の末尾に(*)が有るフォントはISO-8859-1の文字を表示<br>"
  			+ "出来る可能性が有リます。"
  			+ "</html>";

    /**
     * Optional close callback. It may be null and is checked before use.
     */
    private MenuFontSelectClose		closeInfo = null;

    /** 1:All / 2:fixed / 3:proportional */
  	private int		fontKind		= 1;
  	/** 全て */
  	private final int	fontKindAll		= 1;
  	/** 固定ピッチ */
  	private final int	fontKindFix		= 2;
  	/** プロポーショナル */
  	private final int	fontKindProp	= 3;

    /**
     * Only registers the close listener and the CloseWindowAll entry. No controls exist until
     * initialize runs.
     */
    public MenuFontSelect(MenuFontSelectClose closeInfo) {
        super();

        this.closeInfo = closeInfo;

        addWindowListener(getWindowClose());
        CloseWindowAll.addWindow(this, "MenuFontSelect");
    }

    /**
     * @param colorName		背景色の設定名
     * @param imageIcon		アイコンのリソース名
     * @param proportional	プロポーショナルフォントも表示する場合は true
     *
     * 画面の初期化
     */
    public void initialize(String colorName, String imageIcon, boolean proportional) {

        // colorName must be set before getJContentPane, because the radio getters read it for
        // their background.
        this.colorName = colorName;
        this.proportional = proportional;

        fontTitle = new Font(DefineFont.fontText, Font.PLAIN, pointSize);
        this.fontText =DefineFont.font_titleL;
        this.fontTitle =DefineFont.font_titleM;

        log.trace("MenuFontSelectコンストラクター");

        // On any failure this is logged, and the method returns before the display-kind label and
        // radios below are created.
        try {
            setSize(new Dimension(600, 460));
            setResizable(false);
            // The close box is routed only through WindowClose, which may refuse and keep the
            // window open.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            setTitle("フォント選択ウィンド");
            this.setFont(this.fontText);
            setContentPane(getJContentPane());

            // ini ファイルより座標設定
            SaveConfig sc = SaveConfig.getInstance();
            // The position and size come from the settings stored under saveIniFileKeyName, the
            // key windowClosing saves to.
            sc.getBounds(saveIniFileKeyName,this);

            setIconImage(
            		Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageIcon)));

        } catch (Throwable e) {
            log.fatal("initialize error:"+e.toString(), e);
            return;
        }

        // The placeholder label texts become bare prefixes. The chosen font name is appended to
        // them when a pick is made.
        getJLabelSelectNormal().setText(selectFontNormalComment);
        getJLabelSelectTitle().setText(selectFontTitleComment);

		SaveConfig sc = SaveConfig.getInstance();
    	Color color = sc.getColor(colorName);
		JLabel labelFontDispSel = new JLabel();
		labelFontDispSel.setText("フォント一覧の表示対象選択：");
		labelFontDispSel.setBounds(45,46,185,20);
		labelFontDispSel.setFont(this.fontTitle);
		labelFontDispSel.setBackground(color);
		this.jContentPane_1.add(labelFontDispSel);

		radioButtonDispAll = new JRadioButton();
		radioButtonDispAll.setText("全て");
		radioButtonDispAll.setBounds(232,46,60,20);
		radioButtonDispAll.setFont(this.fontTitle);
		radioButtonDispAll.setBackground(color);
		radioButtonDispAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				log.debug("フォント表示:全て" + radioButtonDispAll.isSelected());
				// Without proportional fonts, only the fixed-pitch view is allowed, so the
				// selection is forced back to it and the list is left unchanged.
				if ( !MenuFontSelect.this.proportional ){
					radioButtonDispFixed.setSelected(true);
					return;
				}
				// Records the kind before rebuilding, because setFontList reads fontKind to filter
				// the entries.
				fontKind = fontKindAll;
				setFontList(getJPanelFontList());
			}
		});
		this.jContentPane_1.add(radioButtonDispAll);

		radioButtonDispFixed = new JRadioButton();
		radioButtonDispFixed.setText("固定ピッチ");
		radioButtonDispFixed.setBounds(308,46,91,20);
		radioButtonDispFixed.setFont(this.fontTitle);
		radioButtonDispFixed.setBackground(color);
		radioButtonDispFixed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				log.debug("フォント表示:固定ピッチ" + radioButtonDispFixed.isSelected());
				if ( !MenuFontSelect.this.proportional ){
					radioButtonDispFixed.setSelected(true);
		  			return;
				}
		  		fontKind = fontKindFix;
		  		setFontList(getJPanelFontList());
			}
		});
		this.jContentPane_1.add(radioButtonDispFixed);

		radioButtonDispProp = new JRadioButton();
		radioButtonDispProp.setText("プロポーショナル");
		radioButtonDispProp.setBounds(403,46,135,20);
		radioButtonDispProp.setFont(this.fontTitle);
		radioButtonDispProp.setBackground(color);
		radioButtonDispProp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				log.debug("フォント表示:プロポーショナル" + radioButtonDispProp.isSelected());
				if ( !MenuFontSelect.this.proportional ){
					radioButtonDispFixed.setSelected(true);
		  			return;
				}
		  		fontKind = fontKindProp;
		  		setFontList(getJPanelFontList());
			}
		});
		this.jContentPane_1.add(radioButtonDispProp);

		// This group is separate from the text/title group in getJContentPane, so each pair of
		// choices is exclusive on its own.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(radioButtonDispAll);
		radioButtonGroup.add(radioButtonDispFixed);
		radioButtonGroup.add(radioButtonDispProp);

    }

    /**
     * フォント設定画面を表示する場合はこのメソットを最後に実行して下さい。
     */
    public void display() {

        // Must run after initialize, because it uses radioButtonDispAll, radioButtonDispFixed and
        // jContentPane_1, which are created there.
        log.trace("MenuFontSelect 開始");

		SaveConfig sc = SaveConfig.getInstance();
		// The second argument is DefineFont's current text name, and the title line uses the
		// current title name.
		this.fontTextWk = sc.getConfig(DefineFont.SAVE_KEY_TEXT, DefineFont.getFontName());
		this.fontTitleWk   = sc.getConfig(DefineFont.SAVE_KEY_TITLE, DefineFont.getFontTitle());
	    log.debug("フォント名(テキスト用)を環境設定ファイルから読込:key=font_normal,FontTextName="
	    		+ this.fontTextWk);
	    log.debug("フォント名(タイトル用)を環境設定ファイルから読込:key=font_normalT,FonTitletName="
	    		+ this.fontTitleWk);

        getJRadioNormal().setText(
        		radioNormalComment + "　(現在の設定フォント名：" + this.fontTextWk+ ")");
        getJRadioTitle().setText(
        		radioTitleComment + "　(現在の設定フォント名：" + this.fontTitleWk + ")");

        // The text target starts selected, so the first pick goes to nameText. setSelected does
        // not fire the action listener, so the sample font is not changed here.
        getJRadioNormal().setSelected(true);
        getJRadioTitle().setSelected(false);

      	Color color = sc.getColor(colorName);
      	this.jContentPane_1.setBackground(color);

		// Clears the pending state, so a reused window starts with nothing pending and the close
		// box open.
		this.closeSw = false;
		this.updateSW = false;
		this.nameText = null;
		this.nameTitle = null;

		// The starting display kind matches what the list can contain: all kinds when proportional
		// fonts are allowed, fixed pitch otherwise.
		if (this.proportional){
			this.fontKind = this.fontKindAll;
			this.radioButtonDispAll.setSelected(true);
	  	}else{
	  		this.fontKind = this.fontKindFix;
			this.radioButtonDispFixed.setSelected(true);
	  	}
		setFontList(getJPanelFontList());

        setVisible(true);
    }

    //******************************
    private WindowClose getWindowClose() {
    	// Creates the listener lazily. windowClosing sets winclose back to null when it finishes.
    	if ( winclose == null ){
    		winclose = new WindowClose();
    	}
    	return winclose;
	}

    private void windowClose(){
		// The buttons close the window by calling windowClosing directly. The event argument is
		// null and is never read.
		getWindowClose().windowClosing(null);
	}

    class WindowClose extends WindowAdapter{
    	public WindowClose() {
    		super();
    	}

    	/**
    	 *　未保存のフォント名の選択が有る場合は、ボタン以外では閉じない。
    	 */
    	public void windowClosing( WindowEvent e ){
    	    log.trace("windowClosing()");
    		// A close-box close is refused while a pick is pending. The buttons set closeSw first,
    		// so they always pass this check.
    		if (!MenuFontSelect.this.closeSw
    			&& ( MenuFontSelect.this.nameText != null || MenuFontSelect.this.nameTitle != null ) ){
    			String[] msg = new String[3];
    			msg[0] = "ウィンドのクローズは出来ません。";
    			msg[1] = "ウィンドのクローズは「保存して終了」または";
    			msg[2] = "「破棄して終了」ボタンを押して下さい。";
    			String title = "クローズエラー";
    			JOptionPane.showMessageDialog(MenuFontSelect.this, msg, title, JOptionPane.ERROR_MESSAGE);
    			return;
    		}

    		// The bounds are saved on every completed close, including a discard.
    		SaveConfig sc = SaveConfig.getInstance();
    		sc.saveBounds(saveIniFileKeyName,MenuFontSelect.this);

    		// Both names are written to DefineFont and to the settings before DefineFont.set and
    		// updateFontAll run, so the refresh sees the new names.
    		if ( MenuFontSelect.this.updateSW ) {
    			// フォント情報を更新する
    			if ( MenuFontSelect.this.nameText != null ) {
    				DefineFont.setFontName( MenuFontSelect.this.nameText );
    				sc.saveConfig(DefineFont.SAVE_KEY_TEXT, MenuFontSelect.this.nameText);
    				 log.debug( "フォントを環境設定ファイルへセーブ:"
        			 	+ "key=font_normal,FontName="+MenuFontSelect.this.nameText);
    			}
    			if ( MenuFontSelect.this.nameTitle != null ) {
    				DefineFont.setFontTitle( MenuFontSelect.this.nameTitle );
    				sc.saveConfig(DefineFont.SAVE_KEY_TITLE, MenuFontSelect.this.nameTitle);
    				 log.debug( "フォントを環境設定ファイルへセーブ:"
	        			 	+ "key=font_normalT,FontName="+ MenuFontSelect.this.nameTitle);
    			}
    			DefineFont.set();
    			updateFontAll();
    		}

    		// closeEvent receives the pending picks even after a discard, because the discard path
    		// leaves nameText and nameTitle as they are.
    		closeEvent(MenuFontSelect.this.nameText,MenuFontSelect.this.nameTitle);

    		if(MenuFontSelect.this.closeInfo != null)
    			MenuFontSelect.this.closeInfo.menuFontSelectClose();

    		// Unregisters the window and drops the listener reference before dispose.
    		CloseWindowAll.removeWindow(MenuFontSelect.this);
    		MenuFontSelect.this.winclose = null;

    		dispose();

    		log.info("MenuFontSelect close 終了");
    	}
    }

	/**
	 * 別の Windows でフォントの表示を変更する必要があれば override する。
	 */
    public void updateFontAll(){
    	// The default refresh passes null to DefineFont.updateFont. Subclasses override this to
    	// refresh other windows.
    	DefineFont.updateFont(null);
    }
	/**
	 * クローズ時に選択したテキスト向け・タイトル向けのフォント名を受け取る。
	 * 必要があれば override する。
	 */
    public void closeEvent(String nameText, String nameTitle){
    	// Dummy method
    }

    /**
     * Builds the content panel with a null layout. Exceptions are swallowed, so the panel may come
     * back partly filled.
     */
    private JPanel getJContentPane() {
        if (this.jContentPane != null)
   			return this.jContentPane;
        try {
        	jContentPane_1 = new JPanel();
            jContentPane_1.setLayout(null);
            jContentPane_1.add(getJTextArea11(), null);
            jContentPane_1.add(getJRadioNormal(), null);
            jContentPane_1.add(getJRadioTitle(), null);
            // Groups the text and title targets, so exactly one decides where a list pick is
            // stored.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getJRadioNormal());
            buttonGroup.add(getJRadioTitle());
            jContentPane_1.add(getJButtonUpdateClose(), null);
            jContentPane_1.add(getJButtonDisposeClose(), null);
            jContentPane_1.add(getJLabelSelectNormal(), null);
            jContentPane_1.add(getJLabelSelectTitle(), null);
            jContentPane_1.add(getJScrollPaneFontList(), null);
        } catch (Throwable e) {
        }
        return jContentPane_1;
    }

    /**
     * The read-only preview area. Its font is swapped by the target radios and by each list pick.
     */
    private JTextArea getJTextArea11() {
        if ( this.jTextArea11 != null)
        	return this.jTextArea11;
        try {
            this.jTextArea11 = new JTextArea();
            this.jTextArea11.setFont(this.fontTitle);
            this.jTextArea11.setEditable(false);
            this.jTextArea11.setBounds(new Rectangle(20, 75, 225, 300));
            this.jTextArea11.setToolTipText("<html>右側のフォント一覧で選択したフォントを使って<br>サンプル文字列を表示します。</html>");

        } catch (Throwable e) {
        }
        this.jTextArea11.setVisible(true);
        return this.jTextArea11;
    }

    private JRadioButton getJRadioNormal() {
        if ( this.jRadioNormal != null) {
        	return this.jRadioNormal;
        }

		SaveConfig sc = SaveConfig.getInstance();
		Color color = sc.getColor(colorName);

        try {
            this.jRadioNormal = new JRadioButton("テキスト向け選択フォント");
            this.jRadioNormal.setBounds(20, 5, 525, 20);
            this.jRadioNormal.setFont(this.fontTitle);
            this.jRadioNormal.setBackground(color);

            this.jRadioNormal.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(java.awt.event.ActionEvent e) {
    				log.debug("jRadioNormal action:select=" + MenuFontSelect.this.jRadioNormal.isSelected());
    				// Previews the pending text pick if one exists, otherwise the saved text font.
    				// For example, with no pick and fontTextWk "Serif", the sample shows in Serif
    				// at 14 points.
    				if ( MenuFontSelect.this.nameText != null ) {
    		            Font font1 = new Font(MenuFontSelect.this.nameText, Font.PLAIN, pointSize);
    		            MenuFontSelect.this.jTextArea11.setFont(font1);
    				}else{
    		            Font font1 = new Font(MenuFontSelect.this.fontTextWk, Font.PLAIN, pointSize);
    		            MenuFontSelect.this.jTextArea11.setFont(font1);
    				}
    			}
    		});

        } catch (Throwable e) {
        }
        return this.jRadioNormal;
    }

    private JRadioButton getJRadioTitle() {
        if ( this.jRadioTitle != null) {
        	return this.jRadioTitle;
        }

		SaveConfig sc = SaveConfig.getInstance();
		Color color = sc.getColor(colorName);

        try {
            this.jRadioTitle = new JRadioButton("タイトル向け選択フォント");
            this.jRadioTitle.setBounds(20, 24, 525, 20);
            this.jRadioTitle.setFont(this.fontTitle);
            this.jRadioTitle.setBackground(color);

            this.jRadioTitle.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(java.awt.event.ActionEvent e) {
    				log.debug("jRadioTitle action:select=" + MenuFontSelect.this.jRadioTitle.isSelected());
    				// Same fallback as the text target, using nameTitle and then fontTitleWk.
    				if ( MenuFontSelect.this.nameTitle != null ) {
    		            Font font1 = new Font(MenuFontSelect.this.nameTitle, Font.PLAIN, pointSize);
    		            MenuFontSelect.this.jTextArea11.setFont(font1);
    				}else{
    		            Font font1 = new Font(MenuFontSelect.this.fontTitleWk, Font.PLAIN, pointSize);
    		            MenuFontSelect.this.jTextArea11.setFont(font1);
    				}
    			}
    		});

        } catch (Throwable e) {
        }
        return this.jRadioTitle;
    }

    private JButton getJButtonUpdateClose() {
        if ( this.jButtonUpdateClose != null) {
        	return this.jButtonUpdateClose;
        }

        try {
            this.jButtonUpdateClose = new JButton();
            this.jButtonUpdateClose.setBounds(new Rectangle(20, 385, 100, 25));
            this.jButtonUpdateClose.setText("保存して終了");
            this.jButtonUpdateClose.setName("保存して終了");
            this.jButtonUpdateClose.setFont(this.fontTitle);
            this.jButtonUpdateClose.setToolTipText("<html>選択したフォント名を保存します。</html>");
            // The save path goes through updateClose, which asks for confirmation before closing.
            this.jButtonUpdateClose.addActionListener(new updateClose());
            UIManagerSetup.setButtonUI(this.jButtonUpdateClose);

        } catch (Throwable e) {
        }
        return this.jButtonUpdateClose;
    }

    //**************************************************
    class updateClose implements java.awt.event.ActionListener{
        public updateClose() {}
   		/**
   		 * With nothing picked, the user confirms closing without saving and updateSW stays false.
   		 * With a pick, the user confirms saving and updateSW becomes true. Answering No returns
   		 * and leaves the window open.
   		 */
   		public void actionPerformed(java.awt.event.ActionEvent e) {
            log.trace("jButtonUpdateCloseボタンが押されました");

		    String title = "フォント名保存確認ダイアログ";

    		if ( MenuFontSelect.this.nameText == null && MenuFontSelect.this.nameTitle == null ) {
    			String[] message = {
    				"フォント名の更新が有りません。",
    				"終了しても良いですか？" };
    			int result = JOptionPane.showConfirmDialog(MenuFontSelect.this,
    					message,
    					title,
    					JOptionPane.YES_NO_OPTION,
    					JOptionPane.QUESTION_MESSAGE);
    			if ( result != JOptionPane.YES_OPTION )
    				return;
    			MenuFontSelect.this.updateSW = false;

    		} else {
    			String[] message = {
    				"フォント名の更新を保存し、終了します。",
    				"終了しても良いですか？" };
    			int result = JOptionPane.showConfirmDialog(MenuFontSelect.this,
    					message,
    					title,
    					JOptionPane.YES_NO_OPTION,
    					JOptionPane.QUESTION_MESSAGE);
    			if ( result != JOptionPane.YES_OPTION )
    				return;
    			MenuFontSelect.this.updateSW = true;
        	}
			// closeSw must be set before windowClose, or the unsaved-pick guard would block this
			// close.
			MenuFontSelect.this.closeSw = true;
   			windowClose();
      	}
    }

    /**
     * The discard button. Its listener closes without persisting anything.
     */
    private JButton getJButtonDisposeClose() {
        if ( this.jButtonDisposeClose != null) {
        	return this.jButtonDisposeClose;
        }

        try {
            this.jButtonDisposeClose = new JButton();
            this.jButtonDisposeClose.setBounds(new Rectangle(130, 385, 100, 25));
            this.jButtonDisposeClose.setText("破棄して終了");
            this.jButtonDisposeClose.setName("破棄して終了");
            this.jButtonDisposeClose.setFont(this.fontTitle);
            this.jButtonDisposeClose.setToolTipText("<html>変更を破棄します。<br>フォントは変更されません。</html>");
            this.jButtonDisposeClose.addActionListener(new disposeClose());
            UIManagerSetup.setButtonUI(this.jButtonDisposeClose);

        } catch (Throwable e) {
        }
        return this.jButtonDisposeClose;
    }

    /**
     * The initial text is replaced in initialize with the bare prefix, and again with prefix plus
     * name on each text pick.
     */
    private JLabel getJLabelSelectNormal() {
        if ( this.jLabelSelectNormal != null)
        	return this.jLabelSelectNormal;

        this.jLabelSelectNormal = new JLabel();
        this.jLabelSelectNormal.setText("選択したテキスト用フォント名");
        this.jLabelSelectNormal.setBounds(new Rectangle(260, 378, 285, 18));
        this.jLabelSelectNormal.setFont(this.fontTitle);
        return this.jLabelSelectNormal;
    }

    private JLabel getJLabelSelectTitle() {
        if ( this.jLabelSelectTitle != null)
        	return this.jLabelSelectTitle;

        this.jLabelSelectTitle = new JLabel();
        this.jLabelSelectTitle.setText("選択したタイトル用フォント名");
        this.jLabelSelectTitle.setBounds(new Rectangle(260, 395, 285, 18));
        this.jLabelSelectTitle.setFont(this.fontTitle);
        return this.jLabelSelectTitle;
    }

    //**************************************************
    class disposeClose implements java.awt.event.ActionListener{
        public disposeClose() {}
   		/**
   		 * Asks for confirmation only when a pick is pending. It then clears updateSW, so
   		 * windowClosing saves only the bounds.
   		 */
   		public void actionPerformed(java.awt.event.ActionEvent e) {
   			log.trace("jButtonDisposeCloseボタンが押されました");

    		String title = "フォント名破棄確認ダイアログ";

    		if ( MenuFontSelect.this.nameText != null || MenuFontSelect.this.nameTitle != null ) {
    			String[] message = {
    				"フォント名の更新が有りますが、破棄して終了します。",
    				"終了しても良いですか？" };
    			int result = JOptionPane.showConfirmDialog(MenuFontSelect.this,
    					message,
    					title,
    					JOptionPane.YES_NO_OPTION,
    					JOptionPane.QUESTION_MESSAGE);
    			if ( result != JOptionPane.YES_OPTION ) {
    				return;
    			}
    		}
			MenuFontSelect.this.updateSW = false;
			MenuFontSelect.this.closeSw = true;
   			windowClose();
      	}
    }

    /** フォント一覧ラベル表示 JScrollPane */
    private JScrollPane getJScrollPaneFontList() {
        // Wraps the list panel. Each wheel or arrow step scrolls 25 pixels, against a row pitch of
        // 20.
        if ( this.jScrollPaneFontList != null) {
        	return this.jScrollPaneFontList;
        }

        try {
    		JScrollPane jScrollPaneFontList = new JScrollPane();
        	this.jScrollPaneFontList = jScrollPaneFontList;
    		jScrollPaneFontList.setBounds(new Rectangle(257, 73, 318, 302));
    		jScrollPaneFontList.setBorder(null);
        	jScrollPaneFontList.setViewportBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    		jScrollPaneFontList.setViewportView(getJPanelFontList());
    		jScrollPaneFontList.getVerticalScrollBar().setUnitIncrement(25);	/* スクロールするサイズ */
        } catch (Throwable e) {
        }
        return this.jScrollPaneFontList;
    }

	/** フォント一覧ラベル表示 */
    private JPanel getJPanelFontList() {
        // Created once and reused. setFontList empties and refills this panel on each rebuild.
        if(jPanelFontList == null) {
            try {
            	jPanelFontList = new JPanel();
            	// With a null layout the scroll pane cannot size the panel, so setFontList sets
            	// its preferred size explicitly.
            	jPanelFontList.setLayout(null);
            	jPanelFontList.setToolTipText(tipsMessage);
            } catch (Throwable e) {
                log.error("jPanelFontListの生成でエラーが発生しました", e);
            }
        }
        return jPanelFontList;

    }

    /**
     * Rebuilds the list: it fetches the fonts, filters them by fontKind, adds a number label and a
     * radio button per shown font, then sizes the panel for scrolling.
     */
    private void setFontList(JPanel pannel){
    	this.getJTextArea11().setText(MenuFontSelect.msg1 + MenuFontSelect.sample1);

        int offsetY  = 5;			// RadioButtonの開始位置
        int offsetX1 = 5;	// フォント番号(文字)の開始位置
        int offsetX2 = 0; // フォント番号(文字)と RadioButtonの間隔

    	// The panel stays hidden while its children are replaced and is shown again at the end.
    	pannel.setVisible(false);
    	pannel.removeAll();

    	/* フォントを取得する */
    	MakeFontList mfl = new MakeFontList();
    	// The list has fixed-pitch fonts only when proportional is false. fullPitch is always true
    	// here.
    	boolean 	fixedPitch = !MenuFontSelect.this.proportional;
    	boolean		fullPitch  = true;

    	this.fontList = mfl.getList(fixedPitch, fullPitch);

    	/* ラベルの長さを調整する */
		int ketasu = Integer.toString(this.fontList.size()).length();
		String zero = "000000"; 		/* 0で埋める文字ここでは6桁まで */

		ButtonGroup buttonGroup = new ButtonGroup();

		final int radiobuttonWidth = 290;
		FontMetrics fm = getFontMetrics(this.fontText);
		// The label is as wide as ketasu+1 zeros in fontText, for example "0000" for 3 digits,
		// leaving one spare character. The six-character zero string allows lists of up to five
		// digits.
		final int numberWidth = 		/* 番号ラベルの横幅 */
				fm.stringWidth(zero.substring(0, ketasu+1));

    	this.fontRadioList = new JRadioButton[this.fontList.size()];
    	this.fontNumberList = new JLabel[this.fontList.size()];

    	// Filtered-out entries skip the rest of the loop, so offsetY does not grow for them and
    	// the shown rows stay contiguous.
    	for(int i=0;i<this.fontRadioList.length;i++){
    		this.fontRadioList[i] = new JRadioButton();		/* RadioButtonの生成 */
    		this.fontNumberList[i] = new JLabel();			/* ラベルの生成 */

    		String fontName = this.fontList.get(i).getFontName();
    		String fontNameWk;

    		// The "(*)" suffix is for display only. The saved name comes from fontName, without
    		// the suffix.
    		if ( this.fontList.get(i).isIso88591() ){
    			// iso-8859-1の文字を持っていれば(*)
    			fontNameWk = fontName + "(*)";
    		}else{
    			fontNameWk = fontName;
    		}

    		// The entry's pitch and fontKind decide both the "P:" or "F:" prefix and whether the
    		// entry is shown at all.
    		if ( this.fontList.get(i).isProportional() ){
				// プロポーショナル
				if (this.fontKind == this.fontKindAll
	    			|| this.fontKind == this.fontKindProp){
    				fontNameWk = "P:" + fontNameWk;
				}else{
					continue;
				}
			}else{
				// 固定ピッチ
				if (this.fontKind == this.fontKindAll
		    			|| this.fontKind == this.fontKindFix){
					fontNameWk = "F:" + fontNameWk;
				}else{
					continue;
				}
			}

			// Numbers come from the position in the full list, so a filtered view can show gaps,
			// for example 1, 3, 4.
			String number = Integer.toString(i+1);
			// Left-pads with zeros to ketasu digits. For example, i=6 with 3 digits gives "007".
			final String numberTxt = zero.substring(0, ketasu-number.length()) + number;

    		this.fontNumberList[i].setFont(this.fontText);
    		this.fontNumberList[i].setBounds(new Rectangle(offsetX1, offsetY, numberWidth, 18));
    		this.fontNumberList[i].setText(numberTxt);

    		this.fontRadioList[i].setText(fontNameWk);
    		this.fontRadioList[i].setFont(this.fontText);
    		// The radio starts at numberWidth, because offsetX2 is 0, so it sits just right of the
    		// number column.
    		this.fontRadioList[i].setBounds(
    	        		new Rectangle(offsetX2 + numberWidth,offsetY,radiobuttonWidth,18));

    		// FontNameをフィールド fNameに保存する
    		this.fontRadioList[i].addActionListener(new java.awt.event.ActionListener() {
	            // Captures the plain font name for this row, because the loop variable changes on
	            // each iteration.
	            private final String fName = fontName;
    			public void actionPerformed(java.awt.event.ActionEvent e) {
	                log.trace("フォント選択しました：" + this.fName);
	                // サンプルの再表示を行う。
	                Font font1 = new Font(this.fName, Font.PLAIN, pointSize);
	                MenuFontSelect.this.jTextArea11.setFont(font1);
	                // ラジオボタンの選択状態を確認しフォント名を設定。
	                if (MenuFontSelect.this.getJRadioNormal().isSelected()){
	                	MenuFontSelect.this.nameText = this.fName;
	             	    MenuFontSelect.this.getJLabelSelectNormal().setText(
	             	    		selectFontNormalComment + MenuFontSelect.this.nameText);
	                }else{
	                	MenuFontSelect.this.nameTitle = this.fName;
	                	MenuFontSelect.this.getJLabelSelectTitle().setText(
	                			selectFontTitleComment + MenuFontSelect.this.nameTitle);
	                }
	            }
	        });

    		this.fontRadioList[i].setToolTipText(this.tipsMessage);
    		this.fontNumberList[i].setToolTipText(this.tipsMessage);

    		pannel.add(this.fontRadioList[i], null);
    		pannel.add(this.fontNumberList[i], null);

    		// A new group per rebuild keeps a single font selected among the rows shown.
    		buttonGroup.add(this.fontRadioList[i]);
    		// Rows are 18 pixels high and placed 20 pixels apart.
    		offsetY += 20;
    	}

    	// The panel is 290 wide and offsetY+30 high. For example, 10 shown fonts give
    	// 5+200+30=235.
    	pannel.setPreferredSize(
    			new Dimension((radiobuttonWidth+0) * 1,offsetY + 30));
    	pannel.repaint();

    	pannel.setVisible(true);
    	return;
    }

	// WindowCloseAll override メソット
    public void windowCloseAll(){
    	// A close-all request disposes at once, with no guard, no saving, no closeEvent and no
    	// callback.
    	this.dispose();
    }

	/**
	 * クローズ通知用インターフェース
	 */
	public interface MenuFontSelectClose {
		/**
		 * 呼び出し側の windowsで実行されるメソットです。
		 * 親ソースのMenuFontSelectwindowsが閉じられた時に実行したい場合はここで実行してください。
		 */
	    public void menuFontSelectClose();
	}

}
