/*
 * Paints visible marks for whitespace and line breaks over a JTextArea, JTextField or JLabel, plus
 * an optional tinted band for the caret row. A half-width space gets a small bracket and a
 * full-width space a wider one. A tab gets a dotted arrow running to the next tab stop, a line
 * feed a hooked arrow, and a carriage return a down arrow. Each instance binds the one component
 * given to its constructor, and the drawing code branches on which of the three component fields
 * is non-null. Text components get a CaretExt installed; lineCursor reads its row position, and
 * the blink-rate and insert-mode accessors delegate to it. display recomputes every mark position
 * from the font metrics on each call and keeps no drawing state between calls except
 * textFieldOffset.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class DisplayTabSpace
{
	private static Logger2 log = Logger2.getLogger( GetClassName.getClassNameNE());

	private JTextArea textArea = null;
	private JTextField textField = null;
	private JLabel label = null;

    /**
     * Stroke with a dash pattern of one unit on and one unit off, giving the dotted shaft of the
     * tab arrow; display switches to it only for that shaft and puts the previous stroke back
     * after every character.
     */
    final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 1.0f }, 0.0f );

	private boolean dispTabSpace   = true;		// タブ表示 on/off
	private boolean dispHarfSpace  = true;		// 半角スペース表示 on/off
	private boolean dispFullSpace  = true;		// 全角スペース表示 on/off
	private final Color color = Color.LIGHT_GRAY; // 記号表示色

	private final String halfSpace = " ";				// 半角スペース
	private final String fullSpace = "　";				// 全角スペース

	/**
	 * Caller-set pixel offsets added to every mark position, on top of the fixed adjustXsub and
	 * adjustYsub.
	 */
	private int adjustX = 0;			// X軸表示補正
	private int adjustY = 0;			// Y軸表示補正

	private final int adjustXsub = 2;	// X軸表示補正
	private final int adjustYsub = 0;	// Y軸表示補正

	/**
	 * Vertical shift that centres the single line of a field or label: half of the spare height
	 * minus the font descent, recomputed by each display call and added to the baseline there.
	 */
	private int textFieldOffset = 0;

    private final Color linecolor = new Color(220, 230, 255);
	private CaretExt caret = null;

	private boolean lineCursor = false;				// 行カーソル表示

    // JTextArea用コンストラクタ
    public DisplayTabSpace(JTextArea textArea
    ) {
        super();
    	log.trace("DisplayTabSpaceコンストラクタ１:JTextArea()");

    	this.textArea = textArea;
    	// Non-opaque, so the text area does not fill its own background and anything painted
    	// beneath its text, such as the lineCursor band, stays visible.
    	textArea.setOpaque(false);
    	caret = new CaretExt();
    	this.textArea.setCaret(caret);
    }

    // JTextField用コンストラクタ
    public DisplayTabSpace(JTextField textField
    ) {
        super();
    	log.trace("DisplayTabSpaceコンストラクタ２:JTextField()");

    	this.textField = textField;
    	caret = new CaretExt();
    	this.textField.setCaret(caret);
    }

    // JLabel用コンストラクタ
    public DisplayTabSpace(JLabel label
    ) {
        super();
    	log.trace("DisplayTabSpaceコンストラクタ３:JLabel()");

    	// A label gets no caret, so the blink-rate and insert-mode accessors need one of the other
    	// two constructors.
    	this.label = label;
    }

    // カーソル行表示
    public void lineCursor(Graphics g) {

    	Graphics2D g2 = (Graphics2D)g;

    	// Only a text area with lineCursor enabled gets the band, which spans the inner width
    	// between the insets, at the caret's y and height fields.
    	if( textArea != null && lineCursor ) {
        	Insets insets = textArea.getInsets();

        	int h = caret.height;
        	int y = caret.y;
        	g2.setPaint(linecolor);
        	g2.fillRect(insets.left, y, textArea.getSize().width - insets.left - insets.right, h);
        }
    }

    // タブ・スペース表示
    public void display ( Graphics g ) {
    	log.trace("paintComponent");

		Graphics2D  g2       = (Graphics2D)g;
		// Only the clipped region is marked: its top and bottom choose which logical lines of a
		// text area are read.
		Rectangle   rectangle = g.getClipBounds();

		// フォント情報取得
		FontMetrics fontMetrics = null;
		if( textArea != null )      { fontMetrics = g.getFontMetrics(textArea.getFont()); }
		else if( textField != null ){ fontMetrics = g.getFontMetrics(textField.getFont()); }
		else if( label != null )    { fontMetrics = g.getFontMetrics( label.getFont()); }
		// The half-space width is the unit for every mark size; with an 8-pixel space, a default
		// tab is 32 pixels and a full-width space is taken as 16.
		int halfWidth = fontMetrics.stringWidth( halfSpace );	// 半角スペース幅

		// タブ幅
		int tabSize = 4 * halfWidth;		// デフォルトタブ幅
		if(textArea != null) {
			tabSize = textArea.getTabSize() * halfWidth;
		}

		int lineHight = fontMetrics.getHeight();
        // The clip top is shifted up by the font descent before it is mapped to a line, so the
        // first line read may start just above the clip.
        int base = rectangle.y - fontMetrics.getDescent();

        int startLine = 0;
        int endLine = 0;
        int startDispOffset = 0;
        if( textArea != null ) {
            startLine = getLineAtPoint( textArea, base );
            endLine = getLineAtPoint( textArea, base + rectangle.height );
        }
		else if(textField != null ) {
			// Marks in a scrolled field are shifted left by the scroll offset so they stay over
			// the visible characters.
			startDispOffset = textField.getScrollOffset();
		}
		else if(label != null ) {
			startDispOffset = 0;
		}
		log.trace( "開始行番号=" + startLine + ",終了行番号=" + endLine + ",　表示開始オフセット=" + startDispOffset );

		// 文字列取得
        int textStartOffset = 0;
		String textAr[] = null;
		if( textArea != null ) {
	        try {
	        	// Each logical line's text includes its line feed, so its length equals the
	        	// distance to the next line start, which keeps textTotalOffset in step with model
	        	// positions.
	        	textStartOffset = textArea.getLineStartOffset( startLine );
	    		textAr = new String[endLine - startLine + 1];
	    		for( int i = startLine, k = 0; i <= endLine; i ++ ) {
					int offSt = textArea.getLineStartOffset( i );
					int offEd = textArea.getLineEndOffset( i );

		        	textAr[k ++] = textArea.getText( offSt, offEd - offSt );
	    		}
				// The appended \r makes the loop draw an end marker after the final visible
				// character; fields and labels get the same below.
				textAr[textAr.length - 1] += "\r";
	        }
	        catch( BadLocationException e )
	        {
	            log.error( "getLine exception:" + e.toString());
	        }
		}
		else if( textField != null ) {
			textAr = new String[1];
			textAr[0] = textField.getText() + "\r";
			// Example: a 30-pixel-high field with a 16-pixel line height and a descent of 4 gives
			// (30 - 16) / 2 - 4 = 3.
			textFieldOffset = (textField.getHeight() - lineHight) / 2 - fontMetrics.getDescent();
		}
		else if( label != null ) {
			textAr = new String[1];
			textAr[0] = label.getText() + "\r";
			textFieldOffset = (label.getHeight() - lineHight) / 2 - fontMetrics.getDescent();
		}

		// タブ・スペース表示
		Stroke stroke = g2.getStroke();
		int sx, sy;

		int fullCharWidth = halfWidth * 2;

		int textOffset = 0;
		int width = 0;
		int tabWidthTotal = 0;
		String text = "";
		String character;
        // Starts one row above the first line because the loop adds a line height before each
        // line; line index 2 at 16 pixels per row lands at 48, the same value getLinePosition
        // yields for a character on that row.
        sy = lineHight * startLine + adjustY + adjustYsub;
        int textTotalOffset = textStartOffset;
        int textLenght = 0;
		for( int j = 0; j < textAr.length; j ++ ) {
			text = textAr[j];

			sy += lineHight;
			if(textField != null || label != null)
			{
				sy += textFieldOffset;
			}

            // Adds the previous line's length so textTotalOffset becomes the model offset of this
            // line's first character.
            textTotalOffset += textLenght;
            textLenght = text.length();
			tabWidthTotal = 0;
	    	textOffset = 0;

	    	for( int i = 0; i < text.length(); i ++ ) {
				character = text.substring( i, i + 1 );
				// x is the font-measured width of the text from the line start, or from the last
				// wrap, plus the pixel widths already given to earlier tabs.
				width = fontMetrics.stringWidth( text.substring( textOffset, i ));

				width += tabWidthTotal;

				int linePosition = 1;
				if( textArea != null )
				{
					linePosition = getLinePosition( textArea, textTotalOffset + i );
				}
				// Visual row of this character from its on-screen position; for fields and labels
				// linePosition stays 1.
				int newSy = linePosition * lineHight + adjustY + adjustYsub;

				// 折り返しで表示行が変わった場合は行頭から計算し直す
				if( textArea != null && sy != newSy )
				{
					width = 0; tabWidthTotal = 0; textOffset = i;
					sy = newSy;
	    		}

	    		sx = width + adjustX + adjustXsub;
	    		// Subtracting startDispOffset maps text x into the scrolled view; it is 0 except
	    		// for a text field.
	    		sx = sx - startDispOffset;
		    	int height = fontMetrics.getHeight();
		    	int harfHeight = height / 2;

		    	log.trace( "loop:[" + j + "," + i + "]"+ " sy=" + sy + ",sx=" + sx + ",ch=" + character);

	    		// スペース表示
		    	if( character.equals(halfSpace) ) {
		    		if( dispHarfSpace ) {
						g2.setPaint(color);

						// Each side is inset by a fifth of the space width plus one pixel; width 8
						// gives sx+2 and sx+6, while width 3 gives sx+1 and sx+2, which is too
						// close, so x1 moves to sx to keep the bracket 2 pixels wide.
						int x1   = sx + ( halfWidth * ( 1 ) / 5 ) + 1;
						int x2   = sx + halfWidth - ( halfWidth * ( 1 ) / 5 ) - 1;
						int y1   = sy - height / 3;
						int y2   = sy;

						// 幅が狭すぎる場合の補正
		        		if( x2 - x1 < 2 ) { x1 = x2 -  2; };

		        		g2.drawLine( x1, y1, x1, y2 );		// 縦線
		        		g2.drawLine( x2, y1, x2, y2 );		// 縦線
		        		g2.drawLine( x1, y2, x2, y2 );		// 横線
		    		}
	    		}
	    		else if( character.equals(fullSpace) ) {
	    			// 全角スペース表示
		    		if( dispFullSpace ) {
						g2.setColor(color);

						int x1   = sx + ( halfWidth * ( 1 ) / 5 ) + 1;
						// The full-width space is taken as two half-space widths, and its bracket
						// is taller, reaching half the line height.
						int x2   = sx + fullCharWidth - ( halfWidth * ( 1 ) / 5 ) - 1;
						int y1   = sy - harfHeight;
						int y2   = sy;

		        		g2.drawLine( x1, y1, x1, y2 );		// 縦線
		        		g2.drawLine( x2, y1, x2, y2 );		// 縦線
		        		g2.drawLine( x1, y2, x2, y2 );		// 横線
		    		}
	    		}
		    	else if( character.equals("\t") ) {

	    			// タブ表示
		    		int m = (adjustX + adjustXsub);
	    			int c = sx - m;
	    			// k is the distance to the next tab stop measured from the text origin: with
	    			// tabSize 32 and the tab at c = 10, k = 32 - (42 % 32) = 22, and at c = 32 a
	    			// full 32 is used; adding tabSize first keeps the remainder non-negative for c
	    			// down to -tabSize.
	    			int k = tabSize - ((c + tabSize) % tabSize);

		    		if( dispTabSpace ) {
						g2.setColor(color);

						int x1   = sx + k - (halfWidth * 2 / 3);
						int x2   = sx + k - halfWidth * 1 / 6;
						int x3   = sx + 2;
		        		int y2   = sy - height / 3;
		        		int y1_1 = y2 - height / 5;
		        		int y1_2 = y2 + height / 5;

		        		g2.drawLine( x1, y1_1, x2 , y2 );	// 矢印
		        		g2.drawLine( x1, y1_2, x2 , y2 );	// 矢印

		        		g2.setStroke( dashed );

		        		g2.drawLine( x3, y2, x2 - 1, y2 );	// 横線
		    		}

		    		// The tab's width is counted even when its mark is hidden, so later marks on
		    		// the line still land after the tab stop.
		    		tabWidthTotal += k;
		    	}
		    	else if( character.equals("\n") ) {
		    		// 改行
					g2.setColor(color);

					int x1 = sx + halfWidth;
		        	int x2 = sx + halfWidth * ( 1 ) / 8;
					int x3 = sx + halfWidth * ( 2 ) / 3;
					int y1 = sy - height * 4 / 5 - ( adjustYsub );
					int y2 = sy - height / 6;
					int y3_1 = y2 - height / 6;
					int y3_2 = y2 + height / 6;

					g.drawLine( x1, y1, x1, y2 );
		        	g.drawLine( x2, y2, x1, y2 );
		        	g.drawLine( x2, y2, x3, y3_1 );
		        	g.drawLine( x2, y2, x3, y3_2 );
		    	}
		    	else if( character.equals("\r") ) {
		    		// 復帰
					g2.setColor(color);

		        	int x1 = sx + halfWidth / 2;
					int x2 = x1 - halfWidth * 2 / 5;
		        	int x3 = x1 + halfWidth * 2 / 5;
					int y1 = sy - height * 4 / 5 - ( adjustYsub );
					int y2 = sy;
					int y3 = sy - height / 3;

					g.drawLine( x1, y1, x1, y2 );
		        	g.drawLine( x2, y3, x1, y2 );
		        	g.drawLine( x3, y3, x1, y2 );
		    	}

	    		// Restored on every character because the tab branch leaves the dashed stroke set.
	    		g2.setStroke(stroke);

	    	}
		}
    }

	/**
	 * Returns the zero-based logical line, as a root element index, holding the model position
	 * nearest to the point at x 0 and the given y.
	 */
	private int getLineAtPoint(JTextComponent component, int position)
	{
        // 行オフセットの読み込み
		Element root = component.getDocument().getDefaultRootElement();

        // 座標→位置に変換
		int point = component.viewToModel(new Point(0, position));

		// 行オフセットから、指定された位置に対応する行番号を読み取り
		return root.getElementIndex(point);
	}

	/**
	 *  Get the display line number within the text component at the given position.
	 *  The first line of the text component is assumed to be line one.
	 *
	 *  @param component  the text component to use
	 *  @param position   the model position to be checked
	 *  @return the line number, -1 or -2 on error
	 */
	private int getLinePosition(JTextComponent component, int position) {
		double caretY = 0;

		// Turns the top of the character's view rectangle into a one-based row: y 32 with 16-pixel
		// lines gives 32 / 16 + 1 = 3; display compares this with its own row estimate to detect
		// wrapped rows.
		try {
			Rectangle caretCoords = component.modelToView(position);
			caretY = caretCoords.getY();
		}
		catch(BadLocationException ex) { return -1; }
		catch(Throwable e) { return -2; }

		FontMetrics fm = component.getFontMetrics(component.getFont());

		double lineHeight = fm.getHeight();

		double lineNumber = (caretY / lineHeight) + 1;
		return (int)lineNumber;
	}

	public boolean isDispTabSpace() {
		return dispTabSpace;
	}
	public void setDispTabSpace(boolean dispTabSpace) {
		this.dispTabSpace = dispTabSpace;
	}
	public boolean isDispHarfSpace() {
		return dispHarfSpace;
	}
	public void setDispHarfSpace(boolean dispHarfSpace) {
		this.dispHarfSpace = dispHarfSpace;
	}
	public boolean isDispFullSpace() {
		return dispFullSpace;
	}
	public void setDispFullSpace(boolean dispFullSpace) {
		this.dispFullSpace = dispFullSpace;
	}

	public void setAdjustX(int adjustX) {
		this.adjustX = adjustX;
	}

	public void setAdjustY(int adjustY) {
		this.adjustY = adjustY;
	}

	public boolean isLineCursor() {
		return lineCursor;
	}
	public void setLineCursor(boolean lineCursor) {
		this.lineCursor = lineCursor;
	}

	/*
	 * カーソル点滅間隔
	 * 　０＝点滅無し
	 */
	public int getBlinkRate() {
		return caret.getBlinkRate();
	}
	public void setBlinkRate(int blinkRate) {
		caret.setBlinkRate(blinkRate);
	}

	/*
	 * 挿入モード
	 * 　true＝＜挿入＞、false=＜上書き＞
	 */
	public boolean isInsertMode() {
		return caret.isInsertMode();
	}

	public void setInsertMode(boolean insertMode) {
		caret.setInsertMode(insertMode);
	}

	}
