/*
 * Turns the flat list of "path=value" strings from the parsed config XML into EnvironmentBean
 * objects, and turns beans back into that same list form. Both directions use the shared prefix
 * fields, so makeXmlList writes exactly the prefixes that makeBean searches for. makeBean takes an
 * environment block as running from a name line to the next bare title line. It checks that the
 * required items fall inside that block before building a bean. Values are stored wrapped in
 * double quotes, which makeXmlList adds and makeBean strips.
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.util.ArrayList;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.util.DumpData;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;

/**
 * ConfigXML解析結果から、EnvironmentBeanリストを生成する
 */
public class MakeEnvironmentBean {

	private static Logger2 log = 
		Logger2.getLogger(GetClassName.getClassNameNE());

	/**
	 * Each prefix mirrors the XML element path joined by "->". Prefixes ending in "=" introduce an
	 * attribute value. The others are bare element lines that only mark where a block starts.
	 */
	private final String pEnv   = "environment->";
	private final String pTitle = pEnv + "title->";
	private final String pName  = pEnv + "title->name=";
	private final String pInput   = pEnv + "title->input->";
	private final String pInputCode= pEnv + "title->input->code=";
	private final String pInputPath= pEnv + "title->input->path=";
	private final String pOutput   = pEnv + "title->output->";
	private final String pOutputCode= pEnv + "title->output->code=";
	private final String pOutputPath= pEnv + "title->output->path=";
	private final String pOther   = pEnv + "title->other->";
	private final String pExt   = pEnv + "title->other->extension=";
	private final String pCrLf   = pEnv + "title->other->crlf=";
	private final String pCrLf2   = pEnv + "title->other->crlf2=";
	private final String pCheck  = pEnv + "title->other->checkeach=";
	private final String pKeepTime  = pEnv + "title->other->keeptime=";
	private final String pAddBOM  = pEnv + "title->other->addbom=";
 
