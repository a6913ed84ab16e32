package agi.foundation.infrastructure.threading;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.EventArgs;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ManualResetEvent;
import agi.foundation.compatibility.MonitorHelper;
import agi.foundation.compatibility.ParameterizedThreadStart;
import agi.foundation.compatibility.SendOrPostCallback;
import agi.foundation.compatibility.ThreadPool;
import agi.foundation.compatibility.ThreadWrapper;
import agi.foundation.compatibility.WaitCallback;
import agi.foundation.infrastructure.CalculationContext;
import agi.foundation.infrastructure.CopyForAnotherThread;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

/**
 *	MessageQueue is a queue (first-in; first-out) for processing messages. Messages may
 *	be added one-at-a-time (using the Post method), or added and waited-upon-to be
 *	processed (using the Send method). You can listen for messages (using the
 *	AddMessageReceived method).
 *	<p>
 *	The main execution loop of this class is done as part of the Start method. So if
 *	the current thread needs to perform some other work as well, then you should use
 *	the StartInAnotherThread method instead (which will cause the main execution loop
 *	to happen in a separate thread).
 */
public class MessageQueue implements IDisposable
{
	/**
	 *	Creates a new instance of the <see cref="MessageQueue"/> class.
	 */
	public MessageQueue()
	{
		// Only the license check runs before the queue and lock objects are created.
		ComponentLibrary.getCore().validateLicense();
		m_queue = new ArrayDeque<QueueArgs>();
		m_lockObject = new Object();
		m_startLockObj = new Object();
	}

	public final void dispose()
	{
		dispose(true);
	}

	/**
	 * Disposing only queues a finish marker, like terminate: it neither waits nor checks whether
	 * the queue is running. It does nothing when disposing is false.
	 */
	protected void dispose(boolean disposing)
	{
		if (disposing)
		{
			synchronized (m_lockObject)
			{
				QueueArgs args = new FinishArgs(this);
				m_queue.add(args);
				MonitorHelper.pulse(m_lockObject);
			}
		}
	}

	/**
	 *	Occurs when a message is received.
	 */
	private final AtomicReference<EventHandler<MessageEventArgs>> MessageReceived = new AtomicReference<EventHandler<MessageEventArgs>>();

	public final void addMessageReceived(EventHandler<MessageEventArgs> value)
	{
		EventHandler<MessageEventArgs> orig;
		EventHandler<MessageEventArgs> newValue;
		// Retries when another thread swapped the handler between the read and the set, so
		// concurrent add and remove calls never lose a handler and need no lock. The other event
		// methods follow the same pattern.
		do
		{
			orig = MessageReceived.get();
			newValue = EventHandler.combine(orig, value);
		} while (!MessageReceived.compareAndSet(orig, newValue));
	}

	public final void removeMessageReceived(EventHandler<MessageEventArgs> value)
	{
		EventHandler<MessageEventArgs> orig;
		EventHandler<MessageEventArgs> newValue;
		do
		{
			orig = MessageReceived.get();
			newValue = EventHandler.remove(orig, value);
		} while (!MessageReceived.compareAndSet(orig, newValue));
	}

	/**
	 *	Occurs when the message queue starts processing messages.
	 */
	private final AtomicReference<EventHandler<EventArgs>> MessageQueueStarted = new AtomicReference<EventHandler<EventArgs>>();

	public final void addMessageQueueStarted(EventHandler<EventArgs> value)
	{
		EventHandler<EventArgs> orig;
		EventHandler<EventArgs> newValue;
		do
		{
			orig = MessageQueueStarted.get();
			newValue = EventHandler.combine(orig, value);
		} while (!MessageQueueStarted.compareAndSet(orig, newValue));
	}

