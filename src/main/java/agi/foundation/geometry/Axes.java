package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defines the root abstract base class for all axes objects.
 */
public abstract class Axes extends DefinitionalObject implements IServiceProvider
{
    /**
     * Initializes a new <see cref="Axes" /> instance.
     */
    protected Axes()
    {
    }

    /**
     * Initializes a new <see cref="Axes" /> instance by copying the specified instance.
     * @param source Other instance used to initialize the current instance.
     * @param context Copy context.
     */
    protected Axes(@Nonnull Axes source, @Nonnull CopyContext context)
    {
        super(source, context);
    }

    /**
     * Gets the requested service: an orientation axes service wrapping this instance, or the service located on this instance.
     * @param serviceType Specifies the type of service object to get.
     * @return The requested service or null.
     */
    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> serviceType)
    {
        // The type is matched by identity, so requesting a subtype or supertype of
        // IOrientationAxesService falls through to ServiceHelper. A new wrapper is created on
        // every call.
        if (serviceType == IOrientationAxesService.class)
        {
            return new OrientationAxesService(this);
        }
        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     * Returns a vector representing the unit vector along the given axis, with the specified order of time derivative.
     * @param element The Cartesian element.
     * @param timeDerivativeOrder The order of the derivative.  Pass zero to get the position vector, otherwise this is the result of differentiating the position with respect to time.
     * @return A vector representing the Cartesian element.
     */
    @Nonnull
    public final Vector getVectorElement(@Nonnull CartesianElement element, int timeDerivativeOrder)
    {
        // X is the starting value, so the X case and the default branch both return the unit X
        // vector.
        Cartesian pos = new Cartesian(1, 0, 0);
        switch (element)
		{
		case X:
			break;
		case Y:
			pos = new Cartesian(0, 1, 0);
			break;
		case Z:
			pos = new Cartesian(0, 0, 1);
			break;
		default:
			break;
		}
        // The vector is fixed in this axes and given as a unit vector along the chosen element.
        VectorFixed vector = new VectorFixed(this, pos);
        // Order zero returns the fixed vector itself without wrapping it in a derivative.
        if (timeDerivativeOrder == 0)
        {
            return vector;
        }
        // The derivative is observed in this same axes.
        return new VectorDerivative(vector, timeDerivativeOrder, this);
    }

    /**
     * Returns a vector representing the specified Cartesian element.
     * @param element The Cartesian element.
     * @return A vector representing the Cartesian element.
     */
    @Nonnull
    public final Vector getVectorElement(@Nonnull CartesianElement element)
    {
        return getVectorElement(element, 0);
    }

    /**
     * Compares if the specified object has the same definition as this object.
     * Objects with the same definition should have the same evaluation result.
     * @param other The object to compare.
     * @return True if the objects have the same definition.
     */
    
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        // Any object that is not an Axes, including null, compares as a different definition.
        Axes otherAxes = other instanceof Axes ? (Axes)other : null;
        // otherAxes is typed Axes, so this call binds to the abstract Axes overload rather than
        // recursing into this method.
        return otherAxes != null && checkForSameDefinition(otherAxes);
    }

    /**
     * Compares if the specified object has the same definition as this object.
     * Objects with the same definition should have the same evaluation result.
     * @param other The object to compare.
     * @return True if the objects have the same definition.
     */
    protected abstract boolean checkForSameDefinition(Axes other);

    /**
     * Computes the current definition hash code.  This hash code is distinct from the object's reference hash code,
     * and it should be equal if the two objects have the same definition.
     * @return A hash code representing the current definition.
     */
    @Override
    
    protected int computeCurrentDefinitionHashCode()
    {
        // The base definition hash is combined with a constant, so definitions from different base
        // types hash apart even when their own parts match.
        return HashCode.combine(300, super.computeCurrentDefinitionHashCode());
    }

    /**
     * Gets the root Axes.
     */
    @Nonnull
    public static Axes getRoot()
    {
        return s_root;
    }

    /**
     * Core method for creating axes evaluators.  The implementer should create an evaluator which can provide the result.
     * @param group The evaluator group in which to place the evaluator.
     * @return The evaluator.
     */
    @Nonnull
    public abstract AxesEvaluator getEvaluator(@Nonnull EvaluatorGroup group);

    /**
     * Gets the evaluator, optimized in its own evaluator group.
     */
    @Nonnull
    public final AxesEvaluator getEvaluator()
    {
        // Each call builds its evaluator in a fresh optimized group through the callback; nothing
        // is cached between calls.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<AxesEvaluator>()
        {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup p)
            {
                return Axes.this.getEvaluator(p);
            }
        });
    }

    /**
     * This single instance is created when the class loads and is shared by every caller of
     * getRoot.
     */
    private static Axes s_root = new AxesRoot();

    private static final class OrientationAxesService implements IOrientationAxesService
    {
        public OrientationAxesService(Axes orientationAxes)
        {
            // The wrapper keeps a reference to the given axes, so later changes to that axes show
            // through it.
            setOrientationAxes(orientationAxes);
        }

        @Override
        public final Axes getOrientationAxes()
        {
            return orientationAxes;
        }

        private final void setOrientationAxes(Axes value)
        {
            orientationAxes = value;
        }

        private Axes orientationAxes;
    }
}
