/*
 * A frame holding a JColorChooser for the background color, opened on the color stored under
 * COLOR_NAME. Each selection change goes to the change callback and is saved back under the same
 * key. Closing the window saves its position under that key and calls the close callback, and the
 * constructor restores that position. The window also registers with DefineFont so that
 * defineFontUpdate can change the chooser's fonts, and it stays hidden until init is called.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 色定義のカラー設定画面
 */
public class MenuColorChooser extends JFrame implements ChangeListener 
    , DefineFont.DefineFontUpdate {
    /** ロガー */
    final Logger2 log = Logger2.getLogger( GetClassName.getClassNameNE() ); 
    
	private static final long serialVersionUID = 2855724984734431300L;
    
    private JColorChooser colorChooser;
    private SaveConfig	saveConfig = null ;
    
    private Color	color = null ;
    /**
     * 設定ファイル保存用キー名 
     */
    public static final String COLOR_NAME = "OptionColorWindow" ;
    private static int dimX = 600 ;
    private static int dimY = 400 ;

    // コンポーネント
    private TitledBorder	titledBorder = null ;
    
    // コールバック用
    private MenuColorChooserClose	closeInfo = null ;
    private MenuColorChooserChange	changeInfo = null ;
    
    private String imageIcon = null;
    
    /**
     * コンストラクタ
     * @param imageIcon 表示ウィンドウのアイコン
     * @param changeInfo 本ウィンドウでのアクション、色選択時の変更通知
     * @param closeInfo 本ウィンドウでのアクション、閉じた場合通知
     */
    public MenuColorChooser( String imageIcon ,MenuColorChooserChange changeInfo
            , MenuColorChooserClose closeInfo ) {
        // imageIcon must be set before initialize, which loads the window icon from it.
        this.imageIcon = imageIcon;
        this.changeInfo = changeInfo ;
        this.closeInfo = closeInfo ;
        log.debug( "init実行" );
        saveConfig = SaveConfig.getInstance();
        initialize();
		// Applied after initialize, so the saved position replaces the (10,10) given by setBounds.
		Point point = saveConfig.getLocation(COLOR_NAME);
		setLocation(point);
    }

    /**
     * Any Throwable during setup is only logged, leaving the frame in whatever state it had
     * reached.
     */
    private void initialize() {
    	try {
    	    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            this.setSize(new Dimension(327, 228));
            this.setPreferredSize(new Dimension(dimX, dimY));
            // setBounds replaces the size set just above, so the frame ends up dimX by dimY, 600
            // by 400.
            this.setBounds(10, 10, dimX , dimY );
            this.setTitle( "カラー設定ウインド" );
            this.setVisible(false);
            this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageIcon)));
            this.setResizable(false);
            
            SaveConfig	sc = SaveConfig.getInstance();
            color =	sc.getColor( COLOR_NAME );
            // The chooser and its border are created before the font registration below, since
            // defineFontUpdate uses both.
            this.add(getColorChooser(), null);
            this.addWindowListener(new java.awt.event.WindowAdapter() { 
            
            public void windowClosing(java.awt.event.WindowEvent e) { 
    	        Point point = getLocation();
    	        // The position is saved while closing; DISPOSE_ON_CLOSE then disposes the frame.
    	        saveConfig.saveLocation(COLOR_NAME,point);
                if ( closeInfo != null ) closeInfo.menuColorChooserClose();
                }
            });

            // A random key registers this window with DefineFont, and updateFont is then called
            // for that key.
            String fontActionkey = new RandomGenerate().getString();
            DefineFont.addComponent( fontActionkey , this );
            DefineFont.updateFont(fontActionkey);
            ToolTipUISetup.setup();	// ツールヒントの設定
    	}
    	catch ( Throwable e ){
    		log.error( "initialize()でException:"+e,e ) ;
    	}
    }

    private JColorChooser getColorChooser() {
        colorChooser = new JColorChooser( color );
        colorChooser.setBackground(color);
        // Changes in the chooser's selection model drive stateChanged on this frame.
        colorChooser.getSelectionModel().addChangeListener(this);
        titledBorder = BorderFactory.createTitledBorder( "背景の色を選択してください" );
        colorChooser.setBorder(titledBorder);
        return colorChooser;
    }

     // 選択色変更イベント 
    public void stateChanged( ChangeEvent e ) {
    	Color color = colorChooser.getColor();

        colorChooser.setBackground(color);
        // changeInfo is called without a null check, so the constructor needs a non-null one; the
        // color is saved on every change, not only on close.
        changeInfo.menuColorChooserChange( color ) ;
        saveConfig.saveColor( COLOR_NAME , color );
    }

    //----------------> コールバックインターフェース定義
    /**
     * 本ウィンドウでのインターフェース、閉じるイベント
     */
    public static interface MenuColorChooserClose {
    	/**
    	 * 閉じるイベント
    	 */
    	public void menuColorChooserClose() ;
    }
    
    /**
     * 本ウィンドウでのインターフェース、変更イベント
     */
    public static interface MenuColorChooserChange {
    	/**
    	 * 変更イベント
    	 * @param color 選択色
    	 */
    	public void menuColorChooserChange( Color color ) ;
    }    
    //----------------> コールバックインターフェース定義ここまで

    /**
     * ウィンドウを表示する
     */
    public void init() {
        setVisible(true);
    }

    /**
     * 背景色を取り込む
     * @return カラーを返す
     */
    public static Color getBackgroundColor() {
        // Reads the same key that stateChanged writes, so it returns the last chosen color.
        SaveConfig  sc = SaveConfig.getInstance();
        return sc.getColor(COLOR_NAME);
    }

    /**
     * フォントイベント
     * @param fontDefBean フォント情報Bean
     */
    public void defineFontUpdate(DefineFont.FontDefBean fontDefBean) {
        Font   fontText = fontDefBean.getTextM();
        Font   fontTitle = fontDefBean.getTitleM();
        log.debug("フォント更新イベント発生:Text="+fontText.getFamily()
                +",Title="+fontTitle.getFamily());
        titledBorder.setTitleFont(fontTitle);
        colorChooser.setFont(fontTitle);
    }
}
