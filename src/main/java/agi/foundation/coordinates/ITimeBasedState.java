package agi.foundation.coordinates;

import agi.foundation.Motion1;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.time.JulianDate;

import java.util.List;

import javax.annotation.Nonnull;

/**
<p>
Time-Based State is an interface for conceptually describing how a physical entity changes over time.
A time-based state is composed of state elements which may be a value or a motion.
A state value is constant and does not change over time.
A state motion represents the value of a state element, and is a function of time.
Classes implementing this interface determine which elements they represent and how to model those elements.
A time-based state is said to have a "current" time which all of these elements share relative to their motion functions.
Also, each state element's mutability may vary.
</p>
 */
public interface ITimeBasedState extends IThreadAware {
    /**
     Gets the current value of the state element specified by <paramref name="elementName"/>.

     @param <T> The type of the value
     @param elementName The name of the element; see <see cref="getAvailableElements"/>.
     @return The specified value at the time of the state.
     */
    <T> T getValue(String elementName);

    /**
     Modifies the value of a state element of type <c>T</c>.

     @param <T> The type of the value.
     @param elementName The name of the element; see <see cref="getAvailableElements"/>.
     @param value The modified value.  The value is held static, having replaced the existing value.

     Important: If this object was previously defined in terms of motion (according to <see cref="getMotion{T}(string)"/>)
     then it will still be defined in terms of motion after this method is invoked; in that case,
     the specified value will only be used until the next time that the
     associated motion is evaluated.
     To change the motion instance itself, use the <see cref="modifyMotion{T}(string, Motion1{T})"/> method.
    */
    <T> void modifyValue(String elementName, T value);

    /**
     Gets the names of accessible state elements.

     @return The names of accessible state elements.
     */
    List<String> getAvailableElements();

    /**
     Gets the motion of a time based state element.

     @param <T> The type of the value.
     @param elementName The name of the state element; see <see cref="getAvailableElements"/>.
     @return The motion of a time based state element.
     */
    @Nonnull
    <T> Motion1<T> getMotion(String elementName);

    /**
     Modifies the motion of a state element.

     @param <T> The type of the value.
     @param elementName The name of the state element; see <see cref="getAvailableElements"/>.
     @param motion The modified motion instance.

     Important: The specified motion instance will be used by this object exclusively;
     do not attempt to modify the same instance through two different objects.
     */
    <T> void modifyMotion(String elementName, @Nonnull Motion1<T> motion);

    /**
     Gets whichever date value the {@link ITimeBasedState} instance is defined for.

     @return Returns whichever value the {@link ITimeBasedState} instance is defined for.
     */
    @Nonnull
    JulianDate getCurrentDate();

    /**
     Sets the current date.
     By setting the current date, any previously added motions are updated accordingly.
     If a non-static motion was previously specified for the state element,
     it is also replaced by setting the date.

     @param value Value to set the current date to.

     The current date must be in the same time system as the current date this state was created with.
     If this time-based state uses an instance of the {@link JulianDate} class as its reference,
     the current date must also be a {@link JulianDate} instance.
     If this time-based state uses a numeric type such as {@code double} or {@code float} as its reference,
     the new current date must also be the same numeric type.
    */
    void setCurrentDate(@Nonnull JulianDate value);
}
