/*
 * Builds an XML DOM document from a list of path strings and writes it to a file as indented
 * UTF-8. write splits each entry on the separator with GetToken.divide and uses the number of
 * pieces as the nesting depth. An entry ending in the separator creates an element, one whose last
 * piece starts with #text= adds a text node, and one whose last piece holds name=value sets an
 * attribute. Parents are found through an array holding the latest element per depth, so entries
 * must arrive in document order with each parent before its children. The document is then
 * serialized with a Transformer, and each failure sets result and makes write return false.
 */
package jp.gr.java_conf.nonta.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * List　データをXML形式ファイルに出力します。<BR>
 * 
 * {@code
 *    String file=System.getProperty("user.home")
 *                 + System.getProperty("file.separator") 
 *                   + "test"
 *                   + System.getProperty("file.separator")
 *                   + "cdisconf.xml";
 * 
 *    ArrayList<String> list =new ArrayList<String>();
 * 
 *    list.add(new String(" ->cdis-conf->"));
 *    list.add(new String(" -->databus="));
 *    list.add(new String(" -->connect="));
 *    list.add(new String(" --->jdbc="));
 * 
 *    list.add(new String(" -->spool->"));
 *    list.add(new String(" --->map->"));
 *    list.add(new String(" ---->param="));
 *    list.add(new String(" ---->param="));
 * 
 *    list.add(new String(" ->outside->"));
 *    list.add(new String(" -->file=XX.txt"));
 * 
 *    list.add(new String(" ->trigger->"));
 *    list.add(new String(" -->key_zz_c1="));
 *    list.add(new String(" -->key_zz_c2="));
 *    list.add(new String(" ->trigger="));
 * 
 *    list.add(new String(" Note:これはテストデータです"));
 *    XmlFileWrite xfw = new XmlFileWrite();
 *    xfw.setSeparator("->");
 *    xfw.setTextNodeEditSW(true);
 *    if(xfw.write(list,file)==false){
 *       System.out.println("XML err:"+xfw.getResult());
 *    }
 * }
 * 
 * <h3>Log4J</h3>
 * {@link Logger2}クラスを使用して、ログを出力します。<BR>
 * 
 */

public class XmlFileWrite {

    /** log4j */
    private static Logger2 log = Logger2.getLogger(XmlFileWrite.class);

    /**
     * Message of the last failure; set only where write fails.
     */
    private String result = null;

    /** データ区切り記号 */
    private String separator = "->";

    /**
     * "#text"ノードのデータの編集（サービススイッチ）
     * 
     * default はfalse
     */
    private boolean textNodeEditSW = false;

    /** #text */
    private final String textNode = "#text";

    /** #text= */
    private final String textNodeEditFrmat = "#text=";

