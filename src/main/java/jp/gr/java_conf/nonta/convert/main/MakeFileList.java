/*
 * Builds the list of files to convert by walking a directory tree. make lists one directory and
 * recurses into each subdirectory through a new MakeFileList that appends to the same list. For
 * each file whose extension matches, it adds a FileInfoBean holding the name, folder, modification
 * time and size in bytes. The result is the passed list, or a new one when that is null. On a
 * missing folder or an exception it returns null when there is a window and ends the program when
 * there is none.
 */
package jp.gr.java_conf.nonta.convert.main;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.convert.window.MessageBox;
import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

public class MakeFileList {
	private static String msgHeader;
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	private static FileGet1 fpIn = null;
	private static DecimalFormat dec1_fm = new DecimalFormat( "##,###,##0.0;-##,###,##0.0" );

    //  対象ファイルリスト取得
    public ArrayList<FileInfoBean> make(ArrayList<FileInfoBean> fileList, 
                                     String inDirName, String[] fileExtension, MessageBox messageBox ) {
        // Passing the same list across calls gathers the files of several roots into it.
        if ( fileList == null )
            fileList = new ArrayList<FileInfoBean>();
		if ( fpIn == null )
			fpIn = new FileGet1();
		msgHeader = "";
		SimpleDateFormat date1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		String inDirFullPath = null;
		String outDirFullPath = null;
		File inputDir =null;
		String sepa = File.separator;
		try {
			inputDir = new File(inDirName);
			inDirFullPath = inputDir.getAbsolutePath();

 			log.trace("CopyFile開始：inDir=" + inDirFullPath + ",outDir=" + outDirFullPath);
			// Without a window a missing folder ends the program with status 21; otherwise the
			// error is shown and null is returned.
			if ( !inputDir.exists()){
				String text = msgHeader + inDirFullPath + " は有りません";
				log.error(text);
				if ( messageBox == null )
					System.exit(21);
				MessageBox.setMessageBoxR(messageBox,text);
				return null;
			}
			// list() returns null when inDirName names a plain file or cannot be read; the loop
			// then throws NullPointerException, which the catch below handles.
			String[] inputDirList = inputDir.list();
            for( int i = 0; i < inputDirList.length; i++ ){
				String inputFileName = null;
				String inputFileFullPath =null;
				File inputFile =null;
					inputFileName = inputDirList[i];
					inputFileFullPath = inDirFullPath + sepa + inputFileName;
				inputFile = new File(inputFileFullPath);
				// Time and size are read for every entry, directories included, though only files
				// keep them.
				long lastModified = inputFile.lastModified();
				String date =  date1.format(new Date(lastModified));
				long fileSize = inputFile.length();
				if ( inputFile.isDirectory() ) {
					log.trace(msgHeader + "ディレクトリなので移動します Dir Name=" + inputFileFullPath + ",date="+date );
                    MakeFileList makeFileList = new MakeFileList();
                    // Subdirectories add to the same list. Their return value is ignored, so a
                    // failing subdirectory does not stop this one. A link back to this directory or
                    // one above it is not followed.
                    if ( !inputDir.getCanonicalFile().toPath().startsWith(inputFile.getCanonicalFile().toPath()) )
                        makeFileList.make(fileList,inputFileFullPath, fileExtension,messageBox);
					log.trace(msgHeader + "ディレクトリ戻りました Dir Name=" + inputFileFullPath + ",date="+date );
				}
				else {
					// Requiring ix > 0 excludes names that start with a dot, such as .profile, as
					// well as names with no dot; both can only match the * wildcard.
					int ix = inputFileName.lastIndexOf(".");
					boolean findSw = false;
					// 全選択
					if ( fileExtension.length == 1 && fileExtension[0].equals("*") ) {
						findSw = true;
					}
					// 拡張子選択
					else  {
						if ( !findSw && ix > 0 ){ // ファイルを求める
							String extWk = inputFileName.substring(ix+1);
							// 拡張子リストと比較
							if ( extWk.length() > 0 ) {
								for ( int j = 0; j < fileExtension.length; j++ ) {
									if ( extWk.toLowerCase().equals(fileExtension[j].toLowerCase()) )
										findSw = true;
								}
							}
						}
					}
					if( findSw ) { // 組込 (表示サイズは最小0.1KB)
						// The KB figure is only for the trace log: 50 bytes gives 0.049, which is
						// raised to 0.1, and 1536 bytes gives 1.5. The bean keeps the raw byte
						// count.
						double fileSizeDuble = fileSize;
						fileSizeDuble /= 1024.0;
						if ( fileSizeDuble < 0.1 )
							fileSizeDuble = 0.1;
						BigDecimal dec1 = new BigDecimal(fileSizeDuble);
						String dec1_st = dec1_fm.format(dec1);

						log.trace(msgHeader + "FileName=" + inputFileFullPath + ",date="+date+",SIZE=" + dec1_st  + " KB");
                        FileInfoBean fib = new FileInfoBean();
                        fib.setFileName(inputFileName);
                        fib.setPathName(inDirFullPath);
                        fib.setTimeStamp(lastModified);
                        fib.setSize(fileSize);
                        fileList.add(fib);
						inputFile = null;
					}
				} // end if ディレクトリチェック
			} // end for ループ
            
            log.trace("抽出ファイル数(累計)=" + fileList.size());
            return fileList;
        } catch (Exception e) {

            String text = msgHeader + "Exception:" + e.toString();
            log.fatal(text, e );
            if ( messageBox != null ) {
                MessageBox.setMessageBox(messageBox,text);
                return null;
            }
            else {
                // Without a window, any exception ends the program with status 26.
                System.exit(26);
            }
		}
		return null;
	}
}
