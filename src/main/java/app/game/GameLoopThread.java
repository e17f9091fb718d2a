/*
 * Runs a frame loop on its own thread. After the start delay, each frame ticks every registered
 * task unless paused, then ticks the renderer, then yields until framePeriod milliseconds have
 * passed since the frame began. stopLoop ends the loop at the next frame boundary, after which all
 * references are cleared.
 */
package app.game;

/**
 * A background thread to perform frame animation.
 */
public
class GameLoopThread
    extends Thread
{
    /**
     * Fixed table of 20 slots; addTask fills the first empty slot and returns false when all are
     * taken.
     */
    private Tickable[] tasks = new Tickable[20];
    private Tickable renderer;
    private final long startDelay;
    private volatile boolean stopRequested = false;
    /**
     * volatile so changes made from other threads are seen by the loop.
     */
    private volatile boolean paused = false;
    private long framePeriod = 75;

    public
    GameLoopThread(int startDelay, int framePeriod)
    {
	this.startDelay = startDelay;
	this.framePeriod = framePeriod;
    }

    public void
    setRenderer(Tickable t)
    {
        renderer = t;
    }

    public boolean
    addTask(Tickable t)
    {
        // Add object to first empty index.
        for( int i=0; i<tasks.length; ++i ) {
            if( tasks[i] == null ) {
                tasks[i] = t;
                return true;
            }
        }
        return false;
    }

    public void
    stopLoop()
    {
        stopRequested = true;
    }

    public void
    setFramePeriod(long framePeriod)
    {
        this.framePeriod = framePeriod;
    }

    public void
    setPaused(boolean b)
    {
        paused = b;
    }

    public void
    run()
    {
        try {
	    Thread.sleep(startDelay);
	    setPriority(Thread.MAX_PRIORITY);
	    while( !stopRequested ) {
	        long t1, t2;
        	t1 = System.currentTimeMillis();
		if( !paused ) {
        	    for( int i=0; i<tasks.length; ++i ) {
        		if( tasks[i] != null ) tasks[i].tick();
        		Thread.yield();
                    }
        	}
        	// The renderer ticks even while paused; it must be set before the thread starts, since
        	// an exception here is caught below and ends the thread.
        	renderer.tick();
        	do {
		    t2 = System.currentTimeMillis();
		    // t2 becomes the time left in the frame. With framePeriod 75 and ticks taking 30 ms,
		    // the loop yields for about 45 ms; an overrunning frame starts the next one at once.
		    t2 = framePeriod - (t2 - t1);
		    // Try to let other threads have a piece of the CPU.
		    Thread.yield();
		}
		while( t2 > 0 );
	    }
	    // Set all references to null.
	    for( int i=0; i<tasks.length; ++i ) {
		tasks[i] = null;
	    }
	    renderer = null;
	}
	catch( Exception ex ) {
	    ex.printStackTrace();
	}
    }

}
