/*
 * Drives the whole MIDlet through its menu commands and keys, in MicroEmulator, and checks what
 * the player sees and what gets stored. Every test runs on the one MIDlet started in startCopter,
 * so the score, the sprites and the menu carry over from one test to the next. For that reason
 * each test that plays ends by pausing with MAIN, and the options test puts the settings back
 * before it ends.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs, from the MIDlet's start, by the game's commands and keys.
 */
public class CopterTest extends CopterHarness
{
    /**
     * Runs once for the class, so all the tests share one running game.
     */
    @BeforeClass
    public static void startCopter() throws Exception
    {
	start();
    }

    private static void newGame() throws Exception
    {
	// New is offered only outside play, so a running game is paused first.
	if( menu().contains(BaseMidlet.mainCommand) ) command(BaseMidlet.mainCommand);
	command(BaseMidlet.newCommand);
	// In play the menu must hold MAIN alone.
	assertEquals(1, menu().size());
	assertTrue(menu().contains(BaseMidlet.mainCommand));
	// Lets the loop run a few frames of the new round.
	Thread.sleep(200);
    }

    @Test
    public void startShowsTheGameWithHelpAndAboutLines()
    {
	assertTrue(menu().contains(BaseMidlet.newCommand));
	// Continue only appears after a pause, and no game has been paused yet.
	assertFalse(menu().contains(BaseMidlet.continueCommand));
	String help = "";
	for( int i=0; i<midlet.getHelpLines().length; ++i ) help += midlet.getHelpLines()[i] + "\n";
	// No '{' may be left in the help text, and the name of the key for GAME_C must appear in it.
	assertFalse(help, help.indexOf('{') >= 0);
	assertTrue(help, help.indexOf(game.getKeyName(game.getKeyCode(Canvas.GAME_C))) >= 0);
	String[] about = midlet.getAboutLines();
	assertEquals("Copter v1.0", about[0]);
	assertEquals("Copyright (c) 2026 " + midlet.getAppProperty("MIDlet-Vendor"), about[1]);
	assertEquals(midlet.getAppProperty("About-Message1"), about[2]);
    }

    @Test
    public void aDrifterShotDownScoresItsKind() throws Exception
    {
	newGame();
	press(Canvas.UP);
	release(Canvas.UP);
	Sprite p = player();
	// The climb lifts the copter at least 20 pixels above the bottom of the screen.
	assertTrue(p.y < Sprite.screenHeight - 20);
	int before = Sprite.score;
	// A jet just left of the copter, slowly flying away from it.
	Sprite jet = Sprite.pooledSprites[0];
	// These fields are set by hand, so the jet is a live, active target whatever earlier tests
	// left behind.
	jet.x = p.x - 17;
	jet.y = p.y + 4;
	jet.speed = -1;
	jet.dead = false;
	jet.active = true;
	press(Canvas.FIRE);
	release(Canvas.FIRE);
	// The jet's kill must add 50 to the score.
	assertEquals(before + 50, Sprite.score);
	// With auto turn on, climbing keeps the copter's facing.
	java.lang.reflect.Field autoTurn = p.getClass().getField("autoTurn");
	java.lang.reflect.Field facing = p.getClass().getDeclaredField("facing");
	autoTurn.setAccessible(true);
	facing.setAccessible(true);
	int facingBefore = facing.getInt(p);
	autoTurn.setBoolean(p, true);
	press(Canvas.UP);
	release(Canvas.UP);
	autoTurn.setBoolean(p, false);
	int facingAfter = facing.getInt(p);
	command(BaseMidlet.mainCommand);
	// MAIN is sent before the assertion, so the game is paused even if the check fails.
	assertEquals(facingBefore, facingAfter);
    }

    @Test
    public void pauseStopsTheGameAndContinueGoesOn() throws Exception
    {
	newGame();
	command(BaseMidlet.mainCommand);
	assertTrue(menu().contains(BaseMidlet.continueCommand));
	int y = player().y;
	press(Canvas.UP);
	release(Canvas.UP);
	// While paused, a key press neither reaches the sprites nor gets a frame to act on.
	assertEquals(y, player().y);
	command(BaseMidlet.continueCommand);
	assertEquals(1, menu().size());
	press(Canvas.UP);
	release(Canvas.UP);
	// After Continue the same key lifts the copter, so y drops.
	assertTrue(player().y < y);
	command(BaseMidlet.mainCommand);
    }

