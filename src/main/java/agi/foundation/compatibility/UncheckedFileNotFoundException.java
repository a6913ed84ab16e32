package agi.foundation.compatibility;

import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

/**
 * Represents a checked {@link FileNotFoundException} wrapped into an {@link UncheckedIOException}.
 */
public class UncheckedFileNotFoundException extends UncheckedIOException
{
  /**
   * Changing this id breaks deserialization of instances serialized earlier.
   */
  private static final long serialVersionUID = 6192739031792676565L;
  
  /**
   * Initializes a new instance of the {@link UncheckedFileNotFoundException} class.
   * 
   * @param cause The exception to wrap in an unchecked version.
   */
  public UncheckedFileNotFoundException(FileNotFoundException cause)
  {
    super(cause);
  }
  
  /**
   * Initializes a new instance of the {@link UncheckedFileNotFoundException} class.
   */
  public UncheckedFileNotFoundException()
  {
    // UncheckedIOException rejects a null cause, so an empty FileNotFoundException is supplied.
    this(new FileNotFoundException());
  }
  
  /**
   * Initializes a new instance of the {@link UncheckedFileNotFoundException} class.
   * 
   * @param message The message describing the exception.
   */
  public UncheckedFileNotFoundException(String message)
  {
    // The message is carried by the wrapped FileNotFoundException, which is the cause.
    this(new FileNotFoundException(message));
  }
}
