/*
 * Static utility that runs Runnables later through one Handler. postFrame uses a one-frame delay
 * of 1000/60 = 16 ms, by integer division, and postWithDelay uses the caller's delay. The handler
 * is created when the class loads and binds to that thread's Looper, so the runnables run on that
 * thread.
 */
package com.rm.bus100.view;

import android.os.Handler;
import android.os.Message;

public class UiPoster {

	private static final int runMessageWhat = 1000;
	
	/** we want to render at 60 fps */
	public static final int frameDelay = 1000/60;
	
	private UiPoster(){
		// Throwing here also blocks instantiation through reflection, not only through the private
		// access.
		throw new UnsupportedOperationException();
	}
	
	private static class RunnableHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case runMessageWhat:
				// A message with the right what but a null obj is skipped rather than failing.
				if(msg.obj != null){
					Runnable runnable = (Runnable) msg.obj;
					runnable.run();
				}
				break;
			}
		}
		
	}
	
	private static final Handler handler = new RunnableHandler();
	
	public static void postFrame(Runnable runnable){
		Message message = new Message();
		message.what = runMessageWhat;
		message.obj = runnable;
		// Delays are relative to now. Two frames posted back to back both run about 16 ms later,
		// not 32.
		handler.sendMessageDelayed(message,frameDelay);
	}
	
	public static void postWithDelay(Runnable runnable,long time){
		Message message = new Message();
		message.what = runMessageWhat;
		message.obj = runnable;
		handler.sendMessageDelayed(message,time);
	}
	
}
