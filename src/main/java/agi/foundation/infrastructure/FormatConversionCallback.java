package agi.foundation.infrastructure;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/** 
 A function that converts an object of Type from one format to another and is used by FormatConverter.
 @param <T> the input type of the conversion callback and the output type of the conversion
 @param <TFormatType> the format type of the conversion callback
*/
public abstract class FormatConversionCallback<T, TFormatType> extends Delegate {
	
	/**
	 * For anonymous subclasses that override invoke directly. The other two constructors also bind
	 * the Delegate base to a target and method.
	 */
	public FormatConversionCallback(){ super(); }
	public FormatConversionCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes){ super(target, methodName, parameterTypes); }
	public FormatConversionCallback(@Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes){ super(targetClass, methodName, parameterTypes); }

	/**
	* A function that converts an object of Type from one format to another and is used by FormatConverter.
	* @param value the value to be converted
	* @param desiredFormat the format to convert the value to
	* @return a value of Type in the desired format which approximates the input value.
	*/
	public abstract T invoke(T value, TFormatType desiredFormat);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) { 
		if(obj == this) { 
			return true; 
		} 
		
		// Only another FormatConversionCallback can be equal. The rest of the comparison is left
		// to Delegate.
		if((obj instanceof FormatConversionCallback) == false) { 
			return false; 
		} 
		
		return super.equals(obj); 
	}
	
	//------------------------------------------------------------------------//
	//-------------------------- functional interface ------------------------//
	//------------------------------------------------------------------------//
	
	/**
	* Converts an object of Type from one format to another and is used by FormatConverter.
	 * @param <T> the input type of the conversion callback and the output type of the conversion
	 * @param <TFormatType> the format type of the conversion callback
	*/
	@FunctionalInterface
	public static interface Function<T, TFormatType> {
		
		/**
		* Converts an object of Type from one format to another and is used by FormatConverter.
		* @param value the value to be converted
		* @param desiredFormat the format to convert the value to
		* @return a value of Type in the desired format which approximates the input value.
		*/
		public abstract T invoke(T value, TFormatType desiredFormat);
		
	}
	
	/**
	 * Creates an instance of the FormatConversionCallback delegate from the specified lambda expression.
	 * @param <T> the type of the value being converted
	 * @param <TFormatType> the format type
	 * @param functional the function instance
	 * @return a new instance of the FormatConversionCallback delegate
	 */
	@Nonnull
	public static <T, TFormatType> FormatConversionCallback<T, TFormatType> of(@Nonnull final FormatConversionCallback.Function<T, TFormatType> functional) {
		// Wraps a lambda so it can be used wherever a FormatConversionCallback is required. invoke
		// forwards to the lambda.
		return new FunctionImpl<T, TFormatType>(functional);
	}
	
	/**
	 * Creates an instance of the FormatConversionCallback delegate from the specified method for the specified object.
	 * @param <T> the type of the value being converted
	 * @param <TFormatType> the format type
	 * @param functional the function instance
	 * @param target the target
	 * @param methodName the method name
	 * @param parameterTypes a parameter types
	 * @return a new instance of the FormatConversionCallback delegate
	 */
	@Nonnull
	public static <T, TFormatType> FormatConversionCallback<T, TFormatType> of(@Nonnull final FormatConversionCallback.Function<T, TFormatType> functional, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		// The target and method name go to the Delegate base only. invoke still runs the given
		// function, not the named method.
		return new FunctionImpl<T, TFormatType>(functional, target, methodName, parameterTypes);
	}
	
	/**
	 * Creates an instance of the FormatConversionCallback delegate from the specified method for the specified class.
	 * @param <T> the type of the value being converted
	 * @param <TFormatType> the format type
	 * @param functional the function instance
	 * @param targetClass the target class
	 * @param methodName the method name
	 * @param parameterTypes a parameter types
	 * @return a new instance of the FormatConversionCallback delegate
	 */
	@Nonnull
	public static <T, TFormatType> FormatConversionCallback<T, TFormatType> of(@Nonnull final FormatConversionCallback.Function<T, TFormatType> functional, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		return new FunctionImpl<T, TFormatType>(functional, targetClass, methodName, parameterTypes);
	}
	
	/**
	 * Adapter behind the of() factories. The function is stored without a null check and is called
	 * on every invoke.
	 */
	private static final class FunctionImpl<T, TFormatType> extends FormatConversionCallback<T, TFormatType> {
		
		@Nonnull
		private final FormatConversionCallback.Function<T, TFormatType> f;
		
		public FunctionImpl(@Nonnull final FormatConversionCallback.Function<T, TFormatType> t) {
			this.f = t;
		}
		
		/**
		 * Target details reach the Delegate base. Behaviour comes from t alone.
		 */
		public FunctionImpl(@Nonnull final FormatConversionCallback.Function<T, TFormatType> t, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			super(target, methodName, parameterTypes);
			this.f = t;
		}
		
		public FunctionImpl(@Nonnull final FormatConversionCallback.Function<T, TFormatType> t, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			super(targetClass, methodName, parameterTypes);
			this.f = t;
		}
		
		@Override
		public T invoke(T value, TFormatType desiredFormat) {
			return this.f.invoke(value, desiredFormat);
		}
	}
}
