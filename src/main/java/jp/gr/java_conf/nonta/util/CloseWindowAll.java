/*
 * Keeps a static registry that maps each window object to a group string, so all windows, or one
 * group, can be closed together. Registered objects either implement WindowCloseAllInterface and
 * are closed through windowCloseAll, or are WindowAdapter instances called through
 * windowClosing(null). closeCommon first copies the matching keys into a list and then closes and
 * removes each one. Close handlers can therefore call removeWindow without disturbing the loop.
 * All callers share the one static map.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.event.WindowAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 全画面Close
 *   ・ウィンドウを閉じる際にこのクラスに登録しておけば、
 *     全画面を終了させることができる
 *   ・登録の時にグループ番号を登録しておけば、１つのグループのみのフレーム
 *     を閉じることもできる
 */
public class CloseWindowAll {

    /** ログ出力クラス */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());
    
    /**
     * 全画面Close対象ウィンドウのインターフェース
     */
    public interface WindowCloseAllInterface {
        public abstract void windowCloseAll();
    }
    
    /** データマップ */
    private static HashMap<Object, String> windowListMap
        = new HashMap<Object, String>();
    
    
    /**
     * ウィンドウ登録（WindowCloseAllInterfaceを実装したオブジェクト）
     *
     * @param winFrame ウィンドウクラス
     * @param group グループ番号
     */
    public static void addWindow(WindowCloseAllInterface winFrame, String group) {
        log.trace("addWindow Interface:group=" + group);
        // Registering the same object again replaces its group.
        windowListMap.put(winFrame, group);
    }

    /**
     * ウィンドウ登録（windowListenerを登録してあるオブジェクト）
     *
     * @param winClose ウィンドウリスナー登録オブジェクト
     * @param group グループ番号
     */
    public static void addWindow(WindowAdapter winClose, String group) {
        log.trace("addWindow WindowAdapter:group=" + group);
        windowListMap.put(winClose, group);
    }

    /**
     * windowListからwindowを削除する
     *
     * @param frame 削除するフレーム
     */
    public static void removeWindow(Object frame) {
        
        // Objects that were never registered are ignored.
        if (windowListMap.containsKey(frame)) {
            String group = windowListMap.get(frame);
            log.trace("removeWindow:group=" + group);
            windowListMap.remove(frame);
        }
    }
    
    
    /**
     * 全FrameをClose
     */
    public static void closeAll() {
        closeCommon(null);
    }
    
    /**
     * グループ番号指定でFrameをClose
     *
     * @param group グループ番号
     */
    public static void closeGroup(String group) {
        closeCommon(group);
    }
    

    /**
     * 全FrameまたはGroup指定のFrameをClose
     *
     * @param group グループ番号（nullの場合は全て）
     */
    private static void closeCommon(String group) {

        String header = "closeAll";
        if (group != null) {
            header = "closeGroup";
        }
        
        // 削除するオブジェクトリスト
        ArrayList<Object> objectList = new ArrayList<Object>();
        Set<Object> objectSet = windowListMap.keySet();
        for (Object closeObject: objectSet) {
            String groupName = windowListMap.get(closeObject);
            // A null group matches every entry; otherwise group names must be equal strings.
            if (group != null && ! groupName.equals(group)) {
                continue;
            }
            objectList.add(closeObject);
        }
            
        // 対象オブジェクトのClose
        for (Object closeObject: objectList) {
            
            // Checked again because an earlier close handler may already have removed this object.
            if (windowListMap.containsKey(closeObject)) {

                String groupName = windowListMap.get(closeObject);
                
                try {
                    if (closeObject instanceof WindowCloseAllInterface) {
                        log.trace(header + " Interface:group=" + groupName);
                        ((WindowCloseAllInterface)closeObject).windowCloseAll();
                    } else if (closeObject instanceof WindowAdapter) {
                        // The adapter gets a null event, so its windowClosing must not use the
                        // event argument.
                        log.trace(header + " WindowAdapter:group=" + groupName);
                        ((WindowAdapter)closeObject).windowClosing(null);
                    }
                } catch (Throwable e) {
                    // Any Throwable from a handler is logged and the loop goes on to the next
                    // window.
                    log.error(header + "でException:group=" + groupName, e);
                }
                // The entry is removed even when its handler failed, unless the handler already
                // removed it.
                if (windowListMap.containsKey(closeObject)) {
                    log.trace(header + " remove:group=" + groupName);
                    windowListMap.remove(closeObject);
                }
            }
    
        }
        
    }

}
