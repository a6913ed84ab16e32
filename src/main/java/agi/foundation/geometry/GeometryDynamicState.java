package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.Func2;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.IterableHelper;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.coordinates.BasicState;
import agi.foundation.coordinates.DynamicState;
import agi.foundation.coordinates.IAdjustableState;
import agi.foundation.coordinates.StateEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ICloneWithContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a {@link DynamicState} that combines geometry elements (such as {@link Point}, {@link Scalar}, etc) into an
 * {@link IAdjustableState}. 
 * The current supported elements are {@link Point}, {@link Axes}, {@link Vector}, {@link DynamicMatrix}, and {@link Scalar}.
 */
public class GeometryDynamicState
    extends DynamicState<IAdjustableState>
{
    //#region Constructors
    /**
     * Initializes a new instance of the {@link GeometryDynamicState} class.
     */
    public GeometryDynamicState()
    {
    }

    /**
     * Initializes a new instance that is a copy of the specified {@link GeometryDynamicState}.
     * 
     * @param state A {@link GeometryDynamicState} from which to create a copy.
     * @param context Data object used to track references for cloning objects.
     */
    protected GeometryDynamicState(
        @Nonnull
        GeometryDynamicState state,
        @Nonnull
        CopyContext context)
    {
        super(state, context);
        for (Map.Entry<String, DefinitionalObject> entry : state.m_elements.entrySet())
        {
            // Field initializers run after super(), so m_elements is still empty here. Source keys
            // are unique, so each add finds a free key. Each element is mapped through the context
            // so the copy refers to the context's copies, not the originals.
            MapHelper.add(m_elements, entry.getKey(), context.updateReference(entry.getValue()));
        }
    }
    //#endregion

    //#region Cloning
    /**
     * Copies this instance into a new instance of the same type.
     * 
     * @param context Data object used to track references for cloning objects.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new GeometryDynamicState(this, context);
    }
    //#endregion

    //#region DefinitionalObject
    /**
     * Validates whether this object is equivalent to another object.  This is called when {@link DefinitionalObject#isSameDefinition}
     * is invoked after preliminary checks pass
     * for null, reference equality, and type equality, allowing derived classes to focus only on the
     * checks specific to their class.
     * 
     * @param instance Another instance of the same type to compare against.
     */
    @Override
    protected boolean checkForSameDefinition(DynamicState<IAdjustableState> instance)
    {
        GeometryDynamicState state = instance instanceof GeometryDynamicState ? (GeometryDynamicState)instance : null;
        // The element maps are compared before the type-specific overload is called. A
        // non-GeometryDynamicState instance yields false without reaching either check.
        return state != null &&
            DefinitionalObject.dictionaryItemsAreSameDefinition(m_elements, state.m_elements) &&
            checkForSameDefinition(state);
    }

    /**
     * Validates whether this object is equivalent to another object.
     * 
     * @param source Another {@link DefinitionalObject} to compare against.
     */
    protected boolean checkForSameDefinition(GeometryDynamicState source)
    {
        // This requires the exact class. A subclass compared through this overload is never the
        // same definition unless it overrides this method.
        return source != null && source.getClass() == GeometryDynamicState.class;
    }

    /**
     * Returns a combined hash code of the current {@link DefinitionalObject}. The hash code should be stable over time to
     * ensure it still represents this {@link DefinitionalObject} even after the {@link DefinitionalObject} and its
     * relationships to other {@link DefinitionalObject}s have changed.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The fixed seed separates this type's hash from other types that combine the same base
        // hash and element hash.
        return HashCode.combine(
            1923875721,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDictionaryHashCode(m_elements));
    }
    //#endregion

    //#region DependencyAddable
    /**
     * Iterates through each dependent ICloneWithContext using the provided {@link DependencyEnumerator}.
     * 
     * @param enumerator An enumerator that enumerates through dependent ICloneWithContexts.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        for (Map.Entry<String, DefinitionalObject> entry : m_elements.entrySet())
        {
            enumerator.enumerate(entry.getValue());
        }
    }
    //#endregion

    //#region State management
    /**
     * Gets the element that corresponds to the specified element identification string.
     * 
     * @param elementIdentification A name identifying the element you want to get.
     * 
     * @return A cast of the {@link DefinitionalObject} associated with the
     * specified name. If the specified element is not found, then the method returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends DefinitionalObject>T getElement(
        @Nonnull
        String elementIdentification)
    {
        // A null name is rejected here rather than being passed as a map key.
        if (elementIdentification == null)
        {
            throw new ArgumentNullException("elementIdentification");
        }

        DefinitionalObject[] instance = { null };
        // The one-element array receives the found value. When the key is absent it stays null.
        MapHelper.tryGetValue(m_elements, elementIdentification, instance);
        // The cast is unchecked. A caller asking for the wrong T gets a ClassCastException at its
        // own assignment, not here. A missing key leaves instance[0] null, so null is returned.
        return (T)instance[0];
    }

    /**
     * Sets the element that corresponds to the specified ID string.
     * 
     * @param elementIdentification Name of the element to set.
     * @param stateElement The element to set.
     */
    public <T extends DefinitionalObject>void setElement(
        @Nonnull
        String elementIdentification,
        T stateElement)
    {
        if (elementIdentification == null)
        {
            throw new ArgumentNullException("elementIdentification");
        }

        throwIfFrozen();

        // A null element, or one that is not a Point, Vector, Scalar, Axes or DynamicMatrix, fails
        // here with an IllegalStateException. The map therefore only ever holds objects that
        // createEvaluator can handle. A frozen state is checked first, so it throws for being
        // frozen even when the element is also unsupported.
        if (findSupportedGeometryType(stateElement) == null)
        {
            throw new IllegalStateException(Localization.getStateCannotHandlePassedInType());
        }

        // On an existing key, put replaces the element but keeps that key's original position in
        // the LinkedHashMap, so evaluation order does not change.
        m_elements.put(elementIdentification, stateElement);
    }

    /**
     * Determines whether this element contains an element that corresponds to the specified element identification string.
     * 
     * @param elementIdentification A name identifying the element you want to check for.
     * 
     * @return <code>true</code> if the state contains an element for the specified element; otherwise, <code>false</code>.
     */
    public boolean containsElement(
        @Nonnull
        String elementIdentification)
    {
        if (elementIdentification == null)
        {
            throw new ArgumentNullException("elementIdentification");
        }

        return m_elements.containsKey(elementIdentification);
    }

    /**
     * Removes the element that corresponds to the specified element identification string.
     * 
     * @param elementIdentification A name identifying the element you want to remove.
     */
    public boolean removeItem(
        @Nonnull
        String elementIdentification)
    {
        if (elementIdentification == null)
        {
            throw new ArgumentNullException("elementIdentification");
        }

        throwIfFrozen();
        // The frozen check runs after the null check, so a null name on a frozen state throws
        // ArgumentNullException first.
        return MapHelper.remove(m_elements, elementIdentification);
    }

    /**
     * Gets an iterable collection of the Identification strings of the items in this collection.
     */
    @Nonnull
    public final Iterable<String> getElements()
    {
        // This returns the map's own key set in insertion order, so it reflects later setElement
        // and removeItem calls.
        return m_elements.keySet();
    }
    //#endregion

    //#region Evaluation
    /**
     * Gets an evaluator that computes an {@link IAdjustableState} containing all elements of this state.
     * 
     * @param group The group in which to create the evaluator.
     */
    @Override
    public StateEvaluator<IAdjustableState> getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // A state with no elements cannot produce an evaluator. This is reported against the
        // "Elements" property before anything is created.
        if (m_elements.size() == 0)
        {
            throw new PropertyInvalidException("Elements", PropertyInvalidException.PropertyCannotHaveZeroElements);
        }

        // Creation goes through the group instead of calling createEvaluator directly, so the
        // group decides when the evaluator is built. The element map is only read when the
        // callback runs.
        return group.createEvaluator(new EvaluatorGroup.Callback0<StateEvaluator<IAdjustableState>>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public StateEvaluator<IAdjustableState> invoke(EvaluatorGroup group)
            {
                return GeometryDynamicState.this.createEvaluator(group);
            }
        });
    }

    /**
     * Creates a {@link IEvaluator} that matches type {@link IAdjustableState}.
     * 
     * @param group A group that can consolidate multiple IEvaluators.
     * 
     * @return The newly created IEvaluator instance.
     */
    @Nonnull
    private StateEvaluator<IAdjustableState> createEvaluator(
        @Nonnull
        EvaluatorGroup group)
    {
        ArrayList<GeometryStateElement> geometryStateElements = new ArrayList<GeometryStateElement>();

        // Cycle through all the elements
        for (Map.Entry<String, DefinitionalObject> entry : m_elements.entrySet())
        {
            // Grab the name of the element, and the element
            String name = entry.getKey();
            DefinitionalObject stateElement = entry.getValue();
            SupportedGeometryType supportedGeometrytype = findSupportedGeometryType(stateElement);

            // setElement already rejects unsupported types. This repeats the check for each entry
            // at evaluator creation, so no element is left without a callback pair.
            if (supportedGeometrytype == null)
            {
                throw new IllegalStateException(Localization.getStateCannotHandlePassedInType());
            }
            else
            {
                // The element's evaluator is created once, here, in the same group. Later
                // evaluations only call it and never look up the element again.
                IEvaluator evaluator = supportedGeometrytype.getGetEvaluator().invoke(stateElement, group);
                geometryStateElements.add(new GeometryStateElement(name, evaluator, supportedGeometrytype.getAddElementToState()));
            }
        }

        return new GeometryStateEvaluator(group, geometryStateElements);
    }

    @Nullable
    private static SupportedGeometryType findSupportedGeometryType(
        DefinitionalObject baseType)
    {
        for (SupportedGeometryType type : s_supportedGeometryTypes)
        {
            // The first matching entry wins, so list order decides which callback pair is used
            // when an object is an instance of more than one supported class. isInstance returns
            // false for null, so a null element never matches and is rejected.
            if (type.getType().isInstance(baseType))
            {
                return type;
            }
        }

        return null;
    }
    //#endregion

    //#region Supported Types
    @Nonnull
    private static ArrayList<SupportedGeometryType> initializeSupportedGeometryTypes()
    {
        // Entries are searched in the order added here. Put a more specific class before a more
        // general one it derives from, or the general entry will shadow it.
        ArrayList<SupportedGeometryType> supportedGeometryTypes = new ArrayList<SupportedGeometryType>();

        // Add elements to the state based on what the internal evaluator generates
        supportedGeometryTypes.add(new SupportedGeometryType(
            Point.class,
            new GetEvaluatorCallback()
            {
                public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
                {
                    return ((Point)geometryObject).getEvaluator(group);
                }
            },
            new AddElementToStateCallback()
            {
                public void invoke(String elementName, IEvaluator internalEvaluator, IAdjustableState state)
                {
                    // The 2 passed to evaluate is used the same way for Point, Vector, Scalar and
                    // DynamicMatrix, and each result goes in as motion. Only Axes differ.
                    state.addStateElementMotion(elementName, ((PointEvaluator)internalEvaluator).evaluate(state.getCurrentDate(), 2));
                }
            }));

        supportedGeometryTypes.add(new SupportedGeometryType(
            Vector.class,
            new GetEvaluatorCallback()
            {
                public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
                {
                    return ((Vector)geometryObject).getEvaluator(group);
                }
            },
            new AddElementToStateCallback()
            {
                public void invoke(String elementName, IEvaluator internalEvaluator, IAdjustableState state)
                {
                    state.addStateElementMotion(elementName, ((VectorEvaluator)internalEvaluator).evaluate(state.getCurrentDate(), 2));
                }
            }));

        supportedGeometryTypes.add(new SupportedGeometryType(
            Scalar.class,
            new GetEvaluatorCallback()
            {
                public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
                {
                    return ((Scalar)geometryObject).getEvaluator(group);
                }
            },
            new AddElementToStateCallback()
            {
                public void invoke(String elementName, IEvaluator internalEvaluator, IAdjustableState state)
                {
                    state.addStateElementMotion(elementName, ((ScalarEvaluator)internalEvaluator).evaluate(state.getCurrentDate(), 2));
                }
            }));

        supportedGeometryTypes.add(new SupportedGeometryType(
            Axes.class,
            new GetEvaluatorCallback()
            {
                public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
                {
                    return ((Axes)geometryObject).getEvaluator(group);
                }
            },
            new AddElementToStateCallback()
            {
                public void invoke(String elementName, IEvaluator internalEvaluator, IAdjustableState state)
                {
                    // Axes are added as a plain value, without angular velocity
                    state.addStateElementValue(elementName, ((AxesEvaluator)internalEvaluator).evaluate(state.getCurrentDate()));
                }
            }));

        supportedGeometryTypes.add(new SupportedGeometryType(
            DynamicMatrix.class,
            new GetEvaluatorCallback()
            {
                public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
                {
                    return ((DynamicMatrix)geometryObject).getEvaluator(group);
                }
            },
            new AddElementToStateCallback()
            {
                public void invoke(String elementName, IEvaluator internalEvaluator, IAdjustableState state)
                {
                    state.addStateElementMotion(elementName, ((DynamicMatrixEvaluator)internalEvaluator).evaluate(state.getCurrentDate(), 2));
                }
            }));

        return supportedGeometryTypes;
    }

    /**
     * This list is built once when the class initializes and is shared by all instances. Nothing
     * in the class adds or removes entries afterwards.
     */
    @Nonnull
    private static ArrayList<SupportedGeometryType> s_supportedGeometryTypes = initializeSupportedGeometryTypes();
    //#endregion

    //#region Private Inner Classes

    /** Callback used by a GeometryStateElement to add its evaluated value to an IAdjustableState. */
    private static abstract class AddElementToStateCallback extends Delegate
    {
        /**
        * Initializes a new instance of the {@link AddElementToStateCallback} class.
        */
        public AddElementToStateCallback()
        {
        }

        /**
        * Initializes a new instance of the {@link AddElementToStateCallback} class.
        * 
        * @param target The object that implements the callback.
        * @param method The name of the callback method in {@code target}.
        * @param parameterTypes The declared types of the parameters of the callback.
        */
        public AddElementToStateCallback(
            @Nonnull
            Object target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            super(target, method, parameterTypes);
        }

        /**
        * Initializes a new instance of the {@link AddElementToStateCallback} class.
        * 
        * @param target The class that implements the callback.
        * @param method The name of the callback method in {@code target}.
        * @param parameterTypes The declared types of the parameters of the callback.
        */
        public AddElementToStateCallback(
            @Nonnull
            Class<?> target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            super(target, method, parameterTypes);
        }

        /** Invokes the callback. */
        public abstract void invoke(String elementIdentification, IEvaluator evaluator, IAdjustableState state);

        /** Equality. */
        public boolean equals(Object other)
        {
            if (other == this)
            {
                return true;
            }

            // The instanceof test keeps a GetEvaluatorCallback from ever equaling an
            // AddElementToStateCallback, even with the same target and method. Any other
            // comparison is left to Delegate.
            if (!(other instanceof AddElementToStateCallback))
            {
                return false;
            }

            return super.equals(other);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static AddElementToStateCallback of(
            @Nonnull
            final Function function)
        {
            // This wraps a plain function without a target and method name, using the no-argument
            // Delegate constructor.
            return new FunctionImpl(function);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static AddElementToStateCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            Object target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static AddElementToStateCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            Class<?> target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }

        /** Function interface for the callback. */
        @FunctionalInterface
        public static interface Function
        {
            void invoke(String elementIdentification, IEvaluator evaluator, IAdjustableState state);
        }

        /**
         * These adapters let a functional interface stand in for the abstract invoke. Calls are
         * forwarded unchanged.
         */
        private static final class FunctionImpl
            extends AddElementToStateCallback
        {
            @Nonnull
            private final Function f;

            public FunctionImpl(
                @Nonnull
                Function f)
            {
                this.f = f;
            }

            public FunctionImpl(
                @Nonnull
                Function f,
                @Nonnull
                Object target,
                @Nonnull
                String method,
                @Nonnull
                Class<?>... parameterTypes)
            {
                super(target, method, parameterTypes);
                this.f = f;
            }

            public FunctionImpl(
                @Nonnull
                Function f,
                @Nonnull
                Class<?> target,
                @Nonnull
                String method,
                @Nonnull
                Class<?>... parameterTypes)
            {
                super(target, method, parameterTypes);
                this.f = f;
            }

            /** Invokes the function. */
            public void invoke(String elementIdentification, IEvaluator evaluator, IAdjustableState state)
            {
                f.invoke(elementIdentification, evaluator, state);
            }
        }
    }

    /** Callback used by the GeometryDynamicState to retrieve the appropriate IEvaluator for an element. */
    private static abstract class GetEvaluatorCallback extends Delegate
    {
        /**
        * Initializes a new instance of the {@link GetEvaluatorCallback} class.
        */
        public GetEvaluatorCallback()
        {
        }

        /**
        * Initializes a new instance of the {@link GetEvaluatorCallback} class.
        * 
        * @param target The object that implements the callback.
        * @param method The name of the callback method in {@code target}.
        * @param parameterTypes The declared types of the parameters of the callback.
        */
        public GetEvaluatorCallback(
            @Nonnull
            Object target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            super(target, method, parameterTypes);
        }

        /**
        * Initializes a new instance of the {@link GetEvaluatorCallback} class.
        * 
        * @param target The class that implements the callback.
        * @param method The name of the callback method in {@code target}.
        * @param parameterTypes The declared types of the parameters of the callback.
        */
        public GetEvaluatorCallback(
            @Nonnull
            Class<?> target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            super(target, method, parameterTypes);
        }

        /** Invokes the callback. */
        public abstract IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group);

        /** Equality. */
        public boolean equals(Object other)
        {
            if (other == this)
            {
                return true;
            }

            // The instanceof test keeps an AddElementToStateCallback from ever equaling a
            // GetEvaluatorCallback, even with the same target and method. Any other comparison is
            // left to Delegate.
            if (!(other instanceof GetEvaluatorCallback))
            {
                return false;
            }

            return super.equals(other);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static GetEvaluatorCallback of(
            @Nonnull
            final Function function)
        {
            // This wraps a plain function without a target and method name, using the no-argument
            // Delegate constructor.
            return new FunctionImpl(function);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static GetEvaluatorCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            Object target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }

        /** Creates a callback from a function interface. */
        @Nonnull
        public static GetEvaluatorCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            Class<?> target,
            @Nonnull
            String method,
            @Nonnull
            Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }

        /** Function interface for the callback. */
        @FunctionalInterface
        public static interface Function
        {
            IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group);
        }

        /**
         * These adapters let a functional interface stand in for the abstract invoke. Calls are
         * forwarded unchanged.
         */
        private static final class FunctionImpl
            extends GetEvaluatorCallback
        {
            @Nonnull
            private final Function f;

            public FunctionImpl(
                @Nonnull
                Function f)
            {
                this.f = f;
            }

            public FunctionImpl(
                @Nonnull
                Function f,
                @Nonnull
                Object target,
                @Nonnull
                String method,
                @Nonnull
                Class<?>... parameterTypes)
            {
                super(target, method, parameterTypes);
                this.f = f;
            }

            public FunctionImpl(
                @Nonnull
                Function f,
                @Nonnull
                Class<?> target,
                @Nonnull
                String method,
                @Nonnull
                Class<?>... parameterTypes)
            {
                super(target, method, parameterTypes);
                this.f = f;
            }

            /** Invokes the function. */
            public IEvaluator invoke(DefinitionalObject geometryObject, EvaluatorGroup group)
            {
                return f.invoke(geometryObject, group);
            }
        }
    }

    // Contains a sub-element of a GeometryDynamicState which includes
    // the type of callbacks which can be used to create an IEvaluator
    private static final class SupportedGeometryType
    {
        /**
         * One entry pairs a supported class with the callback that creates its evaluator and the
         * callback that writes its value into a state. The three fields are fixed at construction.
         */
        private Class<?> m_type;
        private GetEvaluatorCallback m_getEvaluatorCallback;
        private AddElementToStateCallback m_addElementToStateCallback;

        public SupportedGeometryType(
            Class<?> type,
            GetEvaluatorCallback getEvaluatorCallback,
            AddElementToStateCallback addElementToStateCallback)
        {
            m_type = type;
            m_getEvaluatorCallback = getEvaluatorCallback;
            m_addElementToStateCallback = addElementToStateCallback;
        }

        public final Class<?> getType()
        {
            return m_type;
        }

        public final GetEvaluatorCallback getGetEvaluator()
        {
            return m_getEvaluatorCallback;
        }

        public final AddElementToStateCallback getAddElementToState()
        {
            return m_addElementToStateCallback;
        }
    }

    // The purpose of this is to do actual evaluation of the GeometryDynamicState
    private static final class GeometryStateEvaluator
        extends StateEvaluator<IAdjustableState>
    {
        //#region Fields
        @Nonnull
        private ArrayList<GeometryStateElement> m_geometryStateElements;
        /**
         * This stays false until a direct dispose, which guards against closing the element
         * evaluators twice.
         */
        private boolean m_isDisposed;
        //#endregion

        //#region Constructors

        /**
         * Initializes a new instance of the {@link GeometryStateEvaluator} class.
         * 
         * @param group The {@link EvaluatorGroup} that this evaluator belongs to.
         * @param geometryStateElements The elements that the resulting {@link GeometryStateEvaluator} should evaluate values for.
         */
        public GeometryStateEvaluator(
            @Nonnull
            EvaluatorGroup group,
            @Nonnull
            ArrayList<GeometryStateElement> geometryStateElements)
        {
            super(group);
            // The base constructor runs before this null check.
            if (geometryStateElements == null)
            {
                throw new ArgumentNullException("geometryStateElements");
            }

            m_geometryStateElements = geometryStateElements;
        }

        /**
         * Initializes a new instance that is a copy of the specified {@link GeometryStateEvaluator}.
         * 
         * @param source The instance to copy.
         * @param context Data object used to track references for cloning objects.
         */
        private GeometryStateEvaluator(
            @Nonnull
            GeometryStateEvaluator source,
            @Nonnull
            CopyContext context)
        {
            super(source, context);
            m_geometryStateElements = new ArrayList<GeometryStateElement>();
            // Each element is rebuilt as a new GeometryStateElement before the evaluator
            // references are updated. setEvaluator mutates the element in place, so reusing the
            // source's element objects would make the source evaluator point at the copies too.
            for (GeometryStateElement sourceGeometryStateElement : source.m_geometryStateElements)
            {
                m_geometryStateElements.add(new GeometryStateElement(sourceGeometryStateElement.getElementIdentification(),
                    sourceGeometryStateElement.getEvaluator(), sourceGeometryStateElement.getCallback()));
            }

            // This runs after the element list is fully copied. It swaps each element's evaluator
            // for the one the context maps it to, and keeps the element name and callback
            // unchanged.
            updateEvaluatorReferences(context);
        }
        //#endregion

        //#region ICloneWithContext
        /**
         * Updates the evaluator of each element to refer to its new copy, using the provided copy context.
         * 
         * @param context Data object used to track references for cloning objects.
         */
        @Override
        public void updateEvaluatorReferences(
            CopyContext context)
        {
            for (GeometryStateElement geometryStateElement : m_geometryStateElements)
            {
                geometryStateElement.setEvaluator(context.updateReference(geometryStateElement.getEvaluator()));
            }
        }

        /**
         * Creates a new instance of this class as a copy of this existing instance.
         * 
         * @param context Data object used to track references for cloning objects.
         */
        @Override
        public Object clone(CopyContext context)
        {
            // The copy gets its own element list. Evaluators are mapped through the context, and
            // names and callbacks are kept.
            return new GeometryStateEvaluator(this, context);
        }
        //#endregion

        //#region Disposable
        /**
         * Disposes the evaluators of all elements.
         * 
         * @param disposing Whether dispose was called directly.
         */
        @Override
        protected void dispose(
            boolean disposing)
        {
            // The flag is set only on a direct dispose. A call with disposing false leaves both
            // the flag and the element evaluators untouched, so a later direct dispose still
            // closes them.
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    m_isDisposed = true;

                    // This closes every element's evaluator through GeometryStateElement.dispose.
                    EvaluatorHelper.dispose(m_geometryStateElements);
                }
            }
        }
        //#endregion

        //#region IEvaluator
        /**
         * Computes the time intervals on which this evaluator can compute a value.
         * 
         * @param timeInterval The time intervals for which to compute the availability of data.
         * 
         * @return Returns the times at which the evaluator could be used.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
            TimeIntervalCollection timeInterval)
        {
            // The result is limited by the element evaluators together, not by any one element.
            return EvaluatorHelper.getAvailabilityIntervals(timeInterval, getEvaluators());
        }

        /**
         * Determines whether the evaluator can compute a value at the specified time.
         * 
         * @param time The time to check.
         * 
         * @return <code>true</code> if the evaluator has data at the specified time; otherwise <code>false</code>.
         */
        @Override
        public boolean isAvailable(
            @Nonnull
            JulianDate time)
        {
            // This is true only if every element evaluator is available at the time. A single
            // unavailable element makes the whole state unavailable.
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, getEvaluators());
        }

        /**
         * Gets a value indicating whether this evaluator is thread safe, which is the case only
         * if all element evaluators are thread safe.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            // One element evaluator that is not thread safe makes this whole evaluator not thread
            // safe.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(getEvaluators());
        }

        /**
         * Retrieve all the IEvaluators which are to be evaluated
         * 
         * @return An {@link Iterable} of IEvaluator objects
         */
        @Nonnull
        private Iterable<IEvaluator> getEvaluators()
        {
            // The projection reads each element's current evaluator. Availability and
            // thread-safety checks therefore see the evaluators that updateEvaluatorReferences
            // installed.
            return IterableHelper.select(m_geometryStateElements,
                new Func2<GeometryStateElement, IEvaluator>()
                {
                    public IEvaluator invoke(GeometryStateElement stateElement)
                    {
                        return stateElement.getEvaluator();
                    }
                });

        }

        /**
         * Computes a value at the time provided.
         * 
         * @param time The time at which to evaluate the value.
         *  
         * @return A state containing the values of all elements at the provided time.
         */
        @Override
        public IAdjustableState evaluate(
            @Nonnull
            JulianDate time)
        {
            // A new BasicState is built on every call, so states returned from earlier calls are
            // never changed by later evaluations.
            BasicState currentState = new BasicState();
            // The date must be set before any callback runs, because each callback reads
            // state.getCurrentDate() to evaluate its element.
            currentState.setCurrentDate(time);

            for (GeometryStateElement geometryStateElement : m_geometryStateElements)
            {
                // Elements are added in list order, which matches the key order of the map the
                // evaluator was created from.
                geometryStateElement.getCallback().invoke(geometryStateElement.getElementIdentification(), geometryStateElement.getEvaluator(), currentState);
            }

            return currentState;
        }
        //#endregion
    }

    // Holds the information required to construct an element in
    // an IAdjustableState object
    private static final class GeometryStateElement
        implements IDisposable
    {
        /**
         * This is the per-element record kept by the evaluator: the element's name in the produced
         * state, the callback matched to its type, and its evaluator.
         */
        private String m_elementIdentification;
        private AddElementToStateCallback m_callback;
        private IEvaluator m_evaluator;

        public GeometryStateElement(
            String elementIdentification,
            IEvaluator evaluator,
            AddElementToStateCallback callback)
        {
            m_elementIdentification = elementIdentification;
            m_evaluator = evaluator;
            m_callback = callback;
        }

        /**
         * Closes the evaluator of this element.
         */
        public final void dispose()
        {
            // This closes only this element's evaluator. The callback and name hold nothing to
            // release.
            m_evaluator.close();
        }

        public final String getElementIdentification()
        {
            return m_elementIdentification;
        }

        public final AddElementToStateCallback getCallback()
        {
            return m_callback;
        }

        public final IEvaluator getEvaluator()
        {
            return m_evaluator;
        }

        public final void setEvaluator(IEvaluator value)
        {
            // Only updateEvaluatorReferences calls this, while copying an evaluator.
            m_evaluator = value;
        }
    }
    
    //#endregion

    //#region Serialized Fields
    
    private Map<String, DefinitionalObject> m_elements = new LinkedHashMap<String, DefinitionalObject>();
    //#endregion

}
