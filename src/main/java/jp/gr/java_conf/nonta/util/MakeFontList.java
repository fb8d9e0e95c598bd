/*
 * Builds a list of installed font families usable for display by filtering on three tests in
 * order. The family name must round-trip through a new Font, the font must report that it can
 * render a sample string (longer in full-width mode), and, when fixedPitch is requested,
 * isFixedPitch must find equal widths. Fonts that pass are drawn into a small image and kept only
 * if some pixel came out non-white. Each kept font becomes a MakeFontBean holding its name,
 * whether it renders the listed ISO-8859-1 characters, and whether it is proportional.
 * isFixedPitch measures through a JFrame field owned by each instance.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * フォントリストを生成するクラス
 */
public class MakeFontList {
    /** ロガー */
    private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

    /**
     * フォントリストを取り出す。<BR>
     * 条件(1):フォントのみ、取り出す場合は固定ピッチ、非固定ピッチ<BR>
     * 条件(2):文字の種別は半角or全角を区別
     * @param fixedPitch 取り出す際の固定ピッチor非固定ピッチ:true=固定ピッチのみ、false=非固定ピッチ+固定ピッチ
     * @param fullPitch 取り出す際の半角or全角指定:true=全角、false=半角
     * @return フォントリスト
     */
    public ArrayList<MakeFontBean> getList(boolean fixedPitch , boolean fullPitch ) {
        // A new list is built on each call, so results are not cached; an empty list is returned
        // when no family passes.
        ArrayList<MakeFontBean> fontList = new ArrayList<MakeFontBean>();
        
        // 変数の初期化-->Graphic
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Families come from the local graphics environment, so the result depends on the fonts
        // installed on the machine running it.
        String [] fontfamilys = ge.getAvailableFontFamilyNames();

        for( int i = 0  ; i < fontfamilys.length ; i++ ) {
    		// ファミリー名が一致しないフォントは対象外
            Font fontTemp = new Font(fontfamilys[i],Font.PLAIN,14);
            // When the requested family is not found another font is substituted, and its
            // getFamily then differs from the requested name; such entries are skipped.
            if ( !fontTemp.getFamily().equals(fontfamilys[i]) ) {
                log.trace("FamilyName error:font="+fontTemp.getFamily()+",list["+(i+1)+"]="+fontfamilys[i]);
                continue;
            }

            boolean dispOK = false;
            // Set only for fonts that already passed the sample check, and stored in the bean as
            // its ISO-8859-1 flag.
            boolean iso88591Ok = false;

            // Shift_JISで表示できない文字ISO-8859-1の文字
            String iso88591 = "\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf" ;

            // canDisplayUpTo returns -1 when every character can be shown, otherwise the index of
            // the first one that cannot.
            int canDisplay;
            // 種別が半角か全角かのチェックを実施
            if ( fullPitch ) {
                // Full-width mode appends kana, full-width letters, circled numbers and variant
                // kanji to the half-width sample, so a font must cover both.
                canDisplay = fontTemp.canDisplayUpTo( "123ABCabcｱｲｳｴｦ-+*あいうアイウエヲー－～ＡＢＣａｂｃ⑩⑫高崎髙嵜" );
            }
            else {
                canDisplay = fontTemp.canDisplayUpTo( "123ABCabcｱｲｳｴｦ-+*" );
            }
            
            log.trace("FontName("+i+")="+fontfamilys[i]+",canDisplay="+canDisplay);

            // すべて表示できる場合
            if ( canDisplay == -1 ) {
                // 表示不可文字チェック
                if ( fontTemp.canDisplayUpTo( iso88591 ) == -1 ) iso88591Ok = true ;

                // Computed even when fixedPitch is false, because the bean records proportional as
                // its negation.
                boolean fixedPitchFont = isFixedPitch( fontTemp ,fullPitch ) ;
                // 条件判断
                if ( fixedPitch ) {
                    // 条件が固定ピッチの場合、取得フォントが固定ピッチか、非固定ピッチかを取得
                    dispOK = fixedPitchFont ;
                }
                else {
                    // 固定ピッチ、非固定ピッチの両方を対象とするので、常に表示OKを設定
                    dispOK = true ;
                }
                
                // With fixedPitch false every displayable font reaches this block; with true only
                // fonts whose widths matched.
                if ( dispOK ) {
                    // イメージに描画を行い、イメージに表示出来ているかの確認
                    int imageWidth = 20 ;
                    // A 20 by 21 pixel image with the baseline at y=15 leaves room for the
                    // 14-point glyph drawn from x=1.
                    int imageHeight = 21 ;
                    int imageOffset = 15 ;
                    String inputString ;
                    if ( fullPitch ) {
                        inputString = "①";
                    }
                    else {
                        inputString = "ｱ";
                    }
                    // BufferedImage生成
                    BufferedImage image = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
                    // Grahicsでイメージにペイントする
                    Graphics2D g2d = image.createGraphics();
                    // 背景色を白にする
                    g2d.setBackground( Color.WHITE );
                    // A new TYPE_INT_RGB image starts black, so it is cleared to white first;
                    // otherwise every pixel would count as ink.
                    g2d.clearRect( 0,0,imageWidth, imageHeight );
                    // 文字色を黒にする
                    g2d.setColor( Color.BLACK );
                    // フォントをセット
                    g2d.setFont( fontTemp );
                    // 文字を設定
                    g2d.drawString( inputString, 1, imageOffset );
                    // 画像のピクセルを指定
                    PixelGrabber pg = new PixelGrabber( image, 0 , 0 , -1 ,-1 , true );
                    try {
                        // Grabbing the whole image (width and height -1) with forceRGB true gives
                        // packed ARGB ints, 420 of them for 20×21.
                        pg.grabPixels();
                    }
                    catch (InterruptedException e) {
                        log.error("pg.grabPixels() error:" + e.toString() );
                        // An interrupted grab skips this font rather than adding it untested.
                        continue ;
                    }
                    int [] pixel = ( int[]) pg.getPixels();
                    
                    int row = 1; 
                    // フォントの描画を行う
                    boolean ok = false ;
                    StringBuffer buf = new StringBuffer() ;
                    for ( int j = 0 ; j < pixel.length ; j++ ) {
                        // ブルー色を基本にチェック
                        int blue = pixel[j] & 0xff;
                        String data = "0" ;     // 文字色
                        if ( blue == 255 ) data = "-" ;     // 背景色
                        
                        if ( data.equals("0") ) ok = true ;
                        
                        // 描画データ出力
                        buf.append(data);
                        String pd = "" ;
                        // Every 20 pixels closes one row of the trace dump, labelled with a
                        // two-digit number; for example j=19 ends row 01 and j=419 ends row 21.
                        if ( (j + 1 ) % imageWidth == 0 ) {
                            if ( row < 10 ) pd = "0" ;
                            pd = pd+row + ":" ;
                            row++;
                            if (log.isTraceEnabled()) log.trace(pd+buf.toString());
                            buf.setLength(0);
                        }
                    }
                    // A glyph the font cannot really draw leaves the image all white, so no pixel
                    // sets ok and the font is dropped.
                    if ( ok ) {
                        log.trace("Font Name="+fontfamilys[i]+":全角or半角文字、描画OK");
                        MakeFontBean mfb = new MakeFontBean();
                        mfb.setFontName(fontfamilys[i]);
                        mfb.setIso88591(iso88591Ok);
                        // proportional is the inverse of the pitch test, so in mixed mode a font
                        // is proportional whenever its sample widths differ.
                        mfb.setProportional( !fixedPitchFont );
                        fontList.add(mfb);
                    }
                    else {
                        log.trace("Font Name="+fontfamilys[i]+":全角or半角文字、描画NG");
                    }
                }
                else {
                    log.trace("Font Name="+fontfamilys[i]+":表示不可フォントである、使用不可");
                }
            }
            else {
                log.trace("Font Name="+fontfamilys[i]+":文字表示が出来ない、使用不可");
            }
        }
        log.debug("取り出したフォント数：" + fontList.size()+",条件:"+"固定ピッチ="+fixedPitch+",全角="+fullPitch);
        return fontList;	// フォントリストを返す
    }


