/*
 * Builds a key-to-value map from start-up arguments in three layers: default values from the key
 * table, then the pairs of an optional parameter file named by paramfile or pf, then the
 * command-line pairs, each layer overwriting the one before. dataNormalize first rewrites the
 * input into comma-separated key=value tokens. GetToken then splits them on "," and on "=",
 * changeKey maps aliases to canonical keys, and putKey stores the result. setTable and
 * setKeyLowerCase must be called before parse, because storing and lookup both fold keys according
 * to the current flag.
 */
package jp.gr.java_conf.nonta.util;

import java.util.ArrayList;
import java.util.HashMap;

/***********************************************************************
 * 起動パラメータをキーワード、データ形式で取り扱うクラスです。
 * パラメータファイルからの読み込みも可能です。
 *
 * <pre>
 *[説明書]
 * Ｑ１：引数はどのように使うのか？
 *
 *　Ａ：
 *            startParameter = "keyA=1,   keyB=2";    HashMapに2つのパラメータを入れた場合。
 *            (この引数は こんな風にも指定できる。スペースも区切りとして扱います)
 *            startParameter = "keyA=1 keyB=2 ";      スペース区切りの指定でもＯＫ
 *            startParameter = "keyA 1 keyB 2 ";      値を持たないキーワードは、動作フラグになる
 *
 *	parse完了後、hm.get("keyA") で１という文字が拾えるようになる。
 *
 *　　また、値が指定されていないパラメータも指定できる。
 *        (例）
 *            startParameter = "keyA=1, keyB";					keyBの値は空欄となる。
 *            startParameter = "paramFile=パラメータファイル名";		パラメータファイル読込（"pf"でも可）
 * </pre>
 ***********************************************************************/
public class GetKeyData {

	// プロパティの一覧
	private final HashMap<String, String> hm = new HashMap<String, String>();

	// デバッグ機能
	private boolean debug = false;

	// キーワードを小文字に変換して処理する場合はtrue
	private boolean keyLowerCase = true;

	// キーワードテーブル（externalPattern）
	private String[][] keyTable = null;

	// キーワードテーブル（internalPattern）
	private String[][] simplifyTable = null;

	// 再帰呼び出しの回数（キーワードテーブルの初期化は初回のみ）
	private int recursiveCount = 0;

	// キーワードは固定
	// パラメータファイル名
	private final String pf1 = "paramfile";
	/**
	 * Both names are compared after lowercasing, so PF=x or ParamFile=x also selects a parameter
	 * file.
	 */
	private final String pf2 = "pf";


	/***********************************************
	 * キーワードテーブル設定。
	 *
	 * @param keyTable						外部キーワードテーブル
	 * @param simplifyTable				内部キーワードテーブル
	 ***********************************************/
	public void setTable(String[][] keyTable, String[][] simplifyTable) {
		// Rows of keyTable are {key, default value}; rows of simplifyTable are {canonical key,
		// alias}. parse reads both arrays, so this must be called before the first parse; pass
		// empty arrays when there are no defaults or aliases.
		this.keyTable = keyTable;
		this.simplifyTable = simplifyTable;
	}


	/******************************************************************
	 * 初期設定。
	 *
	 * @param args							起動パラメータ
	 * @return boolean					正常／エラー　boolean
	 *******************************************************************/
	public boolean parse(String args[]) {

		// String型に復元
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < args.length; i++ ) {
			// Each argument is followed by a space so that dataNormalize treats argument
			// boundaries like spaces, e.g. {"a=1","b"} becomes "a=1 b " and then "a=1,b".
			data.append(args[i] + " ");
		}
		if (debug) {
			System.out.println(DumpData.out("DBG parse(String[] args):" + data.toString()));
		}

