/*
 * Builds and runs the game screen: it sets the shared Sprite statics, loads the images, builds the
 * level, the player, two wave enemies and two drifters, and starts a loop thread whose task moves
 * every sprite and whose renderer repaints. Sprites report hits through onSpriteEvent, and tick()
 * takes a life each time it is called. setPlaying switches between the play menu (MAIN alone) and
 * the full menu, and the paused flag decides whether Continue is offered. showNotify copies the
 * settings form's options into the player and the loop each time the screen comes back.
 */
import app.game.BaseCanvas;
import app.game.BaseMidlet;
import app.game.GameLoopThread;
import app.game.Sprite;
import app.game.TextCanvas;
import app.game.Tickable;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: its sprites, its rules and its menu.
 */
public class GameScreen extends BaseCanvas implements CommandListener
{
    public static Image[] copterImages;
    public static Image[] manImages;

    private final GameMidlet midlet;
    private final ScrollingBackground bg;
    private final Player player;
    private final WaveEnemy[] men = new WaveEnemy[2];
    private final GameLoopThread loop;
    private int lives;
    private boolean playing = false;
    private boolean paused = false;
    private boolean vibra = true;
    private String message;

    public GameScreen(GameMidlet midlet)
    {
        this.midlet = midlet;
        // These statics are set before any sprite or image is made, and engine makes Sprite.kill()
        // call this screen's onSpriteEvent.
        Sprite.screenWidth = getWidth();
        Sprite.screenHeight = getHeight();
        Sprite.engine = this;
        copterImages = loadImages("copter", 2);
        manImages = loadImages("man", 6);
        bg = new ScrollingBackground(this);
        bg.setImages(loadImage("/level.png"), loadImage("/ground.png"));
        Player.initBullets();
        Drifter.initShots();
        player = new Player(bg);
        WaveEnemy.setTarget(player);
        for (int i = 0; i < men.length; i++)
        {
            men[i] = new WaveEnemy(bg, i);
        }
        // The new drifters are not kept here; the tests find the first one at
        // Sprite.pooledSprites[0].
        new Drifter(1, loadImages("jet", 2));
        new Drifter(2, loadImages("tank", 2));

        loop = new GameLoopThread(100, 75);
        loop.addTask(new Tickable()
        {
            public void tick()
            {
                Sprite.updateAll();
            }
        });
        // serviceRepaints makes paint run before the renderer returns.
        loop.setRenderer(new Tickable()
        {
            public void tick()
            {
                repaint();
                serviceRepaints();
            }
        });
        setCommandListener(this);
        // Called before start, so the loop begins paused and the full menu is shown, without
        // Continue.
        setPlaying(false);
        loop.start();
    }