    /* FontMetrics取得用のJFrame */
    private final JFrame frame = new JFrame();
    
    /**
     * Fontを指定し、FontMetricsで表示幅を取り出し、表示幅が同じか異なるかの判定を行う
     * @param font 表示させるFont
     * @param fullPitch 全角と半角の判定:true=全角、false=半角
     * @return 固定ピッチの場合、true
     */
    public boolean isFixedPitch( Font font , boolean fullPitch ) {
        // Widths come from the font's metrics alone; nothing is drawn here.
        FontMetrics fm = frame.getFontMetrics( font );
        
        // 半角:22文字
        // 全角:11文字
        int width1 = fm.stringWidth("AAAAAAAAAABBBBBBMMMMMM");
        // Both half-width strings are 22 characters, one of wide letters and one of narrow ones,
        // so they match only when every character advances equally.
        int width2 = fm.stringWidth("iiiiiiiiiilllllllll +/");
        // The full-width strings are 11 characters, so they match the half-width ones when full
        // width is twice half width, e.g. 22×7=154 and 11×14=154.
        int width3 = fm.stringWidth("あいうえお－かきくけこ");
        int width4 = fm.stringWidth("ＡＢＣＤＥＦＧＨＩＪＫ");
        if ( !fullPitch ) {
            if ( width1 == width2 ) {
                return true ;    // 固定ピッチ
            }
        }
        else {
            // Full-width mode needs all four widths equal, so both half-width and full-width
            // characters must be fixed and in a 2:1 ratio.
            if ( width1 == width2 && width2 == width3 && width3 == width4 ) {
                return true ;    // 固定ピッチ
            }
        }

        return false; // 非固定ピッチ
    }
    
    /**
     * フォントのBean
     */
    public class MakeFontBean {
        String fontName = null ;
        boolean isISO88591 = false ;
        boolean proportional = false ;
        /**
         * フォント名を取り出す
         * @return フォント名
         */
        public String getFontName() {
            return fontName;
        }

        /**
         * フォント名を設定する
         * @param fontName フォント名
         */
        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        /**
         * フォントがISO-8859-1に対応しているか判断する
         * @return フォントがISO-8859-1に対応している場合、true
         */
        public boolean isIso88591() {
            return isISO88591;
        }

        /**
         * フォントがISO-8859-1に対応しているかどうかを設定する
         * @param isISO88591 ISO-8859-1に対応している場合、true
         */
        public void setIso88591(boolean isISO88591) {
            this.isISO88591 = isISO88591;
        }

        /**
         * Proportional(比例の、比例分配の)フォントかどうかを返す
         * @return true:非固定ピッチフォント、false:固定ピッチフォント
         */
        public boolean isProportional() {
            return proportional;
        }

        /**
         * 非固定ピッチフォントの設定を行う
         * @param proportional true:非固定ピッチフォント、false:固定ピッチフォント
         */
        public void setProportional(boolean proportional) {
            this.proportional = proportional;
        }
    }
}
