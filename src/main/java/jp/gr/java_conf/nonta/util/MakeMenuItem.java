/*
 * Builds a copy/paste/cut popup for a text component, plus a select-all group that is either a
 * submenu or flat entries. Each entry is a MenuItem listener holding the component and an action
 * code, and select-all variants use the base code plus ACTION_ALL. getActionName turns a code into
 * its label. When chosen, a MenuItem selects all text for the select-all codes, reports the code
 * to the caller's listener, runs the component operation, then reports -1. indent and allMenu are
 * read while items are built, so set them before setStdMenu.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * メニュー作成機能<BR>
 * 
 * コピー、貼り付け、切り取り、全選択のポップアップメニューを作成する<BR>
 * 
 * <LI>インデントの有無選択</LI>
 * 全選択をサブメニューにするかを選択できる、デフォルトではサブメニューにする<BR>
 * <pre>
 * MakeMenuItem mmi = new MakeMenuItem();
 * mmi.setIndent(false);
 * </pre>
 * <LI>全選択メニューの有無選択</LI>
 * <pre>
 * MakeMenuItem mmi = new MakeMenuItem();
 * mmi.setAllMenu(false);
 * </pre>
 */
public class MakeMenuItem  {
    /** ロガー */
	final Logger2 log = Logger2.getLogger( GetClassName.getClassNameNE() ); 
	
    /* デフォルトの初期値 */
    private boolean indent = true ;     // デフォルトで全選択は、Submenuを作成する
    /**
     * Read both in setStdMenu and in setMenu, where it enables or disables each select-all item.
     */
    private boolean allMenu = true ;    // デフォルトは、全選択を有効
    
    /** COPY時の動作指定 */
    public static final int ACTION_COPY = 1;
    /** PASTE時の動作指定 */
    public static final int ACTION_PASTE = 2;
    /** CUT時の動作指定 */
    public static final int ACTION_CUT = 3;
    /** 矩形選択 */
    public static final int ACTION_RECT = 5;
    /** 全選択時の下位自動セット値 */
    public static final int ACTION_ALL = 10;

    /*    メニューテキストフォントの指定						*/
    private Font font = null ;
    
    
    /* 各メニュー項目 */
    private JMenu jmenuAll = null ;
    /**
     * Overwritten by each setMenu call, so it holds only the most recently created item.
     */
    private JMenuItem item = null ;

    /**
     * コンストラクタ:フォントにDefineFont.font_titleMを設定する<BR>
     */
    public MakeMenuItem() {
        // The font is read once here and applied to every menu built later by this instance.
        font = DefineFont.font_titleM ;
    }


