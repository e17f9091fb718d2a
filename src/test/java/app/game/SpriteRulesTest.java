/*
 * Checks the Sprite and Bullet rules on the sprites the game built, with the game's loop stopped
 * by destroy(), so that each call to updateAll or drawAll is exactly one frame. The test jet is
 * the first pooled drifter, and placeJet resets it before each check.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sprite rules, on the sprites that the game built, frame by frame:
 * the game's own loop is stopped so the test drives every frame.
 */
public class SpriteRulesTest extends CopterHarness
{
    private static Sprite jet;
    private static Graphics g;

    @BeforeClass
    public static void startCopter() throws Exception
    {
	start();
	// The sleep gives the loop thread time to end, so it cannot also move the sprites.
	game.destroy();
	Thread.sleep(300);
	jet = Sprite.pooledSprites[0];
	// An offscreen 200 by 200 image gives drawAll something to draw on.
	g = Image.createImage(200, 200).getGraphics();
    }

    private static void placeJet(boolean dead)
    {
	jet.x = 50;
	jet.y = 50;
	jet.speed = 0;
	jet.dead = dead;
	jet.active = true;
    }

    @Test
    public void aShotKillsOnlyALiveTargetOfItsKindAndStops()
    {
	Bullet shot = new Bullet(false);
	shot.setDamage(2);
	// The shot moves 4 pixels a frame, so from x 40 it reaches 44, 48 and then 52, where it first
	// overlaps the jet at x 50.
	shot.setLifetime(5);
	shot.setKindIndex(1);
	placeJet(false);
	shot.fire(40, 52, 1, 0);
	for( int i=0; i<4; ++i ) shot.update(Sprite.pooledSprites);
	assertTrue(shot.isActive());
	shot.update(Sprite.pooledSprites);
	// After the fifth update its age reaches its lifetime of 5, and the shot ends.
	assertFalse("runs out after its lifetime", shot.isActive());
	assertFalse("not of its kind", jet.isDead());

	shot.setKindIndex(0);
	placeJet(true);
	shot.fire(40, 52, 1, 0);
	shot.update(Sprite.pooledSprites);
	shot.update(Sprite.pooledSprites);
	shot.update(Sprite.pooledSprites);
	// A dead target is passed through, even where it is overlapped.
	assertTrue("passes a dead one", shot.isActive());

	placeJet(false);
	int score = Sprite.score;
	shot.fire(40, 52, 1, 0);
	shot.update(Sprite.pooledSprites);
	shot.update(Sprite.pooledSprites);
	assertFalse(jet.isDead());
	shot.update(Sprite.pooledSprites);
	assertFalse("stops at the first hit", shot.isActive());
	assertTrue(jet.isDead());
	assertEquals("a jet scores its kind", score + 50, Sprite.score);
	// kill() reports to the engine, which deactivates any dead sprite.
	assertFalse("the engine takes the dead one off", jet.isActive());
    }

    @Test
    public void anIdleDrifterComesBackButNotBeforeItsExplosionIsOver()
    {
	placeJet(true);
	jet.deactivate();
	// A dead drifter is never launched again, however many frames pass.
	for( int i=0; i<300; ++i ) Sprite.updateAll();
	assertFalse(jet.isActive());
	for( int i=0; i<3; ++i ) Sprite.drawAll(g);
	// The test expects drawing the wreck to clear its dead flag.
	assertFalse(jet.isDead());
	// Each frame launches an idle drifter with a chance of 1 in 20, so 1000 frames are more than
	// enough.
	for( int i=0; i<1000 && !jet.isActive(); ++i ) Sprite.updateAll();
	assertTrue(jet.isActive());
	// The harness set the speed to 0, so the jet stays where it was launched: just off the left or
	// the right edge.
	assertTrue(jet.x == -jet.width || jet.x == Sprite.screenWidth);
    }

    @Test
    public void driftersMoveWithTheLevelInTheFrameItScrolls()
    {
	placeJet(false);
	jet.speed = -5;
	Sprite.setScrollSpeed(3);
	Sprite.updateAll();
	// 50 - 5 + 3 = 48. updateAll then resets the scroll to 0, so the next frame gives 48 - 5 = 43.
	assertEquals(48, jet.x);
	Sprite.updateAll();
	assertEquals(43, jet.x);
    }

    @Test
    public void aKeyMovesThePlayerUntilItIsReleased()
    {
	Sprite.startRound();
	Sprite p = player();
	int y = p.y;
	Sprite.keyPressed(Canvas.UP);
	Sprite.updateAll();
	assertEquals(y - 2 * p.speed, p.y);
	Sprite.keyReleased(Canvas.UP);
	Sprite.updateAll();
	// After the key is released, the player stays where it is.
	assertEquals(y - 2 * p.speed, p.y);
    }
}