    @Test
    public void aNewRoundStartsOnlyWhenNoManIsLeft() throws Exception
    {
	newGame();
	Sprite.allSprites[1].deactivate();
	Thread.sleep(300);
	// With one man still active, the round goes on, and the deactivated man stays off.
	assertFalse(Sprite.allSprites[1].isActive());
	Sprite.allSprites[2].deactivate();
	Thread.sleep(300);
	// With both men off, a new round restarts both.
	assertTrue(Sprite.allSprites[1].isActive() && Sprite.allSprites[2].isActive());
	command(BaseMidlet.mainCommand);
    }

    @Test
    public void theLastLifeEndsTheGameOnceIntoTheHighScores() throws Exception
    {
	newGame();
	for( int life=3; life>0; --life ) {
	    // Waits up to 5 seconds for the next round to bring the player back to life before the
	    // next kill.
	    for( int i=0; i<100 && player().isDead(); ++i ) Thread.sleep(50);
	    player().kill();
	}
	// The third death ends the game and opens the form for entering a name.
	waitFor(Form.class);
	int score = Sprite.score;
	((TextField)((Form)current()).get(0)).setString("Ace");
	command(BaseMidlet.doneCommand);
	waitFor(ScoreTableCanvas.class);
	RecordStore db = RecordStore.openRecordStore("Copter-hsdb", false);
	String table = new String(db.getRecord(1));
	db.closeRecordStore();
	// The stored table must start with this score and the name, separated by tabs.
	assertTrue(table, table.startsWith(score + "\tAce\t"));
	command(BaseMidlet.prevCommand);
	waitFor(BaseCanvas.class);
	// The wreck goes on burning: the game must not end again.
	Thread.sleep(2500);
	assertTrue(current() == game);
	// Game over is not a pause, so Continue must not be offered.
	assertFalse(menu().contains(BaseMidlet.continueCommand));
	command(BaseMidlet.scoreCommand);
	waitFor(ScoreTableCanvas.class);
	command(BaseMidlet.prevCommand);
	waitFor(BaseCanvas.class);
    }

    @Test
    public void optionsTakeEffectBackOnTheGameScreen() throws Exception
    {
	command(BaseMidlet.optionsCommand);
	waitFor(Form.class);
	Form options = (Form)current();
	((Gauge)options.get(0)).setValue(0);
	((ChoiceGroup)options.get(1)).setSelectedIndex(1, true);
	command(BaseMidlet.doneCommand);
	waitFor(BaseCanvas.class);
	Thread.sleep(200);
	java.lang.reflect.Field autoFire = player().getClass().getField("autoFire");
	autoFire.setAccessible(true);
	// The options reach the player only through showNotify, when the game screen is shown again.
	assertFalse(autoFire.getBoolean(player()));
	((Gauge)options.get(0)).setValue(6);
	((ChoiceGroup)options.get(1)).setSelectedIndex(0, true);
	command(BaseMidlet.optionsCommand);
	waitFor(Form.class);
	command(BaseMidlet.doneCommand);
	waitFor(BaseCanvas.class);
    }

    @Test
    public void helpAndAboutShowTheirTextAndGoBack() throws Exception
    {
	command(BaseMidlet.helpCommand);
	waitFor(TextCanvas.class);
	command(BaseMidlet.prevCommand);
	waitFor(BaseCanvas.class);
	command(BaseMidlet.aboutCommand);
	waitFor(TextCanvas.class);
	command(BaseMidlet.prevCommand);
	waitFor(BaseCanvas.class);
    }

    @Test
    public void aLongTextIsReadWholeAndWrappedOnTheScreen() throws Exception
    {
	String text = "line 0";
	for( int i=1; i<300; ++i ) text += "\nline " + i;
	// The file goes into the test classes directory, so it can be read as the resource /long.txt.
	File dir = new File(CopterTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	FileOutputStream out = new FileOutputStream(new File(dir, "long.txt"));
	out.write(text.getBytes());
	out.close();
	// readLines is private, so it is reached by reflection.
	Method readLines = BaseMidlet.class.getDeclaredMethod("readLines", new Class[] {String.class});
	readLines.setAccessible(true);
	Vector lines = (Vector)readLines.invoke(midlet, new Object[] {"/long.txt"});
	assertEquals(300, lines.size());
	assertEquals("line 299", lines.lastElement());
	// The whole text joined into one line must wrap in the constructor without failing.
	new TextCanvas(midlet, "Help", new String[] {text.replace('\n', ' ')}, null);
    }
}
