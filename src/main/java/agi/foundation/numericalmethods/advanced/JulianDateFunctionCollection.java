/*
 * Keeps a list of function details whose explorer link follows membership. Items that are added,
 * inserted or set get the explorer given at construction. Items that are removed, replaced or
 * cleared have the link set to null. Both add overloads wrap the simple function in a new details
 * object and link it before handing it to the base add.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.JulianDateFunctionDetails;
import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.numericalmethods.JulianDateSimpleFunction;

public class JulianDateFunctionCollection extends BaseCollection<JulianDateFunctionDetails>
{
  @Deprecated()
  @Internal()
  public JulianDateFunctionCollection(JulianDateFunctionExplorer explorer)
  {
    m_explorer = explorer;
  }

  /**
   * Add a function.
   * @param functionToEvaluate Function to add.
   * @param thresholdDuration Minimum segment duration to investigate.
   * @return Details about the added function.
   */
  public final JulianDateFunctionDetails add(JulianDateSimpleFunction functionToEvaluate, double thresholdDuration)
  {
    JulianDateFunctionDetails result = new JulianDateFunctionDetails(functionToEvaluate);
    result.setExplorer(m_explorer);
    // Only this overload records a threshold; the other leaves the thresholds as the new details
    // object has them.
    result.getThresholds().add(thresholdDuration);
    add(result);
    return result;
  }

  /**
   * Add a function.
   * @param functionToEvaluate Function to add.
   * @return Details about the added function.
   */
  public final JulianDateFunctionDetails add(JulianDateSimpleFunction functionToEvaluate)
  {
    JulianDateFunctionDetails result = new JulianDateFunctionDetails(functionToEvaluate);
    result.setExplorer(m_explorer);
    add(result);
    return result;
  }

  /**{@inheritDoc}*/
  @Override
  protected void insertItem(int index, JulianDateFunctionDetails item)
  {
    super.insertItem(index, item);
    item.setExplorer(m_explorer);
  }

  /**{@inheritDoc}*/
  @Override
  protected void clearItems()
  {
    // Unlinking must come before the base clear, because once the list is emptied the items can no
    // longer be reached.
    for (JulianDateFunctionDetails i : this)
    {
      i.setExplorer(null);
    }
    super.clearItems();
  }

  /**{@inheritDoc}*/
  @Override
  protected void removeItem(int index)
  {
    // The item is fetched before removal, since afterwards the index points at a different item or
    // past the end.
    JulianDateFunctionDetails detail = get(index);
    super.removeItem(index);

    if (detail != null)
    {
      detail.setExplorer(null);
    }
  }

  /**{@inheritDoc}*/
  @Override
  protected void setItem(int index, JulianDateFunctionDetails item)
  {
    JulianDateFunctionDetails old = get(index);
    super.setItem(index, item);

    // The old item is unlinked before the new one is linked. If the same item is set again at its
    // own index, the last step relinks it, so it stays attached.
    if (old != null)
    {
      old.setExplorer(null);
    }
    item.setExplorer(m_explorer);
  }


  /**
   * Shared by every member and never checked for null, so a null explorer is simply passed on to
   * each item.
   */
  private JulianDateFunctionExplorer m_explorer;
}
