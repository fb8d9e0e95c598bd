/*
 * Checks the util classes' rules with JUnit: GetKeyData's key parsing, PathRegulator's path
 * cleanup, FilePut1 and FileGet1 round trips, CheckBOM's mark handling, and WriteMessageLog's
 * generation rollover. Every file the tests touch is resolved under a temporary directory. The log
 * test first stores settings through the SaveConfig singleton, because WriteMessageLog reads its
 * size and generation limits from there.
 */
package jp.gr.java_conf.nonta.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the util classes that the conversion jobs rest on.
 */
class UtilRulesTest {

	/**
	 * JUnit injects a temporary directory here and removes it after the test.
	 */
	@TempDir
	Path tmp;

	@Test
	void getKeyDataParsesAliasesQuotesAndParameterFile() throws Exception {
		// Each row pairs a canonical key with its default value, so "Extension" and "crlf" still
		// answer when they are never given.
		String[][] keyTable = {{"InputFile", "InDir"}, {"OutputFile", "OutDir"}, {"Extension", "txt"},
				{"crlf", "yes"}};
		// Rows map an alias onto a canonical key, and one key may have several aliases, as
		// "InputFile" does.
		String[][] simplifyTable = {{"InputFile", "IN"}, {"InputFile", "入力"}, {"OutputFile", "OUT"},
				{"Extension", "EX"}};
		GetKeyData gk = new GetKeyData();
		gk.setTable(keyTable, simplifyTable);
		// With lower-case keys on, the lookup "outputfile" still finds OutputFile's value.
		gk.setKeyLowerCase(true);
		// The quotes and the trailing comma are stripped from the first value. A bare "-help" is
		// stored as an empty string, while a flag never given reads as null.
		gk.parse(new String[] {"入力=\"/a dir/x\",", "OUT=/b", "-help"});
		assertEquals("/a dir/x", gk.getKeyString("InputFile"));
		assertEquals("/b", gk.getKeyString("outputfile"));
		assertEquals("txt", gk.getKeyString("Extension"));
		assertEquals("", gk.getKeyString("-help"));
		assertNull(gk.getKeyString("-HELPX"));

		// Runs of spaces become a single comma, and spaces beside a comma are dropped.
		assertEquals("a=1,b=2,c", gk.dataNormalize("a=1   b=2 ,c"));

		File paramFile = tmp.resolve("param.txt").toFile();
		// The file is written in Shift_JIS. Extension must read "csv", so the "// comment" tail is
		// not part of the value.
		Files.write(paramFile.toPath(), "in=/from/file\n#ex=java\nex=csv // comment\n".getBytes("Shift_JIS"));
		GetKeyData gk2 = new GetKeyData();
		gk2.setTable(keyTable, simplifyTable);
		// "pf=" loads the parameter file. The later "in=/from/args" replaces the file's value, and
		// "crlf" keeps its table default.
		gk2.parse("pf=" + paramFile + " in=/from/args");
		assertEquals("/from/args", gk2.getKeyString("InputFile"));
		assertEquals("csv", gk2.getKeyString("Extension"));
		assertEquals("yes", gk2.getKeyString("crlf"));
	}

	@Test
	void pathRegulatorNormalisesAndShortens() throws Exception {
		String sep = File.separator;
		String base = tmp.toFile().getCanonicalPath();
		// Doubled separators and "." segments collapse, and dir() ends the result with a
		// separator.
		assertEquals(base + sep + "a" + sep + "b" + sep, PathRegulator.dir(base + "//a/./b"));
		// file() drops a trailing separator.
		assertEquals(base + sep + "a", PathRegulator.file(base + "/a/"));
		// %name% is replaced by that system property, with any trailing "/" removed before "x" is
		// appended.
		assertEquals(System.getProperty("java.io.tmpdir").replaceAll("/$", "") + sep + "x",
				PathRegulator.file("%java.io.tmpdir%/x"));
		assertTrue(PathRegulator.isSystemPath());

		String cwd = new File(".").getCanonicalPath();
		// Paths under the working directory become relative: the directory itself becomes ".", and
		// "." plus a separator if one was given. The temp path is expected to stay absolute.
		assertEquals("src" + sep + "main", PathRegulator.changeCurrentPath(cwd + sep + "src" + sep + "main"));
		assertEquals(".", PathRegulator.changeCurrentPath(cwd));
		assertEquals("." + sep, PathRegulator.changeCurrentPath(cwd + sep));
		assertEquals(base, PathRegulator.changeCurrentPath(base));
	}

