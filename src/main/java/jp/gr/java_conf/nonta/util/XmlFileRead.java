/*
 * Parses an XML file into a DOM tree and flattens it into a list of path strings, one per element,
 * attribute and non-blank text node, in document order. read sets up a validating, coalescing
 * parser with external entities off, parses the file, then passes the document's child nodes to
 * the recursive getList. getList builds each path by appending the element name and the separator
 * to its parent's path. Text values pass through edit, which reads compressSW and the GetKeyData
 * instance that read creates. setSeparator and setCompressSW must be called before read to affect
 * it, and any failure is reported through getResult.
 */
package jp.gr.java_conf.nonta.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML形式ファイルをリストに構築します。<BR>
 * 
 * 最初にインスタンスを生成し、<BR>
 * （getSeparator, setSeparator, isCompressSW, setCompressSW）{オプション}<BR>
 * read, （getResult）{メッセージ、例外が無ければ}<BR>
 * をコールする。<BR>
 * 
 * {@code
 *     String file=System.getProperty("user.home")
 *                 + System.getProperty("file.separator") 
 *                   + "test"
 *                   + System.getProperty("file.separator")
 *                   + "cdisconf.xml";
 *     ArrayList<String> list =new ArrayList<String>();
 *     XmlFileRead xfw = new XmlFileRead();
 *     xfw.setSeparator("$");
 *     xfw.setCompressSW(true);
 *     if(xfw.read(file,list)==false){
 *         System.out.println("XML to List err:"+xfw.getResult());
 *     }
 * }
 * 
 * <h3>Log4J</h3>
 * {@link Logger2}クラスを使用して、ログを出力します。<BR>
 * 
 */

public class XmlFileRead {

    /** log4j */
    private final Logger2 log = Logger2.getLogger(XmlFileRead.class);

    /**
     * When true, edit turns line breaks, tabs and full-width spaces in text values into ASCII
     * spaces and passes the text to GetKeyData.dataNormalize; when false, text is only trimmed.
     */
    private boolean compressSW = false;

    /**
     * Appended after every element name when building paths, so with the default a text under
     * <a><b> becomes a->b->#text=value.
     */
    private String separator = "->";

    /**
     * Created anew on each read call and used by edit, so edit depends on read having set it
     * first.
     */
    private GetKeyData gk = null;

    /**
     * Message of the last failure; read assigns it only on its failing paths.
     */
    private String result = null;

    /**
     * Appends entries to the caller's list without clearing it, so reusing one list across calls
     * accumulates entries; returns false after setting result on any setup or parse error.
     */
    public boolean read(String xmlFile, ArrayList<String> list) {

        DocumentBuilderFactory docFactory
                = DocumentBuilderFactory.newInstance();
        // A validating parser reports validity problems through the error handler installed below
        // rather than failing on its own.
        docFactory.setValidating(true);
        // CDATAセクションもテキストノードとして読む
        docFactory.setCoalescing(true);
        gk = new GetKeyData();
        DocumentBuilder docBuilder = null;
        try {
            // 外部エンティティは読み込まない
            docFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder = docFactory.newDocumentBuilder();
        } catch (Exception e) {
            log.error("Exception:" + e);
            result = "docFactory.newDocumentBuilder() でエラーが発生しました:"
                    + e.toString();
            return false;
        }
        // DefaultHandler ignores error() and warning() callbacks and rethrows in fatalError(), so
        // validation problems are skipped while malformed XML surfaces as the SAXParseException
        // caught below.
        docBuilder.setErrorHandler(new DefaultHandler());

        Document document = null;

        log.info("XML形式ファイルを読み込みます、File=" + xmlFile);

        try {
            // Exceptions are caught from most to least specific: malformed XML, a missing or
            // unopenable file, then anything else, each with its own result message.
            document = docBuilder.parse(new File(xmlFile));
        } catch (SAXParseException e) {
            log.error("XMLの記述に誤りがあります:" + e);
            result = "XMLの記述に誤りがあります:" + e.toString();
            return false;
        } catch (FileNotFoundException e) {
            log.error("XMLファイルがオープン出来ません:" + e);
            result = "XMLファイルがオープン出来ません:"
                    + e.toString();
            return false;
        } catch (Exception e) {
            log.error("Exception:" + e);
            result = "XMLファイルのオープンとperseでエラーが発生しました:"
                    + e.toString();
            return false;
        }

        // Starting at the document's children with an empty path and level 0 makes the root
        // element's path just its name plus the separator; a doctype child is neither element nor
        // text and is skipped.
        NodeList roots = document.getChildNodes();

        int level = 0;
        String path = "";
        getList(roots, level, list, path, separator);

        // Traces every entry in the list, including any that were already there before the call.
        for (int i = 0; i < list.size(); i++) {

            String wk1 = list.get(i);
            log.trace("List:" + wk1);
        }

        return true;
    }

