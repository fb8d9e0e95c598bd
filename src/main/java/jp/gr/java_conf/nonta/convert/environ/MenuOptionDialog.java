/*
 * Modal dialog with one checkbox per DIALOG_CONFIRM_LIST entry, used to choose which confirmation
 * dialogs are shown. The constructor builds the dialog and makes it visible. The checkboxes start
 * from the owning window's confirm list. Closing the window goes through WindowClose, which saves
 * the dialog position and writes each checkbox state back into that list before disposing.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.ToolTipUISetup;

/**
 *
 * 実行確認ダイアログの出力可否を設定するダイアログ
 * CheckBoxの状態を閉じる時に確認リストへ反映する。
 *
 */
public class MenuOptionDialog implements CommonData {

	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private JDialog jDialog = null;
	private JPanel jContentPane = null;

	/**
	 * One checkbox per confirm-list entry. The slots are filled by getJCheckBox while the content
	 * pane is built, so they stay null until getJContentPane has run.
	 */
	private final JCheckBox[] jCheckBox = new JCheckBox[DIALOG_CONFIRM_LIST.length];
	private JLabel jLabel1 = null;

	private Font font = null;
	private Font fontCheckBox = null;

	EnvironWindow envWindow = null;

    /**
	 * このクラスのコンストラクタ（親フレーム）
	 */
	public MenuOptionDialog( EnvironWindow envWindow) {
		super();
		this.envWindow = envWindow;

		font = DefineFont.font_titleL;
		fontCheckBox = DefineFont.font_titleM;

		log.debug("Selected MenuOptionDialogコンストラクタ");

		// The dialog is modal, so setVisible(true) blocks until it is disposed.
		// ToolTipUISetup.setup therefore runs only after the dialog closes.
		getJFrame();
        jDialog.setVisible(true);
        ToolTipUISetup.setup();
	}

	/**
	 * このメソッドはjDialogを初期化します。
	 *
	 * @return ダイアログ
	 */
	private JDialog getJFrame() {

    	// Built only once; later calls just reapply the window's pane colour. The content pane
    	// must be set before the checkbox loop, because that pane creates the checkboxes being
    	// indexed.
    	if (jDialog == null) {
	      try {

        	jDialog = new JDialog();
        	jDialog.setModal( true );

	        jDialog.setSize(new Dimension(300,206));

    		jDialog.setContentPane(getJContentPane());

    		SaveConfig sc = SaveConfig.getInstance();
            // Placement is computed by SaveConfig relative to the owning EnvironWindow.
            jDialog.setLocation( sc.getNewPoint(envWindow, jDialog) );

    		jDialog.setIconImage(Toolkit.getDefaultToolkit().getImage
    				(getClass().getResource(IMAGE_ICON)));

    		jDialog.setResizable(false);
    		Color color = this.envWindow.paneColor;
    		this.jContentPane.setBackground( color );

	        // The close button does nothing by default, so every close goes through WindowClose.
	        // That keeps the checkbox states and position from being dropped.
	        jDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);	//閉じるボタンでは何もしない（WindowCloseで処理）
    		jDialog.addWindowListener(new WindowClose());

    		jDialog.setTitle("確認ダイアログ出力可否設定");

    		//CheckBox初期設定
    		boolean[] confirmList = envWindow.getConfirmList();
    		// The loop runs over confirmList's length and indexes the checkbox array. The list
    		// must therefore have no more entries than DIALOG_CONFIRM_LIST.
    		for( int i=0 ; i<confirmList.length ; i++ ){
    			jCheckBox[i].setSelected( confirmList[i] );
    			jCheckBox[i].setBackground( color );
    		}

        	} catch (Throwable e) {
        	}
    	}
    	Color color = this.envWindow.paneColor;
    	this.getJContentPane().setBackground( color );
    	return jDialog;
	}

	public void windowClose(){
		new WindowClose();
	}

	/**
	 * Window終了時の処理
	 *
	 */
	 class WindowClose extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			log.debug("windowClosing()");

			// 画面位置座標を保存
			SaveConfig sc = SaveConfig.getInstance();
			Point point = jDialog.getLocation();
			// The position is saved under the owning window's saveConfKeyOption key.
			sc.saveLocation(envWindow.saveConfKeyOption,point);
			boolean[] confirmList = envWindow.getConfirmList();

			// Writes each checkbox state into the array returned by getConfirmList, index by
			// index, rather than building a new array.
			for( int i=0 ; i<DIALOG_CONFIRM_LIST.length ; i++ ){
				if( jCheckBox[i].isSelected() ){
					confirmList[i] = true;
				}else{
					confirmList[i] = false;
				}
				log.debug("confirmList["+ i +"]=" + confirmList[i]);
			}

    		jDialog.dispose();
	        log.info("MatcherWindow close 終了");
		}

	}

	/**
	 * このメソッドはjContentPaneを初期化します。
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
	      try {
        	jContentPane = new JPanel();
	        jContentPane.setLayout(null);
	        for( int i=0 ; i<DIALOG_CONFIRM_LIST.length; i++ ){
		        jContentPane.add(getJCheckBox(i), null);
	        }
    	    jContentPane.add(getJLabel1(), null);
	      } catch (Throwable e) {
	      }
	    }
	    return jContentPane;
  }

	/**
	 * このメソッドはjCheckBoxを初期化します。
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBox( int i ){
		// Lays out two columns of four rows. For example, i=2 lands at x 40, y 30+2*24=78, while
		// i=5 moves to x 180, y 30+1*24=54. Entries from index 8 on would continue down the second
		// column.
		int rowMaxNUmber = 4;
		int rowSpace = 24;
		int positionX = 40;
		int positionY = 30;
		int yLocation = positionY+(i * rowSpace);

		if( i >= rowMaxNUmber ){
			positionX += 140;
			yLocation = positionY+((i-rowMaxNUmber) * rowSpace);
		}

	    try {
	    	jCheckBox[i] = new JCheckBox();
	        jCheckBox[i].setBounds(new Rectangle(positionX, yLocation,135,20));
	        jCheckBox[i].setText(DIALOG_CONFIRM_LIST[i]);
	        jCheckBox[i].addActionListener(new CheckBoxListener(i));
	        jCheckBox[i].setFont(fontCheckBox);
	    } catch (Throwable e) {
	    }
	    return jCheckBox[i];
	}

	/**
	 *
	 * チェックボックス用のリスナ
	 *
	 */
	class CheckBoxListener implements ActionListener{
		private int offset = 0;
		public CheckBoxListener( int i ){
			offset = i;
		}

		// チェックボックスの選択状態をログに出力する
		public void actionPerformed(ActionEvent e) {
			// Only logs the new state. Selections take effect when the dialog closes, not on each
			// click.
			log.debug( DIALOG_CONFIRM_LIST[offset] + "チェックボックスactionPerformed(),select=" + jCheckBox[offset].isSelected());
			if(  jCheckBox[offset].isSelected() ){
			}
		}
	}

	private JLabel getJLabel1() {
		// Creates a new label on every call. getJContentPane calls it only once, during the first
		// build.
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(18, 5, 240, 20));
		jLabel1.setText("実行確認ダイアログの出力可否設定");
		jLabel1.setFont(font);
		return jLabel1;
	}

}