    private static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            // A missing image stops construction at once, and the message names the path.
            throw new RuntimeException(path + ": " + e);
        }
    }

    /**
     * Names run from 0, so ("copter", 2) loads /copter0.png and /copter1.png.
     */
    private static Image[] loadImages(String name, int count)
    {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++)
        {
            images[i] = loadImage("/" + name + i + ".png");
        }
        return images;
    }

    protected void paint(Graphics g)
    {
        bg.paint(g);
        Sprite.drawAll(g);
        g.setColor(BaseMidlet.colorBlack);
        g.setFont(BaseMidlet.smallFont);
        // The score goes at the top left and the lives at the top right.
        g.drawString("" + Sprite.score, 0, 0, BaseMidlet.anchorTopLeft);
        g.drawString("" + lives, getWidth(), 0, BaseMidlet.anchorTopRight);
        if (message != null)
        {
            g.drawString(message, getWidth() / 2, getHeight() / 3, BaseMidlet.anchorTopCenter);
        }
    }

    protected void keyPressed(int keyCode)
    {
        if (playing)
        {
            // Any key in play clears the ready or game-over text.
            message = null;
            Sprite.keyPressed(getGameAction(keyCode));
        }
    }

    protected void keyReleased(int keyCode)
    {
        if (playing)
        {
            Sprite.keyReleased(getGameAction(keyCode));
        }
    }

    /**
     * Back on screen: the options take effect.
     */
    protected void showNotify()
    {
        SettingsForm options = midlet.settingsForm;
        player.autoFire = options.isAutoFire();
        player.autoTurn = options.isAutoTurn();
        vibra = options.isVibra();
        // The period grows by 10 for each speed step: speed 0 gives 15 and speed 6 gives 75.
        loop.setFramePeriod(15 + 10 * options.getSpeed());
    }

    private void newGame()
    {
        Sprite.score = 0;
        lives = 3;
        newRound();
        setPlaying(true);
    }

    private void newRound()
    {
        // A round resets the level, restarts every registered sprite and idles the pooled ones.
        bg.reset();
        Sprite.startRound();
        message = BaseMidlet.readyText;
    }

    /**
     * While playing the menu holds only MAIN (pause); else the others.
     */
    private void setPlaying(boolean b)
    {
        playing = b;
        // Going back into play clears the pause. Stopping keeps it, so only a stop made through
        // MAIN offers Continue, and game over does not.
        paused = paused && !b;
        loop.setPaused(!b);
        Command[] menu = {BaseMidlet.newCommand, BaseMidlet.continueCommand, BaseMidlet.scoreCommand,
            BaseMidlet.optionsCommand, BaseMidlet.helpCommand, BaseMidlet.aboutCommand, BaseMidlet.exitCommand};
        // Every command is taken off before the wanted ones are added again, so the menu never
        // holds a command twice.
        removeCommand(BaseMidlet.mainCommand);
        for (int i = 0; i < menu.length; i++)
        {
            removeCommand(menu[i]);
            if (!b && (paused || menu[i] != BaseMidlet.continueCommand))
            {
                addCommand(menu[i]);
            }
        }
        if (b)
        {
            addCommand(BaseMidlet.mainCommand);
        }
    }

    public void onSpriteEvent(Sprite s)
    {
        if (s == player)
        {
            // The player's own death only vibrates here. The life is taken later, in tick().
            if (player.isDead())
            {
                if (vibra)
                {
                    Display.getDisplay(midlet).vibrate(500);
                }
            }
            else if (!men[0].isActive() && !men[1].isActive())
            {
                // A report from the live player while both men are inactive starts the next round.
                newRound();
            }
        }
        else if (s.isDead() || s instanceof Drifter)
        {
            // A hit drifter, or any dead sprite, is taken off the screen.
            s.deactivate();
        }
    }

    /**
     * The player's wreck has burnt out: a life less.
     */
    public void tick()
    {
        // Once the game is over, further ticks from the burning wreck are ignored, so the game
        // ends only once.
        if (!playing)
        {
            return;
        }
        // With 3 lives, the first two ticks start new rounds and the third ends the game.
        lives--;
        if (lives > 0)
        {
            newRound();
        }
        else
        {
            message = BaseMidlet.gameOverText;
            setPlaying(false);
            midlet.highScoreMonitor.checkScore(Sprite.score);
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == BaseMidlet.newCommand)
        {
            newGame();
        }
        else if (c == BaseMidlet.continueCommand)
        {
            setPlaying(true);
        }
        else if (c == BaseMidlet.mainCommand)
        {
            paused = true;
            setPlaying(false);
        }
        else if (c == BaseMidlet.scoreCommand)
        {
            // A score of 0 only brings up the score table, as the tests show.
            midlet.highScoreMonitor.checkScore(0);
        }
        else if (c == BaseMidlet.optionsCommand)
        {
            midlet.setScreen(midlet.settingsForm, false);
        }
        else if (c == BaseMidlet.helpCommand)
        {
            midlet.setScreen(new TextCanvas(midlet, BaseMidlet.helpText, midlet.getHelpLines(), BaseCanvas.watermarkImage), false);
        }
        else if (c == BaseMidlet.aboutCommand)
        {
            midlet.setScreen(new TextCanvas(midlet, BaseMidlet.aboutText, midlet.getAboutLines(), BaseCanvas.watermarkImage), false);
        }
        else if (c == BaseMidlet.exitCommand)
        {
            midlet.quit();
        }
    }

    public void destroy()
    {
        // SpriteRulesTest calls this to stop the game's own loop, so that it can step the frames
        // itself.
        loop.stopLoop();
        // Wakes the loop if it waits for a repaint that will never come.
        loop.interrupt();
    }
}
