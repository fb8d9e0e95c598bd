/*
 * Sets the Windows look and feel at most once per run. It also styles JButtons with a raised bevel
 * border and background colors that change on hover and press, using the given colors, or the
 * class defaults wherever a color is null.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * ユーザインターフェースの環境のセット
 */
public class UIManagerSetup {

	// SetUp済かどうかのフラグ
	private static boolean setupSw = false;

	/**
	 * 処理の実行
	 */
	public static void set() {
		setWindows();
	}

	/**
	 * UIManager（Look Feel）設定
	 */
	private static void setWindows() {
		// 処理済の場合は何もしない
		if (setupSw) {
			return;
		}
		// フラグセット
		setupSw = true;
		// The flag is set before this attempt, so a failed setLookAndFeel, whose exception is
		// discarded, is not retried and the current look and feel stays in place.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception doNothing) {}
	}

	// 枠線
	public static Border BUTTON_BORDER = new BevelBorder(BevelBorder.RAISED,Color.white,Color.gray);

	// デフォルトカラー
	public final static Color BUTTON_COLOR_DEFAULT = new Color(234,234,234);

	// プレスカラー
	public final static Color BUTTON_COLOR_PRESS = new Color(51, 151, 232);

	// エンターカラー
	public final static Color BUTTON_COLOR_ENTER = new Color(204, 231, 255);

	/**
	 * JButtonの表示定義
	 * @param button ボタンオブジェクト
	 */
	public static void setButtonUI(JButton button) {
		setButtonUI(button,null,null,null);
	}
	/**
	 * JButtonの表示定義
	 * @param button    ボタンオブジェクト
	 * @param colorDefault  ボタンデフォルトカラー
	 * @param colorEnter    ボタンカーソルイン時カラー
	 * @param colorPress    ボタンクリック時カラー
	 */
	public static void setButtonUI(final JButton button ,final Color colorDefault ,final Color colorEnter ,final Color colorPress) {
		// 背景色
		if (colorDefault == null) {
			button.setBackground(BUTTON_COLOR_DEFAULT);
		} else {
			button.setBackground(colorDefault);
		}
		button.setBorder(BUTTON_BORDER);
		// With content-area filling off and opacity on, the component paints its own background
		// color, which the listener below then swaps.
		button.setContentAreaFilled(false);
		button.setOpaque(true);
		button.setFocusPainted(true);
		// Each call adds one more listener. Press shows the press color, entry shows the enter
		// color, and release and exit restore the default, so releasing while still over the
		// button shows the default rather than the enter color.
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if (colorPress == null) {
					button.setBackground(BUTTON_COLOR_PRESS);
				} else {
					button.setBackground(colorPress);
				}
			}
			public void mouseReleased(MouseEvent me) {
				if (colorDefault == null) {
					button.setBackground(BUTTON_COLOR_DEFAULT);
				} else {
					button.setBackground(colorDefault);
				}
			}
			public void mouseClicked(MouseEvent me) {
			}
			public void mouseEntered(MouseEvent me) {
				if (colorEnter == null) {
					button.setBackground(BUTTON_COLOR_ENTER);
				} else {
					button.setBackground(colorEnter);
				}
			}
			public void mouseExited(MouseEvent me) {
				if (colorDefault == null) {
					button.setBackground(BUTTON_COLOR_DEFAULT);
				} else {
					button.setBackground(colorDefault);
				}
			}
		});
	}
}