    /**
     * コピー、貼り付け、切り取り、全選択のメニュー項目のセット<BR>
     * ・このメニューコンテキストで、すでにコピー、貼り付け、切り取り、全選択の各項目は<BR>
     *  決められているので、同じ内容で定義することで、処理は共通にすることができる。<BR>
     * @param component JTextComponentの継承クラス(JTextPane or JTextArea or JTextField)
     * @param inPopupMenu コンポーネントで定義するJPopupMenu、nullの場合は新規作成
     * @param copyIcon メニュー項目のコピー時の表示アイコン
     * @param pasteIcon メニュー項目の貼り付け時の表示アイコン
     * @param cutIcon メニュー項目の切り取り時の表示アイコン
     * @param allSelectIcon メニュー項目の全選択時の表示アイコン
     * @param actionInterface メニュー毎の動作インターフェース:
     *                     メニュー選択後上記キーをActionListenerで処理後、呼び出しコンポーネントに通知
     * @return メニュー項目をセットしたJPopupMenu
     */
    public JPopupMenu setStdMenu( JTextComponent component , JPopupMenu inPopupMenu, Image copyIcon
                , Image pasteIcon , Image cutIcon , 
                Image allSelectIcon , MakeMenuItemActionListener actionInterface ) {
        JPopupMenu jpm = null ;
        // A passed-in menu is reused, and the new items are appended after whatever it already
        // holds.
        if ( inPopupMenu == null ) {
            jpm = new JPopupMenu();
        }
        else {
            jpm = inPopupMenu ;
        }

        // メニューのフォントを設定
        jpm.setFont(font);
        jpm.add( setMenu( component , ACTION_COPY , copyIcon , actionInterface ));
        // Paste and cut are added only for editable components; copy is always added.
        if ( component.isEditable() ) 
            jpm.add( setMenu( component , ACTION_PASTE , pasteIcon , actionInterface ));
        if ( component.isEditable() ) 
            jpm.add( setMenu( component , ACTION_CUT , cutIcon , actionInterface ));

        // セパレータ	
        jpm.addSeparator();

        // In indent mode the select-all group is a submenu, and it is still added when allMenu is
        // false, only disabled.
        if ( indent ) {
            // 全選択メニュー作成
            jmenuAll = new JMenu( "全選択" );
            if ( allSelectIcon != null ) jmenuAll.setIcon( new ImageIcon( allSelectIcon ) ); 
            // メニューのフォントを設定
            jmenuAll.setEnabled( allMenu );
            jmenuAll.setFont(font);
            jpm.add(jmenuAll);

            // サブメニュー追加	
            jmenuAll.add( setMenu( component , ACTION_COPY + ACTION_ALL , copyIcon , actionInterface ));
            if ( component.isEditable() ) 
                jmenuAll.add( setMenu( component , ACTION_PASTE + ACTION_ALL , pasteIcon 
                        , actionInterface ));
            if ( component.isEditable() ) 
                jmenuAll.add( setMenu( component , ACTION_CUT + ACTION_ALL , cutIcon 
                        , actionInterface ) );
        }
        else {
            // In flat mode the select-all items are left out entirely when allMenu is false.
            if ( allMenu ) {
                jpm.add( setMenu( component , ACTION_COPY + ACTION_ALL , copyIcon , actionInterface ));
                if ( component.isEditable() ) 
                    jpm.add( setMenu( component , ACTION_PASTE + ACTION_ALL , pasteIcon
                        , actionInterface ));
                if ( component.isEditable() ) 
                    jpm.add( setMenu( component , ACTION_CUT + ACTION_ALL , cutIcon 
                        , actionInterface ));
            }
        }
        return jpm ;
    }


    /**
     * 入れ子メニュー項目を使用するか判断する<BR>
     * @return 入れ子メニュー項目を使用する場合、true
     */
    public boolean isIndent() {
        return indent;
    }

    /**
     * 入れ子メニュー項目を使用するかを設定する<BR>
     * @param indent 入れ子メニュー項目を使用する場合、true
     */
    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    /**
     * 全選択メニューを作成するかを設定する<BR>
     * @param allMenu 全選択メニューを作成する場合、true
     */
    public void setAllMenu(boolean allMenu) {
        this.allMenu = allMenu;
    }

    /**
     * コピー、貼り付け、切り取り、全選択のメニュー項目の作成をする<BR>
     * 作成は、MenuItemのInnerクラス。<BR>
     * @param component JTextComponentの継承クラス(JTextPane or JTextArea or JTextField)
     * @param action アクションキー
     * @param image 表示アイコン
     * @param actionInterface アクションメソッドインターフェース定義
     * @return JMenuItem メニューパターン
     */
    public JMenuItem setMenu( JTextComponent component , int action , Image image 
                        , MakeMenuItemActionListener actionInterface ) {

        // MenuItem takes its label from getActionName at construction and also serves as the
        // item's listener.
        MenuItem menuItem = new MenuItem( component , action , actionInterface ) ;
        item = new JMenuItem( menuItem.getMessage() );
        if ( image != null ) item.setIcon( new ImageIcon(image) ); 

        // 全選択の場合、全選択メニューの有効/無効に従う
        if ( action >= ACTION_ALL ) item.setEnabled(allMenu);
        item.addActionListener(menuItem);
        return item;
    }



