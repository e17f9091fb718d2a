/*
 * Draws a table of string rows over a white background with an optional centered watermark. Column
 * positions are computed once in the constructor from the widest cell in each column, and at most
 * one row, chosen by the shared highlightRow, is drawn in bold. Up and down keys scroll the rows,
 * and the previous command returns through the midlet's history.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class to display high scores on a snazzy-looking screen.
 */
public
class ScoreTableCanvas extends Canvas
    implements CommandListener
{
    /**
     * Read at construction; the background image and the tabstops are sized to these values.
     */
    protected final int width = this.getWidth();
    protected final int height = this.getHeight();

    protected BaseMidlet midlet;
    private Image background;
    private String title;
    private String[][] scores;
    private int[] tabstops;
    private int rowCount;
    private int scrollOffset;
    /**
     * Static, so every instance shares it; -1 means no bold row. It is read both in the
     * constructor, for column widths, and in paint, so a change after construction can make the
     * bold row wider than its measured column.
     */
    public static int highlightRow = -1;

    public
    ScoreTableCanvas(BaseMidlet midlet, String title,
                     String[][] scores, Image watermark)
    {
	this.midlet = midlet;
	// Draw a white background
	background = Image.createImage(width,height);
	Graphics bg = background.getGraphics();
	bg.setColor(BaseMidlet.colorWhite);
	bg.fillRect(0,0,width,height);
	if( watermark != null ) {
	    bg.drawImage(watermark,width/2,height/2,
                     BaseMidlet.anchorCenter);
	}
	// Set the rest of the state
	this.title = title;
	// The array is kept by reference, so cell changes appear on the next paint, but the tabstops
	// are not recomputed.
	this.scores = scores;
	// Every row is taken to have as many columns as row 0, so scores needs at least one row.
	int cols = scores[0].length;
	tabstops = new int[cols+1];
        tabstops[0] = 0;
	// First pass: tabstops[j+1] holds the widest cell of column j, measured in bold for the
	// highlighted row.
	for( int i=0; i<scores.length; ++i ) {
            for( int j=0; j<cols; ++j ) {
                if( highlightRow != i ) {
                    tabstops[j+1] =
                        Math.max(tabstops[j+1],
                                 BaseMidlet.smallFont.
                                 stringWidth(scores[i][j]));
                }
                else {
                    tabstops[j+1] =
                        Math.max(tabstops[j+1],
                                 BaseMidlet.boldSmallFont.
                                 stringWidth(scores[i][j]));
                }
            }
	}
	// Prefix sums turn widths into left edges; the spare width is then spread as a gap of at least
	// 3 pixels. Example: widths 10, 30, 40 on a 176-pixel screen give sums 0,10,40,80,
	// dx=(176-80)/3=32, and tabstops 0,42,104,176.
	for( int i=1; i<=cols; ++i ) {
	    tabstops[i] += tabstops[i-1];
	}
	int dx = Math.max(3, (width-tabstops[cols])/cols );
	for( int i=1; i<=cols; ++i ) {
	    tabstops[i] += dx*i;
	}
	rowCount = scores.length;
        super.addCommand(BaseMidlet.prevCommand);
        super.setCommandListener(this);
    }

    // @overrides of Canvas.paint
    protected void paint(Graphics g)
    {
        // Draw specified screen background
	g.drawImage(background, width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
        // Text is Black Bold Medium Font, Centered, at top.
        g.setFont(BaseMidlet.boldMediumFont);
	g.setColor(BaseMidlet.colorBlack);
	g.drawString(title,width/2,0,BaseMidlet.anchorTopCenter);
	// Text is Black Small Font, Top Left justified.
	int cols = scores[0].length;
	int dy1 = BaseMidlet.smallFont.getHeight();
	int dy2 = BaseMidlet.boldSmallFont.getHeight();
	int y = BaseMidlet.boldMediumFont.getHeight();
	// Rows are drawn from scrollOffset; the loop stops once y passes height-10, so the last row
	// drawn may be cut off.
	for( int i=scrollOffset; i<rowCount; ++i ) {
	    if( highlightRow == i ) {
                // Text is Black Bold Small Font, Top Left justified.
                g.setFont(BaseMidlet.boldSmallFont);
                for( int j=0; j<cols; ++j ) {
                    g.drawString(scores[i][j],tabstops[j],y,
                                 BaseMidlet.anchorTopLeft);
                }
                y += dy2;
            }
            else {
                // Text is Black Small Font, Top Left justified.
                g.setFont(BaseMidlet.smallFont);
                for( int j=0; j<cols; ++j ) {
                    g.drawString(scores[i][j],tabstops[j],y,
                                 BaseMidlet.anchorTopLeft);
                }
                y += dy1;
            }
	    if( y > height-10 ) break;
	}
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
	        // The offset stops at rowCount-4, so at least four rows remain; with 10 rows the
	        // largest offset is 6.
	        if( scrollOffset < rowCount-4 ) ++scrollOffset;
	        break;
            }
        }
        // Repaints at once after every key, including keys that do not scroll.
        super.repaint();
        super.serviceRepaints();
    }

    // @overrides of CommandListener.commandAction
    public void commandAction(Command cmd, Displayable d) {
	if( cmd == BaseMidlet.prevCommand ) {
            midlet.goBack();
	}
    }

    /**
     * Drops references; paint reads scores and tabstops, so the canvas must not be shown after
     * this.
     */
    public void clear() {
        midlet = null;
        background = null;
        scores = null;
        tabstops = null;
    }

}