	public final void removeMessageQueueStarted(EventHandler<EventArgs> value)
	{
		EventHandler<EventArgs> orig;
		EventHandler<EventArgs> newValue;
		do
		{
			orig = MessageQueueStarted.get();
			newValue = EventHandler.remove(orig, value);
		} while (!MessageQueueStarted.compareAndSet(orig, newValue));
	}

	/**
	 *	Occurs when the message queue stops processing messages.
	 */
	private final AtomicReference<EventHandler<EventArgs>> MessageQueueStopped = new AtomicReference<EventHandler<EventArgs>>();

	public final void addMessageQueueStopped(EventHandler<EventArgs> value)
	{
		EventHandler<EventArgs> orig;
		EventHandler<EventArgs> newValue;
		do
		{
			orig = MessageQueueStopped.get();
			newValue = EventHandler.combine(orig, value);
		} while (!MessageQueueStopped.compareAndSet(orig, newValue));
	}

	public final void removeMessageQueueStopped(EventHandler<EventArgs> value)
	{
		EventHandler<EventArgs> orig;
		EventHandler<EventArgs> newValue;
		do
		{
			orig = MessageQueueStopped.get();
			newValue = EventHandler.remove(orig, value);
		} while (!MessageQueueStopped.compareAndSet(orig, newValue));
	}

	/**
	 * True whenever no worker loop is running: it starts true, is cleared by the start methods,
	 * and is set again only when a finish marker runs. send and terminateAndWait throw while it is
	 * true, but post does not check it, so posts made before a start are held and run once the
	 * queue starts.
	 */
	private volatile boolean m_done = true;
	private final Object m_lockObject;
	private final Object m_startLockObj;
	private final ArrayDeque<QueueArgs> m_queue;
	private int m_maximumQueueLength = Integer.MAX_VALUE;

	/**
	 *	Gets or sets the maximum number of messages allowed in the message queue. Note
	 *	that this only effects messages waiting to be processed. Once the message has
	 *	been removed from the queue for processing, then it is no longer considered part of
	 *	this total (and it is considered to be "complete" for the waiting-on-completion
	 *	property of <see cref="Send"/>).
	 *	@exception ArgumentOutOfRangeException	<paramref name="value"/> is less-than
	 *	or equal-to zero.
	 */
	public final int getMaximumQueueLength()
	{
		return m_maximumQueueLength;
	}

	public final void setMaximumQueueLength(int value)
	{
		// Zero or negative lengths are rejected; with the default of Integer.MAX_VALUE senders
		// practically never wait.
		if (value <= 0)
			throw new ArgumentOutOfRangeException("value", Localization.getMaximumQueueLengthMustBePositive());

		m_maximumQueueLength = value;
	}

	/**
	 *	Starts processing of this message queue, which will continue until Terminate (or
	 *	TerminateAndWait) is called. This method queues a work item with the thread pool.
	 */
	public final void startInThreadPoolThread()
	{
		if (!m_done)
			throw new IllegalStateException(Localization.getMessageQueueAlreadyStarted());

		// Cleared before the worker exists so that send and terminateAndWait called right after
		// this method returns do not throw.
		m_done = false;

		// The start lock is taken before the work item is queued, so the worker cannot pulse
		// before this thread waits. waitOnObject releases the lock, and this method returns only
		// after the started handlers have run.
		synchronized (m_startLockObj)
		{
			// The worker receives a copy of this thread's calculation context and installs it as
			// its own in execute.
			ThreadPool.queueUserWorkItem(new WaitCallback(this, "execute", Object.class)
			{
				public void invoke(Object state)
				{
					MessageQueue.this.execute(state);
				}
			}, CopyForAnotherThread.copy(CalculationContext.getInstance()));

			MonitorHelper.waitOnObject(m_startLockObj);
		}
	}

	/**
	 *	Starts processing of this message queue, which will continue until Terminate (or
	 *	TerminateAndWait) is called. This method creates a new thread to process the queue
	 *	messages. By default, this new thread is given a name of "AGI-ComponentsMessageQueue".
	 *	Call StartInNewThread(String) if you would like to specify your own name.
	 */
	public final void startInNewThread()
	{
		startInNewThread("AGI-ComponentsMessageQueue");
	}

