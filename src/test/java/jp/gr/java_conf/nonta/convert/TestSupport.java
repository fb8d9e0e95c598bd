package jp.gr.java_conf.nonta.convert;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.main.ConvertMain;
import jp.gr.java_conf.nonta.convert.window.MainWindow;
import jp.gr.java_conf.nonta.util.SaveConfig;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

/**
 * Helpers shared by the tests: ConvertMain in a child JVM as users start it, the main window
 * in this JVM, and lookups of the windows and components that the program opens.
 */
public final class TestSupport {

	public static final Charset MS932 = Charset.forName("MS932");

	private TestSupport() {
	}

	/** Runs ConvertMain with appDir as application folder and returns its exit status. */
	public static int runMain(Path appDir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.application.path=" + appDir,
				ConvertMain.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Files.createDirectories(appDir);
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(appDir.resolve("stdout.txt").toFile()).start();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS), "ConvertMain did not end");
		return process.exitValue();
	}

	/** The message log codeconvert1.log of appDir (written in MS932). */
	public static String messageLog(Path appDir) throws Exception {
		return new String(Files.readAllBytes(appDir.resolve("codeconvert1.log")), MS932);
	}

	/** Opens the main window as "window=yes" does, with appDir as application folder. */
	public static MainWindow openWindow(Path appDir) throws Exception {
		Files.createDirectories(appDir);
		System.setProperty("java.application.path", appDir.toString());
		System.setProperty("app.current.path", appDir.toString());
		WriteMessageLog.close();
		SaveConfig.getInstance().reset();
		ConvertMain.main(new String[] {"window=yes"});
		return MainWindow.getMainWindow();
	}

	/** Closes the window the way ファイル→終了 does, without System.exit. */
	public static void closeWindow(MainWindow main) throws Exception {
		main.mainWindowClose.windowClosing("menubar_close");
		edt(main::dispose);
	}

	public static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static <T> T edtGet(Supplier<T> supplier) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
		return result.get();
	}

	/** Waits until condition holds. */
	public static void waitFor(String what, Supplier<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!edtGet(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	/** Waits for a showing window of the given type. */
	public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> match) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(type.getSimpleName(), () -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && match.test(type.cast(window))) {
					found.set(type.cast(window));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Waits for a JOptionPane dialog and answers it with value (and inputValue if not null). */
	public static void answerOption(Object value, Object inputValue) throws Exception {
		Window dialog = waitWindow(Window.class, w -> find(w, JOptionPane.class, p -> true) != null);
		edt(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			if (inputValue != null) {
				pane.setInputValue(inputValue);
			}
			pane.setValue(value);
		});
		waitFor("option dialog to close", () -> !dialog.isShowing());
	}

	/** First component of the given type below container that matches. */
	public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> match) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && match.test(type.cast(component))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Like find, but fails when nothing matches. */
	public static <T extends Component> T get(Container container, Class<T> type, Predicate<T> match) {
		T found = find(container, type, match);
		assertNotNull(found, type.getSimpleName() + " not found");
		return found;
	}

	/** A saved environment with paths under /data/title. */
	public static EnvironmentBean environment(String title, String ext) {
		EnvironmentBean eb = new EnvironmentBean();
		eb.setTitle(title);
		eb.setInPath("/data/" + title + "/in");
		eb.setOutPath("/data/" + title + "/out");
		eb.setInCode(9);
		eb.setOutCode(2);
		eb.setFileExt(ext);
		return eb;
	}

	public static String read(File file, Charset charset) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}
}
