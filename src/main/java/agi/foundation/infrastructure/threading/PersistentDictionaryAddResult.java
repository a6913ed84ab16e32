package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * The result of adding a key/value pair to a PersistentDictionary.
 */
public enum PersistentDictionaryAddResult
      implements Enumeration
{
   /**
    * Adding to the dictionary caused an existing key/value pair to be overwritten.
    */
   EXISTING_KEY_NEW_VALUE(0),

   /**
    * Adding to the dictionary added a new key/value pair and the count of the dictionary increased.
    */
   NEW_KEY(1);

   /**
    * Numeric code exposed through Enumeration; getFromValue maps it back to the constant.
    */
   private final int value;
   private PersistentDictionaryAddResult(int value) { this.value = value; }

   /**
    * Get the value of the enum.
    *
    * @return Value of the enum.
    */
   @Override public int getValue()
   {
      return value;
   }

   /**
    * Get the enum from a value.
    *
    * @param enumValue Value of the enum.
    * @return PersistentDictionaryAddResult.
    */
   public static @Nonnull PersistentDictionaryAddResult getFromValue(int enumValue)
   {
      switch (enumValue)
      {
      case 0: return EXISTING_KEY_NEW_VALUE;
      case 1: return NEW_KEY;
      }

      // Any code other than 0 or 1 is rejected rather than mapped to a default.
      throw new IllegalArgumentException("Undefined enum value.");
   }

   /**
    * Get the default PersistentDictionaryAddResult.
    *
    * @return The default PersistentDictionaryAddResult.
    */
   public static @Nonnull PersistentDictionaryAddResult getDefault()
   {
      // The default is the constant whose code is 0.
      return EXISTING_KEY_NEW_VALUE;
   }
}