	/**
	 *	Starts processing of this message queue, which will continue until Terminate (or
	 *	TerminateAndWait) is called. This method creates a new thread to process the queue
	 *	messages.
	 *	@param threadName  Name given to the new thread, used for debugging purposes.
	 */
	public final void startInNewThread(String threadName)
	{
		if (!m_done)
			throw new IllegalStateException(Localization.getMessageQueueAlreadyStarted());

		m_done = false;

		// Same handshake as startInThreadPoolThread: the start lock is held until waitOnObject, so
		// the worker's pulse cannot be missed.
		synchronized (m_startLockObj)
		{
			ThreadWrapper thread = new ThreadWrapper(new ParameterizedThreadStart(this, "execute", Object.class)
			{
				public void invoke(Object state)
				{
					MessageQueue.this.execute(state);
				}
			});
			thread.setName(threadName);
			thread.start(CopyForAnotherThread.copy(CalculationContext.getInstance()));

			MonitorHelper.waitOnObject(m_startLockObj);
		}
	}

	/**
	 *	Starts processing of this message queue, which will continue until Terminate (or
	 *	TerminateAndWait) is called. This method determines the most favorable thread source
	 *	(via <see cref="ThreadingPolicy.getThreadSource"/>) and calls either this class's
	 *	StartInThreadPoolThread or StartInNewThread.
	 */
	public final void startInAnotherThread()
	{
		if (ThreadingPolicy.getThreadSource() == ThreadSource.THREAD_POOL)
			startInThreadPoolThread();
		else
			startInNewThread();
	}

	/**
	 *	Starts processing of this message queue, which will continue until Terminate (or
	 *	TerminateAndWait) is called. This method only returns (ends) once the queue stops
	 *	processing messages (which happens only once Terminate (or TerminateAndWait) is called).
	 */
	public final void start()
	{
		if (!m_done)
			throw new IllegalStateException(Localization.getMessageQueueAlreadyStarted());

		m_done = false;

		// Runs the loop on the calling thread, so the current context is passed without copying
		// and this call returns only after a finish marker runs.
		execute(CalculationContext.getInstance());
	}

	/**
	 *	Adds a message to the end of the queue (first-in; first-out). This method blocks
	 *	until the message has been processed.
	 *	@param callback Callback containing the actions be executed.
	 *	@param state The object passed to the delegate.
	 *	@exception IllegalStateException	You cannot send messages if the queue is terminated.
	 */
	public final void send(SendOrPostCallback callback, Object state)
	{
		if (m_done)
			throw new IllegalStateException(Localization.getMessageQueueNotRunning());

		QueueArgs args = new DelegateArgs(callback, state);
		// The wait handle must exist before the message is queued, because the worker signals it
		// right after running the message. Posted messages have none, and signal does nothing for
		// them.
		args.createWaitHandle();

		synchronized (m_lockObject)
		{
			// Waits while the maximum number of messages are queued, so with a maximum of 2 a sender
			// blocks once 2 messages are waiting. Space reappears when the worker drains the whole
			// queue and pulses all waiters.
			while (m_queue.size() >= getMaximumQueueLength())
				MonitorHelper.waitOnObject(m_lockObject);

			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}

		// Waited on outside the lock; holding m_lockObject here would keep the worker from taking
		// the message.
		args._wait();
	}

	/**
	 *	Adds a message to the end of the queue (first-in; first-out). This method does NOT
	 *	block until the message has been processed.
	 *	@param callback Callback containing the actions be executed.
	 *	@param state The object passed to the delegate.
	 */
	public final void post(SendOrPostCallback callback, Object state)
	{
		// Unlike send, there is no running check: posts before start or after termination are
		// simply queued.
		QueueArgs args = new DelegateArgs(callback, state);

		synchronized (m_lockObject)
		{
			while (m_queue.size() >= getMaximumQueueLength())
				MonitorHelper.waitOnObject(m_lockObject);

			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}
	}

