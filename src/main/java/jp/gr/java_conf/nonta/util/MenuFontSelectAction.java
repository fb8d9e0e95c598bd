/*
 * Opens at most one MenuFontSelect window per action object. actionPerformed creates and shows one
 * only while mfs is null. The close callback remembers the window's position and clears mfs, so
 * the next action builds a new window at that point.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * メニューフォントの設定における各クラスのイベントを<BR>
 * 取り出すためのクラス<BR>
 * 
 *  ウィンドウは2重に表示しないよう、フィールドがnullかどうかで判断する<BR>
 */
public class MenuFontSelectAction implements ActionListener
			, MenuFontSelect.MenuFontSelectClose	{
    /** ロガー */
	private static Logger2 log = Logger2.getLogger( GetClassName.getClassNameNE() ); 
    
	private MenuFontSelect	mfs = null ;
    private Point windowPoint = null ;
    private String	colorName = null ;
    private String	imageIcon = null ;
    private boolean proportional = false;
    
    /**
     * コンストラクタ<BR>
     * 条件設定は、アクション実行前に行う<BR>
     * @param colorName フォント設定ウィンドウの背景色コード
     * @param imageIcon フォント設定ウィンドウのタイトルに表示するアイコン名称
     * @param proportional 非固定ピッチフォントの使用可否指定
     */
    public MenuFontSelectAction( String colorName , String imageIcon, boolean proportional ) {
        this.colorName = colorName ;
        this.imageIcon = imageIcon ;
        this.proportional = proportional;
    }

    /*
     * (非 Javadoc)メインメソッドのアクションメイン
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed( ActionEvent e ) {
        // Actions while the window is open are ignored until menuFontSelectClose clears mfs.
        if ( mfs == null ) {
        	// Passing this as the close callback is what later resets mfs.
        	mfs = new MenuFontSelect( this ) ;
    		mfs.initialize( colorName , imageIcon, proportional );
            // 表示位置の指定
            if ( windowPoint != null ) mfs.setLocation( windowPoint ) ;
            mfs.display();
        }
    }

    /**
     * フォント設定ウィンドウを閉じた場合、インターフェース動作<BR>
     * 表示位置を保持し、ウィンドウの参照を破棄する<BR>
     */
    public void menuFontSelectClose() {
        // mfs is read here before being cleared, so this callback is expected only while a window
        // exists.
        log.debug("Accepted Close event") ;
        // 表示位置制御
        windowPoint = mfs.getLocation();
        
        // 次回のアクションで再生成する
        mfs = null ;
    }

}
