/*
 * Runs a ParameterizedThreadStart on a new thread, handing it the object passed to start(Object).
 */
package agi.foundation.compatibility;

public class ParameterizedThread extends Thread
{
	private ParameterizedThreadStart runnable;
	private Object obj;

	public ParameterizedThread( ParameterizedThreadStart runnable )
	{
		super( );
		this.runnable = runnable;
	}

	public void start( Object obj )
	{
		// The argument is stored before super.start so that run sees it; plain start() passes
		// null.
		this.obj = obj;
		super.start( );
	}

	@Override
	public void run( )
	{
		runnable.invoke( obj );
	}
}
