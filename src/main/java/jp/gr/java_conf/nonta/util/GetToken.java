/*
 * Splits a string on a separator of one or more characters while leaving separators inside quotes
 * intact. divide honours double quotes and keeps them in the tokens; a backslash before a quote
 * stops that quote from toggling. divideQ takes a list of single-character quote marks and strips
 * the opening mark from each end of a token. Both share addData, which drops empty tokens when
 * empty is false and keeps count, read by getCount, equal to the returned length. empty and
 * ignoreDoubleQuotes persist on the instance, so the three-argument divide also affects later
 * two-argument calls.
 */
package jp.gr.java_conf.nonta.util;

import java.util.List;
import java.util.Vector;

/**
 * 区切り文字で文字列を分割します。
 *
 * 【動作】
 * 1. getCount()で最終カウントが取得可能
 * 2. divide()の引数がabc,,defの場合、empty=trueなら３つ（abc、空文字、def）、empty=falseなら２つ（abcとdef）になる
 * 3. separatorは必須。
 *
 */
public class GetToken {

	/**
	 * Reset at the start of each split; afterwards it equals the length of the returned array.
	 */
	private int count = 0;												// 分割後のトークン数
	/**
	 * Changed only through the three-argument divide and kept for later calls.
	 */
	private boolean empty = true;			// 空文字のトークンも返す場合はtrue
	private boolean ignoreDoubleQuotes = false;	// ダブルクォートを無視するかどうか

	/**
	 * コンストラクタ。
	 */
	public GetToken() {
		count = 0;
	}

	/*******************************************
	 * 返値を渡すメソッド。
	 *
	 * @return					分割後のトークン数
	 ********************************************/
	public int getCount() {
		return count;
	}

	/******************************************
	 * 文字列のパース処理。
	 *
	 * @param csvData		パース文字列
	 * @param separator	デリミタ
	 * @param empty			ブランクセットの有無
	 * @return					分割後の文字列
	 ******************************************/
	public String[] divide(String csvData, String separator, boolean empty) {
		// The flag is stored on the instance, not just used for this call.
		this.empty = empty;
		return divide(csvData, separator);
	}

	/******************************************
	 * 文字列のパース処理。
	 *
	 * @param csvData		パース文字列
	 * @param separator	デリミタ
	 * @return					分割後の文字列
	 ******************************************/
	public String[] divide(String csvData, String separator) {

		Vector<String> list = new Vector<String>();
		String[] ans = null;

		int ix1 = 0;
		int saveix1 = 0;
		count = 0;

		// 引数チェック
		if (csvData == null || csvData.length() == 0) {
			// Null or empty input gives one empty token, whatever the empty flag says.
			ans = new String[1];
			ans[0] = "";
			count = 1;
			return ans;
		}

		int length = csvData.length();
		int sepLength = separator.length();
		boolean quotationSW = false;
		int escapeCount = 0;
		while (ix1 < length) {

			if (csvData.charAt(ix1) == '"' && !ignoreDoubleQuotes) {
				// A quote right after a single backslash is skipped without toggling, so a\"b,c
				// splits into a\"b and c; the backslash and quote stay in the token.
				if (escapeCount > 0) {

					// エスケープカウンタを戻す
					escapeCount = 0;

					// 何もしない
					ix1++;
					continue;
				}
				if (!quotationSW) {
					quotationSW = true;
				} else {
					quotationSW = false;
				}
			}

			// エスケープカウンタの処理
			if (csvData.charAt(ix1) == '\\' && !ignoreDoubleQuotes) {
				// Two backslashes in a row cancel each other, so in \\" the quote toggles quoting
				// as usual.
				if (++escapeCount == 2) escapeCount = 0;
			} else {
				escapeCount = 0;
			}

			// クォート中でなく、エスケープ中でなければ処理
			if (!quotationSW && escapeCount <= 0) {
				// The bounds check stops substring from running past the end when fewer characters
				// remain than the separator's length.
				if (length >= ix1 + sepLength) {
					if (csvData.substring(ix1, ix1 + sepLength).equals(separator)) {
						// The token excludes the separator, and empty text between adjacent
						// separators is passed on too: "abc,,def" gives abc, "" and def when empty
						// is true.
						addData(list, csvData, saveix1, ix1, null);
						count++;
						ix1 = ix1 + sepLength;
						saveix1 = ix1;
					} else {
						ix1++;
					}
				} else {
					ix1++;
				}
			} else {
				ix1++;
			}
		}

		// 最後の区切り以降の部分を送る
		if (ix1 >= saveix1) {
			addData(list, csvData, saveix1, ix1, null);
			count++;
		}

		// ベクター情報を配列に移す
		ans = new String[count];
		for (ix1 = 0; ix1 < count; ix1++) {
			ans[ix1] = list.get(ix1);
		}

		return ans;
	}

