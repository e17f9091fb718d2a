package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * The game's root screen, and the engine that the sprites report to.
 */
public abstract
class BaseCanvas
    extends Canvas
{
    // Drawn behind the text screens when not null
    public static Image watermarkImage;

    /**
     * A sprite tells the game that something happened to it.
     */
    public abstract void
    onSpriteEvent(Sprite s);

    /**
     * The engine's step: the player's wreck has burnt out.
     */
    public abstract void
    tick();

    /**
     * Stop and release what the screen runs.
     */
    public abstract void
    destroy();
}
