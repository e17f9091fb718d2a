/*
 * Holds and paints a horizontally scrolling scene: a background image placed by scrollX, and two
 * copies of a ground strip placed by a separate tileOffset drawn at quarter rate. scroll shifts
 * both only while scrollX lies between screenWidth minus the 480-pixel level width and 0. It
 * reports whether it moved, which Player uses to decide whether to set the sprite scroll speed.
 */
import app.game.BaseMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingBackground
{
    private Image background;
    private Image ground;
    private int screenWidth;
    private int screenHeight;

    private int groundY;

    private int levelWidth;
    private int bottomMargin;
    private int rightMargin;
    private int topMargin;

    private int scrollX;
    private int scrollY;
    private int tileOffset;

    public ScrollingBackground(Canvas manager)
    {
        screenWidth = manager.getWidth();
        screenHeight = manager.getHeight();
        levelWidth = 480;
        bottomMargin = 54;
        rightMargin = 85;
        topMargin = 53;
        reset();
    }

    public void setImages(Image back, Image gnd)
    {
        background = back;
        ground = gnd;
    }

    public void reset()
    {
        // Starts at the right end of the level: on a 176-pixel screen scrollX is -304 and
        // tileOffset is (176-85)*4 = 364, so the ground copies are drawn at 91 and -85.
        scrollX = screenWidth - levelWidth;
        scrollY = screenHeight - bottomMargin;
        tileOffset = (screenWidth - rightMargin) * 4;
        groundY = screenHeight - topMargin - 7;
        scroll(0, 0);
    }

    public int getScrollX()
    {
        return scrollX;
    }

    public boolean scroll(int dx, int dy)
    {
        boolean atEdge = false;

        // Each test checks the position before the step, so scrollX can pass a limit by less than
        // dx; vertical shifts are always applied.
        if ((scrollX < 0) && (dx > 0))
        {
            scrollX += dx;
            tileOffset += dx;
            atEdge = true;
        }
        else if ((scrollX > screenWidth - levelWidth) && (dx < 0))
        {
            scrollX += dx;
            tileOffset += dx;
            atEdge = true;
        }
        scrollY += dy;
        groundY += dy;
        return atEdge;
    }


    public void paint(Graphics g)
    {
        g.setColor(BaseMidlet.colorWhite);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // The ground layer scrolls at a quarter of the background's speed
        int scrollPos = tileOffset >> 2;
        g.drawImage(ground, scrollPos - screenWidth, groundY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ground, scrollPos, groundY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(background, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
    }
}
