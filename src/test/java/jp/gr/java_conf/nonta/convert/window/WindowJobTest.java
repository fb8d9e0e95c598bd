/*
 * Drives the main window that ConvertMain opens in this JVM, with its application folder under the
 * temp directory, and checks each window job through menus, buttons, popups and dialogs. Component
 * reads and changes go through edt/edtGet on the event dispatch thread. An action that opens a
 * modal dialog is posted with invokeLater, so the test thread stays free to find the dialog with
 * waitWindow and answer it. Results are read back from the message box text, the output files,
 * codeconvert.ini and codeconvertEnv.xml. After each test, close() shuts the main window if it is
 * still open.
 */
package jp.gr.java_conf.nonta.convert.window;

import static jp.gr.java_conf.nonta.convert.TestSupport.answerOption;
import static jp.gr.java_conf.nonta.convert.TestSupport.closeWindow;
import static jp.gr.java_conf.nonta.convert.TestSupport.edt;
import static jp.gr.java_conf.nonta.convert.TestSupport.edtGet;
import static jp.gr.java_conf.nonta.convert.TestSupport.environment;
import static jp.gr.java_conf.nonta.convert.TestSupport.get;
import static jp.gr.java_conf.nonta.convert.TestSupport.openWindow;
import static jp.gr.java_conf.nonta.convert.TestSupport.read;
import static jp.gr.java_conf.nonta.convert.TestSupport.waitFor;
import static jp.gr.java_conf.nonta.convert.TestSupport.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.gr.java_conf.nonta.convert.TestSupport;
import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.environ.EnvilonFileHandle;
import jp.gr.java_conf.nonta.convert.environ.EnvironWindow;
import jp.gr.java_conf.nonta.convert.environ.JTableExt;
import jp.gr.java_conf.nonta.convert.environ.SortEnvironmentList;
import jp.gr.java_conf.nonta.convert.main.ConvertMain;
import jp.gr.java_conf.nonta.util.DefineFont;

/**
 * The window jobs W1 to W11, driven through the main window that ConvertMain opens.
 */
class WindowJobTest {

	private static final String TEXT = "日本語のテキスト";

	@TempDir
	Path tmp;

	private MainWindow main;

	@AfterEach
	void close() throws Exception {
		// closedSw is already set when the test closed the window itself through closeWindow, so
		// the window is not closed a second time.
		if (main != null && !main.mainWindowClose.closedSw) {
			closeWindow(main);
		}
	}

	private MainWindow open() throws Exception {
		main = openWindow(tmp.resolve("app"));
		return main;
	}

	private String ini() throws Exception {
		return read(tmp.resolve("app/codeconvert.ini").toFile(), StandardCharsets.UTF_8);
	}

