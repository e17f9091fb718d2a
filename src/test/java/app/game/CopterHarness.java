package app.game;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real Copter MIDlet in MicroEmulator's headless mode, in this
 * JVM, and drives it by its commands and keys as the phone would.
 */
abstract class CopterHarness
{
    static BaseMidlet midlet;
    static BaseCanvas game;

    static void start() throws Exception
    {
	// Runs the MIDlet in this JVM, so the tests reach its static fields directly.
	Headless.main(new String[] {"--usesystemclassloader", "Copter",
	    "--propertiesjad", System.getProperty("copter.jad", "target/Copter.jad")});
	midlet = (BaseMidlet)MIDletBridge.getCurrentMIDlet();
	waitFor(BaseCanvas.class);
	game = (BaseCanvas)current();
	// Drifters launched from now on stay at the screen's edges, far
	// enough from the copter that they cannot kill it by chance.
	for( int i=0; Sprite.pooledSprites[i] != null; ++i ) {
	    Sprite.pooledSprites[i].minSpeed = 0;
	    Sprite.pooledSprites[i].maxSpeed = 0;
	}
    }

    static DisplayAccess display()
    {
	return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
	return display().getCurrent();
    }

    /** Waits until the screen shown is of the given type. */
    static void waitFor(Class type) throws Exception
    {
	// Waits up to 100 times 50 ms, which is 5 seconds.
	for( int i=0; i<100 && !type.isInstance(current()); ++i ) Thread.sleep(50);
	assertTrue("shown: " + current(), type.isInstance(current()));
    }

    /** The commands of the screen shown. */
    static Vector menu()
    {
	Vector commands = new Vector();
	Vector ui = display().getCurrentUI().getCommandsUI();
	for( int i=0; i<ui.size(); ++i ) commands.addElement(((CommandUI)ui.elementAt(i)).getCommand());
	return commands;
    }

    static void command(Command c)
    {
	// Fails, as a phone would refuse, when the command is not in the menu.
	assertTrue(c.getLabel() + " in " + menu(), menu().contains(c));
	display().commandAction(c, current());
    }

    static void press(int gameAction) throws Exception
    {
	display().keyPressed(game.getKeyCode(gameAction));
	// Lets the game loop run some frames with the key down.
	Thread.sleep(300);
    }

    static void release(int gameAction) throws Exception
    {
	display().keyReleased(game.getKeyCode(gameAction));
	Thread.sleep(150);
    }

    static Sprite player()
    {
	// The game keeps its player in this slot.
	return Sprite.allSprites[0];
    }
}
