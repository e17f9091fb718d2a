import app.game.BaseMidlet;
import app.game.HighScoreMonitor;

/**
 * Loads the game in steps behind the splash screen, then shows it.
 */
public abstract class GameMidlet extends BaseMidlet
{
    // The progress index reached when loading is done
    protected int startIndex;

    protected SettingsForm settingsForm;
    protected HighScoreMonitor highScoreMonitor;

    protected void startApp()
    {
        super.startApp();
        dispatchMenu(startText);
        initGame();
        showMenuIndex(1);
        if (settingsForm == null)
        {
            settingsForm = new SettingsForm(this);
        }
        showMenuIndex(2);
        if (highScoreMonitor == null)
        {
            highScoreMonitor = new HighScoreMonitor(this);
        }
        showMenuIndex(3);
        showMenuIndex(startIndex);
        disposeMenu();
    }
}
