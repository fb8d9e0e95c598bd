/*
 * Builds right-click popup menus for text components: either the standard edit menu, delegated to
 * MakeMenuItem, or a message menu with copy, copy-all and a clear item that calls
 * MessageBox.clearBox. One shared instance is kept by getInstance, which creates it on first call,
 * and the constructor sets the static font used by the clear item. Each getJPopupMenu call loads
 * the icons from class resources and builds a new menu, which replaces the jPopupMenu field.
 */
package jp.gr.java_conf.nonta.convert.menu;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.MessageBox;
import jp.gr.java_conf.nonta.util.DefineFont;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.MakeMenuItem;

/**
 * テキスト入力用のポップアップメニュー作成
 * Singletonパターン
 */
public class PopupMenuSet implements CommonData {

    /** Log4J */
    final Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** メニュータイプ:標準編集メニュー(コピー、貼り付け、切り取り、すべて選択) */
    public static final int MENU_TYPE1 = 1;

    /** メニュータイプ:メッセージ用メニュー(コピー、全コピー、メッセージクリア) */
    public static final int MENU_TYPE2 = 2;

    /** ポップアップメニュー */
    private JPopupMenu jPopupMenu = null;

    /** Singletonの為、本クラスのインスタンスを１つだけ保持 */
    private static PopupMenuSet popupmenu1 = null;

    /** 画面フォント */
    private static Font font = null;


    /**
     * コンストラクタ
     */
    public PopupMenuSet(){
        // The font is static but only assigned here, so it is set once any instance exists;
        // getJPopupMenu is an instance method, so it runs after this.
        font = DefineFont.font_npL;
    }


    /**
     * クラスのインスタンス取得
     * @return
     */
    public static PopupMenuSet getInstance(){

        // インスタンスがない場合
        if( popupmenu1 == null ){
            // The instance is created lazily on the first call, and later calls return the same
            // object.
            popupmenu1 = new PopupMenuSet();
        }
        return popupmenu1;
    }

    /**
     * テキスト用ポップアップメニューを作成
     * @param jComponent HistoryList または JTextArea または JTextField
     * @param menuType メニュータイプ
     * @return
     */
    public JPopupMenu getJPopupMenu(JTextComponent jComponent,int menuType,MessageBox messageBox){

        // -----  アイコンの読込み
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Icon paths come from the CommonData constants and are resolved relative to this class's
        // package.
        Image copyIcon  = tk.getImage(this.getClass().getResource(COPY_ICON));
        Image pasteIcon = tk.getImage(this.getClass().getResource(PASTE_ICON));
        Image cutIcon   = tk.getImage(this.getClass().getResource(CUT_ICON));
        Image eraseIcon = tk.getImage(this.getClass().getResource(ERASE_ICON));
        Image allSelectIcon = tk.getImage(this.getClass().getResource(ALL_SELECT_ICON));

        // ----- ボップアップメニューの作成
        jPopupMenu = new JPopupMenu();
        // The standard menu is filled in by MakeMenuItem, and the message menu is partly built
        // here.
        MakeMenuItem makeMenuItem = new MakeMenuItem();

        // A menuType other than MENU_TYPE1 or MENU_TYPE2 matches neither branch, so an empty popup
        // menu is returned.
        if( menuType==MENU_TYPE1 ){
            // 標準編集メニュー
            jPopupMenu = makeMenuItem.setStdMenu(jComponent,jPopupMenu,copyIcon,pasteIcon,cutIcon,allSelectIcon,null);
        }
        if( menuType==MENU_TYPE2 ){
            // メッセージ用メニュー

            // ----- 選択範囲のコピー
            JMenuItem menuCopy = makeMenuItem.setMenu(jComponent,MakeMenuItem.ACTION_COPY,copyIcon,null);
            jPopupMenu.add(menuCopy);

            // ----- メッセージの全コピー
            JMenuItem menuCopyAll = makeMenuItem.setMenu(jComponent,MakeMenuItem.ACTION_COPY + MakeMenuItem.ACTION_ALL,copyIcon,null);
            // The copy-all action is formed by combining ACTION_COPY with ACTION_ALL, so one
            // setMenu call covers both copy items.
            jPopupMenu.add(menuCopyAll);

            // ----- メッセージのクリア
            JMenuItem menuClear = new JMenuItem("メッセージクリア");
            // The clear item is built by hand rather than through MakeMenuItem, so its icon and
            // font must be set here.
            menuClear.setIcon(new ImageIcon(eraseIcon));
            menuClear.setFont(font);
            jPopupMenu.add(menuClear);

            // メッセージのクリア機能をつなぐ
            menuClear.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The listener captures the messageBox parameter, so each menu clears the box
                    // it was built for.
                    log.trace("メッセージクリアが選択されました");

                    // メッセージ部分をクリア
                    MessageBox.clearBox(messageBox);
                }
            });
        }

        // The field keeps only the most recently built menu, while the caller owns the returned
        // one.
        return jPopupMenu;
    }

}
