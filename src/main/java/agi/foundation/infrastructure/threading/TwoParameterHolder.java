package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public final class TwoParameterHolder<TParameter1, TParameter2> implements IThreadAware 
{
	private TParameter1 m_parameter1;
	private TParameter2 m_parameter2;

	public TwoParameterHolder(TParameter1 parameter1, TParameter2 parameter2)
	{
		m_parameter1 = parameter1;
		m_parameter2 = parameter2;
	}

	private TwoParameterHolder(@Nonnull TwoParameterHolder<TParameter1, TParameter2> existingInstance, @Nonnull CopyContext context)
	{
		if (existingInstance == null)
		{
			throw new ArgumentNullException("existingInstance");
		}

		if (context == null)
		{
			throw new ArgumentNullException("context");
		}

		// The mapping is registered before the values are copied, so a value that refers back to
		// this holder resolves to the new copy rather than a second one.
		context.addObjectMapping(existingInstance, this);
		m_parameter1 = context.<TParameter1>updateReference(existingInstance.m_parameter1);
		m_parameter2 = context.<TParameter2>updateReference(existingInstance.m_parameter2);
	}

	/**
	 * Creates a new object that is a copy of the current instance.
	 * 
	 * @return A new object that is a copy of this instance.
	 */
	@Override
	public final Object clone(CopyContext context)
	{
		return new TwoParameterHolder<TParameter1, TParameter2>(this, context);
	}

	/**
	 * Determines whether this instance is thread safe.
	 * 
	 * @return true if this instance is thread safe; otherwise, false.
	 */
	@Override
	public final boolean getIsThreadSafe()
	{
		// A value that is null or does not implement IThreadAware adds no constraint and counts as
		// thread safe.
		IThreadAware parameter1Thread = m_parameter1 instanceof IThreadAware ? (IThreadAware) m_parameter1 : null;
		IThreadAware parameter2Thread = m_parameter2 instanceof IThreadAware ? (IThreadAware) m_parameter2 : null;

		return (parameter1Thread == null || parameter1Thread.getIsThreadSafe()) && (parameter2Thread == null || parameter2Thread.getIsThreadSafe());
	}

	public final TParameter1 getParameter1()
	{
		return m_parameter1;
	}

	public final TParameter2 getParameter2()
	{
		return m_parameter2;
	}
}