	@Test
	void filePutAndGetKeepLinesInEachCodeAndLineEnd() throws Exception {
		String file = tmp.resolve("x.txt").toString();
		int[] lineEnds = {FilePut1.C_CRLF, FilePut1.C_LF, FilePut1.C_CR};
		// Each put() appends the chosen line end, so two puts give two line ends.
		String[] expected = {"一\r\nb\r\n", "一\nb\n", "一\rb\r"};
		for (int i = 0; i < lineEnds.length; i++) {
			FilePut1 put = new FilePut1();
			assertEquals(0, put.open(file, FilePut1.EUC_JP));
			put.setCRLF(lineEnds[i]);
			put.put("一");
			put.put("b");
			put.close();
			assertEquals(expected[i], new String(Files.readAllBytes(tmp.resolve("x.txt")), "EUC-JP"));

			FileGet1 get = new FileGet1();
			assertEquals(0, get.open(file, FileGet1.EUC_JP));
			assertEquals("一", get.get());
			assertEquals("b", get.get());
			// get() returns lines without their line end, then null at the end of the file.
			assertNull(get.get());
		}

		// The file mixes CRLF, CR and LF line ends.
		Files.write(tmp.resolve("x.txt"), "a\r\nb\rc\nd".getBytes(StandardCharsets.UTF_8));
		FileGet1 get1 = new FileGet1();
		get1.open(file, FileGet1.UTF_8);
		// Trace: "a\r\n" gives "a\n", "b\r" gives "b\n", and the rest comes back as "cd" before
		// null.
		assertEquals("a\n", get1.get1());
		assertEquals("b\n", get1.get1());
		assertEquals("cd", get1.get1());
		assertNull(get1.get1());
		get1.close();
		// The flags recorded while reading combine to C_CRLF.
		assertEquals(FilePut1.C_CRLF, new FilePut1().getCRLFCode(get1.isNewLineCR(), get1.isNewLineLF()));
		assertEquals("L/F", new FilePut1().getCRLFName(false, true));

		// An unknown encoding code, JISAutoDetect when writing, and a missing input file each
		// return -1.
		assertEquals(-1, new FileGet1().open(file, 10));
		assertEquals(-1, new FilePut1().open(file, FileGet1.JISAutoDetect));
		assertEquals(-1, new FileGet1().open(tmp.resolve("none.txt").toString(), FileGet1.UTF_8));
		// makeDir creates the missing parent directories too.
		assertTrue(new FilePut1().makeDir(tmp.resolve("d1/d2/d3").toString()));
		assertTrue(tmp.resolve("d1/d2/d3").toFile().isDirectory());
	}

	@Test
	void checkBomDetectsAndWritesMarks() throws Exception {
		Path file = tmp.resolve("b.txt");
		// The cases are the UTF-8, UTF-16LE and UTF-16BE marks, a cut-off UTF-8 mark, and an empty
		// file. The last two report CODE_NONE.
		byte[][] marks = {{(byte) 0xef, (byte) 0xbb, (byte) 0xbf}, {(byte) 0xff, (byte) 0xfe},
				{(byte) 0xfe, (byte) 0xff}, {(byte) 0xef, (byte) 0xbb}, {}};
		int[] codes = {CheckBOM.CODE_UTF_8, CheckBOM.CODE_UTF_16LE, CheckBOM.CODE_UTF_16BE, CheckBOM.CODE_NONE,
				CheckBOM.CODE_NONE};
		for (int i = 0; i < marks.length; i++) {
			Files.write(file, marks[i]);
			assertEquals(codes[i], CheckBOM.check(file.toString()), "case " + i);
		}
		assertEquals(CheckBOM.CODE_NONE, CheckBOM.check(tmp.resolve("none.txt").toString()));

		assertTrue(CheckBOM.writeBOM(file.toString(), FileGet1.UTF_16BE));
		assertArrayEquals(marks[2], Files.readAllBytes(file));
		Path other = tmp.resolve("c.txt");
		// Encodings without a mark return false and create no file.
		assertFalse(CheckBOM.writeBOM(other.toString(), FileGet1.MS932));
		assertFalse(CheckBOM.writeBOM(other.toString(), FileGet1.JISAutoDetect));
		assertFalse(other.toFile().exists());
	}

	@Test
	void writeMessageLogRollsGenerations() throws Exception {
		SaveConfig sc = SaveConfig.getInstance();
		// The singleton is pointed at a file in the temp directory before any setting is saved.
		sc.setFileName(tmp.resolve("codeconvert.ini").toString());
		sc.saveConfigInt("MaeeageLogGen", 2);
		sc.saveConfigInt("MaeeageLogSize", 1);
		WriteMessageLog.setFileName(tmp.resolve("codeconvert.log").toString());
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			line.append('x');
		}
		for (int i = 0; i < 30; i++) {
			// Thirty lines of about 104 characters each exceed the size limit several times and
			// force rollovers.
			WriteMessageLog.write("L" + i + ":" + line);
		}
		WriteMessageLog.close();

		// Generation 1 holds the newest lines. Only two generations are kept, so L0 has been
		// dropped and no third file exists.
		String log1 = new String(Files.readAllBytes(tmp.resolve("codeconvert1.log")), "MS932");
		String log2 = new String(Files.readAllBytes(tmp.resolve("codeconvert2.log")), "MS932");
		assertTrue(log1.contains("L29:"));
		assertTrue(log2.contains("L2"));
		assertFalse(log1.contains("[START]") || log2.contains("[START]") || log2.contains("L0:"));
		assertFalse(tmp.resolve("codeconvert3.log").toFile().exists());
		assertTrue(tmp.resolve("codeconvert2.log").toFile().length() <= 1024 + 200);
	}
}
