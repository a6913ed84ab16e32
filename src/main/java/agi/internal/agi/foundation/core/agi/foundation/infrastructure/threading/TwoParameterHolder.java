/*
 * Pairs two values in public mutable fields and, on their behalf, answers the thread-safety query
 * and takes part in copy-context cloning.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;

@Internal
public class TwoParameterHolder<TParameter1, TParameter2> implements IThreadAware
{
	public TwoParameterHolder()
	{
	}
	
	public TwoParameterHolder(TParameter1 parameter1, TParameter2 parameter2)
	{
		Parameter1 = parameter1;
		Parameter2 = parameter2;
	}
	
	public TParameter1 Parameter1;
	public TParameter2 Parameter2;
	
	/**
	 * Reports thread-safe unless a parameter implements IThreadAware and itself reports false;
	 * parameters of any other type count as safe.
	 */
	public final boolean getIsThreadSafe()
	{
		IThreadAware c1 = Parameter1 instanceof IThreadAware ? (IThreadAware)Parameter1 : null;
		IThreadAware c2 = Parameter2 instanceof IThreadAware ? (IThreadAware)Parameter2 : null;
		return (c1 == null || c1.getIsThreadSafe()) && (c2 == null || c2.getIsThreadSafe());
	}
	
	public final Object clone(CopyContext context)
	{
		TwoParameterHolder<TParameter1, TParameter2> newObject = new TwoParameterHolder<TParameter1, TParameter2>();
		
		// Registers the mapping from this holder to the copy before the context maps each
		// parameter to its updated reference.
		context.addObjectMapping(this, newObject);
		
		newObject.Parameter1 = context.<TParameter1>updateReference(Parameter1);
		newObject.Parameter2 = context.<TParameter2>updateReference(Parameter2);
		
		return newObject;
	}
}