		return parse(data.toString());
	}


	/******************************************************************
	 * パラメータの解析（パラメータファイルからの読込を含む）。
	 *
	 * @param inData						起動パラメータ（変換済）
	 * @return boolean					正常／エラー　boolean
	 *******************************************************************/
	public boolean parse(String inData) {

		boolean result = true;

		// keyTableからHashMapに変換
		// 最初の１回目だけ変換
		if (recursiveCount == 0) {
			// Defaults are loaded only while recursiveCount is zero. It is raised before the
			// recursive parameter-file call and never lowered, so later parse calls on the same
			// instance also skip this step.
			for (int i = 0; i < keyTable.length; i++) {

				String key = null;

				if (keyLowerCase) {
					key = keyTable[i][0].toLowerCase();
				} else {
					key = keyTable[i][0];
				}
				// When the table repeats a key, the later row's value is kept.
				hm.put(key, keyTable[i][1]);
			}

			// Debug用
			if (debug) {
				System.out.println(DumpData.out("DBG HashMap \u30ad\u30fc\u30c6\u30fc\u30d6\u30eb\u521d\u671f\u5316:" + hm));
			}
		}

		String bf1 = dataNormalize(inData);

		// パラメータ情報を切り出し
		GetToken gt = new GetToken();
		// The split is quote-aware, so a comma inside double quotes stays in its token.
		String[] wk2 = gt.divide(bf1, ",");
		String paramFileName = null;

		// パラメータファイル読込処理
		for (int i = 0; i < wk2.length; i++) {
			// This first pass only looks for the parameter-file key; if it appears more than once,
			// the last value wins. A token without "=" cannot name a file.
			String[] wk3 = gt.divide(wk2[i], "=");

			String key = null;

			key = wk3[0].toLowerCase();

			if (wk3.length >= 2) {

				if (key.toLowerCase().equals(pf1) || key.toLowerCase().equals(pf2)) {
					paramFileName = wk3[1];
				}
			}
		}

		// 読込パラメータがある場合ファイルをオープン
		if (paramFileName != null) {
			GetProperty gp = new GetProperty();
			// Success is judged by getList rather than init's return value: the list stays null
			// when the file could not be opened. After a read error, the lines read so far are
			// still merged.
			gp.init(paramFileName);
			ArrayList<String> list = gp.getList();

			// パラメータファイルの情報を処理に追加
			if (list != null) {
				String work = "";
				for (int i = 0; i < list.size(); i++) {
					// Lines arrive as key=value and are joined with spaces, e.g. lines a=1 and b=2
					// give "a=1 b=2 ", which the recursive call normalizes to "a=1,b=2".
					work = work + list.get(i) + " ";
				}
				// The recursive call stores the file's pairs before the loop below stores the
				// command-line pairs, so on a clash the command line wins; the raised counter
				// makes the recursive call skip the key-table load already done.
				recursiveCount++;
				// 再帰で自分を呼び出す
				parse(work);
			}

			// パラメータファイルのオープンに失敗した場合
			else {
				if (debug) {
					System.out.println(DumpData.out("DBG \u30d1\u30e9\u30e1\u30fc\u30bf\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u306e\u53d6\u308a\u51fa\u3057\u304c\u5931\u6557\u3057\u307e\u3057\u305f\u3002file=" + paramFileName));
				}
			}
		}

		// コマンドの入力から処理
		for (int i = 0; i < wk2.length; i++) {
			// The parameter-file token itself is also stored by this loop, under its own key.
			String[] wk3 = gt.divide(wk2[i], "=");
			String key = null;

			// キーワードの正規化
			if (keyLowerCase) {
				key = wk3[0].toLowerCase();
			} else {
				key = wk3[0];
			}

			// 空のキーワードは読み飛ばす
			if (key.length() == 0) {
				// A token like "=5", or the empty token produced by ",,", yields an empty key and
				// is dropped.
				continue;
			}

			// 値をキーに設定
			if (wk3.length == 1) {
				// A bare word becomes a flag with an empty value, so getKeyString returns "" for
				// it rather than null.
				putKey(changeKey(key),"");			// 値の欄が無い場合はブランクを設定
			} else {
				// Only the text between the first and second "=" is kept: a=b=c stores b.
				putKey(changeKey(key),wk3[1]);
			}
		}

		// Debug用
		if (debug) {
			System.out.println(DumpData.out("DBG HashMap \u8a2d\u5b9a\u5b8c\u4e86:" + hm));
		}

		// Always true; a missing or unreadable parameter file is not reported through this value.
		return result;
	}


	/**********************************************
	 * 取得したキーワードの値を取得。
	 *
	 * @param	key							キーワード
	 * @return	String					値
	 **********************************************/
	public String getKeyString(String key) {
		String key2 = null;
		if (keyLowerCase) {
			key2 = key.toLowerCase();
		} else {
			key2 = key;
		}
		// Returns null for a key that was never stored and has no default in the key table.
		return hm.get(key2);
	}


	/**********************************************
	 * 取得したキーワードの値をint値で取得。
	 *
	 * @param	key							キーワード
	 * @return	int							値
	 **********************************************/
	public int getKeyInt(String key) {
		String key2 = null;
		if (keyLowerCase) {
			key2 = key.toLowerCase();
		} else {
			key2 = key;
		}
		int data2 = 0;
		// Returns -1 for an absent key, a non-number or an empty flag value, and a stored -1 looks
		// the same: "x" and "-1" both give -1.
		String data = hm.get(key2);

		// データが無い場合は負の値を返す
		if (data == null) return -1;

		// 正しく取得出来ない場合も負の値を返す
		try {
			data2 = Integer.parseInt(data);
		} catch(NumberFormatException e) {
			data2 = -1;
		}
		return data2;
	}


	/**********************************************
	 * キーワードをHashMapに登録。
	 *
	 * @param	key							キーワード
	 * @param data							設定データ
	 * @return	boolean					true:キーの重複／false:重複なし
	 **********************************************/
	public boolean putKey(String key, String data) {
		boolean already = false;
		String key2 = null;
		if (keyLowerCase) {
			// Trimming makes " a " and "a" the same key.
			key2 = key.toLowerCase().trim();
		} else {
			key2 = key.trim();
		}
		// A default loaded from the key table also counts as an existing key here.
		if (hm.get(key2) != null) {
			already = true;
		}

		// "を取り除く
		if (data.length() >= 2 && data.startsWith("\"") && data.endsWith("\"")) {
			// Exactly one pair of enclosing quotes is removed: "\"a b\"" is stored as a b, while a
			// lone quote of length 1 is stored as is.
			hm.put(key2, data.substring(1, data.length() - 1));
		} else{
			hm.put(key2, data);
		}
		return already;
	}


	/**********************************************
	 * HashMapをそのまま取得。
	 *
	 * @return	HashMap					一覧表
	 **********************************************/
	public HashMap<String, String> getHashMap() {
		// The live map is returned, so changes made by the caller affect later lookups.
		return hm;
	}


	/**********************************************
	 * キーワードを変換。<br>
	 * キーワード変換しなければ、そのままを返す。
	 *
	 * @param 	in							入力キーワード
	 * @return	String					変換後キーワード
	 **********************************************/
	private String changeKey(String in) {
		String wk = null;
		String inWK = null;
		if (keyLowerCase) {
			inWK = in.toLowerCase();
		} else {
			inWK = in;
		}
		// Matches the input against the alias column [i][1] and returns the canonical column
		// [i][0]; the first matching row wins. For example, row {"paramfile","file"} turns key
		// file into paramfile. Input matching no alias comes back only case-folded, and putKey
		// folds the canonical name in any case.
		for (int i = 0; i < simplifyTable.length; i++) {
			if (keyLowerCase) {
				wk = simplifyTable[i][1].toLowerCase();
			} else {
				wk = simplifyTable[i][1];
			}
			if (wk.equals(inWK)) {
				return simplifyTable[i][0];
			}
		}
		return inWK;
	}


	/**********************************************
	 * キーワードを小文字に変換するか。
	 *
	 * @param	lowerCase					true:小文字に変換／false:なにもしない
	 **********************************************/
	public void setKeyLowerCase(boolean lowerCase) {
		// Changing this after parse leaves already stored keys in their earlier form, so lookups
		// in the other form then miss them.
		keyLowerCase = lowerCase;
	}


	/**********************************************
	 * スペース区切りをカンマ区切りに正規化処理。
	 *
	 * @param	in							読み込み文字データ
	 * @return	String					正規化後の文字データ
	 **********************************************/
	public String dataNormalize(String in) {

		// eqSW marks that "=" has been seen in the current pair; conmaSW marks that a "," was kept
		// since the last ordinary character; spaceSW marks that spaces were skipped since the last
		// kept character; dataSW marks that the last kept character was ordinary text; dubleQSW
		// marks that the scan is inside double quotes.
		boolean eqSW = false;
		boolean conmaSW = false;
		boolean spaceSW = false;
		boolean dataSW = false;
		boolean dubleQSW = false;
		StringBuffer bf = new StringBuffer();

		for (int i = 0; i < in.length(); i++) {
			char ch1 = in.charAt(i);

			// Outside quotes, spaces are dropped, while "=" and "," are copied and end the current
			// word.
			if(ch1 == '=' && !dubleQSW) {
				eqSW = true;
				dataSW = false;
				bf.append(ch1);

			} else if (ch1 == ',' && !dubleQSW) {
				conmaSW = true;
				dataSW = false;
				bf.append(ch1);

			} else if (ch1 == ' ' && !dubleQSW) {
				spaceSW = true;
			} else {

				// a=b x=y の場合にカンマを補う
				if (eqSW && spaceSW && dataSW && !conmaSW && !dubleQSW) {
					// Trace of "a=1 b=2": at b, eqSW, spaceSW and dataSW are all set, so a comma
					// is inserted, giving "a=1,b=2". A space after "=" or "," never adds a comma
					// because dataSW is false there, so "a = 1" becomes "a=1".
					bf.append(',');
					eqSW = false;
					spaceSW = false;
				}
				// a b x の場合にカンマを補う
				else if (!eqSW && spaceSW && dataSW && !dubleQSW){
					// Trace of "x y": at y no "=" has been seen, so the result is "x,y" and each
					// word becomes a flag.
					bf.append(',');
					eqSW = false;
					spaceSW = false;
				}

				bf.append(ch1);
				dataSW = true;
				spaceSW = false;
				conmaSW = false;

				if (ch1 == '"') {
					// The quote is appended before the toggle, so it stays in the output, and
					// everything up to the matching quote, spaces included, passes through
					// unchanged.
					dubleQSW = !dubleQSW;
				}
			}
		}

		// Debug用
		if (debug) {
			System.out.println("DBG ArgData(\u30aa\u30ea\u30b8\u30ca\u30eb):" + in);
			System.out.println("DBG ArgData(\u6b63\u898f\u5316\u3000\u3000):" + bf);
		}

		return bf.toString();
	}


	/**
	 * デバッグモードを設定する。デバッグモードがtrueの場合は標準出力にログを出力する。
	 * @param debug	デバッグモードを指定する場合はtrue
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
