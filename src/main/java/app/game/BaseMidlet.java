/*
 * Gives a game MIDlet its shared setup and screen navigation. On first start it reads key=value
 * lines from a bundled defaults resource to set the label texts, builds the shared commands from
 * them and shows a splash menu. Screens are switched through setScreen, which can save the screen
 * on display in a history stack for goBack to restore, with the root canvas as the fallback.
 * initResources must run with the root canvas before the help text is loaded, because key
 * placeholders in that text are expanded through the canvas's key names. Unknown settings go to
 * applySetting for subclasses.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A utility base class for a Midlet application.
 */
public abstract
class BaseMidlet extends MIDlet
{
    // Common constants, commands, labels
    public static Command exitCommand; public static String exitText;
    /**
     * Each Command here is built in startApp from its matching text, which must already be set by
     * the defaults resource; a key absent from that resource leaves its text null.
     */
    public static Command helpCommand; public static String helpText;
    public static Command newCommand; public static String newText;
    public static Command continueCommand; public static String continueText;
    public static Command doneCommand; public static String doneText;
    public static Command scoreCommand; public static String scoreText;
    public static Command aboutCommand; public static String aboutText;
    public static Command optionsCommand; public static String optionsText;
    public static Command mainCommand; public static String mainText;
    public static Command prevCommand; public static String prevText;
    /**
     * These texts have no Command of their own; they are filled by parseSetting for other screens
     * to read.
     */
    public static String startText;
    public static String readyText;
    public static String highScoresText;
    public static String enterNameText;
    public static String enterScoreText;
    public static String gameOverText;

    // End of line marker
    private static final byte newlineByte = 10;
    /**
     * Lines are split on the line-feed byte alone, so a carriage return before it stays in the
     * line; the loaders trim it away.
     */
    private static final byte returnByte = 13;

    // Game state
    protected static int level = 0;

