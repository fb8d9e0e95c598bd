package jp.gr.java_conf.nonta.util;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 色定義のカラー設定画面<BR>
 * ・コールバック付<BR>
 * 
 *  ウィンドウは2重に表示しないよう、フィールドがnullかどうかで判断する<BR>
 */
public class MenuColorChooserAction implements ActionListener
			, MenuColorChooser.MenuColorChooserClose	{
    /** ロガー */
	private static Logger2 log = Logger2.getLogger( GetClassName.getClassNameNE() ); 
    
	private MenuColorChooser	mcc = null ;
    private Point windowPoint = null ;
    private String	imageIcon = null ;
    
    /** コールバック用　変更イベント */
    private MenuColorChooser.MenuColorChooserChange changeInfo = null ;

    /**
     * コンストラクタ
     * @param imageIcon カラー設定ウィンドウのタイトルに表示するアイコン名称
     * @param changeInfo 色選択時の変更通知
     */
    public MenuColorChooserAction( String imageIcon , MenuColorChooser.MenuColorChooserChange changeInfo) {
        this.imageIcon = imageIcon ;
        this.changeInfo = changeInfo ;
    }

    /* (非 Javadoc)<BR>
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed( ActionEvent e ) {
        // At most one window exists at a time. Actions while it is open are ignored until the
        // close callback clears mcc.
        if ( mcc == null ) {
        	// Passes itself as the close callback, which is what resets mcc.
        	mcc = new MenuColorChooser( imageIcon ,changeInfo ,this ) ;
            // 表示位置の指定
            if ( windowPoint != null ) mcc.setLocation( windowPoint ) ;
            mcc.init() ;
        }
    }

    /**
     * カラー設定ウィンドウを閉じた場合、インターフェース動作<BR>
     * 表示位置を保持し、ウィンドウの参照を破棄する<BR>
     */
    public void menuColorChooserClose() {
        // Remembers the last position for the next window in this session. It is applied after the
        // constructor's saved location, so it takes precedence.
        log.debug("Accepted Close event") ;
        // 表示位置制御
        windowPoint = mcc.getLocation();
        
        // 次回のアクションで再生成する
        mcc = null ;
    }

}
