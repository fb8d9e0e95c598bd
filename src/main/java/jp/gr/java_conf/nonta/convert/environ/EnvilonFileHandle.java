/*
 * Loads and saves the list of normal-setting beans through one XML file in the directory held by
 * ConvertMain.appPath. readEnvFile reads the file into lines, has MakeEnvironmentBean turn them
 * into beans, and keeps the result in environmentList. writeEnvFile goes the other way, using the
 * same helper to turn beans into XML lines and writing them to the same file name.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.util.ArrayList;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.main.ConvertMain;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.XmlFileRead;
import jp.gr.java_conf.nonta.util.XmlFileWrite;

/**
 * 通常設定の XML ファイルハンドリング処理 
 *
 */
public class EnvilonFileHandle {
	
	private final Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	/** 通常設定のデータをテーブルなどに送るためのリスト */
	private ArrayList<EnvironmentBean> environmentList = null;
	/**
	 * Both methods append this name directly to ConvertMain.appPath with no separator, so that
	 * path must already end with one.
	 */
	private final String xmlFileName = "codeconvertEnv.xml";
	
	/**
	 * 通常設定の情報が書かれている XML ファイルを読み込み、ヘルパー用のリストを返す
	 * @return 通常設定ヘルパー用リスト
	 */
	public ArrayList<EnvironmentBean> readEnvFile() {
		// 通常設定XMLファイルを読み込む
		XmlFileRead xmlFile = new XmlFileRead();
		ArrayList<String> xmlString = new ArrayList<>();
		xmlFile.read(ConvertMain.appPath + xmlFileName, xmlString);
		// XML の情報から、データビーンのリストを作成する
		MakeEnvironmentBean makeEnvBean = new MakeEnvironmentBean();
		environmentList = makeEnvBean.makeBean(xmlString);
		
		log.trace("xmlList:size=" + environmentList);
		return environmentList;
	}

	/**
	 * 通常設定の情報が記載されたデータビーンのリストから、
	 * XML ファイルを作成する
	 * @param environmentList 通常設定の情報が記載されたデータビーンのリスト
	 */
	public void writeEnvFile(ArrayList<EnvironmentBean> environmentList)  {
		// 通常設定ヘルパー用リストから、XMLの文字列リストを作成する 
		MakeEnvironmentBean mcb = new MakeEnvironmentBean();
		// The list comes from the parameter; the environmentList field is neither read nor changed
		// here.
		ArrayList<String> xmlString = mcb.makeXmlList(environmentList);
		// XMLの文字列から、XMLファイルを作成する
		XmlFileWrite xmlFile = new XmlFileWrite();
		xmlFile.write(xmlString, ConvertMain.appPath + xmlFileName);
	}
}