	/**
	 *	Adds a message to the end of the queue (first-in; first-out). This method blocks
	 *	until the message has been processed.
	 *	@param message The message to add.
	 *	@exception IllegalStateException	You cannot send messages if the queue is terminated.
	 */
	public final void send(Object message)
	{
		if (m_done)
			throw new IllegalStateException(Localization.getMessageQueueNotRunning());

		QueueArgs args = new MessageArgs(message, this);
		args.createWaitHandle();

		synchronized (m_lockObject)
		{
			while (m_queue.size() >= getMaximumQueueLength())
				MonitorHelper.waitOnObject(m_lockObject);

			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}

		args._wait();
	}

	/**
	 *	Adds a message to the end of the queue (first-in; first-out). This method does NOT
	 *	block until the message has been processed.
	 *	@param message The message to add.
	 */
	public final void post(Object message)
	{
		QueueArgs args = new MessageArgs(message, this);

		synchronized (m_lockObject)
		{
			if (m_queue.size() >= getMaximumQueueLength())
			{
				MonitorHelper.waitOnObject(m_lockObject);

				// while we wait, other locks can pass this point faster than us, so we need to double-check (this "spins" which might not be good)

				while (m_queue.size() >= getMaximumQueueLength())
				{
					// The single pulse that woke this thread may have been meant for the worker or
					// for another poster, so it is passed on to all waiters before waiting again.
					MonitorHelper.pulseAll(m_lockObject);
					MonitorHelper.waitOnObject(m_lockObject);
				}
			}

			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}
	}

	/**
	 *	Causes processing of the message queue to stop once all messages that were in the
	 *	queue when this method was called have been processed. If the queue was empty when
	 *	this method was called, then processing stops immediately. Call TerminateAndWait if it
	 *	is important to know when the queue has stopped being processed.
	 */
	public final void terminate()
	{
		// Neither checked against m_done or the length limit, nor waited on; the marker runs
		// behind every message already queued.
		synchronized (m_lockObject)
		{
			QueueArgs args = new FinishArgs(this);
			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}
	}

	/**
	 *	Causes processing of the message queue to stop once all messages that were in the
	 *	queue when this method was called have been processed. If the queue was empty when
	 *	this method was called, then processing stops immediately. This blocks the calling
	 *	thread until processing is done.
	 *	@exception IllegalStateException	You cannot terminate the queue if it
	 *	isn't already running.
	 */
	public final void terminateAndWait()
	{
		if (m_done)
			throw new IllegalStateException(Localization.getMessageQueueNotRunning());

		QueueArgs args = new FinishArgs(this);
		// The wait returns after the marker has set m_done, but possibly before the stopped
		// handlers have run.
		args.createWaitHandle();

		synchronized (m_lockObject)
		{
			m_queue.add(args);
			MonitorHelper.pulse(m_lockObject);
		}

		args._wait();
	}

	/**
	 * A queued unit of work. The worker calls run and then signal, or refuse when the unit is
	 * behind a finish marker; only send and terminateAndWait create a wait handle to block on.
	 */
	private abstract static class QueueArgs
	{
		public abstract void run();
		private ManualResetEvent m_waitHandle;
		private boolean m_refused;

		public final void signal()
		{
			if (m_waitHandle != null)
				m_waitHandle.set();
		}

		/**
		 * Releases a waiting thread without running this unit, so its wait throws as a send to a
		 * queue that is not running does.
		 */
		public final void refuse()
		{
			m_refused = true;
			signal();
		}

		public final void _wait()
		{
			// Requires createWaitHandle first. The handle is a manual-reset event, so once set,
			// later waits return at once.
			m_waitHandle.waitOne();
			if (m_refused)
				throw new IllegalStateException(Localization.getMessageQueueNotRunning());
		}

