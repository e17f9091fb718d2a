/*
 * Runs a walking ground figure that comes into view as the level scrolls, turns toward the landed
 * player and boards on contact. After launch it walks away and is deactivated off screen. Boarding
 * hands the sprite to Player.addEnemy, and Player later calls launch to drop it off. setTarget
 * must be called before any instance starts or updates, since both read the static player.
 */
import app.game.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class WaveEnemy extends Sprite
{
    private static Player player;
    private final ScrollingBackground bg;
    private int turn;
    private Image altImage;
    private boolean changeImage;
    private boolean boarded;
    private boolean leaving;
    private boolean wasHidden;
    private int ofs;
    /**
     * Chooses the start x: 0 places it at 15, anything else at 35.
     */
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

    public static void setTarget(Player aPlayer)
    {
        player = aPlayer;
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
        boarded = false;
        leaving = false;
        wasHidden = false;
        ofs = 0;
    }

    public void launch()
    {
        boarded = false;
        leaving = true;
        turn = 1;
        fixImage();
        x = player.getX();
        ofs = 0;
    }

    protected void draw(Graphics g)
    {
        // Hidden while boarded, inactive, or not yet scrolled into view: with scrollX at -304 and
        // x at 15, it stays hidden until scrollX reaches -15.
        if (boarded || !active || ((bg.getScrollX() < -x) && !leaving))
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
        // Alternating image and altImage on each draw gives a two-frame walk.
        changeImage = !changeImage;
    }

    public void update()
    {
        if (boarded || !active || ((bg.getScrollX() < -x) && !leaving))
        {
            wasHidden = true;
            return;
        }
        // While hidden, x does not move with the scroll, so on reappearing ofs is set to -x, which
        // puts the drawn position x + ofs at the left edge, 0.
        if (wasHidden && !leaving)
        {
            ofs = -x;
            wasHidden = false;
        }
        if (leaving && ((x + ofs > Sprite.screenWidth) ||
            (x + ofs < 0)))
        {
            deactivate();
            Sprite.engine.onSpriteEvent(this);
        }
        else if (!leaving && ((x + ofs > player.getX()) ||
            (x + ofs < 0)))
        {
            // Reverses at the player's x or the left edge; with turn 0 the figure stays still
            // until the player lands.
            turn = -turn;
            fixImage();
        }
        else if (player.isOnGround() && !leaving)
        {
            if (player.getX() < x + ofs)
            {
                turn = -1;
                fixImage();
            }
            else if (player.getX() > x + ofs)
            {
                turn = 1;
                fixImage();
            }
        }
        x += speed * turn + Sprite.scrollSpeed;
        // Boarding needs the player landed and the slot-0 sprite alive and overlapping; the engine
        // is then notified.
        if (!leaving && player.isOnGround() && Sprite.allSprites[0].isActive()
            && !Sprite.allSprites[0].isDead() &&
            Sprite.allSprites[0].overlaps(x + ofs, y, width, height))
        {
            boarded = true;
            player.addEnemy(this);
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
