/*
 * Holds the Swing text and heading fonts as shared static Font fields and tells registered
 * components when they change. set() reads the two font names from SaveConfig and builds sized and
 * styled variants; autoSelectFont checks the current names against the list from MakeFontList and
 * picks and saves replacements when missing. Components implementing DefineFontUpdate register
 * under a group key with addComponent; updateFont passes each a FontDefBean snapshot of the
 * current fonts, and deleteComponent drops a whole group. New groups and updates create
 * inner-class objects through the defineFont singleton, so set() must run first.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Font;
import java.util.ArrayList;

/**
 * フォント設定を行うクラス。
 * フォント保存に対応しSaveConfigを使用
 * Swing用
 */
public class DefineFont
{
	private static Logger2 	log = Logger2.getLogger(GetClassName.getClassNameNE());
	/**
	 * Created by set(); serves as the outer object for the inner beans, and while null it tells
	 * autoSelectFont that set() has not run.
	 */
	private static DefineFont defineFont = null;

	//テキスト
	//デフォルト "ＭＳ 明朝"
	public static String fontText = "ＭＳ 明朝";

	//見出し
	//デフォルト "Dialog"
	public static String fontTitle = "Dialog";
	
	/* スタティック変数 */
	//※DefineFont参照
	public static Font	font_npS;
	/**
	 * These and font_npS are built from fontText by set(String, String): S 10, M 12, L 14 and L2
	 * 16 point plain, Li italic 14, nbLi bold italic 14. They stay null until set runs.
	 */
	public static Font	font_npM;
	public static Font	font_npL;
	public static Font	font_npL2;
	public static Font	font_npLi;
	public static Font	font_nbLi;

	/**
	 * Heading variants from fontTitle with the same sizes; there is no bold-italic heading font.
	 */
	public static Font	font_titleS;
	public static Font	font_titleM;
	public static Font	font_titleL;
	public static Font	font_titleL2;
	public static Font	font_titleLi;

	//物理保存値
	public static final String SAVE_KEY_TEXT = "font_normal";
	/**
	 * Keys under which SaveConfig holds the two font names; set() reads them and autoSelectFont
	 * writes them.
	 */
	public static final String SAVE_KEY_TITLE = "font_normalT";

	/**
	 * フォント設定する。（保存値による設定） 
	 */
	public static void set(){
		// Creates the singleton on the first call.
		if(defineFont == null) defineFont = new DefineFont();
		//物理保存値の取り出し
		SaveConfig sc = SaveConfig.getInstance();
		// A null default when nothing is saved lets set(String, String) keep the current names.
		String fontName   = sc.getConfig(SAVE_KEY_TEXT, null);
		String fontTitle  = sc.getConfig(SAVE_KEY_TITLE, null);
		set(fontName, fontTitle);
	}

	/**
	 * フォント設定する。（テキスト、見出しフォント設定） 
	 * @param fontNameText
	 * @param fontNameTitle
	 */
	public static void set(String fontNameText, String fontNameTitle){
		// A null name leaves the current static name in place, so callers can change just one of
		// the two.
		if(fontNameText != null){
			fontText = fontNameText;
		}
		if(fontNameTitle != null){
			fontTitle = fontNameTitle;
		}
		// Only the static fields are replaced; registered components see the new fonts once
		// updateFont is called.
		int plain = Font.PLAIN;
		int italic = Font.ITALIC;
		int bold = Font.BOLD;
		
		//テキスト用
		font_npS = new Font(fontText, plain, 10);
		font_npM = new Font(fontText, plain, 12);
		font_npL = new Font(fontText, plain, 14);
		font_npL2 = new Font(fontText, plain, 16);
		// PLAIN is 0, so ITALIC + PLAIN is plain italic and ITALIC + BOLD is bold italic.
		font_npLi = new Font(fontText, italic + plain, 14);
		font_nbLi = new Font(fontText, italic + bold, 14);

		//見出し用
		font_titleS = new Font(fontTitle, plain, 10);
		font_titleM = new Font(fontTitle, plain, 12);
		font_titleL = new Font(fontTitle, plain, 14);
		font_titleL2 = new Font(fontTitle, plain, 16);
		font_titleLi = new Font(fontTitle, italic + plain, 14);
	}

	/**
	 * テキストフォント名を取り出す。
	 * @return
	 */
	public static String getFontName(){
		return fontText;
	}

