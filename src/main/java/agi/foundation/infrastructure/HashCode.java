package agi.foundation.infrastructure;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 Helper methods for computing and combining hash codes.
 
<list type="bullet">
<item>Null objects return 0.</item>
</list>
*/
public final class HashCode{
	/**
	* To prevent instantiation. */
	private HashCode(){}
	
	/**
	 * Updates the cumulative hash code with the next value, using the MurmurHash3 mix.
	 * @param h1 The cumulative hash code.
	 * @param k1 The next value to add.
	 * @return The updated cumulative hash code.
	 */
	private static long updateH1(long h1, long k1){
		// Constants from MurmurHash3.
		final long c1 = 0xcc9e2d51L;
		// The rotations use 32-bit widths (15+17, 13+19) but run on long values, so bits above 32
		// take part in later steps. Changing the arithmetic type changes every hash produced.
		final long c2 = 0x1b873593L;
		final long c3 = 0xe6546b64L;
		
		// k1 arrives sign-extended from int, so a negative input hash has its upper 32 bits set.
		k1 *= c1;
		k1 = ((k1 << 15) | (k1 >>> 17));
		k1 *= c2;
	
		h1 ^= k1;
		h1 = ((h1 << 13) | (h1 >>> 19));
		h1 = h1 * 5 + c3;
	
		return h1;
	}
	
	/**
	 * Finalizes the hash code.  Should be called once after all the data has been processed by updateH1.
	 * @param hash0  The cumulative hash code.
	 * @param count The number of values that have been added to the hash.
	 * @return The final hash code.
	 */
	private static long finalizeHash(long hash0, int count) {
		// Constants from the MurmurHash3 final mix.
		final long c1 = 0x85ebca6bL;
		final long c2 = 0xc2b2ae35L;
	
		long hash = hash0;
	
		// The count is mixed in, so the length of the sequence affects the result.
		hash ^= count;
		hash ^= hash >>> 16;
		hash *= c1;
		hash ^= hash >>> 13;
		hash *= c2;
		hash ^= hash >>> 16;
	
		return hash;
	}

	/**
	 * Combines two hashes into one.
	 * @param hash1 First hash to combine.
	 * @param hash2 Second hash to combine.
	 * @return A combined hash.
	 */
	public static int combine(int hash1, int hash2) {
		// Every overload starts from 0 and finalizes with its argument count. So combine(a, b)
		// equals combine(new int[]{a, b}), while combine(a, b) and combine(b, a) generally differ.
		long hash = 0;
		
		hash = HashCode.updateH1(hash, hash1);
		hash = HashCode.updateH1(hash, hash2);
	
		return (int)HashCode.finalizeHash(hash, 2);
	}

	/**
	 * Combines three hashes into one.
	 * @param hash1 First hash to combine.
	 * @param hash2 Second hash to combine.
	 * @param hash3 Third hash to combine.
	 * @return A combined hash.
	 */
	public static int combine(int hash1, int hash2, int hash3) {
		long hash = 0;
		
		hash = HashCode.updateH1(hash, hash1);
		hash = HashCode.updateH1(hash, hash2);
		hash = HashCode.updateH1(hash, hash3);
	
		return (int)HashCode.finalizeHash(hash, 3);
	}

	/**
	 * Combines four hashes into one.
	 * @param hash1 First hash to combine.
	 * @param hash2 Second hash to combine.
	 * @param hash3 Third hash to combine.
	 * @param hash4 Fourth hash to combine.
	 * @return A combined hash.
	 */
	public static int combine(int hash1, int hash2, int hash3, int hash4) {
		long hash = 0;
		
		hash = HashCode.updateH1(hash, hash1);
		hash = HashCode.updateH1(hash, hash2);
		hash = HashCode.updateH1(hash, hash3);
		hash = HashCode.updateH1(hash, hash4);
	
		return (int)HashCode.finalizeHash(hash, 4);
	}

	/**
	 * Combines five hashes into one.
	 * @param hash1 First hash to combine.
	 * @param hash2 Second hash to combine.
	 * @param hash3 Third hash to combine.
	 * @param hash4 Fourth hash to combine.
	 * @param hash5 Fifth hash to combine.
	 * @return A combined hash.
	 */
	public static int combine(int hash1, int hash2, int hash3, int hash4, int hash5) {
		long hash = 0;
		
		hash = HashCode.updateH1(hash, hash1);
		hash = HashCode.updateH1(hash, hash2);
		hash = HashCode.updateH1(hash, hash3);
		hash = HashCode.updateH1(hash, hash4);
		hash = HashCode.updateH1(hash, hash5);
	
		return (int)HashCode.finalizeHash(hash, 5);
	}
	
