/*
 * Shows a title and lines of text in the small font over white or over a centered watermark. Lines
 * wider than the screen are word-wrapped once in the constructor into one array, which paint draws
 * from the scroll offset. Up and down keys scroll, and the previous command returns through the
 * midlet's history.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class which displays scrolling text on a Canvas screen, with
 * an optional overlay.  The text lines are displayed over a watermark
 * image when desired.
 */
public
class TextCanvas
    extends Canvas
    implements CommandListener
{
    protected final int width = this.getWidth();
    protected final int height = this.getHeight();

    protected final BaseMidlet midlet;
    /**
     * Stays null without a watermark; paint then fills plain white instead.
     */
    private Image background = null;
    private String title;
    private String[] lines;
    private int lineCount;
    private int scrollOffset;

    public
    TextCanvas(BaseMidlet midlet, String title,
                    String[] srclines, Image watermark)
    {
	this.midlet = midlet;
	if( watermark != null ) {
	    background = Image.createImage(width,height);
            Graphics bg = background.getGraphics();
            bg.setColor(BaseMidlet.colorWhite);
            bg.fillRect(0,0,width,height);
            bg.drawImage(watermark,width/2,height/2,
                        BaseMidlet.anchorCenter);
	}
	this.title = title;
	int size = 0;
	// Sized to the total characters plus one per line, which bounds the output because a wrapped
	// line holds at least one character; two 20-character lines give 42 slots.
	for( int i=0; i<srclines.length; ++i ) size += srclines[i].length()+1;
	this.lines = new String[size];
	int count = 0;
	for( int i=0; i<srclines.length; ++i ) {
	    // Only lines wider than the screen go through wrapLine; the others are copied as they are.
	    if( BaseMidlet.smallFont.stringWidth(srclines[i]) > width ) {
		count += wrapLine(srclines[i],lines,count,width);
	    }
	    else {
		lines[(count++)] = srclines[i];
	    }
	}
	this.lineCount = count;
        super.addCommand(BaseMidlet.prevCommand);
        super.setCommandListener(this);
    }

    // @overrides of Canvas.paint
    protected void paint(Graphics g)
    {
        if( background != null ) {
            g.drawImage(background, width/2, height/2,
                        BaseMidlet.anchorCenter);
        }
        else {
            // Draw a simple white background
            g.setColor(BaseMidlet.colorWhite);
            g.fillRect(0,0,width,height);
        }
        // Text is Black Bold Medium Font, Centered, at top.
        g.setFont(BaseMidlet.boldMediumFont);
	g.setColor(BaseMidlet.colorBlack);
	g.drawString(title,width/2,0,BaseMidlet.anchorTopCenter);
	// Text is Black Small Font, Top Left justified.
	g.setFont(BaseMidlet.smallFont);
	int dy = BaseMidlet.smallFont.getHeight();
	int y = BaseMidlet.boldMediumFont.getHeight();
	// Lines are drawn from scrollOffset until y passes height-10, so the last one drawn may be cut
	// off.
	for( int i=scrollOffset; i<lineCount; ++i ) {
	    g.drawString(lines[i],0,y,BaseMidlet.anchorTopLeft);
	    y += dy;
	    if( y > height-10 ) break;
	}
    }

    /**
     * Splits src into words at spaces, each word keeping its trailing space, and adds words to the
     * line while the width stays below the limit. It writes lines into dst from offset and returns
     * how many it wrote. Example: words "aa ", "bb ", "cc" of width 20 with limit 50 give "aa bb "
     * (40), then "cc" alone, returning 2.
     */
    public static int
    wrapLine(String src, String[] dst, int offset, int width)
    {
        String line = "";
        int p1 = -1;
        int p2;
        int lineWidth = 0;
        int count = 0;
	int sw;
	boolean last = false;
	while( !last ) {
	    p2 = src.indexOf(' ',p1+1);
	    if( p2 == -1 ) {
	        last = true;
	        // With no space left, the last word runs to the end of src.
	        p2 = src.length()-1;
	    }
	    String word = src.substring(p1+1,p2+1);
	    sw = BaseMidlet.smallFont.stringWidth(word);
	    p1 = p2;
	    // lineWidth == 0 lets a word wider than the screen still take a line of its own instead of
	    // being dropped.
	    if( lineWidth + sw < width || lineWidth == 0 ) {
		line += word;
		lineWidth += sw;
	    }
	    else {
		dst[offset+(count++)] = line;
		line = word;
		lineWidth = sw;
            }
	}
	dst[offset+(count++)] = line;
	return count;
    }

    // @overrides of Canvas.keyPressed
    protected void keyPressed(int keyCode)
    {
        int action = super.getGameAction(keyCode);
        switch( action ) {
            case Canvas.UP: {
                if( scrollOffset > 0 ) --scrollOffset;
                break;
            }
            case Canvas.DOWN: {
                // The offset stops at lineCount-4, so at least four lines remain on screen.
                if( scrollOffset < lineCount-4 ) ++scrollOffset;
                break;
            }
        }
        super.repaint();
        super.serviceRepaints();
    }

    // @overrides of CommandListener.commandAction
    public void commandAction(Command cmd, Displayable d) {
	if( cmd == BaseMidlet.prevCommand ) {
            midlet.goBack();
	}
    }

}
