package agi.foundation.coordinates;

import agi.foundation.Motion1;

import javax.annotation.Nonnull;

/**
 Adjustable state is an interface which extends {@link ITimeBasedState} and allows elements to be added or removed.
 An adjustable state may modify the current date.
 */
public interface IAdjustableState extends ITimeBasedState {
    /**
     Adds a static state element to the time based state.
     The static value is constant and does not change over time.
     
     @param <T> The type of element to add.
     @param elementName The name of the element.
     @param value The value of the element.
    */
    <T> void addStateElementValue(String elementName, T value);

    /**
     Adds a state element represented by {@link Motion1}.  A {@link Motion1} instance
     defines a dependent variable in terms of an independent variable, such as a State Element Motion.
     
     @param <T> The type of element to add.
     @param elementName The name of the element.
     @param motion The motion to use to represent this element.

     Important: The specified motion's independent variable must be based on the
     same JulianDate reference that this time-based state uses to track its current time.
     If this time-based state uses an instance of the {@link JulianDate} class as its reference,
     the motion's independent variable type must also be a {@link JulianDate} instance.
     If this time-based state uses a numeric type such as {@code double} or {@code float} as its reference,
     the motion's independent variable type must also have this same numeric type as its type argument.
    */
    <T> void addStateElementMotion(String elementName, @Nonnull Motion1<T> motion);

    /**
     Removes a state element that was previously added through {@link #addStateElementValue(String, Object)}
     or {@link #addStateElementMotion(String, agi.foundation.Motion1)}.

     @param elementName The name of the element to remove.
     @return True if the element was successfully removed; false if the element was not found.
    */
    boolean removeStateElement(String elementName);
}
