/*
 * Applies tooltip timing, colors and border to Swing's shared settings and replaces every font in
 * the UI defaults with one font. The values are kept in static fields, so a setup call with
 * arguments changes only the non-null ones and then reapplies all of them.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * ユーザインターフェースの環境のセット
 */
public class ToolTipUISetup {

	// 初期ディレイ(ms)
	private static int initialDelay = 1000;

	// 消滅ディレイ(ms)
	private static int dismissDelay = 5*1000;

	// ツールチップの再表示遅延時間(ms)
	private static int reshowDelay = 2000;

	// フォントネーム
	private static String fontName = "ＭＳ Ｐゴシック";
	// フォント
	private static Font font = new Font(fontName, Font.PLAIN, 12);
	// 文字色
	private static Color colorFG = Color.black;
	// 背景色
	private static Color colorBG = Color.white;
	// 枠線
	private static Border border = new LineBorder(Color.BLUE ,1);

	/**
	 * 処理の実行
	 */
	public static void setup() {

		// ツールチップ
		ToolTipManager toolTip = ToolTipManager.sharedInstance();
		// 初期ディレイ(ms)
	    toolTip.setInitialDelay(initialDelay);
		// 消滅ディレイ(ms)
	    toolTip.setDismissDelay(dismissDelay);
	    // 再表示ディレイ(ms)
	    toolTip.setReshowDelay(reshowDelay);

		UIDefaults uiDefaults = UIManager.getDefaults();
		// 各フィールドに対してそれぞれ色等を設定
		uiDefaults.put("ToolTip.foreground", colorFG);
		uiDefaults.put("ToolTip.background", colorBG);
		uiDefaults.put("ToolTip.border", border);

		// すべてのデフォルトフォント取得
		Enumeration<Object> enumeration = uiDefaults.keys();

		Object element;
		Object elValue;
		String elName;
		// すべてのフォントのキーに対して指定されたフォントを設定
		while (enumeration.hasMoreElements()) {
			element = enumeration.nextElement();
			elValue = UIManager.get(element);
			elName = element.toString();
			// Every key whose current value is a Font gets the configured font, so this affects
			// all components created afterwards, not only tooltips.
			if (elValue instanceof Font) {
				UIManager.put(elName, font);
			}
		}
	}

	/**
	 * フォントの設定
	 * @param font フォント
	 */
	public static void setFontDef(Font font) {
		// Nulls keep the stored delays, colors and border, so only the font changes before
		// everything is reapplied.
		setup(null,null,null,font,null,null,null);
	}

	/**
	 * 設定の変更
	 * @param 設定パラメータ各種
	 */
	public static void setup(
			Integer initialDelay ,
			Integer dismissDelay ,
			Integer reshowDelay ,
			Font font ,
			Color colorFG ,
			Color colorBG ,
			Border border ) {
		if (initialDelay != null) {
			ToolTipUISetup.initialDelay = initialDelay;
		}
		if (dismissDelay != null) {
			ToolTipUISetup.dismissDelay = dismissDelay;
		}
		if (reshowDelay != null) {
			ToolTipUISetup.reshowDelay = reshowDelay;
		}
		if (font != null) {
			ToolTipUISetup.font = font;
		}
		if (colorFG != null) {
			ToolTipUISetup.colorFG = colorFG;
		}
		if (colorBG != null) {
			ToolTipUISetup.colorBG = colorBG;
		}
		if (border != null) {
			ToolTipUISetup.border = border;
		}
		// Reapplies every stored setting; for example, setup(500, null, ...) sets the initial
		// delay to 500 ms and sends the stored 5000 ms dismiss delay again.
		setup();
	}
}
