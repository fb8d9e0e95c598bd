/*
 * Copies a list of text files from an input tree to an output tree, changing each file's character
 * code and line endings on the way. copy walks the FileInfoBean list from an offset and settles
 * each file's input code: the fixed code from the EnvironmentBean, an auto-detected one, or a
 * hand-off to the ConfirmFileCode dialog, which makes copy return -1. It then maps the file's path
 * under the output folder and calls copyOne. copyOne reads the file line by line through FileGet1
 * and writes it through FilePut1, optionally adding a BOM and the source timestamp. The static
 * copyCounter is shared by both methods and keeps growing across calls until resetCopyCounter is
 * called.
 */
package jp.gr.java_conf.nonta.convert.main;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.gr.java_conf.nonta.convert.bean.EnvironmentBean;
import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.config.CommonData;
import jp.gr.java_conf.nonta.convert.window.ConfirmFileCode;
import jp.gr.java_conf.nonta.convert.window.MessageBox;
import jp.gr.java_conf.nonta.util.AutoDetect2;
import jp.gr.java_conf.nonta.util.CheckBOM;
import jp.gr.java_conf.nonta.util.CmUtil1;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;
import jp.gr.java_conf.nonta.util.WriteMessageLog;

public class FileCopy implements CommonData {
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	/**
	 * Created on the first auto-detect request and reused for every later file and call.
	 */
	private static AutoDetect2 autoDetect2 = null;
	/**
	 * Created when first needed, using the isAddBOM value of that call's EnvironmentBean, and
	 * reused afterwards; resetConfirmFileCode drops it so the next need builds a new one.
	 */
	private static ConfirmFileCode confirmFileCode = null;
	/**
	 * Raised by copyOne at the start of every attempt, so failed copies are counted too; copy
	 * returns it and the end message shows it.
	 */
	private static int copyCounter = 0;

    /**
     * Returns -1 when control passes to the dialog, returns a detection result of -10 or less
     * unchanged, and otherwise returns copyCounter. With singleCopy true, only the file at
     * fileListOffset is copied, using the code from eb with no dialog or detection, and copy
     * returns without the end message. A negative copyOne result stops the loop, but the end
     * message is still shown.
     */
    public static int copy(ArrayList<FileInfoBean> fileList, int fileListOffset, EnvironmentBean eb, boolean singleCopy, MessageBox messageBox){
        String text = null;
        int detectCode = eb.getInCode();
        // ファイル分ループ
        for ( int i = fileListOffset; i < fileList.size(); i++ ){
            String inFile = fileList.get(i).getPathFileName();
            // 確認ダイアログ表示
            if ( eb.isCheckEach() && !singleCopy ){
                if ( confirmFileCode == null ){
                    confirmFileCode = new ConfirmFileCode(eb.isAddBOM());
                }
                singleCopy = true;
                fileListOffset = i;
                confirmFileCode.openBegin( fileList, fileListOffset, eb, messageBox );
                return -1;
            }
            // 自動文字コード検出の取得 (入力コード 9:自動検出)
            if ( FileGet1.JISAutoDetect == eb.getInCode() && !singleCopy) {
                if ( autoDetect2 == null )
                    autoDetect2 = new AutoDetect2();
                detectCode = autoDetect2.detect(inFile); // 自動文字コード検出
                // When the code cannot be detected and there is no window, the file is logged and
                // skipped; with a window, the dialog takes over from this file.
                if ( detectCode == CheckBOM.CODE_NONE ){
                    if ( messageBox == null ){
						text = "[----]ファイルの文字コードが自動検出出来ませんでした、スキップします。";
                        log.info(text + "\nIN="+inFile);
						WriteMessageLog.write(text + "\n      IN ="+inFile );
                        continue;
                    }
                    if ( confirmFileCode == null ){
                        confirmFileCode = new ConfirmFileCode(eb.isAddBOM());
                    }
                    fileListOffset = i;
                    confirmFileCode.openBegin( fileList, fileListOffset, eb, messageBox );
                    return -1;
                } else if ( detectCode <= -10 ) {
                    return detectCode;
                }
            }
            // 編集済みinFileから、outPathを付けてoutFileを編集
            String outFile = eb.getOutPath() + inFile.substring( eb.getInPath().length() );
            int result = copyOne(inFile, detectCode, outFile, eb.getOutCode(),
                    eb.isCrLf1(), eb.isCrLf2(), eb.isKeepTime(), eb.isAddBOM(), messageBox );
            // In singleCopy mode copy returns right after this one file, whatever its result.
            if ( singleCopy )
                return copyCounter;
            if ( result < 0 )
                break;
        }
        copyEndMessage( messageBox );
        return copyCounter;
    }
	
