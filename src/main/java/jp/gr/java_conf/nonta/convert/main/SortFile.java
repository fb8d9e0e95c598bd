/*
 * Sorts the collected file list in place, by folder and then by file name, both compared ignoring
 * case.
 */
package jp.gr.java_conf.nonta.convert.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.gr.java_conf.nonta.convert.bean.FileInfoBean;
import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

public class SortFile {
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
	
	/**
	 * Collections.sort is stable, so entries equal in both path and name keep their order. A null
	 * path or name throws NullPointerException.
	 */
	public void sort(ArrayList<FileInfoBean> fileList){
        // ソート
        Collections.sort(fileList, new Comparator<Object>(){
             @Override
             public int compare(Object obj1,Object obj2){
                FileInfoBean bean1 = (FileInfoBean)obj1;
                FileInfoBean bean2 = (FileInfoBean)obj2;
                String pathName1 = bean1.getPathName();
                String pathName2 = bean2.getPathName();
                int result = pathName1.toLowerCase().compareTo(pathName2.toLowerCase());
                if ( result != 0 ){
                    return result;
                }
                // Names that differ only in case fall back to a reversed case-sensitive
                // comparison, so dir sorts before Dir and a.txt before A.txt.
                result = pathName1.compareTo(pathName2);
                if ( result != 0 ){
                    return result*-1;
                }
                String fileName1 = bean1.getFileName();
                String fileName2 = bean2.getFileName();
                result = fileName1.toLowerCase().compareTo(fileName2.toLowerCase());
                if ( result != 0 ){
                    return result;
                }
                result = fileName1.compareTo(fileName2);
                return result*-1;
            }
        });
        
        log.info("抽出ファイル数=" + fileList.size());
	}

}
