package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * A class to display a table of high scores and to accept
 * a new high scorer entering his/her name into the score list.
 */
public
class HighScoreMonitor
    implements CommandListener
{
    private BaseMidlet midlet;
    private String[][] scores;
    private Form nameForm;
    private TextField nameField;
    private ScoreTableCanvas scoreCanvas = null;
    private int pendingScore = 0;

    /**
     * Needs the labels and doneCommand that BaseMidlet.startApp creates. The table is reset before
     * loading, so an empty store or a bad record still leaves placeholder rows.
     */
    public
    HighScoreMonitor(BaseMidlet midlet)
    {
	this.midlet = midlet;
	this.scores = new String[10][3];
	nameForm = new Form(BaseMidlet.enterScoreText);
	nameField = new TextField(BaseMidlet.enterNameText,"",15,TextField.ANY);
	nameForm.append(nameField);
        nameForm.addCommand(BaseMidlet.doneCommand);
	resetScores();
	// Now load score table
	loadScores();
	// Construct the score table canvas
	scoreCanvas = new ScoreTableCanvas(this.midlet,
                                           BaseMidlet.highScoresText,scores,
                                           BaseCanvas.watermarkImage);
	// Display all items in non-highlight text.
	ScoreTableCanvas.highlightRow = -1;
    }

    private void resetScores() {
	// Initial score table setup
	for( int i=0; i<10; ++i ) {
	    // Column 0 holds the fixed rank, "1." to "10.". Only columns 1 and 2 are stored and
	    // shifted.
	    scores[i][0] = "" + (i+1) + ".";
	    scores[i][1] = "      ";
	    scores[i][2] = "            ";
	}
    }

    private void loadScores() {
	RecordStore db = null;
	String scorelist;
	try {
	    // Now read the scores from the record store
	    db = openStore();
	    RecordEnumeration re = db.enumerateRecords(null,null,false);
	    if( re.numRecords() != 0 ) {
		scorelist =
                    new String( db.getRecord(re.nextRecordId()) );
		parseScores(scorelist);
	    }
	}
	catch( Exception ex ) {
	    System.out.println(ex);
	}
	try {
	    if( db != null ) db.closeRecordStore();
	}
	catch( Exception ex ) {
	    System.out.println(ex);
	}
    }

    /**
     * The record holds ten score-tab-name-tab rows, as serializeScores writes them. If fewer than
     * ten rows parse, the whole table is reset rather than kept partly filled.
     */
    private void parseScores(String base) {
	// Parse String 'base' into the string array 'scores'
	try {
	    int p1 = 0;
	    int p2 = 0;
	    int tab = '\t';
	    for( int i=0; i<10; ++i ) {
		p1 = base.indexOf(tab,p2);
		scores[i][1] = base.substring(p2,p1).trim();
		p2 = base.indexOf(tab,p1+1);
		scores[i][2] = base.substring(p1+1,p2).trim();
		++p2;
	    }
	}
	catch( Exception ex ) {
	    resetScores();
	    System.out.println(ex);
	}
    }

    public void
    checkScore(int newScore) {
	ScoreTableCanvas.highlightRow = -1;
	// Scanning upward, the last match is the highest row whose score is below newScore. Blank
	// entries count as 0, so a score of 0 or less never qualifies, and a tie ranks below the
	// existing entry. With 100, 80 and blanks, 90 lands in row 1.
	for( int i=9; i>=0; --i ) {
	    int score = 0;
	    try {
		score = Integer.parseInt(scores[i][1]);
	    }
	    catch( Exception ex ) {}
	    if( score < newScore ) {
		ScoreTableCanvas.highlightRow = i;
		pendingScore = newScore;
	    }
	}
	if( ScoreTableCanvas.highlightRow >= 0 ) {
	    // Enter new player name
            nameForm.setCommandListener(this);
	    midlet.setScreen(nameForm,false);
	}
	else {
	    // Show the overall (unhighlighted) score list
	    midlet.setScreen(scoreCanvas,false);
	}
    }

    // @overrides of CommandListener.commandAction
    public void commandAction(Command cmd, Displayable d) {
	// Any command on the name form commits the entry, even with an empty name.
	if( d == nameForm ) {
	    String name = nameField.getString();
	    insertScore(name,pendingScore);
	    // Show the high score list
	    midlet.setScreen(scoreCanvas,false);
	}
	else if( d == scoreCanvas ) {
	    midlet.goBack();
	}
    }

    private String
    serializeScores()
    {
    	StringBuffer buff = new StringBuffer();
	char tab = '\t';
	// For example, "100\tAnn\t80\tBob\t" followed by the remaining rows. A tab inside a name
	// shifts every later field when the record is read back.
	for( int i=0; i<10; ++i ) {
	    buff.append(scores[i][1]);
	    buff.append(tab);
	    buff.append(scores[i][2]);
	    buff.append(tab);
	}
	return buff.toString();
    }

    private void
    insertScore(String name, int score)
    {
	int rank = ScoreTableCanvas.highlightRow;
	if( rank == -1 ) return;
	// Now enter the name of the new champ
	for( int i=9; i>rank; --i ) {
	    scores[i][1] = scores[i-1][1];
	    scores[i][2] = scores[i-1][2];
	}
	scores[rank][1] = "" + score;
	scores[rank][2] = name;
	// Enter the scores into the record store.
	RecordStore db = null;
	try {
	    db = openStore();
	    // Now convert score array into a String.
	    String base = serializeScores();
	    byte[] bytes = base.getBytes();
	    RecordEnumeration re = db.enumerateRecords(null,null,false);
	    // Only the first record is used. It is added on the first save and overwritten after that.
	    if( re.numRecords() == 0 ) {
		db.addRecord(bytes,0,bytes.length);
	    }
	    else {
		db.setRecord(re.nextRecordId(),bytes,0,bytes.length);
	    }
	}
	catch( Exception ex ) {
	    System.out.println(ex);
	}
	try {
	    if( db != null ) db.closeRecordStore();
	}
	catch( Exception ex ) {
	    System.out.println(ex);
	}
    }

    private RecordStore
    openStore()
    throws Exception {
	// The store is named after the MIDlet with the suffix "-hsdb" and is created if absent. RMS
	// limits names to 32 characters. Callers only print a failure here.
	StringBuffer buff = new StringBuffer();
	buff.append(midlet.getAppName());
	buff.append("-hsdb");
	return RecordStore.openRecordStore(buff.toString(),true);
    }

    public void
    cleanup()
    {
	midlet = null;
	scores = null;
	nameForm = null;
	nameField = null;
	scoreCanvas.clear();
	scoreCanvas = null;
	System.out.println("DONE cleanup HighScoreMonitor");
    }

}
