package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A splash screen shown while the game loads: the application's name,
 * a status line and a progress indicator.
 */
public
class SplashCanvas
    extends Canvas
{
    protected final int width = this.getWidth();
    protected final int height = this.getHeight();

    private BaseMidlet midlet;
    private String status = "";
    private int progress;

    public
    SplashCanvas(BaseMidlet midlet, int level)
    {
	this.midlet = midlet;
    }

    /**
     * Show the progress indicator at the specified index.
     */
    public void
    setProgress(int index)
    {
	progress = index;
	showNow();
    }

    /**
     * Show a status message.
     */
    public void
    setStatus(String msg)
    {
	status = msg;
	showNow();
    }

    private void
    showNow()
    {
	super.repaint();
	super.serviceRepaints();
    }

    // @overrides of Canvas.paint
    protected void paint(Graphics g)
    {
	// Draw a simple white background
	g.setColor(BaseMidlet.colorWhite);
	g.fillRect(0,0,width,height);
	if( midlet == null ) return;
	// Name in Black Bold Medium Font, centered at top, status below it.
	g.setColor(BaseMidlet.colorBlack);
	g.setFont(BaseMidlet.boldMediumFont);
	g.drawString(midlet.getAppName(),width/2,0,BaseMidlet.anchorTopCenter);
	int y = BaseMidlet.boldMediumFont.getHeight();
	g.setFont(BaseMidlet.smallFont);
	if( status != null ) {
	    g.drawString(status,width/2,y,BaseMidlet.anchorTopCenter);
	}
	y += BaseMidlet.smallFont.getHeight() + 4;
	// One small filled box for each step done.
	for( int i=0; i<progress; ++i ) {
	    g.fillRect(4+i*10,y,8,8);
	}
    }

    /**
     * Drop the references held by this screen.
     */
    public void
    dispose()
    {
	midlet = null;
	status = null;
    }
}
