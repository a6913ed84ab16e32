package agi.foundation;

import agi.foundation.compatibility.PrimitiveHelper;
import agi.foundation.compatibility.StringHelper;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * The exception that is thrown when attempted to set a <see cref="DefinitionalObject"/>
 * property to an invalid value.
 */
public class PropertyInvalidException extends IllegalStateException
{
    /**
     * Initializes a new instance of the <see cref="PropertyInvalidException"/> class.
     *
     * @deprecated use constructor PropertyInvalidException(propertyName, message) instead for improved debugging.
     */
    @Deprecated
    public PropertyInvalidException()
    {
    }

    /**
     * Initializes a new instance of the <see cref="PropertyInvalidException"/> class.
     *
     * @deprecated use constructor PropertyInvalidException(propertyName, message) instead for improved debugging.
     */
    @Deprecated
    public PropertyInvalidException(final String propertyName)
    {
        // This deprecated constructor supplies the generic localized invalid-property message.
        this(propertyName, Localization.getPropertyIsInvalid());
    }

    /**
     * Initializes a new instance of the <see cref="PropertyInvalidException"/> class.
     *
     *@param propertyName The property that caused the exception.
     *@param message The message that describes the error.
     */
    public PropertyInvalidException(final String propertyName, final String message)
    {
        super(message);
        // The property name is stored so that getMessage can append it.
        m_state = new State(propertyName);
        addSerializeObjectStateHandler();
    }

    /**
     * Initializes a new instance of the <see cref="PropertyInvalidException"/> class.
     *
     * @param propertyName The property that caused the exception.
     * @param cause The original exception.
     */
    public PropertyInvalidException(final String propertyName, final RuntimeException cause)
    {
        super(Localization.getPropertyIsInvalid(), cause);
        m_state = new State(propertyName);
        addSerializeObjectStateHandler();
    }

    private final void addSerializeObjectStateHandler()
    {
    }

    /**
     * Gets the property that caused the exception.
     *
     * @return The property that caused the exception.
     */
    public final String getPropertyName()
    {
        // This is null for the deprecated no-argument constructor, because the default state holds
        // no name.
        return m_state.PropertyName;
    }

    /**
     * Returns a message that describes the current exception.
     * @return The error message that explains the reason for the exception, or an empty string("").
     */
    @Override
    public String getMessage()
    {
        final String message = super.getMessage();

        // A null or empty property name leaves the base message unchanged.
        if (StringHelper.isNullOrEmpty(this.getPropertyName()))
        {
            return message;
        }

        // A single space separates the base message from the localized property-name text. For
        // example, message "M" and property "p" give "M " followed by the result of
        // Localization.propertyName("p").
        return message + ' ' + Localization.propertyName(this.getPropertyName());
    }

