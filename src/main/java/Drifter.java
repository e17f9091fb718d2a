/*
 * Drives an enemy sprite that crosses the screen horizontally from a random side. It fires from
 * one Bullet shared by every Drifter, so at most one Drifter shot is in flight at a time. Type 1
 * is faster and flies at a random height; any other type is slower, moves along a fixed row near
 * the bottom and fires twice as often. initShots must run before any Drifter draws or updates,
 * since both use the static shots. Touching the sprite in slot 0 of allSprites kills both.
 */
import app.game.BaseMidlet;
import app.game.Bullet;
import app.game.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Drifter extends Sprite
{
    protected static Bullet shots;
    protected Image[] frames;
    protected int frameCount;
    protected int type;
    /**
     * Chance divisor: a shot starts only when randomBelow(fireInterval) returns 0, so 40 fires
     * less often than 20.
     */
    protected int fireInterval;

    public Drifter(int aType, Image[] aFrames)
    {
        fireInterval = 40;
        type = aType;
        frames = aFrames;
        register();
        Sprite.addDrifter(this);
        image = frames[0];
        width = image.getWidth();
        height = image.getHeight();
        if (type == 1)
        {
            minSpeed = 4;
            maxSpeed = 6;
            kind = 50;
        }
        else
        {
            minSpeed = 2;
            maxSpeed = 3;
            kind = 75;
            fireInterval = 20;
        }
    }

    public static void initShots()
    {
        shots = new Bullet(false);
        shots.setDamage(3);
        shots.setLifetime(5);
        shots.setKindIndex(0);
    }

    protected synchronized void onStart()
    {
        // A negative random int picks the left edge with frame 0; otherwise the right edge with
        // frame 1 is used, and the sign of speed is forced to match the side.
        if (Sprite.random.nextInt() < 0)
        {
            x = -width;
            speed = Math.abs(speed);
            image = frames[0];
        }
        else
        {
            x = Sprite.screenWidth;
            speed = -Math.abs(speed);
            image = frames[1];
        }
        if (type == 1)
        {
            y = Sprite.randomBelow(Sprite.screenHeight - 10);
        }
        else
        {
            y = Sprite.screenHeight - 20;
        }
        dead = false;
    }

    public void setFireInterval(int i)
    {
        fireInterval = i;
    }

    protected void draw(Graphics g)
    {
        // After a kill, a gold disc is drawn for three draw calls, then dead is cleared.
        if (dead)
        {
            g.setColor(BaseMidlet.colorGold);
            g.fillArc(x, y, width, height, 0, 360);
            frameCount++;

            if (frameCount >= 3)
            {
                dead = false;
                frameCount = 0;
            }
        }
        else if (active)
        {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
        shots.draw(g);
    }

    public void update()
    {
        // The shot keeps moving and hitting even while this Drifter is inactive, so a shot
        // outlives its shooter.
        shots.update(Sprite.allSprites);
        if (!active)
        {
            return;
        }
        if ((!shots.isActive()) && (Sprite.randomBelow(fireInterval) == 0))
        {
            if (type == 1)
            {
                if (speed < 0)
                {
                    shots.fire(x, y + 5, -1, 0);
                }
                else
                {
                    shots.fire(x + width, y + 5, 1, 0);
                }
            }
            else
            {
                if (speed < 0)
                {
                    shots.fire(x + 9, y + 5, -2, -1);
                }
                else
                {
                    shots.fire(x + 7, y + 5, 2, -1);
                }
            }
        }
        // Checked against x before this frame's move; once past either edge, the engine is
        // notified with this sprite.
        if (x > Sprite.screenWidth || x < -25)
        {
            Sprite.engine.onSpriteEvent(this);
        }

        x += speed + Sprite.scrollSpeed;

        if (Sprite.allSprites[0].isActive() && !Sprite.allSprites[0].isDead()
            && Sprite.allSprites[0].overlaps(x, y, width, height))
        {
            Sprite.allSprites[0].kill();
            kill();
        }
    }

    public int getKind()
    {
        return 0;
    }

}