	/**
	 * ConfigXML解析結果から、EnvironmentBeanリストを生成する
	 * 
	 * @param xmlList ConfigXML解析結果リスト<String>
	 * @return EnvironmentBeanリスト<EnvironmentBean>
	 */
	public ArrayList<EnvironmentBean> makeBean(ArrayList<String> xmlList){
		if(log.isTraceEnabled()){
			log.trace("ConfigXML解析結果のダンプ");
			for(int i=0 ; i<xmlList.size() ; i++){
				log.trace("(" + (i+1) +"):" + xmlList.get(i));
			}
		}

    	// Each position holds the index of the first matching line after the current name line.
    	// They are not reset between environments, so a stale index from an earlier block is
    	// smaller than saveName and fails the range check below.
    	int saveName =0;		//環境名位置
    	int saveInputCode=0;	//入力コード位置
    	int saveInputPath=0;	//入力パス位置
    	int saveOutputCode=0;	//出力コード位置
    	int saveOutputPath=0;	//出力パス位置
    	int saveExt =0;			//拡張子位置
    	int saveCrLf=0;			//CR,LF設定位置
    	int saveCrLf2=0;		//CR,LF設定2位置
    	int saveCheck=0;		//checkeach設定位置
    	int saveKeepTime=0;		//更新日付維持設定位置
    	int saveAddBOM=0;		//BOM付加設定位置
    	int saveJ=0;			//この環境の終端位置

		ArrayList<EnvironmentBean> keyWordList = new ArrayList<EnvironmentBean>();

		// ArrayListチェック
		for( int i=0 ; i<xmlList.size() ; i++ ){

			// "environment->title->name="のチェック name属性の位置を確認する。
			if(  xmlList.get(i).startsWith(pName)  ){
				// Each search below scans forward from the name line to the end of the list, not
				// just to the end of this block. A hit can therefore land in a later environment;
				// the range check against saveJ rejects such hits.
				saveName = i;	// name属性位置を保存
				log.trace("title name:" + xmlList.get(saveName).substring(pName.length()) );

				// パス、コード、拡張子などの後続項目の位置を探す
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pInputPath)  ){
						saveInputPath = j;
						log.trace("input path:" + xmlList.get(saveInputPath).substring(pInputPath.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pInputCode)  ){
						saveInputCode = j;
						log.trace("input code:" + xmlList.get(saveInputCode).substring(pInputCode.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pOutputPath)  ){
						saveOutputPath = j;
						log.trace("output path:" + xmlList.get(saveOutputPath).substring(pOutputPath.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pOutputCode)  ){
						saveOutputCode = j;
						log.trace("output code:" + xmlList.get(saveOutputCode).substring(pOutputCode.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pExt)  ){
						saveExt = j;
						log.trace("other extension:" + xmlList.get(saveExt).substring(pExt.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pCheck)  ){
						saveCheck = j;
						log.trace("other checkeach:" + xmlList.get(saveCheck).substring(pCheck.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pCrLf)  ){
						saveCrLf = j;
						log.trace("other C/R,L/F:" + xmlList.get(saveCrLf).substring(pCrLf.length()) );
						break;
					}
				}
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					if(  xmlList.get(j).startsWith(pCrLf2)  ){
						saveCrLf2 = j;
						log.trace("other C/R,L/F2:" + xmlList.get(saveCrLf2).substring(pCrLf2.length()) );
						break;
					}
				}

				for(int j=(saveName+1) ; j<xmlList.size(); j++){
					if(  xmlList.get(j).startsWith(pKeepTime)  ){
						saveKeepTime = j;
						log.trace("other keeptime:" + xmlList.get(saveKeepTime).substring(pKeepTime.length()) );
						break;
					}
				}

				for(int j=(saveName+1) ; j<xmlList.size(); j++){
					if(  xmlList.get(j).startsWith(pAddBOM)  ){
						saveAddBOM = j;
						log.trace("other addbom:" + xmlList.get(saveAddBOM).substring(pAddBOM.length()) );
						break;
					}
				}

				// 次の"environment->title->"の位置を設定
				for(int j=(saveName+1) ; j<xmlList.size() ; j++){
					// An exact "environment->title->" line starts the next block. Setting i to j-1
					// lets the outer loop's increment resume at that title line.
					if( xmlList.get(j).equals(pTitle) ){
						saveJ = j;	// 次の環境の開始位置を保存
						i=(j-1);
						break;
					}
					// 最終行判定
					if( xmlList.size()-1 == j ){
						saveJ = j + 1;
						i=j;
						break;
					}
				}

				// たぶんエラー処理
				// 必須項目が抜けている可能性があるので・・・
				if(      saveName      < saveInputCode && saveInputCode < saveJ  &&
						 saveName      < saveInputPath && saveInputPath < saveJ  &&
						 saveName      < saveOutputCode && saveOutputCode < saveJ  &&
						 saveName      < saveOutputPath && saveOutputPath < saveJ  &&
						 saveName      < saveExt && saveExt < saveJ  &&
						 saveName      < saveCheck && saveCheck < saveJ  &&
						 saveName      < saveCrLf && saveCrLf < saveJ  &&
						 saveName      < saveKeepTime && saveKeepTime < saveJ
						 ){
					String wk = null;
					boolean bool = false;
					boolean bool2 = false;

					// --- EnvironmentBean を生成 ---
					EnvironmentBean envBean = new EnvironmentBean();

					// 環境名を設定
					wk = xmlList.get(saveName).substring(pName.length());
					// Strips the surrounding quote characters. For example, name="abc" yields
					// "abc" after the prefix and then abc. A value shorter than two characters
					// would make substring throw.
					wk = wk.substring(1, wk.length()-1);
					envBean.setTitle( wk );

					// 入力ファイルパスを設定
					wk = xmlList.get(saveInputPath).substring(pInputPath.length());
					wk = wk.substring(1, wk.length()-1);
					// Input and output paths pass through PathRegulator.changeCurrentPath before
					// being stored.
					envBean.setInPath( PathRegulator.changeCurrentPath(wk));

					// 入力ファイルコードを設定
					wk = xmlList.get(saveInputCode).substring(pInputCode.length());
					wk = wk.substring(1, wk.length()-1);
					// A non-numeric code is ignored, leaving whatever code the new bean already
					// holds.
					try{
						envBean.setInCode(Integer.parseInt(wk));
					}catch(NumberFormatException e){
					}

					// 出力ファイルパスを設定
					wk = xmlList.get(saveOutputPath).substring(pOutputPath.length());
					wk = wk.substring(1, wk.length()-1);
					envBean.setOutPath (PathRegulator.changeCurrentPath(wk));

					// 出力ファイルコードを設定
					wk = xmlList.get(saveOutputCode).substring(pOutputCode.length());
					wk = wk.substring(1, wk.length()-1);
					try{
						envBean.setOutCode(Integer.parseInt(wk));
					}catch(NumberFormatException e){
					}

					// 出力ファイル拡張子を設定
					wk = xmlList.get(saveExt ).substring(pExt.length());
					wk = wk.substring(1, wk.length()-1);
					// Only the extension is trimmed after unquoting; the name and paths keep inner
					// spaces.
					envBean.setFileExt( wk.trim() );

					// checkeach設定を設定
					wk = xmlList.get(saveCheck).substring(pCheck.length());
					wk = wk.substring(1, wk.length()-1).trim().toLowerCase();
					// Booleans are true only for the text "true", compared without regard to case
					// or surrounding spaces. Any other text gives false.
					bool = wk.equals("true");
					envBean.setCheckEach( bool );

					// CR,LF変換設定値を設定
					wk = xmlList.get(saveCrLf).substring(pCrLf.length()).trim().toLowerCase();
					wk = wk.substring(1, wk.length()-1).trim().toLowerCase();
					bool = wk.equals("true");
					bool2=false;
					envBean.setCrLf1( bool );
					// crlf and crlf2 are treated as exclusive. crlf true forces crlf2 false. With
					// crlf false, crlf2 is read when present and otherwise defaults to true. For
					// example, crlf="false" with no crlf2 line gives crlf2 true.
					if( bool ){
						bool2 = false;
					}else{
						if( saveName < saveCrLf2 && saveCrLf2 < saveJ ){
							wk = xmlList.get(saveCrLf2).substring(pCrLf2.length()).trim().toLowerCase();
							wk = wk.substring(1, wk.length()-1).trim().toLowerCase();
							bool2 = wk.equals("true");
						}else{
							bool2 = !bool;
						}
					}
					envBean.setCrLf2( bool2 );

					// 更新日付維持設定を設定
					wk = xmlList.get(saveKeepTime).substring(pKeepTime.length());
					wk = wk.substring(1, wk.length()-1).trim().toLowerCase();
					bool = wk.equals("true");
					envBean.setKeepTime( bool );

					// BOM付加設定を設定（項目がある場合のみ）
					if( saveName < saveAddBOM && saveAddBOM < saveJ ){
						wk = xmlList.get(saveAddBOM).substring(pAddBOM.length());
						wk = wk.substring(1, wk.length()-1).trim().toLowerCase();
						bool = wk.equals("true");
						envBean.setAddBOM( bool );
					}

					// 作成されたEnvironmentBeanを登録する
					keyWordList.add(envBean);
				}
			}
		}

		if(log.isTraceEnabled()){
			log.trace("EnvironmentBeanリストのダンプ");
			for(int i=0 ; i<keyWordList.size() ; i++){
				log.trace(DumpData.out( keyWordList.get(i)) );
			}
		}
		return keyWordList;
	}

	/**
	 *
	 * EnvironmentBeanリストから、ConfigXML用リストを生成する
	 *
	 * @param beanList EnvironmentBeanリスト
	 * @return ConfigXML用リスト<String>
	 */
	public ArrayList<String> makeXmlList(ArrayList<EnvironmentBean> beanList){
		// Builds the same flattened form that makeBean parses. One leading environment line is
		// followed, per bean, by the title, input, output and other header lines with their quoted
		// values.
		ArrayList<String> list = new ArrayList<String>();

		String tableName="";
		String wq="\"";

        list.add(pEnv);
        for(int i=0 ; i<beanList.size() ; i++){
			EnvironmentBean kb = beanList.get(i);

			// Beans with an empty title are left out entirely.
			if( kb.getTitle().length() != 0 ){

		        list.add(pTitle);
		          list.add(pName + wq + kb.getTitle() + wq );
		          list.add(pInput);
		            list.add(pInputCode + wq + kb.getInCode() + wq );
		            list.add(pInputPath + wq + kb.getInPath() + wq );
		          list.add(pOutput);
	        	    list.add(pOutputCode + wq + kb.getOutCode() + wq );
		            list.add(pOutputPath + wq + kb.getOutPath() + wq );
	    	      list.add(pOther);
		            list.add(pExt + wq + kb.getFileExt() + wq );
		            String wk = kb.isCheckEach() ? "true" : "false";
		            list.add(pCheck + wq + wk + wq);
		            wk = kb.isCrLf1() ? "true" : "false";
	    	        list.add(pCrLf + wq + wk + wq);
		            // Writes crlf2 as false whenever crlf1 is true, matching the exclusivity rule
		            // makeBean applies on reading.
		            if( kb.isCrLf1() ){
		            	wk = "false";
		            }else{
		            	wk = kb.isCrLf2() ? "true" : "false";
		            }

		            list.add(pCrLf2 + wq + wk + wq);
		            wk = kb.isKeepTime() ? "true" : "false";
		            list.add(pKeepTime + wq + wk + wq);
		            wk = kb.isAddBOM() ? "true" : "false";
		            list.add(pAddBOM + wq + wk + wq);
			}
        }

		if(log.isDebugEnabled()){
			for(int i=0 ; i<list.size() ; i++){
				log.trace("(" + (i+1) +"):" + DumpData.out(list.get(i)) );
			}
		}

		return list;
	}
}