	/******************************************
	 * 引用符付き文字列のパース操作。
	 *
	 * [動作内容]<br>
	 * 文字列のパース処理実施。
	 * 引用符で囲まれた区切り文字は区切りとして扱わない。
	 *
	 * @param csvData		パース文字列
	 * @param separator	デリミタ
	 * @param hogo				引用文字（複数用意可能）。
	 * @return					分割後の文字列
	 ******************************************/
	public String[] divideQ(String csvData, String separator, List<String> hogo) {

		Vector<String> buff = new Vector<String>();
		String[] ans = null;

		int ix1 = 0;
		int saveix1 = 0;
		count = 0;
		if (csvData == null || csvData.length() == 0) {
			ans = new String[1];
			ans[0] = "";
			count = 1;
			return ans;
		}

		int length = csvData.length();
		int sepLength = separator.length();
		boolean quotationSW = false;
		boolean hogoSW = false;
		String hogoString = null;
		while (ix1 < length) {
			hogoSW = false;
			// Quote marks are compared one character at a time, so only single-character entries
			// in hogo can match.
			String hogoCh1 = csvData.substring(ix1, ix1 + 1);
			if (!quotationSW) {
				// Outside quotes, any listed mark opens quoting and is remembered; inside, only
				// that same mark closes it. With both " and ' listed, a ' inside "…" does not end
				// the quote.
				for (int i = 0; i < hogo.size(); i++) {
					if (hogoCh1.equals(hogo.get(i))) {
						hogoString = hogo.get(i);
						hogoSW = true;
						break;
					}
				}
			} else {
				if (hogoCh1.equals(hogoString)) {
					hogoSW = true;
				}
			}
			if (hogoSW) {
				if (!quotationSW) {
					quotationSW = true;
				} else {
					quotationSW = false;
				}
			}

			// クォート中でなければ処理
			if (length >= ix1 + sepLength && !quotationSW && csvData.substring(ix1, ix1 + sepLength).equals(separator)) {
				// hogoString is cleared after each token, so the next token may use a different
				// mark.
				addData(buff, csvData, saveix1, ix1, hogoString);
				count++;
				ix1 = ix1 + sepLength;
				saveix1 = ix1;
				hogoString = null;
			} else {
				ix1++;
			}
		}

		// 最後の区切り以降の部分を送る
		if (ix1 >= saveix1) {
			addData(buff, csvData, saveix1, ix1, hogoString);
			count++;
		}

		ans = new String[count];
		for (ix1 = 0; ix1 < count; ix1++) {
			ans[ix1] = buff.get(ix1);
		}

		return ans;
	}

	/******************************************
	 * パースしたトークンベクターにセット。
	 *
	 * @param buff				トークンベクター
	 * @param data				分析文字列データ
	 * @param bgnIX			分析区間開始位置
	 * @param endIX			分析区間終了位置
	 * @param hogoString		取り除く引用文字（null可）
	 ******************************************/
	private void addData(Vector<String> buff, String data, int bgnIX, int endIX, String hogoString) {

		// 文字を取り出し
		String wk1 = data.substring(bgnIX, endIX);

		// 引用符付き文字列のパース操作の対応
		if (hogoString != null) {
			// One character is stripped from each end, and only where the mark is present: with '
			// listed, 'a,b',c gives a,b and c.
			if (wk1.startsWith(hogoString)) {
				wk1 = wk1.substring(1);
			}
			if (wk1.endsWith(hogoString)) {
				wk1 = wk1.substring(0, wk1.length() - 1);
			}
		}

		// 空文字のトークンも返す設定か、空でなければ情報追加
		if (empty |  wk1.length() != 0) {
			buff.add(wk1);
		}
		// 空文字はカウントしない
		else {
			count--;
		}
	}

	/**
	 * ダブルクォートを無視するかを取得する。ダブルクォートを無視する場合はtrue。
	 * @return ダブルクォートを無視する場合はtrue
	 */
	public boolean isIgnoreDoubleQuotes() {
		return ignoreDoubleQuotes;
	}

	/**
	 * ダブルクォートを無視する場合はtrueを指定する。
	 * @param ignoreDoubleQuotes ダブルクォートを無視する場合はtrue
	 */
	public void setIgnoreDoubleQuotes(boolean ignoreDoubleQuotes) {
		this.ignoreDoubleQuotes = ignoreDoubleQuotes;
	}
}