	/**
	 * テキストフォント名を設定する。
	 * ※public void set()の実行で反映されます。
	 * @param fontName
	 */
	public static void setFontName(String fontName){
		// Only the name changes; a later set(String, String) with a null text argument builds
		// fonts from it.
		fontText = fontName;
	}

	/**
	 * 見出しフォント名を取り出す。
	 * @return
	 */
	public static String getFontTitle(){
		return fontTitle;
	}

	/**
	 * 見出しフォント名を設定する。
	 * ※public void set()の実行で反映されます。
	 * @param fontTitle
	 */
	public static void setFontTitle(String fontTitle){
		// The class prefix separates the static field from the parameter of the same name.
		DefineFont.fontTitle = fontTitle;
	}

	/**
	 * ＯＳに登録されているフォント群から、
	 * テキスト用、見出し用フォントを自動選択する
	 * @param proportional false)固定長 true)無視
	 * 
	 * @return boolean true)変更なし false)自動選択して保存した
	 */
	public static boolean autoSelectFont(boolean proportional){
		//初期化
		if(defineFont == null) set();
		// Running set() first when the singleton is absent loads the saved names, so these copies
		// are what gets checked.
		String fontNameText  = fontText;
		String fontNameTitle = fontTitle;

		//フォント取得
		MakeFontList mfl = new MakeFontList();
		boolean fixedPitch = !proportional;
		boolean fullPitch = true;
		// An empty list returns true below without changing or saving anything.
		ArrayList<MakeFontList.MakeFontBean> fontNameList = mfl.getList(fixedPitch, fullPitch);

		//フォントがない場合は帰る
		if(fontNameList.size() == 0) return true;

		//フォントが存在するかのチェック
		// → テキスト・見出し用フォントを取り出す
		// ※あれば処理を改めて行う必要はない
		boolean findTextFont  = false;
		// Stops as soon as both names are found, returning true so the current fonts stay.
		boolean findTitleFont = false;
		for(MakeFontList.MakeFontBean mfb : fontNameList){
			// Exact, case-sensitive match, unlike the logical-font test below.
			if(fontNameText.equals(mfb.getFontName())){
				findTextFont = true;
			}
			if(fontNameTitle.equals(mfb.getFontName())){
				findTitleFont = true;
			}
			if(findTextFont && findTitleFont){
				return true;
			}
		}
		
		//テキストフォントがない場合は最後のものを採用
		String fontNameText2 = null;
		if(!findTextFont){
			// A missing text font is replaced by the list's last entry; when found, fontNameText2
			// stays null and set keeps the current text name.
			fontNameText2 = fontNameList.get(fontNameList.size() - 1).getFontName();
		}
		
		//見出しフォントがない場合は論理フォント（Dialog等）が
		//あれば採用する。（リスト上で最後に見つかったもの）
		String fontNameTitle2 = null;
		if(!findTitleFont){
			//論理フォント名
			String font1 = "Dialog".toLowerCase();
			String font2 = "DialogInput".toLowerCase();
			String font3 = "Serif".toLowerCase();
			String font4 = "SansSerif".toLowerCase();
			String font5 = "Monospaced".toLowerCase();

			// There is no break, so when several logical fonts are listed the last one in list
			// order wins.
			for(MakeFontList.MakeFontBean mfb : fontNameList){
				//フォント名のスモールやアッパー状態による違いを無視するため
				//小文字に置き換えてチェック
				String fontNameWk = mfb.getFontName().toLowerCase();
				if(fontNameWk.equals(font1) || fontNameWk.equals(font2)
				|| fontNameWk.equals(font3) || fontNameWk.equals(font4)
				|| fontNameWk.equals(font5)) {
					log.debug("タイトル向けフォントを登録、フォント名=" + mfb.getFontName());
					fontNameTitle2 = mfb.getFontName();
				}
			}
			//該当フォント無しの場合は適当に選択して採用（最後）
			if(fontNameTitle2 == null){
				fontNameTitle2 = fontNameList.get(fontNameList.size() - 1).getFontName();
			}
		}
		set(fontNameText2, fontNameTitle2);
		
		//物理保存
		SaveConfig sc = SaveConfig.getInstance();
		// Both names are saved, including one that did not change, and false reports that fonts
		// were replaced; registered components are not notified here.
		sc.saveConfig(SAVE_KEY_TEXT, getFontName());
		sc.saveConfig(SAVE_KEY_TITLE, getFontTitle());	
		
		return false;
	}

/* ★★★★★★★★★★★★★★★★★★★★★★★
//オブザーバ機能
//★★★★★★★★★★★★★★★★★★★★★
*/
	//フォント設定管理（テンポラリ）
	private static ArrayList<fontGroupBean> groupList = new ArrayList<fontGroupBean>();

