/**
 * Configures the game midlet. startApp sets startIndex to 4 before the base start runs. initGame
 * builds a GameScreen and passes it to initResources, but only while rootScreen is null.
 * applySetting copies six known setting keys into static labels, which SettingsForm reads when it
 * is built.
 */
public class Copter extends GameMidlet
{
    protected void startApp()
    {
        startIndex = 4;
        super.startApp();
    }

    public synchronized void initGame()
    {
        if (rootScreen == null)
        {
            initResources(new GameScreen(this));
        }
    }



    public static String autoFire;
    public static String autoTurn;
    public static String onLabel;
    public static String offLabel;
    public static String speedDelay;
    public static String vibraLabel;

    protected void applySetting(String key, String value)
    {
        // Keys are matched exactly and case-sensitively; unknown keys are ignored.
        if (key.equals("AUTOFIRE"))
        {
            autoFire = value;
        }
        else if (key.equals("AUTOTURN"))
        {
            autoTurn = value;
        }
        else if (key.equals("ON"))
        {
            onLabel = value;
        }
        else if (key.equals("OFF"))
        {
            offLabel = value;
        }
        else if (key.equals("SPEED_DELAY"))
        {
            speedDelay = value;
        }
        else if (key.equals("VIBRA"))
        {
            vibraLabel = value;
        }
    }

}
