/**
 * What a view tells its container (the console) through LEViewEvents. A view keeps one listener.
 * Called on the event thread and, for LOCK and UNLOCK, on the views' worker threads.
 */
public interface LEViewListener
{
    /**
     * Implementations must handle LOCK and UNLOCK off the event thread.
     */
    void onLEViewEvent( LEViewEvent e );
}
