/*
 * Controls the player's helicopter. Key presses set a pose and a held direction, and update moves
 * the craft, or scrolls the ScrollingBackground near a screen margin. draw renders the pose with
 * lines or, once dead, with alternating crash images. The pose also picks where and which way each
 * of three shared bullets is fired. When landed in the starting area, it drops off up to two
 * boarded WaveEnemy sprites one at a time through launch, then notifies the engine once empty.
 * frameCount is shared by the drop-off delay and the crash timer.
 */
import app.game.BaseMidlet;
import app.game.Bullet;
import app.game.Sprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class Player extends Sprite
{
    /**
     * Boarded passengers, filled from index 0 by addEnemy and emptied from the top by update;
     * nrEnemies is the count in use.
     */
    private final WaveEnemy[] enemies = new WaveEnemy[2];
    private final ScrollingBackground bg;
    private int nrEnemies;
    private int frameCount;
    /**
     * Game action of the key currently held; update keeps applying it on each call until the
     * matching release clears it.
     */
    private int keyState;
    /**
     * 0 and 3 are level left and right, 1 and 4 move the way they face, 2 and 5 move against it, 6
     * faces front and 7 is the crash pose; draw and fire both switch on it.
     */
    private int pose;
    /**
     * Canvas.LEFT, Canvas.RIGHT or 0 for facing front; GAME_C cycles LEFT, 0, RIGHT, LEFT.
     */
    private int facing;
    /**
     * Shared by every Player; initBullets must run before draw, update or fire touch them.
     */
    protected static final Bullet[] bullets = new Bullet[3];
    /**
     * When true, update fires on every call while airborne, limited only by free bullets.
     */
    public boolean autoFire = true;
    /**
     * When true, an airborne LEFT or RIGHT also turns the craft to face that way.
     */
    public boolean autoTurn = false;

    public Player(ScrollingBackground bg)
    {
        this.bg = bg;
        register();
        Sprite.setPlayer(this);

        pose = 0;
        image = null;
        width = 11;
        height = 11;
        minSpeed = 3;
        maxSpeed = 3;
        nrEnemies = 0;

        dead = false;

    }

    public static void initBullets()
    {
        for (int i = 0; i < bullets.length; i++)
        {
            bullets[i] = new Bullet(false);
            bullets[i].setDamage(2);
            bullets[i].setLifetime(5);
            bullets[i].setKindIndex(0);
        }
    }

    public boolean isOnGround()
    {
        // Ground is the bottom 20 pixels: on a 208-pixel screen, a y of 188 or more counts as
        // landed.
        return y >= (Sprite.screenHeight - 20);
    }

    protected void onStart()
    {
        x = Sprite.screenWidth - 52;
        // Starts one pixel below the ground line, so the craft begins landed, and only UP moves it
        // until it lifts off.
        y = Sprite.screenHeight - 19;
        facing = Canvas.LEFT;
        dead = false;
        active = true;
        pose = 0;
        resetSpeed();

        // Passenger slots are cleared so a restart carries nothing over.
        for (int i = 0; i < enemies.length; i++)
        {
            enemies[i] = null;
        }
        nrEnemies = 0;
    }

    public void kill()
    {
        // Score is added and carried passengers are deactivated before the base kill runs.
        Sprite.addScore(500);
        for (int i = 0; i < nrEnemies; i++)
        {
            enemies[i].deactivate();
        }
        super.kill();
    }

    protected void draw(Graphics g)
    {
        if (!active)
        {
            return;
        }

        if (dead)
        {
            // While dead, the crash pose is forced and keyState is set to DOWN, so update keeps
            // lowering the wreck until it is landed; every 20 draw calls the engine is ticked.
            pose = 7;
            keyState = Canvas.DOWN;
            frameCount++;
            if (frameCount >= 20)
            {
                frameCount = 0;
                Sprite.engine.tick();
            }
        }

        drawPlayer(g);

        bullets[0].draw(g);
        bullets[1].draw(g);
        bullets[2].draw(g);
    }

    protected void onKeyReleased(int action)
    {
        // Only releasing the held key stops movement; the pose returns to the level one for the
        // current facing.
        if (action == keyState)
        {
            keyState = 0;
            if (facing == Canvas.LEFT)
            {
                pose = 0;
            }
            else if (facing == Canvas.RIGHT)
            {
                pose = 3;
            }
            else
            {
                pose = 6;
            }
        }
    }

    /**
     * Key handling: FIRE fires, GAME_C cycles the facing,
     * the other actions steer.
     */
    protected void onKeyPressed(int action)
    {
        // FIRE does not replace keyState, so a held direction keeps going while firing.
        if (!active || dead)
        {
            return;
        }

        if (action == Canvas.FIRE)
        {
            fire();
        }
        else
        {
            if (action == Canvas.GAME_C)
            {
                if (facing == Canvas.LEFT)
                {
                    pose = 6;
                    facing = 0;
                }
                else if (facing == Canvas.RIGHT)
                {
                    pose = 0;
                    facing = Canvas.LEFT;
                }
                else if (facing == 0)
                {
                    pose = 3;
                    facing = Canvas.RIGHT;
                }
            }

            // With autoTurn, an airborne LEFT or RIGHT turns the craft and picks the matching
            // forward pose; on the ground it changes nothing.
            if (autoTurn)
            {
                if (action == Canvas.LEFT)
                {
                    if (!isOnGround())
                    {
                        pose = 1;
                        facing = Canvas.LEFT;
                    }
                }
                else if (action == Canvas.RIGHT)
                {
                    if (!isOnGround())
                    {
                        pose = 4;
                        facing = Canvas.RIGHT;
                    }
                }
                else
                {
                    if (facing == Canvas.LEFT)
                    {
                        pose = 0;
                    }
                    else if (facing == Canvas.RIGHT)
                    {
                        pose = 3;
                    }
                    else if (facing == 0)
                    {
                        pose = 6;
                    }
                }
            }
            else
            {
                // Without autoTurn the facing stays. An airborne LEFT or RIGHT picks the forward
                // or backward tilt for that facing, and a front-facing craft stays in pose 6 even
                // on the ground.
                if (action == Canvas.LEFT)
                {
                    if (facing == Canvas.LEFT && !isOnGround())
                    {
                        pose = 1;
                    }
                    else if (facing == Canvas.RIGHT && !isOnGround())
                    {
                        pose = 5;
                    }
                    else if (facing == 0)
                    {
                        pose = 6;
                    }
                }
                else if (action == Canvas.RIGHT)
                {
                    if (facing == Canvas.LEFT && !isOnGround())
                    {
                        pose = 2;
                    }
                    else if (facing == Canvas.RIGHT && !isOnGround())
                    {
                        pose = 4;
                    }
                    else if (facing == 0)
                    {
                        pose = 6;
                    }
                }
                else
                {
                    if (facing == Canvas.LEFT)
                    {
                        pose = 0;
                    }
                    else if (facing == Canvas.RIGHT)
                    {
                        pose = 3;
                    }
                    else if (facing == 0)
                    {
                        pose = 6;
                    }
                }
            }
            // Every non-FIRE action becomes the held key, and update runs once right away, so the
            // press moves the craft at once.
            keyState = action;
            update();
        }
    }

    private void fire()
    {
        if (!isActive() || isDead())
        {
            return;
        }

        // Takes the first idle bullet and returns, so at most three shots fly at once, and a call
        // with none free does nothing.
        for (int i = 0; i < bullets.length; i++)
        {
            if (!bullets[i].isActive())
            {
                // Offset and step follow the pose; for example, pose 3 fires from (x+15, y+7) with
                // steps (1, 0).
                if (pose == 0)
                {
                    bullets[i].fire(x + 7, y + 7, -1, 0);
                }
                else if (pose == 1)
                {
                    bullets[i].fire(x + 7, y + 15, -2, 1);
                }
                else if (pose == 2)
                {
                    bullets[i].fire(x + 7, y + 10, -2, -1);
                }
                else if (pose == 3)
                {
                    bullets[i].fire(x + 15, y + 7, 1, 0);
                }
                else if (pose == 4)
                {
                    bullets[i].fire(x + 15, y + 15, 2, 1);
                }
                else if (pose == 5)
                {
                    bullets[i].fire(x + 15, y + 10, 2, -1);
                }
                else if (pose == 6)
                {
                    bullets[i].fire(x + 6, y + 10, 0, 1);
                }
                return;
            }
        }
    }

    public void update()
    {
        for (int i = 0; i < bullets.length; i++)
        {
            // Bullets advance before the active check, so shots in flight still move after the
            // craft is deactivated.
            bullets[i].update(Sprite.pooledSprites);
        }
        if (!active)
        {
            return;
        }

        if (autoFire && !isOnGround())
        {
            fire();
        }

        switch (keyState)
        {
            case Canvas.UP:
                // UP stops once y reaches 0; it is allowed on the ground, which is the only way to
                // lift off.
                if (y > 0)
                {
                    y -= speed;
                }
                break;
            case Canvas.LEFT:
                if (!isOnGround())
                {
                    // Beyond x 35 the craft moves. At the left margin the background scrolls
                    // instead, and the sprite scroll speed is set only when scroll reports that it
                    // moved.
                    if (x > (97 - 62))
                    {
                        x -= speed;
                    }
                    else if (bg.scroll(speed, 0))
                    {
                        Sprite.setScrollSpeed(speed);
                    }
                }
                break;
            case Canvas.RIGHT:
                if (!isOnGround())
                {
                    // Mirror of LEFT, with the margin 50 pixels from the right edge.
                    if (x < Sprite.screenWidth - 50)
                    {
                        x += speed;
                    }
                    else if (bg.scroll(-speed, 0))
                    {
                        Sprite.setScrollSpeed(-speed);
                    }
                }
                break;
            case Canvas.DOWN:
                if (!isOnGround())
                {
                    y += speed;
                }
                break;
        }

        // The drop-off zone holds when landed and x is more than 410 past scrollX. At the start on
        // a 176-pixel screen, scrollX is -304 and x is 124, a gap of 428. frameCount++ runs only
        // when both hold; after a launch it restarts at -10, so the next passenger leaves on the
        // 11th qualifying update.
        if (isOnGround() && (bg.getScrollX() - x < -410) && frameCount++ >= 0)
        {
            if (nrEnemies > 0)
            {
                frameCount = -10;
                enemies[--nrEnemies].launch();
            }
            else
            {
                // With no passengers left, the engine is notified with the player on each
                // qualifying update.
                Sprite.engine.onSpriteEvent(this);
            }
        }
    }

    public void addEnemy(WaveEnemy aEnemy)
    {
        // Callers may add at most two passengers between drop-offs, since the array has two slots.
        enemies[nrEnemies] = aEnemy;
        nrEnemies++;
    }

    public int getKind()
    {
        return 0;
    }


    /**
     * Toggles between copterImages 0 and 1 on each crash-pose draw.
     */
    private int drawFrame = 0;

    private void drawPlayer(Graphics g)
    {
        g.setColor(BaseMidlet.colorBlack);
        // All pose coordinates are relative to (x, y); the closing translate must undo this one,
        // or later drawing on g is shifted.
        g.translate(x, y);
        switch (pose)
        {
            case 0:
                g.drawLine(0, 0, 14, 0);
                g.drawLine(4, 2, 10, 2);
                g.drawLine(10, 4, 19, 4);
                g.drawLine(10, 5, 17, 5);
                g.drawLine(2, 6, 11, 6);
                g.drawLine(3, 8, 9, 8);
                g.drawLine(2, 10, 10, 10);

                g.drawLine(7, 0, 7, 8);
                g.drawLine(10, 2, 10, 7);
                g.drawLine(4, 3, 1, 6);
                g.drawLine(19, 3, 19, 5);

                g.drawLine(2, 7, 2, 7);
                break;
            case 1:
                g.drawLine(0, 6, 13, 0);
                g.drawLine(5, 6, 10, 3);
                g.drawLine(11, 5, 19, 1);
                g.drawLine(11, 6, 18, 3);
                g.drawLine(3, 11, 12, 7);
                g.drawLine(5, 12, 12, 8);
                g.drawLine(5, 14, 12, 11);

                g.drawLine(5, 6, 3, 11);
                g.drawLine(7, 3, 9, 10);
                g.drawLine(10, 4, 11, 5);
                g.drawLine(18, 0, 19, 3);
                break;
            case 2:
                g.drawLine(1, 0, 14, 6);
                g.drawLine(5, 4, 10, 7);
                g.drawLine(10, 9, 17, 12);
                g.drawLine(10, 10, 15, 12);
                g.drawLine(0, 7, 9, 10);
                g.drawLine(1, 9, 8, 12);
                g.drawLine(0, 11, 7, 14);

                g.drawLine(7, 3, 5, 11);
                g.drawLine(5, 4, 0, 7);
                g.drawLine(10, 7, 8, 11);
                g.drawLine(18, 11, 17, 13);
                break;
            case 3:
                g.drawLine(19, 0, 5, 0);
                g.drawLine(15, 2, 9, 2);
                g.drawLine(9, 4, 0, 4);
                g.drawLine(9, 5, 2, 5);
                g.drawLine(17, 6, 8, 6);
                g.drawLine(16, 8, 10, 8);
                g.drawLine(17, 10, 9, 10);

                g.drawLine(12, 0, 12, 8);
                g.drawLine(9, 2, 9, 7);
                g.drawLine(15, 3, 18, 6);
                g.drawLine(0, 3, 0, 5);

                g.drawLine(17, 7, 17, 7);
                break;
            case 4:
                g.drawLine(19, 6, 6, 0);
                g.drawLine(14, 6, 9, 3);
                g.drawLine(8, 5, 0, 1);
                g.drawLine(8, 6, 1, 3);
                g.drawLine(16, 11, 7, 7);
                g.drawLine(14, 12, 7, 8);
                g.drawLine(14, 14, 7, 11);

                g.drawLine(14, 6, 16, 11);
                g.drawLine(12, 3, 10, 10);
                g.drawLine(9, 4, 8, 5);
                g.drawLine(1, 0, 0, 3);
                break;
            case 5:
                g.drawLine(18, 0, 5, 6);
                g.drawLine(14, 4, 9, 7);
                g.drawLine(9, 9, 2, 12);
                g.drawLine(9, 10, 4, 12);
                g.drawLine(19, 7, 10, 10);
                g.drawLine(18, 9, 11, 12);
                g.drawLine(19, 11, 12, 14);

                g.drawLine(12, 3, 14, 11);
                g.drawLine(14, 4, 19, 7);
                g.drawLine(9, 7, 11, 11);
                g.drawLine(1, 11, 2, 13);
                break;
            case 6:
                g.drawLine(0, 0, 10, 0);
                g.drawLine(4, 2, 6, 2);
                g.drawLine(2, 3, 8, 3);
                g.drawLine(1, 6, 9, 6);
                g.drawLine(2, 8, 8, 8);
                g.drawLine(1, 9, 9, 9);
                g.drawLine(0, 10, 1, 10);
                g.drawLine(9, 10, 10, 10);

                g.drawLine(5, 0, 5, 9);
                g.drawLine(1, 4, 1, 7);
                g.drawLine(9, 4, 9, 9);
                break;
            case 7:
                g.drawImage(GameScreen.copterImages[drawFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                drawFrame = 1 - drawFrame;
                break;

        }
        g.translate(-x, -y);
    }
}
