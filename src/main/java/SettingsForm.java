/*
 * Builds the options form with a speed gauge and on/off choices for auto-fire, auto-turn and
 * vibration. The labels come from the static strings filled by Copter's applySetting, and getters
 * expose the current choices. The Done command hands control back through app.setScreen(null,
 * false).
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class SettingsForm extends Form implements CommandListener
{
    private GameMidlet app;

    private Gauge speedGauge;
    private ChoiceGroup autoFireGroup;
    private ChoiceGroup autoTurnGroup;
    private ChoiceGroup vibraGroup;

    private int gaugeMin = 0;
    private int gaugeMax = 12;
    private int gaugeInitial = 6;

    public SettingsForm(GameMidlet aApp)
    {
        super(GameMidlet.optionsText);

        app = aApp;

        // The gauge runs from 0 to 12 and starts at 6; getSpeed returns this raw value, so a
        // nonzero gaugeMin would shift the result by gaugeMin.
        speedGauge = new Gauge(Copter.speedDelay, true, gaugeMax - gaugeMin, gaugeInitial - gaugeMin);

        // Index 0 is always the on label, which is why the is-methods test isSelected(0).
        autoFireGroup = new ChoiceGroup(Copter.autoFire, Choice.EXCLUSIVE, new String[] {Copter.onLabel, Copter.offLabel}, null);
        autoTurnGroup = new ChoiceGroup(Copter.autoTurn, Choice.EXCLUSIVE, new String[] {Copter.onLabel, Copter.offLabel}, null);
        // Auto-turn starts off, matching Player's default.
        autoTurnGroup.setSelectedIndex(1, true);
        vibraGroup = new ChoiceGroup(Copter.vibraLabel, Choice.EXCLUSIVE, new String[]{Copter.onLabel, Copter.offLabel}, null);

        append(speedGauge);
        append(autoFireGroup);
        append(autoTurnGroup);
        append(vibraGroup);

        addCommand(GameMidlet.doneCommand);
        setCommandListener(this);
    }

    public int getSpeed()
    {
        return speedGauge.getValue();
    }

    public boolean isAutoTurn()
    {
        return autoTurnGroup.isSelected(0);
    }

    public boolean isAutoFire()
    {
        return autoFireGroup.isSelected(0);
    }

    public boolean isVibra()
    {
        return vibraGroup.isSelected(0);
    }



    public void commandAction(Command command, Displayable displayable)
    {
        if (command == GameMidlet.doneCommand)
        {
            app.setScreen(null, false);
        }
    }

}
