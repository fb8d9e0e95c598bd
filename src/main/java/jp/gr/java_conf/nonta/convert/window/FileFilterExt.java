/*
 * Accepts a file when the last dot-separated part of its name is in a registered set of
 * extensions, and builds display text from that set. Extensions are added one at a time. The
 * description is built on the first getDescription call and cached, so extensions added later do
 * not change it unless setDescription replaces it. Directories pass without a check unless the
 * directory filter is turned on.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * <b>FileFilterExt</b><br>
 * ファイルフィルタ<br>
 */

public class FileFilterExt extends FileFilter {

    /** ログ */
    final Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** HashMap map1 */
    private final Map<String, String> map1 = new HashMap<String, String>();

    /** String description */
    private String description = null;

    /** boolean directoryFilter ディレクトリをフィルターするかどうか（最下位のみ有効） */
    private boolean dirFilter = false;

    /**
     * accept
     * 
     * @param fl File
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     * @return boolean
     */
    @Override
    public boolean accept(final File fl) {

        final String fileName = fl.getName();
        if (fl.isDirectory()) {
            // With the directory filter on, a directory passes only when its whole name is itself
            // a registered key.
            if (dirFilter == false) {
                return true;
            }
            if (map1.containsKey(fileName)) {
                return true;
            }
            return false;
        } else {
            // The name is split on every dot and only the last piece is looked up, so a.b.txt
            // matches txt and a name without a dot is compared whole; HashMap lookup is exact, so
            // case must match.
            final String[] fileSuffix = fileName.split("\\.");
            if (map1.containsKey(fileSuffix[fileSuffix.length - 1])) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the human readable description of this filter. For example:
     * "*.jpg,*.gif"
     * 
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        // Once built or set, the description is returned unchanged even if more extensions are
        // added.
        if (description != null) {
            return description;
        }

        // HashMap iteration order is unspecified, so extensions txt and csv may produce
        // *.txt,*.csv or *.csv,*.txt.
        final Set<String> hmSet = map1.keySet();
        final Iterator<String> itSet = hmSet.iterator();

        int i = 0;
        description = "";
        while (itSet.hasNext()) {
            final String mapKey = itSet.next();
            if (i > 0) {
                description = description + ",";
            }
            description = description + "*." + mapKey;
            i++;
        }
        return description;
    }

    /**
     * setDescription
     * 
     * @param text String
     */
    public void setDescription(final String text) {
        description = text;
    }

    /**
     * addExtension
     * 
     * @param name String
     */
    public void addExtension(final String name) {
        log.trace("DBG:ExampleFileFilter.addExtension " + name);
        // Key and value are the same string, so adding an extension twice keeps a single entry.
        map1.put(name, name);
    }

    /**
     * ディレクトリをフィルターするかを設定（最下位のみ有効）
     * 
     * @param dirFilter The dirFilter to set.
     */
    public void setDirFilter(final boolean dirFilter) {
        this.dirFilter = dirFilter;
    }

}
