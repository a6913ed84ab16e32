package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 Represents a type capable of converting objects of a single type from one format to another.
 @param <T> the type whose format should be converted within instances of the object
 @param <TFormatType> the format type
*/
public class FormatConverter<T, TFormatType extends IIndexedFormat> {  
	/**
	 * Creates a new, empty FormatConverter.
	 */
	public FormatConverter() {
		// Every converter runs the core license validation when it is constructed.
		ComponentLibrary.getCore().validateLicense();
	}
	
	/**
	 * Converts a value from a source format to a target format.
	 * @param sourceFormat
	 * @param targetFormat
	 * @param value
	 * @return The converted value.
	*/
	public final T convert(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat, T value)
	{
		// Registered conversions are looked up first. Registration forbids equal indices, so equal
		// formats normally reach the identity branch.
		Conversion<T, TFormatType> conversion = getConversion(sourceFormat, targetFormat);
		if(conversion != null) {
			// Chained handlers ignore this desiredFormat and pass each link its own target. See
			// createChainedConversion.
			return conversion.getHandler().invoke(value, targetFormat);
		} else if(sourceFormat.equals(targetFormat)) { //same format, no conversion necessary
			return value;
		} else {
			// A missing route between different formats throws rather than returning the input.
			throw new ArgumentException(Localization.noConversionDefined(sourceFormat, targetFormat));
		}
	}

	/**
	 * Attempts to convert an object from the specified source format to a target format.
	 * @param sourceFormat
	 * @param targetFormat
	 * @param value
	 * @param result
	 * @return <c>true</c> if the conversion was successful, <c>false</c> otherwise.
	 */
	public final boolean tryConvert(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat, T value, @Nonnull T[] result)
	{
		Conversion<T, TFormatType> conversion = getConversion(sourceFormat, targetFormat);
		if(conversion != null) {
			// The try handler fills result[0]. The derived try handlers write the unconverted
			// input there when they return false.
			return conversion.getTryHandler().invoke(value, targetFormat, result);
		} else if(sourceFormat.equals(targetFormat)) { //same format, no conversion necessary
			result[0] = value;
			return true;
		} else {
			// The try form still throws when no route exists. Only a failure inside a handler
			// turns into false.
			throw new ArgumentException(Localization.noConversionDefined(sourceFormat, targetFormat));
		}
	}

	
	/**
	 * Gets the FormatConversionCallback associated with going from a specified source format to a specified target format.
	 * @param sourceFormat
	 * @param targetFormat
	 * @return The FormatConversionCallback associated with going from <see cref="sourceFormat"/> to <see cref="targetFormat"/> , if such a conversion exists.
	 */
	@Nullable
	public final FormatConversionCallback<T, TFormatType> getConversionCallback(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat) {
		Conversion<T, TFormatType> conversion = getConversion(sourceFormat, targetFormat);
		if(conversion != null) {
			return conversion.getHandler();
		} else {
			return null; //if source == target, returns null, but this is also the case when the conversion doesn't exist.
		}
	}
	
