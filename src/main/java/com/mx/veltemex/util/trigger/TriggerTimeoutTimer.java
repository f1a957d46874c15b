/*
 * A pausable one-shot countdown that, when its delay runs out, adds a TriggerTimeoutEvent to the
 * given event queue from a java.util.Timer thread. Start schedules a fresh timer for the full
 * delay, pause cancels it and keeps the unelapsed time in remainingTimeout, and resume schedules a
 * new timer for that remainder. All three share startTime and remainingTimeout, and pause works
 * out the remainder only when a timer exists.
 */
package com.mx.veltemex.util.trigger;

import com.mx.veltemex.event.TriggerTimeoutEvent;
import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.EventQueue;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class implements a pausable timer object. After the given timeout
 * has expired it will put a TriggerTimeoutEvent to the referenced
 * event queue.
 *
 */
public class TriggerTimeoutTimer 
{
	public TriggerTimeoutTimer(EventQueue eventQueue)
	{
		this.eventQueue = eventQueue;
	}
	
	
	private class TriggerTimeoutTask extends TimerTask
	{
		
		TriggerTimeoutTask()
		{}
		
		public void run()
		{
			try
			{
				// The task itself is passed to the event as its source.
				TriggerTimeoutEvent e = new TriggerTimeoutEvent(this);
				if(eventQueue != null)
				{
					eventQueue.addEvent(e);
				}
			}
			catch(Exception ex)
			{
				Debug.printStackTrace(ex);
			}
		}
	}
	
	public Timer triggerTimeoutTimer = null;
	public TriggerTimeoutTask triggerTimeoutTask = null;
	private EventQueue eventQueue = null;
	private boolean paused = false;
	private long remainingTimeout;
	private long startTime = -1;
		
	
	/**
	 * The paused flag is left as it is, so a paused countdown can still be resumed with its stored
	 * remainder after this call.
	 */
	public void cancelTriggerTimeoutTimer()
	{
		if(this.triggerTimeoutTimer != null)
		{
			this.triggerTimeoutTimer.cancel();
			this.triggerTimeoutTimer = null;
		}
		if(this.triggerTimeoutTask != null)
		{
			this.triggerTimeoutTask.cancel();
			this.triggerTimeoutTask = null;
		}
	}
	
	
	public void pauseTriggerTimeoutTimer()
	{
		if(!this.paused)
		{
			if(this.triggerTimeoutTimer != null)
			{
				long now = System.currentTimeMillis();
				
				// Example: a 5000 ms start at time 1000, paused at 3000, leaves 1000 + 5000 - 3000
				// = 3000 ms.
				this.remainingTimeout = (this.startTime + this.remainingTimeout) - now;
			
				this.paused = true;
				this.triggerTimeoutTimer.cancel();
				this.triggerTimeoutTimer = null;
			}
			if(this.triggerTimeoutTask != null)
			{
				this.triggerTimeoutTask.cancel();
				this.triggerTimeoutTask = null;
			}
		}
	}
	
	public void resumeTriggerTimeoutTimer()
	{
		if(this.paused)
		{
			try
			{
				if(this.triggerTimeoutTimer != null)
				{
					this.triggerTimeoutTimer.cancel();
					this.triggerTimeoutTimer = null;
				}
				if(this.triggerTimeoutTask != null)
				{
					this.triggerTimeoutTask.cancel();
					this.triggerTimeoutTask = null;
				}
			
				// A negative remainder, possible if pausing after the deadline, is not scheduled
				// because Timer.schedule rejects negative delays, and paused then stays true.
				if(this.remainingTimeout > -1)
				{
					this.triggerTimeoutTimer = new Timer();
					this.triggerTimeoutTask = new TriggerTimeoutTask();
					this.triggerTimeoutTimer.schedule(this.triggerTimeoutTask, this.remainingTimeout);
					this.startTime = System.currentTimeMillis();
					this.paused = false;
				}
			}
			catch(Exception ex)
			{
				Debug.printStackTrace(ex);
			}
		}
	}
	
	
	public void startTriggerTimeoutTimer(long timeout)
	{
		this.remainingTimeout = timeout;
		
		try
		{
			// Any earlier timer is cancelled first, so each instance has at most one pending task.
			if(this.triggerTimeoutTimer != null)
			{
				this.triggerTimeoutTimer.cancel();
				this.triggerTimeoutTimer = null;
			}
			if(this.triggerTimeoutTask != null)
			{
				this.triggerTimeoutTask.cancel();
				this.triggerTimeoutTask = null;
			}
			if(this.remainingTimeout > -1)
			{
				this.triggerTimeoutTimer = new Timer();
				this.triggerTimeoutTask = new TriggerTimeoutTask();
				this.triggerTimeoutTimer.schedule(this.triggerTimeoutTask, this.remainingTimeout);
				this.startTime = System.currentTimeMillis();
				this.paused = false;
			}
		}
		catch(Exception ex)
		{
			Debug.printStackTrace(ex);
		}
	}

}