		public final void createWaitHandle()
		{
			m_waitHandle = new ManualResetEvent(false);
		}
	};

	private static class DelegateArgs extends QueueArgs
	{
		private Delegate m_delegate;
		private Object[] m_args;

		/**
		 * The state is passed as the single varargs element, so the callback is invoked with one
		 * argument.
		 */
		public DelegateArgs(Delegate d, Object... args)
		{
			m_delegate = d;
			m_args = args;
		}

		@Override
		public void run()
		{
			m_delegate.dynamicInvoke(m_args);
		}
	};

	private static class MessageArgs extends QueueArgs
	{
		private Object m_message;
		private MessageQueue m_parent;

		public MessageArgs(Object message, MessageQueue parent)
		{
			m_message = message;
			m_parent = parent;
		}

		@Override
		public void run()
		{
			// Handlers are read when the message runs, not when it is posted; with no handlers the
			// message is discarded.
			EventHandler<MessageEventArgs> messageReceived = m_parent.MessageReceived.get();
			if (messageReceived != null)
				messageReceived.invoke(m_parent, new MessageEventArgs(m_message));
		}
	};

	private static class FinishArgs extends QueueArgs
	{
		private MessageQueue m_parent;

		public FinishArgs(MessageQueue parent)
		{
			m_parent = parent;
		}

		@Override
		public void run()
		{
			// Setting m_done ends the worker loop after the current message.
			m_parent.m_done = true;
		}
	};

	private final void execute(Object obj)
	{
		ArrayDeque<QueueArgs> localQueue = new ArrayDeque<QueueArgs>();
		// Installs the context for this thread before any handler or message runs.
		CalculationContext.setInstance((CalculationContext)obj);

		// Taking the start lock blocks until the starting thread is inside waitOnObject, so the
		// pulse below releases it only after the started handlers have run. With start() nobody
		// waits and the pulse has no effect.
		synchronized (m_startLockObj)
		{
			EventHandler<EventArgs> handler = MessageQueueStarted.get();
			if (handler != null)
				handler.invoke(this, new EventArgs());

			MonitorHelper.pulse(m_startLockObj);
		}

		while (!m_done)
		{
			// since we don't want to block the posting thread while we are processing
			// lets make a local copy and service that list next

			synchronized (m_lockObject)
			{
				while (m_queue.size() == 0)
					MonitorHelper.waitOnObject(m_lockObject);

				// The whole queue is moved in one batch so that posting threads are blocked only
				// for the copy, not while messages run.
				while (m_queue.size() > 0)
					localQueue.add(m_queue.remove());

				// Every sender and poster blocked on the length limit may now proceed, so all of
				// them are woken.
				MonitorHelper.pulseAll(m_lockObject);
			}

			// Once a finish marker sets m_done, messages after it in the same batch are not run;
			// messages queued after this batch stay in m_queue.
			while (!m_done && localQueue.size() > 0)
			{
				QueueArgs args = localQueue.remove();
				boolean completed = false;
				try
				{
					args.run();
					completed = true;
				}
				finally
				{
					// A message that throws leaves the queue marked as not running, and the messages
					// behind it in this batch are refused as if behind a finish marker.
					if (!completed)
					{
						m_done = true;
						while (localQueue.size() > 0)
							localQueue.remove().refuse();
					}
					// Signalled after run, so a sender resumes only once its message has been handled.
					args.signal();
				}
			}
		}

		// Messages behind the finish marker in this batch were queued after termination and are not
		// run. A thread waiting on one is released and told that the queue is not running.
		while (localQueue.size() > 0)
			localQueue.remove().refuse();

		EventHandler<EventArgs> handler = MessageQueueStopped.get();
		if (handler != null)
			handler.invoke(this, new EventArgs());
	}
}