    // Constants
    public static final int colorBlack = 0x000000;
    public static final int colorWhite = 0xFFFFFF;
    public static final int colorRed = 0xFF0000;
    public static final int colorGreen = 0x00FF00;
    public static final int colorBlue = 0x0000FF;
    public static final int colorGold = 0xFFCC33;
    public static final int colorYellow = 0xFFFC11;
    public static final int colorGray = 0x808080;
    /**
     * Anchor flags combine a vertical and a horizontal position for drawString and drawImage.
     */
    public static final int anchorTopLeft = Graphics.TOP|Graphics.LEFT;
    public static final int anchorTopRight = Graphics.TOP|Graphics.RIGHT;
    public static final int anchorTopCenter = Graphics.TOP|Graphics.HCENTER;
    public static final int anchorCenter = Graphics.VCENTER|Graphics.HCENTER;
    public static final int anchorBottomCenter = Graphics.BOTTOM|Graphics.HCENTER;
    /**
     * Built once at class load and shared by every canvas, both for measuring text widths and for
     * drawing, so measurement and painting agree.
     */
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    public static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    public static final Font boldMediumFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);

    // Menu screen
    protected static SplashCanvas menuScreen;

    // Main screen stack
    protected Display display = Display.getDisplay(this);
    /**
     * Holds earlier displayables for goBack.
     */
    protected Stack history = new Stack();
    protected BaseCanvas rootScreen;
    /**
     * Set to the noPush argument of the latest setScreen call and to true by goBack; the next
     * setScreen pushes the screen on display only while it is true.
     */
    protected boolean pushToHistory = true;

    // Help and about text lines
    protected String[] helpLines;
    protected String[] aboutLines;

    // @overrides of MIDlet.startApp
    protected void startApp() {
	// Read local defaults and create the commands.
	if( menuScreen == null ) {
	    // If the resource cannot be read, readLines returns what it gathered, possibly nothing,
	    // and the label texts stay null.
	    Vector lines = readLines("/defaults.txt");
	    for( int i=0; i<lines.size(); ++i ) {
	        parseSetting((String)lines.elementAt(i));
	    }
	    // Commands are made only after every setting is parsed so their labels come from the
	    // resource; in MIDP a lower priority number ranks higher within its type.
	    exitCommand = new Command(exitText,Command.EXIT,6);
	    prevCommand = new Command(prevText,Command.HELP,2);
	    helpCommand = new Command(helpText,Command.HELP,2);
	    scoreCommand = new Command(scoreText,Command.HELP,4);
	    aboutCommand = new Command(aboutText,Command.HELP,5);
	    optionsCommand = new Command(optionsText,Command.HELP,3);
	    newCommand = new Command(newText,Command.SCREEN,1);
	    continueCommand = new Command(continueText,Command.SCREEN,1);
            mainCommand = new Command(mainText,Command.SCREEN,1);
	    doneCommand = new Command(doneText,Command.OK,1);
            // Because menuScreen doubles as the guard, this setup runs again on any startApp while
            // it is null, such as after disposeMenu or destroyApp.
            menuScreen = new SplashCanvas(this,level);
            // Passing false leaves pushToHistory false, so the menu is not pushed when the next
            // screen replaces it.
            setScreen(menuScreen,false);
            showMenuIndex(0);
	}
    }

    public
    String getAppName() {
	return getAppProperty("MIDlet-Name");
    }

    public synchronized void
    initResources(BaseCanvas rootCanvas)
    {
	// Only the first call takes effect; later calls with another canvas are ignored.
	if( rootScreen == null ) {
	    rootScreen = rootCanvas;
	    System.gc();
	    // Now load help lines
	    Vector lines = readLines("/help.txt");
	    this.helpLines = new String[lines.size()];
	    for( int i=0; i<helpLines.length; ++i ) {
		// expandKeyNames reads key names from rootScreen, so rootScreen has to be assigned first,
		// as done above.
		helpLines[i] = expandKeyNames((String)(lines.elementAt(i))).trim();
	    }
	    // Now load about lines
	    StringBuffer buff = new StringBuffer();
	    this.aboutLines = new String[5];
	    buff.append(getAppName()).append(" v");
	    buff.append(getAppProperty("MIDlet-Version"));
	    aboutLines[0] = buff.toString();
	    buff.setLength(0);
	    buff.append("Copyright (c) ");
	    buff.append(getAppProperty("Copyright-Year")).append(" ");
	    buff.append(getAppProperty("MIDlet-Vendor"));
	    aboutLines[1] = buff.toString();
	    aboutLines[2] = getAppProperty("About-Message1");
	    aboutLines[3] = getAppProperty("About-Message2");
	    if( aboutLines[3] == null ) aboutLines[3] = "";
	    aboutLines[4] = getAppProperty("About-Message3");
	    if( aboutLines[4] == null ) aboutLines[4] = "";
	    System.gc();
	}
    }

    /**
     * Dispose of the menu screen and drop the reference to it.
     */
    public void
    disposeMenu()
    {
	// Passing null shows the root screen without pushing, so the display no longer holds the menu
	// when it is disposed.
	setScreen(null,true);    // show the root screen
	// menuScreen must be non-null here; afterwards showMenuIndex and dispatchMenu have no menu to
	// forward to.
	menuScreen.dispose();
	menuScreen = null;
        System.gc();
    }

    /**
     * Change the menu progress indicator to the specified index.
     */
    public void
    showMenuIndex(int index)
    {
	menuScreen.setProgress(index);
    }

    /**
     * Pass a status message to the menu screen.
     */
    public void
    dispatchMenu(String msg)
    {
	menuScreen.setStatus(msg);
    }

    public Displayable
    getCurrentScreen()
    {
	return display.getCurrent();
    }

    /**
     * Save the current display on the screen stack, so that it
     * may be recalled with a call to goBack()
     */
    public void
    setScreen(Displayable d, boolean noPush)
    {
	// null selects the root screen and forces noPush; an Alert is shown without pushing the
	// current screen, since the display returns to that screen when the alert ends.
	if( d == null ) {
	    d = rootScreen;
	    noPush = true;
	}
	else if( !(d instanceof Alert) ) {
	    Displayable current = display.getCurrent();
	    // Example: setScreen(a,true) then setScreen(b,false) pushes a and leaves pushToHistory
	    // false, so a following setScreen(c,false) pushes nothing.
	    if( current != null && pushToHistory ) {
		history.push(current);
	    }
	}
	display.setCurrent(d);
	this.pushToHistory = noPush;
    }

    public void
    goBack()
    {
	Displayable d = null;
	// With an empty history the root screen is shown; setting pushToHistory true makes the next
	// setScreen push the restored screen.
	if( this.history.empty() ) {
	    d = rootScreen;
	}
	else {
	    d = (Displayable)history.pop();
	}
	display.setCurrent(d);
	pushToHistory = true;
    }

    // @overrides of MIDlet.pauseApp
    protected void pauseApp() {
    }

    // @overrides of MIDlet.destroyApp
    protected void destroyApp(boolean unconditional) {
	// Destroys the root canvas and drops every held reference before notifyDestroyed tells the
	// platform the MIDlet has ended.
	if( rootScreen != null ) rootScreen.destroy();
	rootScreen = null;
	history = null;
	display = null;
	helpLines = null;
	aboutLines = null;
	menuScreen = null;
	notifyDestroyed();
    }

    public void
    quit()
    {
        destroyApp(true);
	System.gc();
    }

    // General utility functions.

    // Does this device support color?
    public boolean
    isColorDisplay()
    {
	return Display.getDisplay(this).isColor();
    }

    public boolean
    isMonochrome()
    {
	// Two colours or fewer means a black-and-white screen.
	return Display.getDisplay(this).numColors() <= 2;
    }

    // Read all lines in the named resource file into a Vector of Strings,
    // one String per line.  Return the vector.
    private Vector
    readLines(String path)
    {
	Vector lines = new Vector(30);
	try {
	    // A missing resource yields a null stream; the resulting exception, like any read error,
	    // is swallowed and the lines gathered so far are returned.
	    InputStream is1 = this.getClass().getResourceAsStream(path);
	    ByteArrayOutputStream all = new ByteArrayOutputStream();
	    byte[] bytes = new byte[2000];
	    int bytesRead;
	    while( (bytesRead = is1.read(bytes)) != -1 ) all.write(bytes,0,bytesRead);
	    // The whole resource is buffered first, then split on line feeds.
	    bytes = all.toByteArray();
	    bytesRead = bytes.length;
	    int p = -1;
	    while( true ) {
		// p is the index of the previous line feed, starting at -1. For "a\nb" the loop adds "a",
		// finds no more line feeds and the tail adds "b"; for "a\n" the tail adds an empty last
		// line.
		int q = indexOfNewline(bytes,(p+1));
		if( q > bytesRead || q == -1 ) break;
		// Bytes are decoded with the platform default encoding.
		lines.addElement(new String(bytes,(p+1),(q-(p+1))));
		p = q;
	    }
	    lines.addElement(new String(bytes,(p+1),(bytesRead-(p+1))));
	    is1.close();
	}
	catch( Exception ex ) {
	}
	return lines;
    }

    private int
    indexOfNewline(byte[] bytes, int offset)
    {
	int len = bytes.length;
	// Linear scan from offset; an offset at or past the end returns -1.
	for( int i=offset; i<len; ++i ) {
	    if( bytes[i] == newlineByte ) return i;
	}
	return -1;
    }

    private String
    expandKeyNames(String msg)
    {
	// Each pass replaces the first occurrence of the first placeholder found in this fixed order,
	// then rescans from the start, until none remain; the substring offsets are the placeholder
	// lengths, such as 4 for {UP} and 7 for {RIGHT}.
	boolean done = false;
	while( !done ) {
	    int p1 = 0;
	    if( (p1 = msg.indexOf("{UP}")) != -1 ) {
		// getKeyCode maps the game action to a key code and getKeyName gives that key's display
		// name on this device.
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.UP)) + msg.substring(p1+4);
	    }
	    else if( (p1 = msg.indexOf("{DOWN}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.DOWN)) + msg.substring(p1+6);
	    }
	    else if( (p1 = msg.indexOf("{LEFT}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.LEFT)) + msg.substring(p1+6);
	    }
	    else if( (p1 = msg.indexOf("{RIGHT}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.RIGHT)) + msg.substring(p1+7);
	    }
	    else if( (p1 = msg.indexOf("{FIRE}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.FIRE)) + msg.substring(p1+6);
	    }
	    else if( (p1 = msg.indexOf("{A}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_A)) + msg.substring(p1+3);
	    }
	    else if( (p1 = msg.indexOf("{B}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_B)) + msg.substring(p1+3);
	    }
	    else if( (p1 = msg.indexOf("{C}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_C)) + msg.substring(p1+3);
	    }
	    else if( (p1 = msg.indexOf("{D}")) != -1 ) {
		msg = msg.substring(0,p1) + rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_D)) + msg.substring(p1+3);
	    }
	    else {
		done = true;
	    }
	}
	return msg;
    }

    public String
    [] getHelpLines()
    {
	// Returns the held array itself, which is null until initResources has run.
	return helpLines;
    }

    public String
    [] getAboutLines()
    {
	return aboutLines;
    }

    private void
    parseSetting(String line)
    {
	// Blank lines and lines without '=' are skipped. The key before the first '=' is trimmed and
	// upper-cased, so " exit = Quit " sets exitText to "Quit"; later '=' signs stay in the value,
	// and a repeated key keeps its last value.
	line = line.trim();
	if( line.equals("") ) return;
	String key;
	String val;
	int eq = line.indexOf('=');
	if( eq == -1 ) return;
	key = line.substring(0,eq).trim().toUpperCase();
	val = line.substring(eq+1).trim();
	if( key.equals("START") ) {
	    startText = val;
	}
	else if( key.equals("READY") ) {
	    readyText = val;
	}
	else if( key.equals("EXIT") ) {
	    exitText = val;
	}
	else if( key.equals("HELP") ) {
	    helpText = val;
	}
	else if( key.equals("SCORE") ) {
	    scoreText = val;
	}
	else if( key.equals("NEW") ) {
	    newText = val;
	}
	else if( key.equals("CONT") ) {
	    continueText = val;
	}
	else if( key.equals("ABOUT") ) {
	    aboutText = val;
	}
	else if( key.equals("OPTIONS") ) {
	    optionsText = val;
	}
	else if( key.equals("MAIN") ) {
	    mainText = val;
	}
	else if( key.equals("DONE") ) {
	    doneText = val;
	}
	else if( key.equals("PREV") ) {
	    prevText = val;
	}
	else if( key.equals("HIGHSCORES") ) {
	    highScoresText = val;
	}
	else if( key.equals("ENTERSCORE") ) {
	    enterScoreText = val;
	}
	else if( key.equals("ENTERNAME") ) {
	    enterNameText = val;
	}
	else if( key.equals("GAME_OVER") ) {
	    gameOverText = val;
	}
	else {
	    // Unmatched keys go to the subclass hook, called during first startApp before any Command
	    // exists.
	    applySetting(key,val);
	}
    }

    /**
     * Subclass override.
     */
    protected void
    applySetting(String key, String val)
    {
    }

    public abstract void initGame();

}
