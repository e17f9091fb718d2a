package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A moving thing of the game.  The registered sprites that are not in
 * the pool stand in allSprites, the player at [0]; the drifters stand
 * in pooledSprites, from where they are launched again and again.
 */
public abstract
class Sprite
{
    public static final Random random = new Random();
    public static int screenWidth;
    public static int screenHeight;
    public static final Sprite[] allSprites = new Sprite[10];
    public static final Sprite[] pooledSprites = new Sprite[10];
    private static int allCount = 0;
    private static int pooledCount = 0;
    public static BaseCanvas engine;
    public static int scrollSpeed = 0;
    public static int score = 0;

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int speed;
    protected int minSpeed;
    protected int maxSpeed;
    protected int kind;
    protected Image image;
    protected boolean active;
    protected boolean dead;

    /**
     * Add this sprite to allSprites.
     */
    protected void
    register()
    {
	// Holds at most 10; an eleventh register() throws ArrayIndexOutOfBoundsException.
	allSprites[allCount++] = this;
    }

    /**
     * Keep the player at allSprites[0].
     */
    public static void
    setPlayer(Sprite p)
    {
	// Swaps p with slot 0; a p that was never registered leaves the array as it was.
	for( int i=0; i<allCount; ++i ) {
	    if( allSprites[i] == p ) {
		allSprites[i] = allSprites[0];
		allSprites[0] = p;
	    }
	}
    }

    /**
     * Move the sprite registered just before into the pool.
     */
    public static void
    addDrifter(Sprite s)
    {
	// s must be the sprite registered last, because that slot is cleared without a check.
	allSprites[--allCount] = null;
	pooledSprites[pooledCount++] = s;
    }

    public static int
    randomBelow(int n)
    {
	// n must be positive, or nextInt throws IllegalArgumentException.
	return random.nextInt(n);
    }

    public static void
    addScore(int n)
    {
	score += n;
    }

    /**
     * The level scrolled by dx in this frame.
     */
    public static void
    setScrollSpeed(int dx)
    {
	scrollSpeed = dx;
    }

    protected void
    resetSpeed()
    {
	// Uniform in minSpeed..maxSpeed: for 2 and 4 this is 2 + nextInt(3). A maxSpeed below minSpeed
	// throws.
	speed = minSpeed + randomBelow(maxSpeed - minSpeed + 1);
    }

    /**
     * Score this sprite's kind and tell the engine.  It stays active.
     */
    public void
    kill()
    {
	// dead is set before the engine is told, so onSpriteEvent sees isDead() true.
	dead = true;
	addScore(kind);
	engine.onSpriteEvent(this);
    }

    public void
    deactivate()
    {
	active = false;
    }

    public boolean
    isActive()
    {
	return active;
    }

    public boolean
    isDead()
    {
	return dead;
    }

    public int
    getX()
    {
	return x;
    }

    /**
     * Does this sprite meet the given rectangle?
     */
    public boolean
    overlaps(int ox, int oy, int w, int h)
    {
	// Edges that only touch do not overlap: x=0 with width 10 against ox=10 gives false.
	return ox < x+width && x < ox+w && oy < y+height && y < oy+h;
    }

    protected abstract void
    onStart();

    protected abstract void
    draw(Graphics g);

    public abstract void
    update();

    public abstract int
    getKind();

    /**
     * A key went down.
     */
    protected void
    onKeyPressed(int action)
    {
    }

    /**
     * A key was released.
     */
    protected void
    onKeyReleased(int action)
    {
    }

    /**
     * Start a round: every sprite starts anew, the pool goes idle.
     */
    public static void
    startRound()
    {
	for( int i=0; i<allCount; ++i ) {
	    allSprites[i].resetSpeed();
	    allSprites[i].onStart();
	}
	for( int i=0; i<pooledCount; ++i ) {
	    // dead is kept, and a dead drifter is not relaunched until that flag is cleared.
	    pooledSprites[i].active = false;
	}
    }

    /**
     * One frame: every sprite moves, and now and then an idle
     * drifter is launched again.
     */
    public static void
    updateAll()
    {
	for( int i=0; i<allCount; ++i ) {
	    allSprites[i].update();
	}
	for( int i=0; i<pooledCount; ++i ) {
	    pooledSprites[i].update();
	}
	for( int i=0; i<pooledCount; ++i ) {
	    Sprite s = pooledSprites[i];
	    // Each idle drifter that is not dead has a 1 in 20 chance per frame.
	    if( !s.active && !s.dead && randomBelow(20) == 0 ) {
		s.resetSpeed();
		s.onStart();
		s.active = true;
	    }
	}
	// A scroll counts only in the frame it was set in: speed -5 with scroll 3 takes x from 50 to
	// 48, then to 43.
	scrollSpeed = 0;
    }

    public static void
    drawAll(Graphics g)
    {
	for( int i=0; i<allCount; ++i ) {
	    allSprites[i].draw(g);
	}
	for( int i=0; i<pooledCount; ++i ) {
	    pooledSprites[i].draw(g);
	}
    }

    public static void
    keyPressed(int action)
    {
	// Keys reach only allSprites, never the pool.
	for( int i=0; i<allCount; ++i ) {
	    allSprites[i].onKeyPressed(action);
	}
    }

    public static void
    keyReleased(int action)
    {
	for( int i=0; i<allCount; ++i ) {
	    allSprites[i].onKeyReleased(action);
	}
    }
}