    /**
     * リストのデータをXMLファイルへ出力する
     * 
     * @param: list-リストデータ  
     * @param: xml-XMLファイル名
     * @return: 
     *   false-error
     * 
     */
    public boolean write(ArrayList<String> list, String xml) {

        // A null file name is rejected before any DOM work is done.
        if (xml == null) {
            log.info("XMLファイル名が決まっていない(=null)ので出力しません。");
            result = "XMLファイル名:null";
            return false;
        }

        Document document = null;

        try {

            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().newDocument();

        } catch (ParserConfigurationException e) {

            log.fatal("DocumentBuilderFactory.newInstance().newDocumentBuilder()"
                    + ".newDocument()でエラー" + e.toString(), e);
            result = e.toString();
            return false;
        }

        // Slot d holds the most recently created element for a piece count of d+1, so an entry's
        // parent is read from the slot one below its own; nesting is bounded by these 100 slots.
        Element elementArray[] = new Element[100];

        GetToken gt = new GetToken();

        for (int i = 0; i < list.size(); i++) {

            Element element;

            String data = list.get(i);

            log.trace("XML-List:" + data);

            // The number of pieces returned here gives the entry's depth, and the last piece is
            // its element name or its data.
            String[] elementName = gt.divide(data, separator, false);

            if (data.endsWith(separator)) {

                // A single piece ending in the separator is the root element, stored in slot 0 and
                // attached to the document itself.
                if (elementName.length == 1) {

                    elementArray[0] = document.createElement(elementName[0]);

                    document.appendChild(elementArray[0]);

                } else {

                    // For an entry split into three pieces, the new element goes into slot 2 and
                    // is appended to the element in slot 1; it replaces what slot 2 held, so later
                    // deeper entries attach to it.
                    String elementData = elementName[elementName.length - 1];

                    element = document.createElement(elementData);

                    elementArray[elementName.length - 1] = element;

                    elementArray[elementName.length - 2].appendChild(element);
                }

            } else {

                // Entries not ending in the separator carry data in their last piece and attach to
                // the element one level up.
                String elementData
                        = elementName[elementName.length - 1];

                // #text を探す
                if (elementData.startsWith(textNodeEditFrmat)) {

                    // #text=の後ろを取り出す
                    String texData
                            = elementData.substring(textNodeEditFrmat.length());

                    // The text after the #text= prefix is trimmed before it becomes a text node.
                    texData = texData.trim();

                    // Text node
                    Text textNode = document.createTextNode(texData);
                    // ひとつ前のタグにリンク
                    elementArray[elementName.length - 2].appendChild(textNode);
                    // Skips attribute parsing, so a text value containing '=' is not also set as
                    // an attribute.
                    continue;
                }

                // ix > 0 requires a non-empty name before the first '='; entries without '=' or
                // starting with it are ignored.
                int ix = elementData.indexOf("=");

                if (ix > 0) {

                    String dataAttrib1
                            = elementData.substring(0, ix);

                    // 値を囲む引用符を除く
                    String dataAttrib2
                            = elementData.substring(ix + 1 + 1, elementData.length() - 1);

                    // The value skips the character after '=' and drops the last one, so the piece
                    // must look like name="value"; for id="7", ix is 2 and substring(4, 5) yields
                    // 7.
                    elementArray[elementName.length - 2].setAttribute(dataAttrib1, dataAttrib2);
                }
            }
        }

        Transformer transformer = null;

        try {

            transformer = TransformerFactory.newInstance().newTransformer();

        } catch (TransformerConfigurationException e) {

            log.fatal("TransformerFactory.newInstance().newTransformer()でエラー" + e.toString(), e);
            result = e.toString();
            return false;

        } catch (TransformerFactoryConfigurationError e) {

            log.fatal("TransformerFactory.newInstance().newTransformer()でエラー" + e.toString(), e);
            result = e.toString();
            return false;
        }

        // Output settings: indentation on, a two-space width through the Xalan-namespaced key, XML
        // method, UTF-8 encoding and a standalone="yes" declaration.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // インデントをつける

        transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");

        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");

        DOMSource domSource = new DOMSource(document);

        File newXML = new File(xml);

        log.info("XMLファイルへ出力します、File=" + xml);

        FileOutputStream outputStream = null;

        try {

            // Opening the stream creates or truncates the target file; a missing directory or
            // unwritable path ends write here.
            outputStream = new FileOutputStream(newXML);

        } catch (FileNotFoundException e) {

            log.fatal("new FileOutputStreamでエラー" + e.toString(), e);
            result = e.toString();
            return false;
        }

        StreamResult streamResult = new StreamResult(outputStream);

        try {

            // Serializes the whole DOM to the stream in one call.
            transformer.transform(domSource, streamResult);

        } catch (TransformerException e) {

            log.fatal("transformer.transform()でエラー" + e.toString(), e);
            result = e.toString();
            return false;

        } finally {

            // The stream is closed in finally whether or not transform succeeded; a failed close
            // also sets result and returns false.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {

                log.fatal("outputStream.close()でエラー" + e.toString(), e);
                result = e.toString();
                return false;
            }

            domSource = null;
        }

        // Reached only when building, serializing and closing have all succeeded.
        return true;
    }

    /**
     * 例外の内容を戻す。例外がない時は、null
     */
    public String getResult() {
        return result;
    }

    /**
     * データ区切り記号の取得。<BR>
     * （データ区切り記号は、ツリー状のデータを区切るための記号）<BR>
     * default は、"->"
     * 
     * getter method
     * @return: "->"など
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * データ区切り記号の設定。<BR>
     *（データ区切り記号は、ツリー状のデータを区切るための記号）<BR>
     * default は、"->"
     * setter method
     * @param: "->"など
     */
    public void setSeparator(String separator) {
        // Read fresh by each write call, so set it before write; it must match the separator used
        // inside the list entries.
        this.separator = separator;
    }

    /**
     * "#text"ノードのデータの編集（サービススイッチ）<BR>
     * getter method
     * 
     * @return: textNodeEditSW
     */
    public boolean isTextNodeEditSW() {
        return textNodeEditSW;
    }

    /**
     * "#text"ノードのデータの編集（サービススイッチ）<BR>
     * default はfalse<BR>
     * setter method
     * 
     * @param: textNodeEditSW
     */
    public void setTextNodeEditSW(boolean textNodeEditSW) {
        this.textNodeEditSW = textNodeEditSW;
    }

}
