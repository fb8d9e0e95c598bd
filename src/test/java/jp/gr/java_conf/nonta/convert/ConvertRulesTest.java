/*
 * Checks two rules the conversion jobs rely on. The first is that saved environments come back
 * unchanged after a write to and a read from the environment file, and that missing attributes in
 * the intermediate line list get their defaults. The second is that SortFile orders file entries
 * by folder and then by file name. The first test points ConvertMain.appPath at the JUnit temp
 * folder, so the environment file is written there and not in a real application folder.
 */
package jp.gr.java_conf.nonta.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.environ.EnvilonFileHandle;
import jp.gr.java_conf.nonta.convert.environ.MakeEnvironmentBean;
import jp.gr.java_conf.nonta.convert.main.ConvertMain;
import jp.gr.java_conf.nonta.convert.main.SortFile;

/**
 * The rules of the environment file and of the file order that the jobs rest on.
 */
class ConvertRulesTest {

	@TempDir
	Path tmp;

	/**
	 * One boolean varies three settings: addBom also turns on checkEach and turns off keepTime.
	 * The line-end flags are passed separately, so each bean differs from the others in several
	 * fields.
	 */
	private static EnvironmentBean bean(String title, boolean crLf1, boolean crLf2, boolean addBom) {
		EnvironmentBean eb = TestSupport.environment(title, "txt/java");
		eb.setCheckEach(addBom);
		eb.setCrLf1(crLf1);
		eb.setCrLf2(crLf2);
		eb.setKeepTime(!addBom);
		eb.setAddBOM(addBom);
		return eb;
	}

	@Test
	void environmentFileGivesTheSameBeansBack() throws Exception {
		// The static path is where writeEnvFile and readEnvFile find the file, so it needs the
		// trailing separator. Being static, it stays set for any later test in the same JVM.
		ConvertMain.appPath = tmp.toString() + File.separator;
		ArrayList<EnvironmentBean> beans = new ArrayList<>(Arrays.asList(
				bean("crlf", true, false, false), bean("lf", false, true, true), bean("cr", false, false, false),
				bean("", true, false, false)));
		new EnvilonFileHandle().writeEnvFile(beans);
		ArrayList<EnvironmentBean> read = new EnvilonFileHandle().readEnvFile();
		// Four beans are written but only three are expected back: the bean with the empty title
		// does not survive the round trip.
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(beans.get(i).toString(), read.get(i).toString());
		}

		// crlf="true" wins over crlf2, a block without crlf2 means LF, one without addbom means no BOM
		MakeEnvironmentBean make = new MakeEnvironmentBean();
		ArrayList<String> xml = make.makeXmlList(new ArrayList<>(Arrays.asList(bean("a", true, true, true))));
		// Removing the crlf2 and addbom lines and setting crlf to false makes makeBean fill those
		// fields from its defaults.
		xml.removeIf(line -> line.contains("crlf2=") || line.contains("addbom="));
		xml.set(xml.indexOf("environment->title->other->crlf=\"true\""), "environment->title->other->crlf=\"false\"");
		EnvironmentBean a = make.makeBean(xml).get(0);
		assertFalse(a.isCrLf1());
		assertTrue(a.isCrLf2());
		assertFalse(a.isAddBOM());
		// A bean with crLf1 set writes no crlf2 line, even though its crLf2 is also true.
		assertFalse(make.makeXmlList(new ArrayList<>(Arrays.asList(bean("b", true, true, false))))
				.contains("environment->title->other->crlf2=\"true\""));
	}

	@Test
	void sortFileOrdersByPathThenName() {
		// The expected order below puts "/p/a" before "/p/A" and "b.txt" before "B.txt". Names are
		// compared without case first, and where two differ only in case the lower-case one comes
		// first.
		String[][] files = {{"/p/b", "a.txt"}, {"/p/A", "z.txt"}, {"/p/a", "y.txt"}, {"/p/a", "B.txt"},
				{"/p/a", "b.txt"}, {"/p/a", "a.txt"}};
		ArrayList<FileInfoBean> list = new ArrayList<>();
		for (String[] file : files) {
			FileInfoBean fib = new FileInfoBean();
			fib.setPathName(file[0]);
			fib.setFileName(file[1]);
			list.add(fib);
		}
		new SortFile().sort(list);
		StringBuilder order = new StringBuilder();
		for (FileInfoBean fib : list) {
			// Turns separators into "/" so the expected string does not depend on the platform's
			// separator.
			order.append(fib.getPathFileName().replace(File.separator, "/")).append(' ');
		}
		assertEquals("/p/a/a.txt /p/a/b.txt /p/a/B.txt /p/a/y.txt /p/A/z.txt /p/b/a.txt ", order.toString());
	}
}
