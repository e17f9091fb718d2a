import app.game.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class WaveEnemy extends Sprite
{
    private static Player me;
    private final ScrollingBackground bg;
    private int theCounter;
    private int what;
    private int turn;
    private Image altImage;
    private boolean changeImage;
    private boolean hit;
    private boolean hurted;
    private boolean needOddXJump;
    private int ofs;
    private int nr;

    public WaveEnemy(ScrollingBackground bg, int i)
    {
        this.bg = bg;
        nr = i;
        register();
        image = GameScreen.manImages[0];
        altImage = GameScreen.manImages[1];
        width = image.getWidth();
        height = image.getHeight();
        minSpeed = 1;
        maxSpeed = 1;
        kind = 50;
    }

    public static void setTarget(Player aMe)
    {
        me = aMe;
    }

    protected void onStart()
    {
        x = nr == 0? 15:35;
        y = Sprite.screenHeight - 19;
        dead = false;
        active = true;
        turn = 0;
        fixImage();
        resetSpeed();
        hit = false;
        hurted = false;
        needOddXJump = false;
        ofs = 0;
    }

    public void launch()
    {
        hit = false;
        hurted = true;
        turn = 1;
        fixImage();
        x = me.getX();
        ofs = 0;
    }

    protected void draw(Graphics g)
    {
        if (hit || !active || ((bg.getScrollX() < -x) &! hurted))
        {
            return;
        }
        if (changeImage)
        {
            g.drawImage(image, x + ofs, y, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(altImage, x + ofs, y, Graphics.TOP | Graphics.LEFT);
        }
        changeImage = !changeImage;
    }

    public void update()
    {
        if (hit || !active || ((bg.getScrollX() < -x) &! hurted))
        {
            needOddXJump = true;
            return;
        }
        if (needOddXJump & !hurted)
        {
            ofs = -x;
            needOddXJump = false;
        }
        if (hurted && ((x + ofs > Sprite.screenWidth) ||
            (x + ofs < 0)))
        {
            deactivate();
            Sprite.engine.onSpriteEvent(this);
        }
        else if (!hurted && ((x + ofs > me.getX()) ||
            (x + ofs < 0)))
        {
            turn = -turn;
            fixImage();
        }
        else if (me.isOnGround() && !hurted)
        {
            if (me.getX() < x + ofs)
            {
                turn = -1;
                fixImage();
            }
            else if (me.getX() > x + ofs)
            {
                turn = 1;
                fixImage();
            }
        }
        x += speed * turn + Sprite.scrollSpeed;
        if (!hurted && me.isOnGround() && Sprite.allSprites[0].isActive()
            && !Sprite.allSprites[0].isDead() &&
            Sprite.allSprites[0].overlaps(x + ofs, y, width, height))
        {
            hit = true;
            me.addEnemy(this);
            Sprite.engine.onSpriteEvent(this);
        }
    }

    private void fixImage()
    {
        switch (turn)
        {
            case (-1):
                image = GameScreen.manImages[2];
                altImage = GameScreen.manImages[3];
                break;
            case (1):
                image = GameScreen.manImages[4];
                altImage = GameScreen.manImages[5];
                break;
            case (0):
                image = GameScreen.manImages[0];
                altImage = GameScreen.manImages[1];
                break;
        }
    }


    public int getKind()
    {
        return 0;
    }
}
