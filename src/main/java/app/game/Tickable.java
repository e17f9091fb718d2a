package app.game;

/**
 * Something that does one step of work each time it is ticked.
 */
public
interface Tickable
{
    /**
     * Do one step.
     */
    public void
    tick();
}