	/**
	 * １ファイル読み出しコピー
	 * @param inFileName 入力ファイル名
	 * @param inCodeNumber 入力コード種別番号 1～FileGet1.encodeList.length
	 * @param outFileName 出力ファイル名
	 * @param outCodeNumber 出力コード種別番号 1～FileGet1.encodeList.length
	 * @param crLf1  true:CRLF
	 * @param crLf2  true:LF
	 * @param keepTimeStamp 保持 timeStamp:true=タイムスタンプを保持する
	 * @param isBOM BOMを付加する=true
	 * @param messageBox メッセージボックスあった場合の表示
	 */
	public static int copyOne(String inFileName, int inCodeNumber,
			String outFileName, int outCodeNumber, boolean crLf1, boolean crLf2, boolean keepTimeStamp, 
            boolean isBOM, MessageBox messageBox) {
        // Returns copyCounter on success, or -1 if the input fails to open, -2 if the output
        // folder or file fails, -10 if a write fails, and -11 for any exception inside the try.
        // The counter is raised before anything can fail.
        String number = CmUtil1.fixData(++copyCounter, 4);
        // Code numbers are 1-based indexes into encodeList; 0 or a number past its length throws
        // here, before the try, so the exception reaches the caller.
        String inCodeName = FileGet1.encodeList[inCodeNumber-1];
        String outCodeName = FileGet1.encodeList[outCodeNumber-1];
		String msg1 = "[" + number + "]" + "IN="+ inFileName + "(" + inCodeName+ ")"+ ",OUT="+outFileName+ "("+ outCodeName+ ")";
		log.info(msg1);
        // The log gets one line, while the window or message log gets the same text split over two
        // lines.
        msg1 = "[" + number + "]" + "IN ="+ inFileName + "(" + inCodeName+ ")";
		String msg2 = "      OUT="+outFileName+ "("+ outCodeName+ ")";
        if ( messageBox != null ) {
            MessageBox.setMessageBox(messageBox, msg1, Color.BLUE,false);
            MessageBox.setMessageBox(messageBox, msg2, Color.DARK_GRAY,false);
        }
        else {
            WriteMessageLog.write(msg1);
            WriteMessageLog.write(msg2);
        }

        // 文字コードBOMがあった場合の意味なし先頭１文字読み飛ばし：BOMチェック
        boolean bomCheckSw = false;
        // The input is checked for a BOM whatever inCodeNumber is; if one is found, the first
        // character of the first line read is dropped below.
        int bomCheckCode = CheckBOM.check(inFileName);
        if ( bomCheckCode != CheckBOM.CODE_NONE ){
            bomCheckSw = true;
        }
		FileGet1 fpIn = null;
		FilePut1 fpOut = null;
        try {
            fpIn = new FileGet1();
            int resOpenIn = fpIn.open(inFileName, inCodeNumber);
            if ( resOpenIn == -1 ) {
                msg1 = "入力ファイルのオープンでエラーが発生しました。" + " ファイル名=" + inFileName
                        + ",Codetype=" + inCodeNumber + ",結果コード="+ fpIn.getResult();
                log.error(msg1);
                if ( messageBox != null )
                    MessageBox.setMessageBoxR(messageBox,msg1);
                else 
                    WriteMessageLog.write(msg1);
                // Returning from inside the try still runs the finally block, which closes fpIn.
                return -1;
            }
            //  フルパスファイル名よりIN出力フォルダ作成 出力フォルダが無い場合のみ
            String sepa = PathRegulator.getPathSeparator();
            // If either path has no separator, lastIndexOf gives -1 and substring throws, which
            // ends as -11.
            String inDir =  inFileName.substring(0, inFileName.lastIndexOf(sepa));	
            File inputDir = new File(inDir);
            String outDir =  outFileName.substring(0, outFileName.lastIndexOf(sepa));	
            File outputDir = new File(outDir);
			fpOut = new FilePut1();
            // Only a folder created here gets the input folder's modification time.
            if ( !outputDir.exists() ){
                log.trace("DBG:OutDirName:" + outDir + " は有りません" );
                boolean res = fpOut.makeDir(outDir);
                if ( res ) 
                    log.trace("OutDirName:" + outDir + " 作成しました" );
                else {
					msg1 = "OutDirName:" + outDir + " 作成に失敗しました";
                    log.fatal(msg1);
                    if ( messageBox != null ) {
                        MessageBox.setMessageBox(messageBox,msg1);
                        return -2;
                    }
                    else {
						WriteMessageLog.write(msg1 );
                        // Without a window, a failed folder creation ends the whole program with
                        // status 22.
                        System.exit(22);
                    }
                }
                long lastModified = inputDir.lastModified();
                outputDir.setLastModified(lastModified);
            }
            //　BOMを付加する場合の処理
            boolean appendSw = false;
            // When the BOM is written first, the output is opened in append mode so the text lands
            // after it; if writing the BOM fails, the file is opened without append.
            if ( isBOM ){
                boolean bomResult = CheckBOM.writeBOM(outFileName, outCodeNumber);
                if ( bomResult )
                    appendSw = true;
            }
			int resOpen = fpOut.open(outFileName, outCodeNumber,appendSw);
            if ( resOpen == -1) {
                msg1 = "出力ファイルのオープンでエラーが発生しました。" + " ファイル名=" + outFileName
                        + ",結果コード="+ fpOut.getResult();
                log.error(msg1);
                if ( messageBox != null )
                    MessageBox.setMessageBoxR(messageBox,msg1);
                else 
					WriteMessageLog.write(msg1 );
                return -2;
            }
            // crLf1 writes CR+LF, crLf2 writes LF, and neither writes CR. crLf1 wins when both are
            // set.
            int crlf = 0;
            if ( crLf1  ){ // crLf1  true:CRLF
                crlf = FilePut1.C_CRLF;
            }
            else if ( crLf2 ){ // crLf2  true:LF
                crlf = FilePut1.C_LF;
            }
            else 
                crlf = FilePut1.C_CR;
            fpOut.setCRLF(crlf);
            String buff=null;
			int result;
            for ( ;; ){
                buff = fpIn.get();
                if ( buff == null ) {
                    break;
                }
                // 文字コードBOMがあった場合の意味なし先頭１文字読み飛ばし：BOM読み飛ばし
                if ( bomCheckSw ){
                    bomCheckSw = false;
                    log.trace("UTF-8/16/16LE/16BEの先頭BOMを削除します　:buff=" + buff);
                    // Drops exactly one character, the decoded BOM, and only from the first line.
                    buff = buff.substring(1);
                }
                result = fpOut.put(buff);
                if ( result == -1 ) {
					msg1 = "出力ファイルの書き込みでエラーが発生しました。" + " ファイル名=" + outFileName
                        + ",結果コード="+ fpOut.getResult();
                    log.error(msg1);
                    if ( messageBox != null )
                        MessageBox.setMessageBoxR(messageBox,msg1);
                    else 
                        WriteMessageLog.write(msg1);
                    return -10;
                }
            }
        } catch (Exception e) {
            msg1 = "ファイルのコピーでエラーが発生しました。" + " ファイル名=" + inFileName + ",例外=" + e;
            log.error(msg1, e);
            if ( messageBox != null )
                MessageBox.setMessageBoxR(messageBox,msg1);
            else 
                WriteMessageLog.write(msg1);
            return -11;
        } finally {
            if ( fpIn != null )
                fpIn.close();
			if ( fpOut != null )
                fpOut.close();
        }
		// Reached only after a full copy, since the early returns skip it; by now finally has
		// closed both files.
		if ( keepTimeStamp  ) { // keepTimeStamp:true=タイムスタンプを保持する
			File inFile = new File(inFileName);
			File outFile = new File(outFileName);
            if ( inFile.exists() && outFile.exists() ) {
                long lastModified = inFile.lastModified();
                outFile.setLastModified(lastModified);
            }
			inFile = null;
			outFile = null;
		}
		return copyCounter;
	}
    /**
     * Lets the next dialog request build a fresh ConfirmFileCode with the current isAddBOM
     * setting.
     */
    public static void resetConfirmFileCode() {
        confirmFileCode = null;
    }
    public static int getCopyCounter() {
        return copyCounter;
    }
    /**
     * copy never clears copyCounter, so call this before a new batch or the numbering and total
     * carry on from the last run.
     */
    public static void resetCopyCounter() {
        copyCounter = 0;
    }

    public static void copyEndMessage(MessageBox messageBox){
        // Groups thousands and always shows at least one digit, e.g. 1234 as 1,234 and 0 as 0.
        DecimalFormat dec1Form = new DecimalFormat("#,###,##0");
        String msg = FINISH_MSG
                        + "コピーファイル数="+dec1Form.format(getCopyCounter());
        log.info(msg);
        if ( messageBox != null ){
            MessageBox.setMessageBox(messageBox,msg,Color.blue,false);
        }
        else {
			WriteMessageLog.write(msg);
        }
    }
}
