package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.MapHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 Allows the cloning of an object tree without creating duplicate objects.
*/
public class CopyContext {
  /** 
   Stores a mapping between objects for copy contexts.
  */
  @Nonnull
  private final Map<Object, Object> m_objectMapping;

  /** 
   Initializes a new instance of the <arginline>CopyContext</arginline> class.
  */
  public CopyContext() {
    // The core license is validated whenever a copy context is constructed, before any mapping
    // exists.
    ComponentLibrary.getCore().validateLicense();
    // Keys are matched by equals and hashCode, not identity. Two distinct but equal originals
    // share one mapping.
    this.m_objectMapping = new LinkedHashMap<>();
  }

  /** 
   Clones an object if it is not already being cloned.
   
   <typeparam name="T"> The type of the object to clone. </typeparam>
   <param name="original"> The object to clone if not already being cloned. </param>
   
   <returns>
   If <arginline>original</arginline> has already been cloned once, then the object it was cloned to; otherwise, a
   new object that is a copy of <arginline>original</arginline>.
   </returns>
  */
  @Nullable
  public <T> T cloneIfNotMapped(@Nullable final T original) {
    // Null passes through unchanged and is never cloned.
    if (original == null) {
      return null;
    }

    // An existing mapping is reused so that an object referenced from several places is copied
    // only once.
    final T alreadyCloned = getObjectMapping(original);
    // This method does not record the new copy. Only addObjectMapping adds entries to the map.
    return alreadyCloned != null ? alreadyCloned : clone(original);
  }

  /** 
   Creates a new object that is a copy of the passed in object.
   
   <typeparam name="T"> The class of object to be copied. </typeparam>
   <param name="oldObject"> The object to copy. </param>
   
   <returns>
   A new object that is a copy of <arginline>oldObject</arginline>.
   </returns>
   
   <exception cref="IllegalStateException">
   <arginline>oldObject</arginline> is not cloneable.
   </exception>
  */
  @Nonnull
  protected final <T> T clone(@Nonnull final T oldObject) {
    if (oldObject == null) {
      throw new ArgumentNullException("oldObject");
    }

    // Context-aware cloning is preferred so that nested references are copied through this same
    // context.
    final ICloneWithContext cloneWithContext = oldObject instanceof ICloneWithContext ? (ICloneWithContext)oldObject : null;
    if (cloneWithContext != null) {
      return (T)cloneWithContext.clone(this);
    }

    final ICloneable cloneable = oldObject instanceof ICloneable ? (ICloneable)oldObject : null;
    // The ICloneable fallback clones without this context, so references inside that object are
    // not mapped.
    if (cloneable != null) {
      return (T)cloneable.clone();
    }

    // If it is not cloneable, then it cannot be properly cloned.
    throw new IllegalStateException(Localization.objectToCopyIsNotCloneable(oldObject.getClass()));
  }

  /** 
   Maps a pair of objects that are copies of each other.
   
   <typeparam name="T"> The type of the objects being mapped. </typeparam>
   <param name="oldObject"> The original object that has been cloned. </param>
   <param name="newObject"> A new object that is a copy of <arginline>oldObject</arginline>. </param>
   
   <remarks>
   If <arginline>oldObject</arginline> had already been mapped in a previous call to this method, this method
   overwrites the previous mapping.
   </remarks>
  */
  public final <T> void addObjectMapping(@Nonnull final T oldObject, @Nonnull final T newObject) {
    // A second call for the same original replaces the earlier copy.
    this.m_objectMapping.put(oldObject, newObject);
  }

  /** 
   Gets the mapping for an object being copied while copying it.
   
   <typeparam name="T"> The type of object to get the mapping of. </typeparam>
   <param name="oldObject"> The original object being copied. </param>
   
   <returns>
   If <arginline>oldObject</arginline> has already been cloned, then the new object that is a copy of it; otherwise,
   null.
   </returns>
  */
  @Nullable
  @SuppressWarnings("unchecked")
  public final <T> T getObjectMapping(@Nullable final T oldObject) {
    if (oldObject == null) {
      return null;
    }

    // A one-element array acts as the out parameter for tryGetValue.
    final Object[] newObject = { null };
    if (MapHelper.tryGetValue(this.m_objectMapping, oldObject, newObject)) {
      return (T)newObject[0];
    }

    // Unmapped objects return null. A null stored as a mapped value would look the same as no
    // mapping.
    return null;
  }

  /** 
   Clears all object mappings.
  */
  public final void clearObjectMapping() {
    // After clearing, objects that were already copied are cloned again the next time they are
    // requested.
    this.m_objectMapping.clear();
  }

  /** 
   Updates a reference to an object. If the object has been cloned, its new value is used.
   
   <typeparam name="T"> The type of object to be updated. </typeparam>
   <param name="oldObject"> The object that has or has not been cloned. </param>
   
   <returns>
   If <arginline>oldObject</arginline> has been cloned, then the new object that was cloned from it; otherwise,
   <arginline>oldObject</arginline>.
   </returns>
   
   <remarks>
   Override this to allow a copy for another thread.
   </remarks>
  */
  public <T> T updateReference(final T oldObject) {
    // Objects without a mapping are returned as is, so the original and the copy share them.
    final T updatedObject = getObjectMapping(oldObject);
    return updatedObject != null ? updatedObject : oldObject;
  }

}