	/**
	 * Combines an array of hashes into one.
	 * @param hashes Hashes to combine.
	 * @return A combined hash.
	 */
	public static int combine(@Nonnull int... hashes) {
		// A null array throws. An empty array gives finalizeHash(0, 0), which is 0, the same as a
		// null or empty iterable.
		if(hashes == null) {
			throw new ArgumentNullException("hashes");
		}
		
		long hash = 0;
		
		for(int hashValue : hashes) {
			hash = HashCode.updateH1(hash, hashValue);
		}
	
		return (int)HashCode.finalizeHash(hash, hashes.length);
	}
	
	/**
	 * Returns the hash code for the specified object value, ignoring nulls.
	 * <p>The object's {@code hashCode()} value if it is not {@code null}, otherwise 0.
	 * @param item An object value for which to return a hash code.
	 * @return The hash code for {@code item}.
	 */
	public static int getHashCode(@Nullable Object item) {
		// Null maps to 0.
		return item == null ? 0 : item.hashCode();
	}
	
	/**
	 * Returns the hash code for the specified String value, ignoring nulls.
	 * <p>The String's {@code hashCode()} value if it is not {@code null}, otherwise 0.
	 * @param item A String value for which to return a hash code.
	 * @return The hash code for {@code item}.
	 */
	public static int getHashCode(@Nullable String item) {
		return item == null ? 0 : item.hashCode();
	}
	
	/**
	 * Returns the hash code for the specified double value.
	 * <p>The double's {@code hashCode()} value.
	 * @param item A double value for which to return a hash code.
	 * @return The hash code for {@code item}.
	 */
	public static int getHashCode(double item) {
		// Hashes the bit pattern, so 0.0 and -0.0 hash differently.
		return Double.hashCode(item);
	}
	
	/**
	 * Returns the hash code for the specified int value.
	 * <p>The int's {@code hashCode()} value.
	 * @param item An int value for which to return a hash code.
	 * @return The hash code for {@code item}.
	 */
	public static int getHashCode(int item) {
		return Integer.hashCode(item);
	}
	
	/**
	 * Returns the hash code for the specified boolean value.
	 * <p>The boolean's {@code hashCode()} value.
	 * @param item A boolean value for which to return a hash code.
	 * @return The hash code for {@code item}.
	 */
	public static int getHashCode(boolean item) {
		return Boolean.hashCode(item);
	}
	
	/**
	 * Returns a combined hash code from the hash codes of a sequence of items.
	 * @param <T> The type of the objects in the iterable.
	 * @param items The items to hash.
	 * @return The combined hash code.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int getHashCode(@Nullable final Iterable<T> items) {
		// Null returns 0, the same value an empty iterable produces.
		if(items == null) {
			return 0;
		}
		
		long hash = 0;
		int count = 0;
		
		for(T obj : items) {
			// The cast selects the Object overload, so each element uses its own hashCode and null
			// elements count as 0.
			hash = updateH1(hash, getHashCode((Object)obj));
			count++;
		}
		
		// The result equals combine over the element hashes. A list of a and b gives
		// combine(a.hashCode(), b.hashCode()).
		return (int)finalizeHash(hash, count);
	}
	
	/**
	 * Functional interface for generic getHashCode method.
	 * @param <T> The type of the object being hashed. */
	public static abstract class GetHashCodeFunction<T> extends Delegate {
		
		/**
		 * For anonymous subclasses that override invoke directly.
		 */
		public GetHashCodeFunction(){ super(); }
		public GetHashCodeFunction(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes){ super(target, methodName, parameterTypes); }
		public GetHashCodeFunction(@Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes){ super(targetClass, methodName, parameterTypes); }

		/**
		 * Gets a hash code value for the specified object.
		 * @param item The item to generate a hash code value for.
		 * @return A hash code for the specified object.
		 */
		public abstract int invoke(T item);
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj) { 
			if(obj == this) { 
				return true; 
			} 
			
			// Only another GetHashCodeFunction can be equal. The rest of the comparison is left to
			// Delegate.
			if((obj instanceof GetHashCodeFunction) == false) { 
				return false; 
			} 
			
			return super.equals(obj); 
		}
		
