/*
 * Starts its own MIDlet and chooses Exit. The MIDlet must stop being the current one, and no
 * GameLoopThread may still be running afterwards.
 */
package app.game;

import static org.junit.Assert.assertFalse;

import java.util.Iterator;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends CopterHarness
{
    @Test(timeout = 20000)
    public void exitEndsTheMidletAndItsLoop() throws Exception
    {
	start();
	command(BaseMidlet.exitCommand);
	Thread.sleep(500);
	assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
	Iterator threads = Thread.getAllStackTraces().keySet().iterator();
	while( threads.hasNext() ) assertFalse(threads.next() instanceof GameLoopThread);
    }
}