    /**
     * Validates that the value implements the given interface type.
     *
     * @param <TInterface> The interface value should implement.
     * @param interfaceType The interface type value should implement.
     * @param value The value to validate.
     * @param propertyName The name of the property being validate, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static <TInterface> void validateImplementsInterface(final TypeLiteral<TInterface> interfaceType, final Object value, final String propertyName)
    {
        // The default message is built from the interface's class, so it names the type that was
        // expected.
        validateImplementsInterface(interfaceType, value, propertyName, Localization.propertyDoesNotImplementInterface(interfaceType.asClass()));
    }

    /**
     * Validates that the value implements the given interface type.
     *
     * @param <TInterface> The interface value should implement.
     * @param interfaceType The interface type value should implement.
     * @param value The value to validate.
     * @param propertyName The name of the property being validate, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message the message used to indicate the value does not implement the given interface.
     */
    public static <TInterface> void validateImplementsInterface(final TypeLiteral<TInterface> interfaceType, final Object value, final String propertyName, final String message)
    {
        final Class<TInterface> type = interfaceType.asClass();

        // isInstance returns false for null, so a null value also fails this check.
        if (!type.isInstance(value))
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is non-<c>null</c>.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateNonNull(final Object value, final String propertyName)
    {
        // Only null is rejected. Any non-null value passes, whatever its content.
        validateNonNull(value, propertyName, PropertyCannotBeNull);
    }

    /**
     * Validates that the value is non-<c>null</c>.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value can not be <c>null</c>.
     */
    public static void validateNonNull(final Object value, final String propertyName, final String message)
    {
        if (value == null)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is not 0.
     *
     * {@link #PropertyCannotBeZero} will be used to throw an exception
     * if the value is 0.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateNonZero(final double value, final String propertyName)
    {
        // Only a value equal to zero is rejected. Negative and positive values both pass.
        validateNonZero(value, propertyName, PropertyCannotBeZero);
    }

    /**
     * Validates that the value is not 0.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value can not be 0.
     */
    public static void validateNonZero(final double value, final String propertyName, final String message)
    {
        // The comparison goes through PrimitiveHelper.equals rather than the == operator.
        if (PrimitiveHelper.equals(value, 0.0))
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is non-negative.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateNonNegative(final double value, final String propertyName)
    {
        validateNonNegative(value, propertyName, PropertyCannotBeNegative);
    }

    /**
     * Validates that the value is non-negative.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value can not be negative.
     */
    public static void validateNonNegative(final double value, final String propertyName, final String message)
    {
        // NaN passes this check, because every ordered comparison with NaN is false. Zero is
        // allowed.
        if (value < 0.0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is non-negative.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateNonNegative(final int value, final String propertyName)
    {
        // Zero passes. Only values of -1 and below throw.
        validateNonNegative(value, propertyName, PropertyCannotBeNegative);
    }

    /**
     * Validates that the value is non-negative.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value can not be negative.
     */
    public static void validateNonNegative(final int value, final String propertyName, final String message)
    {
        if (value < 0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is greater than zero.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateGreaterThanZero(final double value, final String propertyName)
    {
        validateGreaterThanZero(value, propertyName, PropertyMustBePositive);
    }

    /**
     * Validates that the value is greater than zero.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value must be positive.
     */
    public static void validateGreaterThanZero(final double value, final String propertyName, final String message)
    {
        // Zero is rejected along with negative values. NaN still passes, because NaN <= 0.0 is
        // false.
        if (value <= 0.0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is greater than zero.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateGreaterThanZero(final int value, final String propertyName)
    {
        validateGreaterThanZero(value, propertyName, PropertyMustBePositive);
    }

    /**
     * Validates that the value is greater than zero.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value must be positive.
     */
    public static void validateGreaterThanZero(final int value, final String propertyName, final String message)
    {
        // Zero and every negative int throw. The smallest accepted value is 1.
        if (value <= 0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is between zero and one.
     *
     * @param value The value to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value is outside zero to one.
     */
    public static void validateZeroToOne(final double value, final String propertyName, final String message)
    {
        // Both endpoints are inclusive, so 0.0 and 1.0 pass. NaN passes, because neither
        // comparison is true for it.
        if (value < 0.0 || value > 1.0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the value is not NaN.
     *
     * @param value The value to validate
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     */
    public static void validateNotNaN(final double value, final String propertyName)
    {
        validateNotNaN(value, propertyName, PropertyCannotBeNaN);
    }

    /**
     * Validates that the value is not NaN.
     *
     * @param value The value to validate
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the value can not be NaN.
     */
    public static void validateNotNaN(final double value, final String propertyName, final String message)
    {
        // NaN cannot be detected with ==, so Double.isNaN is required here.
        if (Double.isNaN(value))
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Validates that the collection is <c>non-null</c> and contains at least one element.
     *
     * @param collection The collection to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @typeparam T The type of the collection to validate.
     */
    public static <T> void validateNotEmpty(final Collection<T> collection, final String propertyName)
    {
        validateNotEmpty(collection, propertyName, PropertyCannotBeEmptyCollection);
    }

    /**
     * Validates that the collection is <c>non-null</c> and contains at least one element.
     *
     * @param collection The collection to validate.
     * @param propertyName The name of the property being set, which will be included
     *                     in <see cref="PropertyInvalidException"/> message if validation fails.
     * @param message The message used to indicate the collection is empty.
     * @typeparam T The type of the collection to validate.
     */
    public static <T> void validateNotEmpty(final Collection<T> collection, final String propertyName, final String message)
    {
        // A null collection is reported with the default null message, not the caller's message.
        // The caller's message is used only for the empty case.
        validateNonNull(collection, propertyName);

        // This line assumes collection is non-null, which the check above guarantees.
        if (collection.size() == 0)
        {
            throw new PropertyInvalidException(propertyName, message);
        }
    }

    /**
     * Value cannot be <c>null</c>.
     */
    public static final String PropertyCannotBeNull = Localization.getValueCannotBeNull();

    /**
     * Value cannot be negative.
     */
    public static final String PropertyCannotBeNegative = Localization.getValueCannotBeNegative();

    /**
     * Value must be positive.
     */
    public static final String PropertyMustBePositive = Localization.getValueMustBePositive();

    /**
     * Value cannot be positive.
     */
    public static final String PropertyCannotBePositive = Localization.getValueCannotBePositive();

    /**
     * Value must be negative.
     */
    public static final String PropertyMustBeNegative = Localization.getValueMustBeNegative();

    /**
     * Value cannot be less than one.
     */
    public static final String PropertyCannotBeLessThanOne = Localization.getValueCannotBeLessThanOne();

    /**
     * Collection property cannot have zero elements
     */
    public static final String PropertyCannotHaveZeroElements = Localization.getValueCannotHaveZeroElements();

    /**
     * Collection property cannot contains <c>null</c> elements
     */
    public static final String PropertyCannotContainNullElements = Localization.getValueCannotContainNullElements();

    /**
     * Value must be set.
     */
    public static final String PropertyMustBeSet = Localization.getValueMustBeSet();

    /**
     * Value cannot be zero.
     */
    public static final String PropertyCannotBeZero = Localization.getValueCannotBeZero();

    /**
     * Value cannot be 'NaN'.
     */
    public static final String PropertyCannotBeNaN = Localization.getValueCannotBeNaN();

    /**
     * Collection cannot be empty.
     */
    public static final String PropertyCannotBeEmptyCollection = Localization.getCollectionMustNotBeEmpty();

    /**
     * The field defaults to an empty state and is replaced when a property name is supplied, so it
     * is never null.
     */
    @Nonnull
    private State m_state = new State();

    /**
     * This holder is immutable, and its single field may be null.
     */
    private static final class State
    {
        @Nullable
        public final String PropertyName;

        public State()
        {
            this(null);
        }

        public State(final String propertyName)
        {
            PropertyName = propertyName;
        }
    }
}