	/**
	 * オブザーバとしてコンポーネントを追加登録する。
	 * ※同一アクションキー内で同じコンポーネントは重複登録されない。
	 * @param fontActionkey グループ名（アクションキー）
	 * @param setObject フォントを使用するオブジェクト
	 */
	public static void addComponent(String fontActionkey, DefineFontUpdate setObject){
		// groupList holds one fontGroupBean per key, each listing its components in registration
		// order.
		log.debug("addComponent:key=" + fontActionkey);
		// A null key is logged with a stack trace and ignored; nothing is registered.
		if(fontActionkey == null){
			try{
				throw new Exception("actionkey is null");
			}catch(Exception e){
				log.error("Exception:", e);
				return;
			}
		}

		//グループ内のコンポーネントに対し、同コンポーネントから
		// 複数呼び出しがあった場合に複数登録されないようにチェック
		boolean groupNf = true;
		// Linear search by key; a matching group gains the component unless an equal one is
		// already present, and the search stops at that group.
		for(fontGroupBean fgb : groupList){
			//すでに共通キーがある場合
			if(fgb.getActionkey().equals(fontActionkey)){
				ArrayList<DefineFontUpdate> compoObj = fgb.getCompoList();
				boolean compoNf = true;
				for(Object objName : compoObj){
					if(objName.equals(setObject)){
						log.debug("コンポーネントは既に登録されています。");
						compoNf = false;
						break;
					}
				}
				//未登録の場合 → 追加する
				if(compoNf) compoObj.add(setObject);
				groupNf = false;
				break;
			}
		}

		//グループ新設の場合
		if(groupNf){
			// Reached only when no group had the key; defineFont.new needs the singleton, so set()
			// must have run or this throws NullPointerException.
			log.debug("新規にアクションキーを登録します。");
			fontGroupBean fgb = defineFont.new fontGroupBean();
			fgb.setActionkey(fontActionkey);
			ArrayList<DefineFontUpdate> compoList = new ArrayList<DefineFontUpdate>();
			compoList.add(setObject);
			fgb.setCompoList(compoList);
			groupList.add(fgb);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////************************
	///////////////////////////////////////////////////////////////////////////////////////////////*************************
	//コンポーネント側で実装されるインターフェイスにおける戻り値
	public class FontDefBean{
		/**
		 * Snapshot handed to each DefineFontUpdate; fields mirror font_np* and font_title*.
		 */
		Font textS, textM, textL, textL2, textLi,textLbi;

		Font titleS, titleM, titleL, titleLi, titleL2;

		public Font getTextS(){
			return textS;
		}

		public void setTextS(Font textS){
			this.textS = textS;
		}

		public Font getTextM(){
			return textM;
		}

		public void setTextM(Font textM){
			this.textM = textM;
		}

		public Font getTextL(){
			return textL;
		}

		public void setTextL(Font textL){
			this.textL = textL;
		}

		public Font getTextL2(){
			return textL2;
		}

		public void setTextL2(Font textL2){
			this.textL2 = textL2;
		}

		
		public Font getTextLi(){
			return textLi;
		}

		public void setTextLi(Font textLi){
			this.textLi = textLi;
		}

		public Font getTextLbi() {
			return textLbi;
		}

		public void setTextLbi(Font textLbi) {
			this.textLbi = textLbi;
		}

		public Font getTitleS(){
			return titleS;
		}

		public void setTitleS(Font titleS){
			this.titleS = titleS;
		}

		public Font getTitleM(){
			return titleM;
		}

		public void setTitleM(Font titleM){
			this.titleM = titleM;
		}

		public Font getTitleL(){
			return titleL;
		}

		public void setTitleL(Font titleL){
			this.titleL = titleL;
		}

		public Font getTitleLi(){
			return titleLi;
		}

		public void setTitleLi(Font titleLi){
			this.titleLi = titleLi;
		}

		public Font getTitleL2(){
			return titleL2;
		}

		public void setTitleL2(Font titleL2){
			this.titleL2 = titleL2;
		}
	}

	/**
	 * フォント情報更新を行うコンポーネントからの共通インターフェイス。
	 */
	public static interface DefineFontUpdate{
		/**
		 * Called by updateFont with a fresh FontDefBean on each update.
		 */
		public void defineFontUpdate(FontDefBean fontDefBean);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////************************
	///////////////////////////////////////////////////////////////////////////////////////////////*************************
	////////////////////////////////////////////////////////////////////////////////////////////////************************
	
	//フォントグループ情報
	class fontGroupBean{
		/**
		 * Matched with equals by addComponent, updateFont and deleteComponent; never null, since
		 * addComponent rejects a null key.
		 */
		String actionkey;
		/**
		 * Kept free of equal duplicates by addComponent.
		 */
		ArrayList<DefineFontUpdate> compoList;

		public String getActionkey(){
			return actionkey;
		}

		public void setActionkey(String actionkey){
			this.actionkey = actionkey;
		}

		public ArrayList<DefineFontUpdate> getCompoList(){
			return compoList;
		}

		public void setCompoList(ArrayList<DefineFontUpdate> compoList){
			this.compoList = compoList;
		}
	}

	/**
	 * フォント変更時にオブザーバとして登録されているオブジェクトから
	 * フォント変更メソッド呼び出しを行う。
	 * @param actionkey 対象のグループ名（nullの場合は全グループ）
	 */
	public static void updateFont(String actionkey){
		//フォント情報をビーンにセット
		FontDefBean fontDefBean = getFontDefBean();

		//フォントグループリスト分ループ
		int size = groupList.size();
		// One bean instance is shared by every component in this call; a null key updates all
		// groups.
		for(int i = 0;i < size;i++){
			fontGroupBean fgb = groupList.get(i);
			//メソッドにてアクションキーがある場合はそれを対象にする
			//ない場合は全アクションキーが対象となる
			if(actionkey == null || (actionkey != null && actionkey.equals(fgb.getActionkey()))){
				//コンポーネントごとにインターフェイスに定義されたメソッドを起動する
				ArrayList<DefineFontUpdate> compoObj = fgb.getCompoList();
				log.debug("フォント更新:Actionkey=" + fgb.getActionkey());
				for(DefineFontUpdate compoName : compoObj){
					try{
						// Any NullPointerException leaving defineFontUpdate, including one raised
						// inside the component's own code, removes the whole group, not only that
						// component.
						compoName.defineFontUpdate(fontDefBean);
					}catch(NullPointerException e){
						log.error("コンポーネントが無効(null)となっているので削除する、actionkey=" + fgb.getActionkey());
						//リストから削除
						//※for(…){}内扱いのため削除されると次エントリー対象の内容が
						// すり変わるので位置戻し
						groupList.remove(i);
						size--;	// → 尺も1短くする
						i--;
						// グループは削除済みなので、残りのコンポーネントは処理しない
						break;
					}catch(Exception e){
						// Other exceptions are logged and the loop moves to the next component of
						// the same group.
						log.error("updateFont Exception", e);
					}
				}
			}
		}
	}

	/**
	 * フォント変更リスト群が存在し、破棄された場合に残ってしまうグループ
	 * およびコンポーネントを削除します。
	 * @param actionkey グループ名
	 */
	public static void deleteComponent(String actionkey){
		//フォントグループリスト分ループ
		int size = groupList.size();
		// Removes every group whose key equals actionkey; a null actionkey matches none, since
		// stored keys are never null.
		for(int i = 0;i < size;i++){
			fontGroupBean fgb = groupList.get(i);
			//メソッドにてアクションキーがある場合は同じ物を対象にする
			if(fgb.getActionkey().equals(actionkey)){
				log.debug("deleteComponent:index=" + i + ",actionkey=" + fgb.getActionkey());
				//リストから削除
				groupList.remove(i);
				size--;	// → 尺も1短くする
				i--;
			}
		}
	}

	/**
	 * Builds a new FontDefBean from the current static fonts; defineFont.new needs the singleton
	 * created by set().
	 */
	@SuppressWarnings("static-access")
	private static FontDefBean getFontDefBean(){
		FontDefBean fontDefBean = defineFont.new FontDefBean();
		fontDefBean.setTextS(font_npS);
		fontDefBean.setTextM(font_npM);
		fontDefBean.setTextL(font_npL);
		fontDefBean.setTextL2(font_npL2);
		fontDefBean.setTextLi(font_npLi);
		fontDefBean.setTextLbi(font_nbLi);
		fontDefBean.setTextL(font_npL);

		fontDefBean.setTitleS(font_titleS);
		fontDefBean.setTitleM(font_titleM);
		fontDefBean.setTitleL(font_titleL);
		fontDefBean.setTitleL2(font_titleL2);
		fontDefBean.setTitleLi(font_titleLi);

		return fontDefBean;
	}
}
