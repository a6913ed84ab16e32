package agi.foundation.compatibility;

/** Provides data for the System.ComponentModel.BackgroundWorker.ProgressChanged event. */
public class ProgressChangedEventArgs extends EventArgs {
  /**
   * Both values are stored as given; the 0 to 100 range is not checked here, and userState may be
   * null.
   */
  private final int progressPercentage;
  private final Object userState;

  /** Initializes a new instance of the ProgressChangedEventArgs class. */
  public ProgressChangedEventArgs(int progressPercentage, Object userState) {
    this.progressPercentage = progressPercentage;
    this.userState = userState;
  }

  /**
   * Gets the asynchronous task progress percentage.
   * @return The percentage, from 0 to 100, of the background operation that is complete.
   */
  public int getProgressPercentage() {
    return progressPercentage;
  }

  /**
   * Gets a unique user state. This is used to distinguish between multiple asynchronous operations.
   * @return A unique value to represent the user state.
   */
  public Object getUserState() {
    return userState;
  }
}
