/*
 * Holds shared constants as interface fields, which Java makes implicitly public, static and
 * final: the window title text, classpath resource paths for icons and help HTML, button colour
 * and borders, font keys, a read length limit, the tab width, confirmation dialog labels with
 * their array indices, and start and finish messages.
 */
package jp.gr.java_conf.nonta.convert.config;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * 共通情報を管理する
 *
 */
public interface CommonData {

	// メイン画面タイトル(バージョンの変更時はここを変更)
	String	MAIN_WINDOW_TITLE = "Text Code Converter(Ver 1.4.2)";
	String	MAIN_WINDOW_DATE = "2015/05/13";

	// リソースファイルのベースパス
	String RS_BASE = "/jp/gr/java_conf/nonta/convert/resource";

	// アイコン画像
	String	IMAGE_ICON		= RS_BASE + "/codeconvert.png";
	/**
	 * Each icon path is RS_BASE plus a file name, so moving the resource folder only needs RS_BASE
	 * changed.
	 */
	String	COPY_ICON		= RS_BASE + "/copy_16x16.png";
	String	MOVE_ICON		= RS_BASE + "/move_16x16.png";
	String	PASTE_ICON		= RS_BASE + "/paste_16x16.png";
	String	CUT_ICON		= RS_BASE + "/cut_16x16.png";
	String	ERASE_ICON		= RS_BASE + "/erase_16x16.png";
	String	ALL_SELECT_ICON	= RS_BASE + "/edit-select-all-3.png";

	// ヘルプ HTML
	String HELP_FILE	= RS_BASE + "/codeconverthelp.htm";
	
	// ボタンの背景色・枠線
	Color BUTTON_COLOR = new Color(0xea, 0xea, 0xea);
	/**
	 * One border instance is created here and shared by whatever components use it.
	 */
	Border BUTTON_BORDER = new SoftBevelBorder(BevelBorder.RAISED);
	Border BUTTON_BORDER3 = new EtchedBorder(EtchedBorder.RAISED);
	
	// フォント指定用キー値
	String FONT_NORMAL = "font_normal";
	String FONT_TITLE = "font_title";
	
	// 読み込みデータの最大長
	int MAX_READ_DATA_LENGTH = 100*1024;

	// Tabの長さ
	int TAB_SIZE = 4;

	// 確認ダイアログの表示内容
	public final static String DIALOG_CONFIRM_LIST[] = {"上書更新","削除","更新終了", "破棄終了"};

	// 確認ダイアログ:配列番号
	public final static int DIALOG_CONFIRM_OVERWRITE = 0x00;
	/**
	 * These values index DIALOG_CONFIRM_LIST, so they must follow the array order: 0 is the first
	 * label and 3 the last, and a new label needs its own index.
	 */
	public final static int DIALOG_CONFIRM_DELETE = 0x01;
	public final static int DIALOG_CONFIRM_UPDATE = 0x02;
	public final static int DIALOG_CONFIRM_DESTROY = 0x03;
	
	String START_MSG	= "【コピー(コード変換)開始します。】";
	String FINISH_MSG	= "【コピー(コード変換)完了しました。】";
}