    /**
     * アクションコードから、アクション名を取り出す<BR>
     * @param action 対象のアクションコード
     * @return アクション名称部分
     */
    public static String getActionName( int action ) {

        String msgAll = "";
        String msgAction = "";

        // A code of 10 or more splits into a base action and the "(全部)" prefix; e.g. 13 gives base
        // 3 and "(全部)切取り" with no shortcut hint, while 3 gives "切取り(Ctrl+X)".
        int actionWK = action ;
        if ( action >= ACTION_ALL ) {
            actionWK = action - ACTION_ALL ;
            msgAll = "(全部)" ;
        }
        switch (actionWK) {
        // -1 is the code sent after each action; being below ACTION_ALL, it never gets the prefix.
        case -1:        // ハイライト更新用
            msgAction = "ハイライト更新用" ;
            break;
        case ACTION_COPY:
            msgAction = msgAll.length() == 0 ? "コピー(Ctrl+C)" : "コピー" ;
            break;
        case ACTION_PASTE:
            msgAction = msgAll.length() == 0 ? "貼付け(Ctrl+V)" : "貼付け" ;
            break;
        case ACTION_CUT:
            msgAction = msgAll.length() == 0 ? "切取り(Ctrl+X)" : "切取り" ;
            break;
        case ACTION_RECT:
            msgAction = "矩形選択(Ctrl+B)"
                ;
            break;
        // An unknown code such as 4 gives an empty label, or just "(全部)" when it is 10 or more.
        default:
            break;
        }

        return msgAll + msgAction;
    }

    /**
     * メニュー毎の実アクション定義<BR>
     * ・メニュー選択後Component処理後、呼び出し元コンポーネントへ通知<BR>
     */
    public static interface MakeMenuItemActionListener {

        /**
         * メニュー毎の実アクション定義<BR>
         * ・メニュー選択後Component処理後、呼び出し元コンポーネントへ通知<BR>
         * @param actionCode メニュー毎のアクションコード
         */
        void action( int actionCode ) ;
    }

    /**
     * Swingのメニュー項目定義クラス<BR>
     */
    class MenuItem implements ActionListener {
        /**
         * Set once in the constructor; only the listener can be replaced later.
         */
        JTextComponent component;
        int action;
        private MakeMenuItemActionListener actionInterface = null ;
    
        String msgAction = "" ;
    
        /**
         * コンストラクター：アクション時の処理に必要な情報を構築する<BR>
         * ・対象のComponentは、JTextComponent(TextPane、TextArea、TextFieldの基底クラス)<BR>
         *  
         * @param component JTextComponentの処理対象の基底クラス、すべてのTextコンポーネント<BR>
         * @param action アクションキー
         * @param actionInterface アクションメソッドインターフェース定義
         */
        public MenuItem( JTextComponent component , int action , MakeMenuItemActionListener actionInterface ) {
            int actionWK = action ;
            this.component = component;
            this.action = action;
            this.actionInterface = actionInterface ;
            // The label is computed once here, so getMessage returns the same text for the life of
            // the item.
            this.msgAction = getActionName( actionWK );
            log.trace("メニュー登録："+getActionName( actionWK ));
        }
    
        /**
         * (非 Javadoc)<BR>
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            int actionWK = action ;
            String msg3 = "が選択されました" ;
            if ( action >= ACTION_ALL ) {
                actionWK = action - ACTION_ALL ;
                // selectAll runs before the listener is notified, so the listener already sees the
                // whole text selected.
                component.selectAll();
            }

            // Componentへの動作をする前に通知
            if ( actionInterface != null ) actionInterface.action( action ) ;

            // The switch uses the base code, so 11 copies as 1 does, but after selecting all.
            switch (actionWK) {
            case ACTION_COPY:
                component.copy();
                break;
            case ACTION_PASTE:
                component.paste();
                break;
            case ACTION_CUT:
                component.cut();
                break;
        	// Rectangle selection does nothing to the component here; it only reaches the listener
        	// through the two notifications.
        	case ACTION_RECT:
        		break;
            default:
                break;
            }
            log.trace(getActionName( action ) + msg3 ) ;
            // The trailing -1 tells the listener the component operation has finished.
            if ( actionInterface != null ) actionInterface.action( -1 ) ;
        }
        
        /**
         * アクション時のメッセージを取り出す<BR>
         * @return パターンメッセージ
         */
        public String getMessage() {
            return msgAction ;
        }
        
        /**
         * アクション時のリスナーを設定する<BR>
         * @param actionInterface アクションメソッドインターフェース定義
         */
        public void addActionRistenner( MakeMenuItemActionListener actionInterface ) {
            // Replaces the listener given to the constructor; null stops both notifications.
            this.actionInterface = actionInterface ;
        }
    }
}
