package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * A shot: a filled square that flies for a number of frames and kills
 * the first live target of its kind that it meets.
 */
public
class Bullet
{
    // Pixels in one unit of a shot's move
    private static final int unit = 4;

    private int x;
    private int y;
    private int dx;
    private int dy;
    private int damage;
    private int lifetime;
    private int age;
    private int kindIndex;
    private boolean active;

    public
    Bullet(boolean active)
    {
	this.active = active;
    }

    /**
     * The size of the square: a bigger shot hits more.
     */
    public void
    setDamage(int damage)
    {
	this.damage = damage;
    }

    /**
     * The number of frames the shot flies.
     */
    public void
    setLifetime(int lifetime)
    {
	this.lifetime = lifetime;
    }

    /**
     * The shot hits only sprites whose getKind() equals kindIndex.
     */
    public void
    setKindIndex(int kindIndex)
    {
	this.kindIndex = kindIndex;
    }

    /**
     * Start the shot at x,y moving dx,dy units a frame.
     */
    public void
    fire(int x, int y, int dx, int dy)
    {
	this.x = x;
	this.y = y;
	this.dx = dx;
	this.dy = dy;
	age = 0;
	active = true;
    }

    public boolean
    isActive()
    {
	return active;
    }

    /**
     * Move and age the shot; kill the first live target it meets.
     */
    public void
    update(Sprite[] targets)
    {
	if( !active ) return;
	x += dx*unit;
	y += dy*unit;
	for( int i=0; i<targets.length; ++i ) {
	    Sprite t = targets[i];
	    if( t != null && t.isActive() && !t.isDead()
		&& t.getKind() == kindIndex && t.overlaps(x,y,damage,damage) ) {
		active = false;
		t.kill();
		return;
	    }
	}
	if( ++age >= lifetime ) active = false;
    }

    public void
    draw(Graphics g)
    {
	if( active ) {
	    g.fillRect(x,y,damage,damage);
	}
    }
}
