package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Named state elements. Each name maps to a motion in m_motions and to that motion's value in
 * m_values. Keys keep insertion order.
 */
public class BasicState implements IAdjustableState
{
    /**
     Creates a new {@link BasicState} instance that is initially empty.
     */
    public BasicState()
    {
        // Checks the core license before any of the maps are created.
        ComponentLibrary.getCore().validateLicense();
        m_motions = new LinkedHashMap<String, Object>();
        m_values = new LinkedHashMap<String, Object>();
        m_matrixRowDimensions = new LinkedHashMap<String, Integer>();
    }

    protected BasicState(@Nonnull BasicState existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null) throw new ArgumentNullException("existingInstance");
        if (context == null) throw new ArgumentNullException("context");
        // The mapping is registered before any element is copied, so it is already present for
        // every updateReference call below.
        context.addObjectMapping(existingInstance, this);

        this.m_motions = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> pair : existingInstance.m_motions.entrySet())
        {
            this.m_motions.put(pair.getKey(), context.<Object>updateReference(pair.getValue()));
        }

        this.m_values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> pair : existingInstance.m_values.entrySet())
        {
            this.m_values.put(pair.getKey(), context.<Object>updateReference(pair.getValue()));
        }

        this.m_matrixRowDimensions = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> pair : existingInstance.m_matrixRowDimensions.entrySet())
        {
            // Integer values are copied as they are; they do not go through the copy context.
            this.m_matrixRowDimensions.put(pair.getKey(), pair.getValue());
        }

        // The date is taken from the source instance as it is, not through the copy context.
        this.setCurrentDate(existingInstance.getCurrentDate());
    }

    public final Object clone(CopyContext copyContext)
    {
        return new BasicState(this, copyContext);
    }

    public final boolean getIsThreadSafe()
    {
        // The maps are plain LinkedHashMaps with no locking, and setters mutate them.
        return false;
    }

    /**
     Gets the current date that corresponds with an epoch for the state values.
    
     @return 
     The current date that corresponds with the state values.
     */
    @Nonnull
    public final JulianDate getCurrentDate()
    {
        return m_currentDate;
    }

    /**
     Sets the current date that corresponds with an epoch for the state values.
    
     @param value 
     The current date that corresponds with the state values.
     */
    public final void setCurrentDate(@Nonnull JulianDate value)
    {
        m_currentDate = value;
    }

    /**
     Get a list containing all of the names of the {@link IState} containers that are available
     through {@link #getValue}.  Not all available values are guaranteed to be of the
     same type.
    
     @return A new list containing all of the names of the available {@link IState} containers.
     */
    public final List<String> getAvailableElements()
    {
        // A new list, so changing it does not affect this state. Names come in insertion order.
        return new ArrayList<String>(m_motions.keySet());
    }

    /**
     Retrieves the value of the element from the {@link IState}.
    
     @param <T> The desired type of motion contained in the element.
     @param name A string identifying the desired element.
    
     @return The value of the requested element.
    
     If the state does not contain the desired state element, an {@link IllegalStateException} is thrown.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getValue(String name)
    {
        // Membership is checked against m_motions, which holds every name that m_values holds.
        if (!m_motions.containsKey(name)) throw new IllegalStateException(Localization.getStateDoesNotContainElement() + name);
        return (T)m_values.get(name);
    }

    /**
     Retrieves a motion of the element. If the element is a time-invariant value,
     this will return {@code Motion1<T>} with a single value with order number 0.
    
     @param <T> The desired type of motion contained in the element.
     @param name A string identifying the desired element.
    
     @return The requested {@link Motion1}.
     If the element is time-invariant, the returned motion will have only a single
     value with order number 0.
    
     If the state does not contain the desired state element, an {@link IllegalStateException} is thrown.
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    public final <T> Motion1<T> getMotion(String name)
    {
        if (!m_motions.containsKey(name)) throw new IllegalStateException(Localization.getStateDoesNotContainElement() + name);
        // Unchecked cast. Because of erasure, a wrong T only fails later, where the result is
        // used.
        return (Motion1<T>)m_motions.get(name);
    }

    /**
     Modifies a time-invariant state element with a given value.
    
     @param <T> The type of value being added.
     @param name A string identifying the state element to be modified.
     @param value The value that will replace the time-invariant value.
    
     If the state element contains a {@link Motion1}, it will be replaced with the new value.
     <p>
     If the state does not contain a state element with the given name, an {@link IllegalStateException} is thrown.
     </p>
     */
    public final <T> void modifyValue(String name, T value)
    {
        // false requires that the name already exist; the add methods pass true, which forbids it.
        addStateElementValue(name, value, false);
    }

    /**
     Modifies a state element with a given motion.
    
     @param <T> The type of motion being added.
     @param name A string identifying the state element to be modified.
     @param motion The motion that will replace the current motion or value.
    
     If the provided state element name is already in use in the state, the existing value will be replaced.
     <p>
     If the state does not contain a state element with the given name, an {@link IllegalStateException} is thrown.
     </p>
     */
    public final <T> void modifyMotion(String name, @Nonnull Motion1<T> motion)
    {
        addStateElementMotion(name, motion, false);
    }

    /**
     Creates a new time-invariant state element with the given value.
    
     @param <T> The type of value being added.
     @param name A string identifying the state element to be added.
     @param value The value that will be used to initialize the time-invariant value.
    
     If the provided state element name is already in use in the state, an {@link IllegalStateException} is thrown.
     */
    public final <T> void addStateElementValue(String name, T value)
    {
        addStateElementValue(name, value, true);
    }

    /**
     Creates a new state element with the given motion.
    
     @param <T> The type of motion being added.
     @param name A string identifying the state element to be added.
     @param motion The motion that will be used.
    
     If the provided state element name is already in use in the state, an {@link IllegalStateException} is thrown.
     */
    public final <T> void addStateElementMotion(String name, @Nonnull Motion1<T> motion)
    {
        addStateElementMotion(name, motion, true);
    }

    /**
     Removes a state element from the state.
     <b>name</b> must be the name of a state element that already exists in the state
     or no action will be taken.
    
     @param name A string identifying the state element to be removed.
    
     @return True if the element was found and removed; false if no elements are
     removed.
     */
    public final boolean removeStateElement(String name)
    {
        if (m_matrixRowDimensions.containsKey(name))
        {
            MapHelper.remove(m_matrixRowDimensions, name);
        }
        MapHelper.remove(m_values, name);
        // The result reflects only whether m_motions held the name.
        return MapHelper.remove(m_motions, name);
    }

    @SuppressWarnings("unchecked")
    private <T> void addStateElementValue(String name, T value, boolean isAdding)
    {
        checkIfStateHasElement(name, isAdding);
        // Wrapping the value in an order-0 motion lets getMotion serve time-invariant elements as
        // well.
        m_motions.put(name, new Motion1<T>(value));
        m_values.put(name, value);
    }

    private <T> void addStateElementMotion(String name, @Nonnull Motion1<T> motion, boolean isAdding)
    {
        checkIfStateHasElement(name, isAdding);
        m_motions.put(name, motion);
        // Stores the motion's value as well, so getValue matches the zero-order term of getMotion.
        m_values.put(name, motion.getValue());
    }

    private void checkIfStateHasElement(String name, boolean isAdding)
    {
        if (isAdding)
        {
            if (m_motions.containsKey(name)) throw new IllegalStateException(Localization.getStateAlreadyContainsElement() + name);
        }
        else
        {
            if (!m_motions.containsKey(name)) throw new IllegalStateException(Localization.getStateDoesNotContainElement() + name);
        }
    }

    /**
     * Starts at the default JulianDate until setCurrentDate is called.
     */
    private JulianDate m_currentDate = new JulianDate();

    @Nonnull
    private Map<String, Object> m_motions;

    @Nonnull
    private Map<String, Object> m_values;

    @Nonnull
    private Map<String, Integer> m_matrixRowDimensions;
}
