/*
 * Drives timed refreshes. Each registered Function gets an entry with a tick countdown, and a
 * java.util.Timer runs RefreshTask every 20 ms to decrement all the countdowns. When a countdown
 * reaches zero, the function is marked through needsRefresh and its countdown is reloaded from
 * mTimerInterval. If any function fired in a tick, the scene is refreshed once. The timer starts
 * on the first add and is cancelled when a remove empties the queue.
 */
package talteria;

import java.util.Timer;
import java.util.TimerTask;

public class TimerQueue {

  /**
   * The array is replaced on every change, and volatile lets the timer thread see the newest
   * array.
   */
  private volatile TimerQueueEntry[] mTimerQueue;
  private boolean                   mStarted;
  private Timer                     mTimer;
  private RefreshTask               mRefreshTask;
  /**
   * Tick period in milliseconds.
   */
  private final long                TIMER_DELAY = 20;

  public TimerQueue() {
    mStarted = false;
    mTimerQueue = new TimerQueueEntry[0];
  }


  /**
   * The countdown starts at the function's interval, so an interval of 5 fires on every fifth
   * tick, about every 100 ms.
   */
  public void addToTimerQueue( Function function) {
    TimerQueueEntry entry = new TimerQueueEntry( function);
    mTimerQueue = (TimerQueueEntry[]) Util.append( mTimerQueue, entry.getClass(), entry);
    if (!mStarted) {
      start();
      mStarted = true;
    }
  }


  /**
   * Every entry whose function equals the argument is removed. The loop walks a clone because
   * mTimerQueue is reassigned inside it.
   */
  public void removeFromTimerQueue( Function function) {
    TimerQueueEntry[] tempQueue = mTimerQueue.clone();
    TimerQueueEntry entry;

    for(int i=0; i < tempQueue.length; i++) {
      entry = tempQueue[i];
      if (entry.function.equals(function)) {
        mTimerQueue = (TimerQueueEntry[])Util.remove(mTimerQueue, entry.getClass(), entry);
      }
    }
    // A cancelled Timer cannot be scheduled again, so clearing mStarted makes the next add create
    // a new one.
    if (mTimerQueue.length == 0) {
      if (mTimer != null)
        mTimer.cancel();
      mStarted = false;
    }
  }


  private void start() { 
    mTimer = new Timer();
    mRefreshTask = new RefreshTask(this);
    mTimer.schedule( mRefreshTask, 0, TIMER_DELAY);
  }


  public static class RefreshTask extends TimerTask {
 
    private boolean  mRefresh;
    private final TimerQueue timerQueue;
 
   
    public RefreshTask(TimerQueue timerQueue) {
      this.timerQueue = timerQueue;
      mRefresh = false;
    }
    
    
    public void run() {
      try {
        mRefresh = false;
        TimerQueueEntry entry;
        // The queue is replaced, never changed, by add and remove: one tick walks one array.
        TimerQueueEntry[] queue = timerQueue.mTimerQueue;
        for(int i=0; i < queue.length; i++) {
          entry = queue[i];
          entry.delayCount--;
          // Intervals of 0 or less fire on every tick.
          if (entry.delayCount <= 0) {
            entry.function.needsRefresh();
            entry.delayCount = entry.function.mTimerInterval;
            mRefresh = true;
          }
        }
        if (mRefresh) 
          g.scene.refresh();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

  }  

  
  /**
   * Countdown state for one registered function; delayCount is changed only by the timer thread
   * after construction.
   */
  public class TimerQueueEntry {
    public Function  function;
    public int delayCount;

    public TimerQueueEntry( Function aFunction) {
      function = aFunction;
      delayCount = aFunction.mTimerInterval;
    }

  }  

}