    /**
     * XML形式のデータをリストに取り込む（再帰処理）
     * 
     * @param: NodeList nodeList-ノード
     * @param: int level-深さレベル（0～）
     * @param: ArrayList<String>　al-取り込みリスト
     * @param: String path-パス
     * @param: String separator-パスと別のパスとの区切り記号
     */
    private void getList(NodeList nodeList, int level,
                ArrayList<String> al, String path, String separator) {

        int nodeListCount = nodeList.getLength();

        GetToken gt = new GetToken();

        // An empty child list ends the recursion, as happens at leaf elements.
        if (nodeListCount == 0) {
            return;
        }

        for (int i = 0; i < nodeListCount; i++) {

            Node nodeItem = nodeList.item(i);

            if (nodeItem.getNodeType() == Node.ELEMENT_NODE) {

                // The trimmed name goes into paths; level only feeds the trace message and the
                // recursion.
                String nodeName = nodeItem.getNodeName().trim();

                StringBuffer wk = new StringBuffer();
                wk.append("[" + level + "]");
                wk.append("nodeItem.getNodeName(" + i + "):"
                        + nodeItem.getNodeName());
                wk.append(" ,nodeItem.getNodeType(" + i + "):"
                        + nodeItem.getNodeType());
                log.trace(wk.toString());

                String pathWK = path + nodeName + separator;
                // Each element contributes an entry ending with the separator, e.g. path "a->"
                // plus name b gives "a->b->"; the writer treats a trailing separator as an
                // element.
                al.add(pathWK);

                NamedNodeMap nodeMap = nodeItem.getAttributes();
                for (int j = 0; j < nodeMap.getLength(); j++) {

                    // The attribute node's string form is split on '=' and the first two pieces
                    // are trimmed and joined after the element's path, giving an entry of the form
                    // path, name, '=' and value.
                    String item = nodeMap.item(j).toString();

                    String[] itemSplit = gt.divide(item, "=");

                    String buffWK = path + nodeName + separator
                            + itemSplit[0].trim() + "=" + itemSplit[1].trim();
                    al.add(buffWK);

                    log.trace("DBG ATTR_NODE:" + buffWK);
                }

                // Children are processed depth-first before the next sibling, so entries follow
                // document order.
                NodeList nodeList2 = nodeItem.getChildNodes();

                // 以下、再帰処理
                getList(nodeList2, level + 1, al, path + nodeName + separator,
                        separator);
            }

            if (nodeItem.getNodeType() == Node.TEXT_NODE) {

                // DOM text nodes are named #text, so entries look like a->b->#text=value.
                String nodeName = nodeItem.getNodeName().trim();

                String nodeValue = edit(nodeItem.getNodeValue().trim());

                log.trace("TEXT_NODE:nodeName=" + nodeName
                        + ",nodeValue=" + nodeValue);

                // Whitespace-only text such as indentation between tags yields an empty value and
                // adds no entry.
                int length = nodeValue.trim().length();

                if (length >= 1) {

                    String pathWK = null;
                    pathWK = path + nodeName + "=" + nodeValue;
                    al.add(pathWK);
                    log.trace("DBG TEXT_NODE:" + pathWK);
                }
            }
        }
    }

    /**
     * データの編集
     * 
     * @param: in-入力文字列
     * @return:出力文字列
     */
    private String edit(String in) {
        log.trace("DBG in :" 
                + DumpData.out(new Object[] {in.toCharArray() }));
        if (in == null || in.length() == 0) {
            return "";
        }
        // With compressSW off, the already trimmed text is returned as is.
        if (!compressSW) {
            return in;
        }

        String result = in;
        // CR, LF, tab and the full-width space each become one ASCII space before normalization,
        // e.g. "x\r\ny" becomes "x  y" with two spaces.
        result = result.replace("\r", " ");
        result = result.replace("\n", " ");
        result = result.replace("\t", " ");
        result = result.replace("　", " ");

        // gk is the GetKeyData created by the current read call.
        result = gk.dataNormalize(result);

        log.trace("DBG out:" 
                + DumpData.out(new Object[] {result.toCharArray() }));
        return result;
    }

    /**
     * メッセージ、例外の内容を戻す。<BR>
     * null の時は例外は無い
     * 
     * @return: Y-例外
     */
    public String getResult() {
        // Holds the message of the most recent failed read, or null if none has failed.
        return result;
    }

    /**
     * 区切り記号取得
     * 
     * @return: separator-区切り記号
     *    デフォルトは"->"
     * 
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * 区切り記号設定
     * 
     * @param: 区切り記号
     *    default"->"
     * 
     */
    public void setSeparator(String separator) {
        // Takes effect on the next read, which passes the current value down the whole recursion.
        this.separator = separator;
    }

    /**
     * 余分なデータ編集（サービススイッチ）  
     * 
     * getter method
     * Textノードから取得したデータの改行、タブ、全角スペースをスペースにして正規化する
     * 
     * @return: compressSW
     * trueの時、編集する
     * 
     */
    public boolean isCompressSW() {
        return compressSW;
    }

    /**
     * 余分なデータ編集(サービススイッチ）  
     * 
     * setter method
     * Textノードから取得したデータの改行、タブ、全角スペースをスペースにして正規化する
     * 
     * @param: trueの時、編集する
     * 
     */
    public void setCompressSW(boolean compressSW) {
        this.compressSW = compressSW;
    }

}