	/**
	 * Menu and item texts are matched by prefix, so labels with extra text after the given words
	 * still match. An AssertionError naming menu→item is thrown when nothing matches.
	 */
	private JMenuItem menuItem(String menu, String item) {
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			JMenu jMenu = main.getJMenuBar().getMenu(i);
			if (jMenu.getText().startsWith(menu)) {
				for (int j = 0; j < jMenu.getItemCount(); j++) {
					if (jMenu.getItem(j).getText().startsWith(item)) {
						return jMenu.getItem(j);
					}
				}
			}
		}
		throw new AssertionError(menu + "→" + item);
	}

	/**
	 * Sends a synthetic left-button event at (1,1) straight to the component. The tests use this
	 * press, not doClick, for the buttons of ConfirmFileCode and EnvironWindow.
	 */
	private static void mouse(Component component, int id) {
		component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
				MouseEvent.BUTTON1));
	}

	private String messages() throws Exception {
		return edtGet(() -> main.getMessageBox().getTextMessage().getText());
	}

	/**
	 * Reads the foreground of the last character, which belongs to the most recently appended
	 * message. It is only called after a message exists, since an empty document would give index
	 * -1.
	 */
	private Color lastMessageColor() throws Exception {
		return edtGet(() -> {
			StyledDocument doc = main.getMessageBox().getTextMessage().getStyledDocument();
			return StyleConstants.getForeground(doc.getCharacterElement(doc.getLength() - 1).getAttributes());
		});
	}

	@Test
	void w1SavesValuesOnCloseAndRestoresThem() throws Exception {
		open();
		// Sets a value in every kind of control: text fields, both code lists, a line-end radio
		// button and two check boxes. closeWindow then writes them all to codeconvert.ini.
		edt(() -> {
			main.getjTextInDir().setText("/data/in");
			main.getjTextOutDir().setText("/data/out dir");
			main.getjTextFieldEx().setText("txt/csv");
			main.getjListInCode().setSelectedIndex(1);
			main.getjListOutCode().setSelectedIndex(2);
			main.getRadioButtonCR().doClick();
			main.getjChckboxKeepTime().setSelected(true);
			main.getjChckboxAddBOM().setSelected(true);
		});
		closeWindow(main);
		assertTrue(ini().contains("MainWindowEnviron_ButtonInDir=/data/in"));

		// openWindow resets SaveConfig before the second open, so the values below must come from
		// codeconvert.ini and not from memory.
		open();
		edt(() -> {
			assertEquals("/data/in", main.getjTextInDir().getText());
			assertEquals("/data/out dir", main.getjTextOutDir().getText());
			assertEquals("txt/csv", main.getjTextFieldEx().getText());
			assertEquals(1, main.getjListInCode().getSelectedIndex());
			assertEquals(2, main.getjListOutCode().getSelectedIndex());
			assertTrue(main.getRadioButtonCR().isSelected());
			assertTrue(main.getjChckboxKeepTime().isSelected());
			assertTrue(main.getjChckboxAddBOM().isSelected());
		});
	}

	@Test
	void w10ShowsHelpPageAndEnvironment() throws Exception {
		open();
		// The help page is HTML shown in a label; it must contain the topic text but not its
		// <title> element.
		edt(() -> menuItem("ヘルプ", "機能概要").doClick());
		JFrame help = waitWindow(JFrame.class, f -> "ヘルプ".equals(f.getTitle()));
		String page = edtGet(() -> get(help, JLabel.class, l -> true).getText());
		assertTrue(page.startsWith("<html>"));
		assertTrue(page.contains("変換実行"));
		assertFalse(page.contains("<title>"));
		edt(help::dispose);

		edt(() -> menuItem("ヘルプ", "実行環境").doClick());
		// The environment frame has no fixed title, so it is found by the label text inside it,
		// leaving out the main and help frames.
		JFrame info = waitWindow(JFrame.class, f -> f.isShowing() && f != main && f != help
				&& find(f, "アプリケーションパス"));
		String text = edtGet(() -> get(info, JLabel.class, l -> l.getText().contains("アプリケーションパス")).getText());
		assertTrue(text.contains(tmp.resolve("app").toString()));
		assertTrue(text.contains(System.getProperty("java.version")));
		edt(info::dispose);
	}

	private JPopupMenu rightClick(Component target) throws Exception {
		// The right click is sent as MOUSE_CLICKED with button 3 at (5,5). The popup then opens in
		// some window, which waitWindow finds by looking for a showing JPopupMenu.
		edt(() -> target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
		Window window = waitWindow(Window.class,
				w -> TestSupport.find(w, JPopupMenu.class, JPopupMenu::isShowing) != null);
		return edtGet(() -> get(window, JPopupMenu.class, JPopupMenu::isShowing));
	}

	private static void click(JPopupMenu popup, String item) throws Exception {
		edt(() -> {
			get(popup, JMenuItem.class, i -> i.getText().startsWith(item)).doClick();
			// The popup is hidden after the item runs, so the next rightClick cannot find this old
			// popup still showing.
			popup.setVisible(false);
		});
	}

	private static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void w2SetsFolderByChooserAndPasteAndUndo() throws Exception {
		File dir = tmp.resolve("in").toFile();
		assertTrue(dir.mkdirs());
		open();
		// invokeLater is needed because the file chooser is modal, and invokeAndWait would block
		// until the dialog closed.
		SwingUtilities.invokeLater(() -> main.getjButtonInDir().doClick());
		JDialog chooser = waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, c -> true) != null);
		edt(() -> {
			JFileChooser fileChooser = get(chooser, JFileChooser.class, c -> true);
			fileChooser.setSelectedFile(dir);
			fileChooser.approveSelection();
		});
		// The field is expected to hold the canonical path of the chosen folder.
		String path = dir.getCanonicalPath();
		waitFor("input folder", () -> path.equals(main.getjTextInDir().getText()));

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("/pasted/dir"), null);
		DropJTextArea out = main.getjTextOutDir();
		click(rightClick(out), "貼付け");
		assertEquals("/pasted/dir", edtGet(out::getText));
		// Ctrl+Z undoes the paste and returns the field to its earlier empty text.
		edt(() -> out.dispatchEvent(new KeyEvent(out, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z')));
		assertEquals("", edtGet(out::getText));
	}

	private void setFields(Object in, Object out, String ext) throws Exception {
		edt(() -> {
			main.getjTextInDir().setText(in.toString());
			main.getjTextOutDir().setText(out.toString());
			main.getjTextFieldEx().setText(ext);
		});
	}

	@Test
	void w3ConvertsOnWorkerThreadAndRefusesBadFields() throws Exception {
		Path in = tmp.resolve("in");
		Files.createDirectories(in);
		Files.write(in.resolve("a.txt"), TEXT.getBytes("MS932"));
		Path out = tmp.resolve("out");
		open();

		// Each row holds the input, output and extension values and the message expected last. A
		// blank extension counts as unset, and an output folder inside the input folder is
		// refused.
		Object[][] refused = {{"", out, "txt", "入力ディレクトリが設定されていません。"},
				{in, out, " ", "ファイルの拡張子が設定されていません。"},
				{in, in.resolve("sub"), "txt", "入力ディレクトリと出力ディレクトリが重なっています。"}};
		for (Object[] fields : refused) {
			setFields(fields[0], fields[1], (String) fields[2]);
			edt(() -> main.getjButtonExec().doClick());
			assertTrue(messages().endsWith((String) fields[3]), messages());
			// Refusal messages are shown in red.
			assertEquals(Color.RED, lastMessageColor());
		}
		// None of the refused runs may create the output folder or the sub folder.
		assertFalse(out.toFile().exists() || in.resolve("sub").toFile().exists());

		setFields(in, out, "txt");
		edt(() -> {
			main.getjListInCode().setSelectedIndex(0);
			main.getRadioButtonCR().doClick();
			main.getjButtonExec().doClick();
		});
		// The copy runs on a worker thread, so the test waits for FINISH_MSG instead of checking
		// right after the click.
		waitFor("end of copy", () -> main.getMessageBox().getTextMessage().getText().contains(CommonData.FINISH_MSG));
		assertTrue(messages().contains("改行=C/Rのみ"));
		// The CR radio button gives a lone CR after the text, and the output is UTF-8.
		assertEquals(TEXT + "\r", read(out.resolve("a.txt").toFile(), StandardCharsets.UTF_8));
	}

	@Test
	void w4ConfirmsEachFileCode() throws Exception {
		Path in = tmp.resolve("in");
		Files.createDirectories(in);
		Files.write(in.resolve("a.txt"), TEXT.getBytes("Shift_JIS"));
		Files.write(in.resolve("b.txt"), new byte[] {(byte) 0x80, (byte) 0x81, (byte) 0x82});
		Files.write(in.resolve("c.txt"), "c".getBytes("UTF-8"));
		Path out = tmp.resolve("out");
		open();
		setFields(in, out, "txt");
		edt(() -> {
			main.getjListInCode().setSelectedIndex(1);
			// With the check box set, ConfirmFileCode opens for each file in turn, a.txt first,
			// and each file's code is chosen there.
			main.getjChckboxEach().setSelected(true);
			main.getjButtonExec().doClick();
		});
		ConfirmFileCode dialog = waitWindow(ConfirmFileCode.class, d -> true);
		JTextArea preview = get(dialog, JTextArea.class, t -> true);
		JButton copy = get(dialog, JButton.class, b -> "確定コピー".equals(b.getText()));
		JButton skip = get(dialog, JButton.class, b -> "スキップ".equals(b.getText()));
		assertTrue(TestSupport.find(dialog, JTextField.class, f -> "a.txt".equals(f.getText())) != null);

		// Pressing "1:MS932" decodes a.txt in that code and refreshes the preview, which shows an
		// LF at the end.
		edt(() -> mouse(get(dialog, JRadioButton.class, r -> "1:MS932".equals(r.getText())), MouseEvent.MOUSE_PRESSED));
		assertEquals(TEXT + "\n", edtGet(preview::getText));
		edt(() -> mouse(copy, MouseEvent.MOUSE_PRESSED));
		waitFor("b.txt", () -> TestSupport.find(dialog, JTextField.class, f -> "b.txt".equals(f.getText())) != null);

		edt(() -> mouse(get(dialog, JRadioButton.class, r -> "9:AutoDetect".equals(r.getText())),
				MouseEvent.MOUSE_PRESSED));
		// invokeLater is used because copying b.txt with AutoDetect opens the modal
		// "AutoDetectエラー" dialog, which must be answered from this thread.
		SwingUtilities.invokeLater(() -> mouse(copy, MouseEvent.MOUSE_PRESSED));
		waitWindow(JDialog.class, d -> "AutoDetectエラー".equals(d.getTitle()));
		answerOption(JOptionPane.OK_OPTION, null);
		// After the error the dialog stays on b.txt, so スキップ moves on. c.txt is skipped as well,
		// so only a.txt is written.
		edt(() -> mouse(skip, MouseEvent.MOUSE_PRESSED));
		waitFor("c.txt", () -> TestSupport.find(dialog, JTextField.class, f -> "c.txt".equals(f.getText())) != null);
		edt(() -> mouse(skip, MouseEvent.MOUSE_PRESSED));
		waitFor("end of copy", () -> !dialog.isShowing()
				&& main.getMessageBox().getTextMessage().getText().contains(CommonData.FINISH_MSG));

		assertEquals(TEXT + "\n", read(out.resolve("a.txt").toFile(), StandardCharsets.UTF_8));
		assertFalse(out.resolve("b.txt").toFile().exists() || out.resolve("c.txt").toFile().exists());
	}

	private EnvironWindow openEnvironWindow() throws Exception {
		// The save button opens EnvironWindow modally, so it is clicked through invokeLater.
		SwingUtilities.invokeLater(() -> main.getjButtonSave().doClick());
		return waitWindow(EnvironWindow.class, w -> true);
	}

	private static void press(EnvironWindow env, String button) throws Exception {
		JButton jButton = edtGet(() -> get(env, JButton.class, b -> button.equals(b.getText())));
		// The button is looked up on the event thread, but its press is posted. Any prompt it
		// opens can then be answered by answerOption.
		SwingUtilities.invokeLater(() -> mouse(jButton, MouseEvent.MOUSE_PRESSED));
	}

	private String envFile() throws Exception {
		return read(tmp.resolve("app/codeconvertEnv.xml").toFile(), StandardCharsets.UTF_8);
	}

	private void update(EnvironWindow env) throws Exception {
		press(env, "更新終了");
		waitFor("environment window to close", () -> !env.isShowing());
	}

	@Test
	void w5KeepsNamedEnvironments() throws Exception {
		open();
		setFields("/data/in", "/data/out", "txt");
		EnvironWindow env1 = openEnvironWindow();
		// The first menu item opens the settings for confirmation dialogs. Clearing every box
		// there lets later presses of 更新終了 and 削除 run without extra prompts.
		SwingUtilities.invokeLater(() -> ((JMenuItem) env1.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick());
		JDialog options = waitWindow(JDialog.class, d -> "確認ダイアログ出力可否設定".equals(d.getTitle()));
		edt(() -> {
			for (Component box : options.getContentPane().getComponents()) {
				if (box instanceof JCheckBox) {
					((JCheckBox) box).setSelected(false);
				}
			}
			options.dispatchEvent(new WindowEvent(options, WindowEvent.WINDOW_CLOSING));
		});
		press(env1, "新規追加");
		// The name typed into the input prompt becomes the new environment's title, and the
		// current fields become its values.
		answerOption(JOptionPane.OK_OPTION, "EnvA");
		update(env1);
		assertTrue(envFile().contains("name=\"EnvA\""));
		assertTrue(envFile().contains("path=\"/data/in\""));

		EnvironWindow env = openEnvironWindow();
		press(env, "名称変更");
		answerOption(JOptionPane.OK_OPTION, "EnvB");
		update(env);
		assertTrue(envFile().contains("EnvB") && !envFile().contains("EnvA"));

		edt(() -> main.getjTextFieldEx().setText("csv"));
		env = openEnvironWindow();
		press(env, "新規追加");
		answerOption(JOptionPane.OK_OPTION, "EnvC");
		update(env);
		// The newly added EnvC is written to the file before the EnvB already there.
		assertTrue(envFile().indexOf("EnvC") < envFile().indexOf("EnvB"));

		env = openEnvironWindow();
		press(env, "ソート");
		SortEnvironmentList sort = waitWindow(SortEnvironmentList.class, w -> true);
		// Sorting column 0 ascending and pressing 更新 keep that order, which 更新終了 then saves.
		edt(() -> {
			get(sort, JTable.class, t -> true).getRowSorter().toggleSortOrder(0);
			get(sort, JButton.class, b -> "更新".equals(b.getText())).doClick();
		});
		waitFor("sorted", () -> !sort.isShowing());
		update(env);
		assertTrue(envFile().indexOf("EnvB") < envFile().indexOf("EnvC"));

		EnvironWindow env5 = openEnvironWindow();
		press(env5, "削除");
		// 削除 removes the environment shown in the title box, leaving one entry.
		waitFor("deleted", () -> get(env5, JComboBox.class, c -> true).getItemCount() == 1);
		update(env5);
		assertTrue(envFile().contains("EnvB") && !envFile().contains("EnvC"));

		// 削除 pressed again on the emptied list changes nothing
		EnvironWindow env6 = openEnvironWindow();
		press(env6, "削除");
		waitFor("all deleted", () -> get(env6, JComboBox.class, c -> true).getItemCount() == 0);
		// On the empty list 削除 opens no dialog, so it is pressed directly on the event thread.
		edt(() -> mouse(get(env6, JButton.class, b -> "削除".equals(b.getText())), MouseEvent.MOUSE_PRESSED));
		update(env6);
		assertFalse(envFile().contains("EnvB"));
	}

	@Test
	void w5DragAfterHeaderSortMovesTheShownRow() throws Exception {
		open();
		ArrayList<EnvironmentBean> list = new ArrayList<>(
				Arrays.asList(environment("E", "txt"), environment("D", "txt"), environment("B", "txt")));
		// The dialog is built on the event thread with a throwaway JDialog as owner. showDialog
		// blocks until the dialog closes and returns the result code, so it is started with
		// invokeLater.
		SortEnvironmentList sort = edtGet(() -> new SortEnvironmentList(new JDialog(), list));
		AtomicInteger result = new AtomicInteger();
		SwingUtilities.invokeLater(() -> result.set(sort.showDialog()));
		waitWindow(SortEnvironmentList.class, w -> true);
		JTableExt table = (JTableExt) get(sort, JTable.class, t -> true);
		DropTarget target = table.getDropTarget();
		int move = DnDConstants.ACTION_MOVE;
		edt(() -> {
			// The model order is E, D, B; sorting shows B, D, E. Dragging view row 0 below the
			// last row gives D, E, B, the order expected at the end, so the view row must map to
			// model row 2.
			table.getRowSorter().toggleSortOrder(0);
			// B, shown first, is dragged below the last row
			DragGestureRecognizer recognizer = new DragGestureRecognizer(DragSource.getDefaultDragSource(), table) {
				protected void registerListeners() {
				}

				protected void unregisterListeners() {
				}
			};
			table.dragGestureRecognized(new DragGestureEvent(recognizer, move, new Point(5, 5), Collections
					.singletonList(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 1, false))) {
				// startDrag does nothing, so no native drag begins; the table still handles the
				// gesture as the start of its own drag.
				public void startDrag(Cursor cursor, Transferable transferable, DragSourceListener listener) {
				}
			});
			// With three rows, three row heights down falls just below the last row.
			Point end = new Point(5, table.getRowHeight() * 3);
			target.dragOver(new DropTargetDragEvent(target.getDropTargetContext(), end, move, move) {
				public DataFlavor[] getCurrentDataFlavors() {
					// The table serves as its own Transferable, and the drag offers the table's
					// own flavors.
					return table.getTransferDataFlavors();
				}
			});
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), end, move, move) {
				public Transferable getTransferable() {
					return table;
				}
			});
			get(sort, JButton.class, b -> "更新".equals(b.getText())).doClick();
		});
		waitFor("sorted", () -> result.get() == SortEnvironmentList.RESULT_OK);
		StringBuilder order = new StringBuilder();
		sort.getSortedConfig().forEach(eb -> order.append(eb.getTitle()));
		assertEquals("DEB", order.toString());
	}

	@Test
	void w6TitleBoxSelectsAndOverwritesEnvironments() throws Exception {
		Files.createDirectories(tmp.resolve("app"));
		// appPath is set so the environment file is written to the same app folder that openWindow
		// then uses.
		ConvertMain.appPath = tmp.resolve("app") + File.separator;
		new EnvilonFileHandle().writeEnvFile(
				new ArrayList<>(Arrays.asList(environment("E1", "txt"), environment("E2", "java"))));
		open();
		JComboBox<String> titles = main.getComboBoxTitle();

		SwingUtilities.invokeLater(() -> titles.setSelectedIndex(1));
		// Changing the title asks what to do with the current fields; 3.変更破棄 drops them and loads
		// E2.
		answerOption("3.変更破棄", null);
		waitFor("E2 fields", () -> "/data/E2/in".equals(main.getjTextInDir().getText()));
		assertEquals("java", edtGet(main.getjTextFieldEx()::getText));

		edt(() -> main.getjTextFieldEx().setText("java/xml"));
		SwingUtilities.invokeLater(() -> titles.setSelectedIndex(0));
		// The extension was edited while E2 was shown; 1.上書更新 writes it to the environment file
		// before E1's fields are loaded.
		answerOption("1.上書更新", null);
		waitFor("E1 fields", () -> "/data/E1/in".equals(main.getjTextInDir().getText()));
		assertTrue(envFile().contains("extension=\"java/xml\""));
	}

	@Test
	void w7ColourIsAppliedAndSaved() throws Exception {
		open();
		edt(() -> menuItem("オプション", "カラー設定").doClick());
		JFrame chooser = waitWindow(JFrame.class, f -> "カラー設定ウインド".equals(f.getTitle()));
		Color color = new Color(10, 20, 30);
		edt(() -> get(chooser, JColorChooser.class, c -> true).setColor(color));
		// The colour reaches the main window and codeconvert.ini as soon as it is set in the
		// chooser, before the chooser is closed.
		assertEquals(color, edtGet(main::getColor));
		assertTrue(ini().contains("OptionColorWindow_Color=10,20,30"));
		edt(() -> chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING)));
	}

	private static String fontName(JRadioButton radio) {
		// Drops the two-character "P:" or "F:" prefix and any "(*)" marker, leaving the font
		// family name.
		return radio.getText().substring(2).replace("(*)", "");
	}

	@Test
	void w8FontIsAppliedAndSaved() throws Exception {
		open();
		edt(() -> menuItem("オプション", "フォント選択").doClick());
		JFrame fonts = waitWindow(JFrame.class, f -> "フォント選択ウィンド".equals(f.getTitle()));
		String current = DefineFont.getFontName();
		// The test picks a font other than the current one, so the change can be seen on the
		// fields.
		JRadioButton pick = edtGet(() -> get(fonts, JRadioButton.class, r -> r.getText().matches("[PF]:[^ ]*")
				&& !fontName(r).equals(current)));
		String name = fontName(pick);
		edt(pick::doClick);
		JButton save = get(fonts, JButton.class, b -> "保存して終了".equals(b.getText()));
		SwingUtilities.invokeLater(save::doClick);
		// Saving asks for confirmation, answered YES, and the window then closes.
		answerOption(JOptionPane.YES_OPTION, null);
		waitFor("font window to close", () -> !fonts.isShowing());
		assertEquals(name, edtGet(() -> main.getjTextInDir().getFont().getFamily()));
		// Lines in codeconvert.ini end with CRLF.
		assertTrue(ini().contains("font_normal=" + name + "\r\n"));
	}

	@Test
	void w8SameFontForTextAndTitleSurvivesRestart() throws Exception {
		Path app = tmp.resolve("app");
		Files.createDirectories(app);
		// The ini is seeded with the same font for normal text and titles. After a -help run in a
		// child JVM, the title entry must still be there.
		Files.write(app.resolve("codeconvert.ini"), "font_normal=IPAGothic\r\nfont_normalT=IPAGothic\r\n".getBytes());
		TestSupport.runMain(app, "-help");
		assertTrue(ini().contains("font_normalT=IPAGothic\r\n"), ini());
	}

	@Test
	void w9MessageLogSettingsAreSavedAndUsed() throws Exception {
		open();
		edt(() -> menuItem("オプション", "メッセージログ設定").doClick());
		JFrame settings = waitWindow(JFrame.class, f -> "メッセージログ設定".equals(f.getTitle()));
		edt(() -> {
			get(settings, JTextField.class, f -> f.getY() == 20).setText("12");
			get(settings, JRadioButton.class, r -> "新世代の先頭から書き込みする".equals(r.getText())).doClick();
			get(settings, JRadioButton.class, r -> "ログファイルを出力しない".equals(r.getText())).doClick();
			get(settings, JButton.class, b -> "更新".equals(b.getText())).doClick();
		});
		assertTrue(ini().contains("MaeeageLogGen=12"));
		closeWindow(main);

		Path in = tmp.resolve("in");
		Files.createDirectories(in);
		Files.write(in.resolve("a.txt"), TEXT.getBytes("UTF-8"));
		// A first-generation log holding "old" already exists. With log output turned off, the run
		// must leave it unchanged and create no second generation.
		Files.write(tmp.resolve("app/codeconvert01.log"), "old".getBytes());
		TestSupport.runMain(tmp.resolve("app"), "in=" + in, "out=" + tmp.resolve("out"), "ic=UTF-8");
		assertTrue(tmp.resolve("out/a.txt").toFile().exists());
		assertEquals("old", read(tmp.resolve("app/codeconvert01.log").toFile(), TestSupport.MS932));
		assertFalse(tmp.resolve("app/codeconvert02.log").toFile().exists());
	}

	@Test
	void w11MessageBoxMenuCopiesAndClears() throws Exception {
		open();
		MessageBox box = main.getMessageBox();
		edt(() -> {
			// Each call appends one message; the messages end up joined by "\n".
			MessageBox.setMessageBox(box, "line1");
			MessageBox.setMessageBox(box, "line2");
		});
		String all = messages();
		assertTrue(all.endsWith("line1\nline2"));
		click(rightClick(box.getTextMessage()), "(全部)コピー");
		assertEquals(all, clipboard());
		click(rightClick(box.getTextMessage()), "メッセージクリア");
		assertEquals("", messages());
	}

	/**
	 * Finds a label whose text contains the given words, passing over labels with null text.
	 */
	private static boolean find(JFrame frame, String text) {
		return TestSupport.find(frame, JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null;
	}
}