	/**
	 * Gets the length of the chain of conversions needed to go from a specified source format to a specified target format.
	 * @param sourceFormat
	 * @param targetFormat
	 * @return The number of conversions needed to go from <see cref="sourceFormat"/> to <see cref="targetFormat"/> , if such a conversion exists, or Integer.MAX_VALUE if not.
	 */
	public final int getConversionDistance(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat) {
		Conversion<T, TFormatType> conversion = getConversion(sourceFormat, targetFormat);
		if(conversion != null) {
			// Counts registered links. For example, A to B to C is 2.
			return conversion.getChainLength();
		} else if (sourceFormat.equals(targetFormat)) {
			return 0;
		} else {
			// Unreachable pairs report Integer.MAX_VALUE, so callers can compare distances with <
			// without a special case.
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Registers a conversion from a source format to a target format.
	 * @param sourceFormat The format of values which can be converted using <see cref="handler"/>
	 * @param targetFormat The desired output format to convert to when passing values to <see cref="handler"/>
	 * @param handler The functional handler which, given a value, converts from <see cref="sourceFormat"/> to <see cref="targetFormat"/> 
	*/
	public final void registerConversion(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat, @Nonnull FormatConversionCallback<T, TFormatType> handler) {
		//This conversion will automatically get chained with others in registerConversion
		Conversion<T, TFormatType> conversion = new Conversion<T, TFormatType>(sourceFormat, targetFormat, handler);
		
		registerConversion(conversion);
	}

	/**
	 * Registers a conversion from a source format to a target format.
	 * @param sourceFormat The format of values which can be converted using <see cref="handler"/>
	 * @param targetFormat The desired output format to convert to when passing values to <see cref="handler"/>
	 * @param handler The functional handler which, given a value, converts from <see cref="sourceFormat"/> to <see cref="targetFormat"/> 
	 * @param tryHandler The functional handler which, given a value, attempts to convert from <see cref="sourceFormat"/> to <see cref="targetFormat"/>.
	*/
	public final void registerConversion(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat, @Nonnull FormatConversionCallback<T, TFormatType> handler, @Nonnull TryFormatConversionCallback<T, TFormatType> tryHandler) {
		//This conversion will automatically get chained with others in registerConversion
		Conversion<T, TFormatType> conversion = new Conversion<T, TFormatType>(sourceFormat, targetFormat, handler, tryHandler);

		registerConversion(conversion);
	}

	/**
	 * Adds the conversion and chains it into longer conversions.
	 * If the conversion already exists, the old one is replaced with the new one.
	 */
	private final void registerConversion(@Nonnull Conversion<T, TFormatType> conversion)
	{
		// Compared by index, not equals. Identity conversion is handled in convert, and the table
		// never holds diagonal entries.
		if(conversion.getFrom().getIndex() == conversion.getTo().getIndex()) {
			throw new ArgumentException(Localization.getCannotRegisterConversionBetweenSameType());
		}
		
		// Replace, add and rebuild run under one lock so concurrent registrations cannot
		// interleave. Readers do not lock and read the published table.
		synchronized(this) {
			// The table may hold a chained conversion for this pair. That conversion is not in
			// m_conversions, so remove finds nothing and the direct link is simply added. The
			// rebuild then prefers the direct link.
			Conversion<T, TFormatType> existingConversion = getConversion(conversion.getFrom(), conversion.getTo());
			if(existingConversion != null) {
				m_conversions.remove(existingConversion);
			}
			
			m_conversions.add(conversion);
			
			// The table is (highest index + 1) squared. A format with index 1000 makes every
			// rebuild allocate 1001 by 1001 entries.
			m_highestFormatIndex = Math.max(conversion.getFrom().getIndex(), m_highestFormatIndex);
			m_highestFormatIndex = Math.max(conversion.getTo().getIndex(), m_highestFormatIndex);
			
			// The whole table is rebuilt on every registration. The cost is cubic in the highest
			// index.
			chainConversions();
		}
	}

	/**
	 * Updates the graph of format conversions with shortest paths between all formats.
	 */
	private final void chainConversions()
	{
		synchronized(this) {
			// Built into a fresh array, so the table readers see is only replaced once it is
			// complete.
			Conversion[][] newConversions = new Conversion[m_highestFormatIndex + 1][];
			
			for(int i = 0; i <= m_highestFormatIndex; i++) {
				newConversions[i] = new Conversion[m_highestFormatIndex + 1];
			}
			
			for(int i = 0; i < m_conversions.size(); i++) {
				Conversion<T, TFormatType> conversion = m_conversions.get(i);
				// Seeds the table with direct links, each of length 1. Registration removed any
				// earlier link for the same pair, so nothing is overwritten here.
				newConversions[conversion.getFrom().getIndex()][conversion.getTo().getIndex()] = conversion;
			}
			
			//Now use the Floyd-Warshall algorithm to find shortest paths
			for(int newIntermediate = 0; newIntermediate <= m_highestFormatIndex; newIntermediate++){
				for(int newStart = 0; newStart <= m_highestFormatIndex; newStart++){
					for(int newEnd = 0; newEnd <= m_highestFormatIndex; newEnd++){
						// No A-to-A entries are ever stored, even when a path A to B to A exists.
						if(newStart == newEnd) {
							continue;
						}
						
						Conversion<T, TFormatType> shortestConversion = newConversions[newStart][newEnd];
						Conversion<T, TFormatType> conversionA = newConversions[newStart][newIntermediate];
						Conversion<T, TFormatType> conversionB = newConversions[newIntermediate][newEnd];
						
						if((conversionA != null) && (conversionB != null))
						{
							int pathLength = conversionA.getChainLength() + conversionB.getChainLength();

							// Strict comparison keeps the existing entry on ties. With A to B, B
							// to C and a direct A to C, the path via B has length 2, which is more
							// than 1, so the direct link stays.
							if((shortestConversion == null) || shortestConversion.getChainLength() > pathLength) {
								// The joined length is the sum. For example, 1 + 2 = 3.
								newConversions[newStart][newEnd] = new Conversion<T, TFormatType>(conversionA, conversionB);
							}
						}
					}
				}
			}
			
			m_conversionTable = newConversions;
		}
	}
	
	/**
	 * Finds the conversion associated with a given pair of source and target formats.
	 */
	@Nullable
	private final Conversion<T, TFormatType> getConversion(@Nonnull TFormatType sourceFormat, @Nonnull TFormatType targetFormat)
	{
		if(sourceFormat == null) {
			throw new ArgumentNullException("from");
		}
		
		if(targetFormat == null) {
			throw new ArgumentNullException("to");
		}
		
		int fromIndex = sourceFormat.getIndex();
		int toIndex = targetFormat.getIndex();
		// Read the table once, as it may be replaced concurrently.
		Conversion[][] conversionTable = m_conversionTable;
		// A format with an index beyond the table has no registered conversions, so null is
		// returned instead of indexing past the end.
		if(fromIndex >= conversionTable.length) {
			return null;
		}
		
		Conversion<T, TFormatType>[] fromRow = conversionTable[fromIndex];
		if(toIndex >= fromRow.length) {
			return null;
		}
		
		return fromRow[toIndex];
	}
		
	/**
	 * A conversion between two formats, possibly made of a chain of conversions.
	 */
	private static class Conversion<T, TFormatType extends IIndexedFormat> {
		
		/**
		 * The input type for the conversion.
		 */
		@Nonnull
		private TFormatType m_from;

		/**
		 * The output type for the conversion.
		 */
		@Nonnull
		private TFormatType m_to;
		/**
		 * A function to use as a handler for this link in the conversion chain
		 */
		@Nonnull
		private FormatConversionCallback<T, TFormatType> m_handler;
		/**
		 * A function to use as a try handler for this link in the conversion chain
		 */
		@Nonnull
		private TryFormatConversionCallback<T, TFormatType> m_tryHandler;
		/**
		 * The length of the chain of conversions that must be passed through to reach this one
		 */
		private int m_chainLength;

		/**
		 * Creates a new Conversion.
		 * <param name="from">The input type for the conversion.</param>
		 * <param name="to">The output type for the conversion.</param>
		 * <param name="handler">The function to use as a handler for this link in the conversion chain.</param>
		 */
		public Conversion(@Nonnull TFormatType from, @Nonnull TFormatType to, @Nonnull FormatConversionCallback<T, TFormatType> handler) {
			// A conversion registered without a try handler gets one derived from its handler.
			this(from, to, handler, createTryHandler(handler));
		}

		/**
		 * Creates a new Conversion.
		 * <param name="from">The input type for the conversion.</param>
		 * <param name="to">The output type for the conversion.</param>
		 * <param name="handler">The function to use as a handler for this link in the conversion chain.</param>
		 * <param name="tryHandler">The functional handler which, given a value, attempts to convert from 1 type to another.</param> 
		 */
		public Conversion(@Nonnull TFormatType from, @Nonnull TFormatType to, @Nonnull FormatConversionCallback<T, TFormatType> handler, @Nonnull TryFormatConversionCallback<T, TFormatType> tryHandler)
		{
			if(from == null) {
				throw new ArgumentNullException("from");
			}
			if(to == null) {
				throw new ArgumentNullException("to");
			}
			if(handler == null) {
				throw new ArgumentNullException("handler");
			}
			if(tryHandler == null) {
				throw new ArgumentNullException("tryHandler");
			}
			
			m_from = from;
			m_to = to;
			m_handler = handler;
			m_tryHandler = tryHandler;
			// A directly registered conversion is one link.
			m_chainLength = 1;
		}
		
		/**
		 * Creates a conversion by joining 2 existing conversions.
		 * <param name="a">The first conversion in the chain.</param>
		 * <param name="b">The second conversion in the chain.</param>
		 */
		public Conversion(@Nonnull Conversion<T, TFormatType> a, @Nonnull Conversion<T, TFormatType> b) {
			m_from = a.getFrom();
			m_to = b.getTo();
			
			// The first handler is given the intermediate format and the second the final one. The
			// desiredFormat passed at call time is not used.
			m_handler = createChainedConversion(a.getHandler(), b.getHandler(), a.getTo(), b.getTo());
			// Chained conversions always use a derived try handler. Try handlers registered for
			// the individual links are not used along a chain.
			m_tryHandler = createTryHandler(m_handler);
			m_chainLength = a.getChainLength() + b.getChainLength();
		}

		/**
		 * The input type for the conversion.
		 */
		@Nonnull
		public final TFormatType getFrom() {
			return m_from;
		}

		/**
		 * The output type for the conversion.
		 */
		@Nonnull
		public final TFormatType getTo() {
			return m_to;
		}

		/**
		 * The Function to use as a handler for this link in the conversion chain.
		 */
		@Nonnull
		public final FormatConversionCallback<T, TFormatType> getHandler() {
			return m_handler;
		}

		/**
		 * A function to use as a try handler for this link in the conversion chain.
		 */
		@Nonnull
		public final TryFormatConversionCallback<T, TFormatType> getTryHandler() {
			return m_tryHandler;
		}

		/**
		 * The length of the chain of conversions that must be passed through to reach this one.
		 */
		public final int getChainLength() {
			return m_chainLength;
		}

		/**
		 * Creates a handler that runs two handlers one after the other.
		 * <param name="firstHandler">The first functional handler in the chain.</param> 
		 * <param name="secondHandler">The second functional handler in the chain.</param>
		 * <param name="firstTarget">The target of the first link in the chain.</param>
		 * <param name="secondTarget">The target of the second link in the chain.</param>
		 */
		@Nonnull
		private static <T, TFormatType extends IIndexedFormat> FormatConversionCallback<T, TFormatType> createChainedConversion(@Nonnull final FormatConversionCallback<T, TFormatType> firstHandler, @Nonnull final FormatConversionCallback<T, TFormatType> secondHandler, final TFormatType firstTarget, final TFormatType secondTarget)
		{
			return new FormatConversionCallback<T, TFormatType>(){
				@Override
				public T invoke(T value, TFormatType desiredFormat) {
					return secondHandler.invoke(firstHandler.invoke(value, firstTarget), secondTarget);
				}
			};
		}
	
		/**
		 * Creates a try handler using a given function.
		 * <param name="ahandler">The functional handler to interface with.</param> 
		 */
		@Nonnull
		private static <T, TFormatType extends IIndexedFormat> TryFormatConversionCallback<T, TFormatType> createTryHandler(@Nonnull final FormatConversionCallback<T, TFormatType> ahandler)
		{
			final FormatConversionCallback<T, TFormatType> handler = ahandler;
			if(handler == null) {
				throw new ArgumentNullException("handler");
			}
			
			return new TryFormatConversionCallback<T, TFormatType>() {
				@Override
				public boolean invoke(T value, TFormatType desiredFormat, @Nonnull T[] targetValue) {
					try {
						// Only RuntimeException is caught, so Errors propagate. On failure the
						// result holds the unconverted input and false is returned.
						targetValue[0] = handler.invoke(value, desiredFormat);
					} catch(RuntimeException ex) {
						targetValue[0] = value;
						return false;
					}

					return true;
				}
			};
		}
	}

	/**
	 * The current list of conversions.
	 */
	private ArrayList<Conversion<T, TFormatType>> m_conversions = new ArrayList<>();

	private int m_highestFormatIndex;
	
	/**
	 * The shortest known conversion between every pair of formats. If there is no known conversion, m_conversionTable[i][j] == null
	 * Indices are [from][to].
	 */
	private volatile Conversion[][] m_conversionTable = new Conversion[0][];
}
