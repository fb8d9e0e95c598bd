/*
 * Wraps a Swing file chooser that opens in a regulated starting directory, keeps the user inside
 * an optional base directory and keeps the file-name box filled. The constructor normalises its
 * inputs and registers one property listener. On a directory change, the listener sends the view
 * back to the base directory when the new path does not start with it. On any other property
 * change, it rewrites the name box from the selected file, the last plain file chosen or the
 * default name. open() then installs an extension filter, sets the mode and title and shows the
 * modal dialog, and getFile() reads the selection afterwards.
 */
package jp.gr.java_conf.nonta.convert.window;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;
import jp.gr.java_conf.nonta.util.PathRegulator;

/**
 * <b>FileChooser</b>    ファイル選択ダイアログボックス<br>
 */
public class FileChooser extends JFileChooser {

    /** ログ */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /** long serialVersionUID */
    private static final long serialVersionUID = 201010041L;

    /** デフォルトのファイル名 */
    private String fileName = null;

    /** baseディレクトリ */
    private String baseDir = null;

    /**
     * コンストラクタ
     * 
     * @param path String ディレクトリ名
     * @param fileName String ファイル名
     * @param baseDirIn String ベースディレクトリ
     */
    public FileChooser(final String path, final String fileName, final String baseDirIn) {
        // The starting directory goes through PathRegulator.getDir before the superclass builds
        // the chooser on it.
        super(new File(PathRegulator.getDir(path)));

        initialize();

        // A null default name becomes the empty string, so the listener can always pass it to
        // setFileName.
        this.fileName = fileName;
        if (this.fileName == null) {
            this.fileName = "";
        }

        baseDir = baseDirIn;
        if (baseDir != null) {
            // The base is regulated with the same PathRegulator.dir call the listener uses on new
            // directories, so the prefix test compares both strings in the same form.
            baseDir = PathRegulator.dir(baseDir);
            log.trace("ベースディレクトリが指定されました：" + baseDir);
        } else {
            log.trace("ベースディレクトリは指定されていません：" + baseDir);
        }

        // The cast requires the installed look and feel to supply a BasicFileChooserUI; the
        // listener uses it to read and write the text in the file-name box.
        final BasicFileChooserUI chooserUI = (BasicFileChooserUI) getUI();
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                log.trace("PropertyChange:name=" + e.getPropertyName() + ",filename=" + getSelectedFile() + ",UI-Filename=" + chooserUI.getFileName());
                if (e.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
                    //ディレクトリが変更された場合（ベースディレクトリの外には出さない）
                    log.trace("directoryChanged:filename=" + getSelectedFile());
                    String newDir = e.getNewValue().toString();
                    newDir = PathRegulator.dir(newDir);
                    final String oldDir = PathRegulator.dir(e.getOldValue().toString());
                    log.trace("ディレクトリが変更されました：新DIR=" + newDir + ",旧DIR=" + oldDir);
                    if (baseDir != null) {
                        // The new directory is inside the base only when the base string is its
                        // prefix: with a base of 8 characters, a new path of 12 characters passes
                        // only if its first 8 characters equal the base, and any shorter path
                        // fails.
                        if ((newDir.length() >= baseDir.length()) && (baseDir.equals(newDir.substring(0, baseDir.length())))) {
                            log.trace("ディレクトリはベースDIRの中なのでOKです:baseDir=" + baseDir);
                        } else {
                            log.trace("ディレクトリをベースDIRに強制設定しました:baseDir=" + baseDir);
                            // Setting the directory here fires another directory-change event,
                            // which this same listener handles again.
                            setCurrentDirectory(new File(baseDir));
                        }
                    }
                } else {
                    final File file = getSelectedFile();
                    // With nothing selected, the name box is refilled with the last plain file
                    // picked, or with the default name when none has been picked yet.
                    if (file == null) {
                        //ファイル名がnullの場合
                        log.trace("setFileName1:getName=" + e.getPropertyName() + ",filename=" + FileChooser.this.fileName);
                        if (saveFileName == null) {
                            chooserUI.setFileName(FileChooser.this.fileName);
                        } else {
                            chooserUI.setFileName(saveFileName);
                        }
                    } else if (file.isDirectory()) {
                        //ディレクトリ（選択ファイル）の場合
                        log.trace("setFileName2:getName=" + e.getPropertyName() + ",filename=" + FileChooser.this.fileName);
                        // When a directory is selected, the default name is shown instead of the
                        // directory's own name.
                        chooserUI.setFileName(FileChooser.this.fileName);
                    } else {
                        //選択ファイルの場合
                        log.trace("setFileName3:getName=" + e.getPropertyName() + ",filename=" + file.getName());
                        chooserUI.setFileName(file.getName());
                        // Remembered so that a later event which clears the selection restores
                        // this name rather than the default.
                        saveFileName = file.getName();
                    }
                }
            }
        });

    }

    /** 最後に選択されたファイルの名前 */
    private String saveFileName = null;

    /**
     * initialize
     */
    private void initialize() {

    }

    /**
     * ファイル選択ダイアログを開く
     * 
     * @param jFrame 親コンポーネント
     * @param extension String[] デフォルト拡張子
     * @param title String タイトル
     * @param sectionMode int ファイル選択モード
     * @return int ボタンコード
     */
    public int open(final JFrame jFrame, final String[] extension, final String title, final int sectionMode) {
        // The mode goes straight to JFileChooser, so it must be FILES_ONLY, DIRECTORIES_ONLY or
        // FILES_AND_DIRECTORIES, or setFileSelectionMode throws IllegalArgumentException.
        setFileSelectionMode(sectionMode);
        final FileFilterExt filter = new FileFilterExt();
        // With the directory filter off, every directory stays visible, so the user can still
        // navigate.
        filter.setDirFilter(false);
        if (extension != null) {
            for (int i = 0; i < extension.length; i++) {
                filter.addExtension(extension[i]);
            }
        } else {
            // A null extension array falls back to the single extension txt.
            filter.addExtension("txt");
        }

        // getDescription builds and caches a text such as *.txt,*.csv from the added extensions;
        // storing it back fixes that text before the filter is installed.
        filter.setDescription(filter.getDescription());
        setFileFilter(filter);

        setDialogTitle(title);

        // showDialog blocks until the dialog closes and returns APPROVE_OPTION, CANCEL_OPTION or
        // ERROR_OPTION; the given text becomes the approve button label.
        return showDialog(jFrame, "決定");
    }

    /**
     * getFile ファイル選択後のファイルを取得
     * 
     * @return File
     */
    public File getFile() {
        // Returns null when nothing was selected.
        return getSelectedFile();
    }

}
