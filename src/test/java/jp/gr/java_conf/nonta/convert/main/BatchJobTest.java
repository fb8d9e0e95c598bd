/*
 * Runs ConvertMain's batch jobs in a child JVM through TestSupport.runMain, giving each run its
 * own application folder under the temp directory. Each test checks the converted files, the exit
 * status or the message log written there. Inputs are written as raw bytes in a chosen charset, so
 * detection, line ends, timestamps and the BOM can be checked byte for byte.
 */
package jp.gr.java_conf.nonta.convert.main;

import static jp.gr.java_conf.nonta.convert.TestSupport.messageLog;
import static jp.gr.java_conf.nonta.convert.TestSupport.read;
import static jp.gr.java_conf.nonta.convert.TestSupport.runMain;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * The batch jobs B1 to B5 of ConvertMain, each run in a child JVM as users start it.
 */
class BatchJobTest {

	private static final String TEXT = "日本語のテキスト";

	@TempDir
	Path tmp;

	/**
	 * Creates the parent folders first, so nested names such as "in/sub/a.txt" can be written
	 * directly.
	 */
	private File write(String name, byte[] data) throws Exception {
		File file = tmp.resolve(name).toFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	private static byte[] bytes(String text, String code) {
		return text.getBytes(Charset.forName(code));
	}

	@Test
	void b1ConvertsTreeToUtf8() throws Exception {
		write("in/sub/a.txt", bytes(TEXT + "\r\n", "MS932"));
		write("in/b.dat", bytes(TEXT, "MS932"));
		// links back to a folder above are not followed, and "+" stays in the application folder
		Files.createSymbolicLink(tmp.resolve("in/sub/up"), tmp.resolve("in"));
		Path app = Files.createDirectories(tmp.resolve("app+1"));
		Files.createSymbolicLink(app.resolve("l1"), app);
		Files.createSymbolicLink(app.resolve("l2"), app);

		// ex takes slash-separated extensions, so b.dat is left out and only a.txt is copied. The
		// copy count of 1 in the log also shows that the linked folder under sub is not walked
		// into.
		assertEquals(0, runMain(app, "in=" + tmp.resolve("in"), "out=" + tmp.resolve("out"), "ex=txt/java",
				"ic=MS932", "oc=UTF-8"));

		// The default output line end is CRLF, so the CRLF in the input comes out unchanged.
		assertEquals(TEXT + "\r\n", read(tmp.resolve("out/sub/a.txt").toFile(), StandardCharsets.UTF_8));
		assertFalse(tmp.resolve("out/b.dat").toFile().exists());
		assertFalse(tmp.resolve("out/sub/up").toFile().exists());
		assertTrue(messageLog(app).contains("コピーファイル数=1"));
	}

	@Test
	void b2AutoDetectsEachFile() throws Exception {
		write("in/sjis.txt", bytes(TEXT, "Shift_JIS"));
		write("in/utf8.txt", bytes(TEXT, "UTF-8"));
		// The UTF-16LE bytes get the FF FE byte-order mark in front, so auto-detection can
		// recognise the file.
		byte[] utf16 = bytes(TEXT, "UTF-16LE");
		byte[] withBom = new byte[utf16.length + 2];
		withBom[0] = (byte) 0xff;
		withBom[1] = (byte) 0xfe;
		System.arraycopy(utf16, 0, withBom, 2, utf16.length);
		write("in/utf16.txt", withBom);
		// Bytes the test expects detection to reject; that file must be skipped and the skip
		// logged.
		write("in/unknown.txt", new byte[] {(byte) 0x80, (byte) 0x81, (byte) 0x82});
		Path app = tmp.resolve("app");

		// No ic is given, so the input code of each file is auto-detected. With cr=lf, every
		// output ends in LF, including the inputs that had no line end at all.
		assertEquals(0, runMain(app, "in=" + tmp.resolve("in"), "out=" + tmp.resolve("out"), "oc=EUC-JP", "cr=lf"));

		Charset eucJp = Charset.forName("EUC-JP");
		for (String name : new String[] {"sjis.txt", "utf8.txt", "utf16.txt"}) {
			assertEquals(TEXT + "\n", read(tmp.resolve("out").resolve(name).toFile(), eucJp), name);
		}
		assertFalse(tmp.resolve("out/unknown.txt").toFile().exists());
		assertTrue(messageLog(app).contains("自動検出出来ませんでした、スキップします。"));
	}

	@Test
	void b3RefusesBadInput() throws Exception {
		write("in/a.txt", bytes(TEXT, "UTF-8"));
		String in = "in=" + tmp.resolve("in");

		Path app1 = tmp.resolve("app1");
		// The exit status is not checked for these two refusals; only the log message is, and the
		// output folder must not have been created.
		runMain(app1, in, "out=" + tmp.resolve("out1"), "ic=SJIS");
		assertTrue(messageLog(app1).contains("入力文字コード名の指定が誤っています:SJIS"));
		assertFalse(tmp.resolve("out1").toFile().exists());

		Path app2 = tmp.resolve("app2");
		runMain(app2, in, "out=" + tmp.resolve("in/out"));
		assertTrue(messageLog(app2).contains("入力ディレクトリと出力ディレクトリが重なっています"));
		assertFalse(tmp.resolve("in/out").toFile().exists());

		// A missing input folder is expected to end with status 21. With ex=csv no file in the
		// folder matches, and that run is expected to end with status 1.
		assertEquals(21, runMain(tmp.resolve("app3"), "in=" + tmp.resolve("none"), "out=" + tmp.resolve("out3")));
		assertEquals(1, runMain(tmp.resolve("app4"), in, "out=" + tmp.resolve("out4"), "ex=csv"));
	}

	@Test
	void b4ReadsParameterFile() throws Exception {
		write("in/a.csv", bytes(TEXT, "UTF-8"));
		// The parameter file holds one key=value per line in Shift_JIS. Here ic comes from the
		// command line and is used together with the keys in pf.
		File paramFile = write("param.txt", bytes("in=" + tmp.resolve("in") + "\nout=" + tmp.resolve("out")
				+ "\nex=csv\n", "Shift_JIS"));

		assertEquals(0, runMain(tmp.resolve("app"), "pf=" + paramFile, "ic=UTF-8"));

		// The input has no line end, so one CRLF is added at the end.
		assertEquals(TEXT + "\r\n", read(tmp.resolve("out/a.csv").toFile(), StandardCharsets.UTF_8));
	}

	@Test
	void b5PrintsHelp() throws Exception {
		Path app = tmp.resolve("app");
		// runMain sends the child's output to stdout.txt, and it is read back with the default
		// charset.
		assertEquals(0, runMain(app, "-help"));
		String out = read(app.resolve("stdout.txt").toFile(), Charset.defaultCharset());
		assertTrue(out.contains("InputFile(in/input/"), out);
		assertTrue(out.contains("OutputFile(out/output/"), out);
	}

	@Test
	void lineEndTimeStampAndBom() throws Exception {
		// The input starts with a BOM and mixes CRLF, LF and a missing final line end, so one file
		// covers every line-end case.
		File in = write("in/a.txt", bytes("\ufeffone\r\ntwo\nthree", "UTF-8"));
		long old = 1577836800000L;
		// If setLastModified failed, the timestamp checks below would prove nothing, so its result
		// is asserted.
		assertTrue(in.setLastModified(old));

		runMain(tmp.resolve("app1"), "in=" + tmp.resolve("in"), "out=" + tmp.resolve("crlf"), "ic=UTF-8");
		File crlf = tmp.resolve("crlf/a.txt").toFile();
		// By default the BOM is dropped, every line ends in CRLF, and the input's modification
		// time is copied to the output.
		assertArrayEquals(bytes("one\r\ntwo\r\nthree\r\n", "UTF-8"), Files.readAllBytes(crlf.toPath()));
		assertEquals(old, crlf.lastModified());

		// time=no leaves the output with a new modification time, and bom=yes writes a BOM in
		// front of the UTF-8 text.
		runMain(tmp.resolve("app2"), "in=" + tmp.resolve("in"), "out=" + tmp.resolve("lf"), "ic=UTF-8",
				"cr=lf", "time=no", "bom=yes");
		File lf = tmp.resolve("lf/a.txt").toFile();
		assertArrayEquals(bytes("\ufeffone\ntwo\nthree\n", "UTF-8"), Files.readAllBytes(lf.toPath()));
		assertNotEquals(old, lf.lastModified());

		runMain(tmp.resolve("app3"), "in=" + tmp.resolve("in"), "out=" + tmp.resolve("cr"), "ic=UTF-8",
				"oc=UTF-16BE", "cr=cr", "bom=yes");
		// The BOM is written in UTF-16BE as well, with CR as the only line end.
		assertArrayEquals(bytes("\ufeffone\rtwo\rthree\r", "UTF-16BE"),
				Files.readAllBytes(tmp.resolve("cr/a.txt")));
	}
}