		//------------------------------------------------------------------------//
		//-------------------------- functional interface ------------------------//
		//------------------------------------------------------------------------//
		
		/**
		 * Functional interface for generic getHashCode method.
		 * @param <T> The type of the object being hashed. 
		 * @see GetHashCodeFunction
		 */
		@FunctionalInterface
		public static interface Function<T> {
			
			public abstract int invoke(T item);
			
		}
		
		/**
		 * Creates an instance of the GetHashCodeFunction delegate from the specified lambda expression.
		 * @param <T> the type of the object being hashed
		 * @param functional the lambda function instance
		 * @return a new instance of the GetHashCodeFunction delegate
		 */
		@Nonnull
		public static <T> GetHashCodeFunction<T> of(@Nonnull final GetHashCodeFunction.Function<T> functional) {
			return new FunctionImpl<T>(functional);
		}
		
		/**
		 * Creates an instance of the GetHashCodeFunction delegate from the specified method for the specified object.
		 * @param <T> the type of the object being hashed
		 * @param functional the lambda function instance
		 * @param target the target
		 * @param methodName the method name
		 * @param parameterTypes a parameter types
		 * @return a new instance of the GetHashCodeFunction delegate
		 */
		@Nonnull
		public static <T> GetHashCodeFunction<T> of(@Nonnull final GetHashCodeFunction.Function<T> functional, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			// The target and method name go to the Delegate base only. invoke still runs the given
			// function.
			return new FunctionImpl<T>(functional, target, methodName, parameterTypes);
		}
		
		/**
		 * Creates an instance of the GetHashCodeFunction delegate from the specified method for the specified class.
		 * @param <T> the type of the object being hashed
		 * @param functional the lambda function instance
		 * @param targetClass the target class
		 * @param methodName the method name
		 * @param parameterTypes a parameter types
		 * @return a new instance of the GetHashCodeFunction delegate
		 */
		@Nonnull
		public static <T> GetHashCodeFunction<T> of(@Nonnull final GetHashCodeFunction.Function<T> functional, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			return new FunctionImpl<T>(functional, targetClass, methodName, parameterTypes);
		}
		
		/**
		 * Adapter behind the of() factories. invoke forwards to f unchanged.
		 */
		private static final class FunctionImpl<T> extends GetHashCodeFunction<T> {
			
			@Nonnull
			private final GetHashCodeFunction.Function<T> f;
			
			public FunctionImpl(@Nonnull final GetHashCodeFunction.Function<T> t) {
				this.f = t;
			}
			
			public FunctionImpl(@Nonnull final GetHashCodeFunction.Function<T> t, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
				super(target, methodName, parameterTypes);
				this.f = t;
			}
			
			public FunctionImpl(@Nonnull final GetHashCodeFunction.Function<T> t, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
				super(targetClass, methodName, parameterTypes);
				this.f = t;
			}
			
			@Override
			public int invoke(T item) {
				return this.f.invoke(item);
			}
		}
	}
	
	/**
	 * Returns a combined hash code from the hash codes of a sequence of items.
	 * @param <T> The type of the objects in the iterable.
	 * @param items The items to hash.
	 * @param hashCodeFunction The getHashCode function to use.
	 * @return The combined hash code.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int getHashCode(@Nullable final Iterable<T> items, @Nonnull final GetHashCodeFunction<T> hashCodeFunction) {
		// Checked before items, so a null function throws even when items is null.
		if(hashCodeFunction == null) {
			throw new ArgumentNullException("hashCodeFunction");
		}
		
		if(items == null) {
			return 0;
		}
		
		long hash = 0;
		int count = 0;
		
		for(T obj : items) {
			// Each element is hashed by the supplied function. Null elements are passed to it as
			// they are.
			hash = updateH1(hash, hashCodeFunction.invoke(obj));
			count++;
		}
		
		return (int)finalizeHash(hash, count);
	}
	
	/**
	 * Returns a combined hash code from the hash codes of an array of items.
	 * @param <T> The type of the objects in the array.
	 * @param items The items to hash.
	 * @return The combined hash code.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int getHashCode(@Nullable final T[] items) {
		if(items == null) {
			return 0;
		}
		
		long hash = 0;
		
		for(T obj : items) {
			hash = updateH1(hash, getHashCode((Object)obj));
		}
		
		// Uses the array length as the count, so an array and an iterable with the same elements
		// hash alike.
		return (int)finalizeHash(hash, items.length);
	}
}
