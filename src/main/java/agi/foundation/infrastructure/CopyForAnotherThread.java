package agi.foundation.infrastructure;

/** 
 Allows a copy of an object to be used by another thread.
*/
public class CopyForAnotherThread extends CopyContext {
  /**
   * Each call uses a fresh context with no mappings, so nothing is shared between separate copy
   * calls.
   */
  public static <T> T copy(final T oldObject) {
    final CopyForAnotherThread context = new CopyForAnotherThread();
    return context.updateReference(oldObject);
  }

  /** 
   Override this to allow a copy for another thread.
  */
  @Override
  public <T> T updateReference(final T oldObject) {
    final T updatedObject = getObjectMapping(oldObject);
    if (updatedObject != null) {
      return updatedObject;
    }

    // Only IThreadAware objects that report themselves as not thread safe are cloned. All other
    // objects are shared with the other thread.
    final IThreadAware threadAware = oldObject instanceof IThreadAware ? (IThreadAware)oldObject : null;
    if (threadAware != null && !threadAware.getIsThreadSafe()) {
      // We found an object that is not thread safe. Clone it so the other thread gets its own copy.
      return clone(oldObject);
    }

    // Use the original object.
    return oldObject;
  }

}
