package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.DoubleSimpleFunction;

/// <summary>
/// Collection of details of the double function to search.
/// </summary>
/// <remarks>
/// This class is a feature to help hide the inner workings of
/// <see cref="DoubleFunctionExplorer"/>.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer"/>
public class DoubleFunctionCollection extends BaseCollection<DoubleFunctionDetails>
{
    /**
     * Internal constructor to bind this collection to its explorer.
     */
    @Deprecated
    @Internal
    public DoubleFunctionCollection(DoubleFunctionExplorer myExplorer)
    {
        // Every item placed in this collection is attached to this explorer.
        m_explorer = myExplorer;
    }

    /**
     * Adds a function to the <see cref="DoubleFunctionCollection"/>.
     *
     * @param function The function definition
     * @param threshold The first threshold used to calculate Level-Crossings for this function
     */
    public final DoubleFunctionDetails add(DoubleSimpleFunction function, double threshold)
    {
        DoubleFunctionDetails addedFunction = new DoubleFunctionDetails(function);
        addedFunction.setExplorer(m_explorer);
        addedFunction.getThresholds().add(threshold);
        add(addedFunction);
        return addedFunction;
    }

    /**
     * Adds a new function to the <see cref="DoubleFunctionCollection"/> and returns it.
     */
    public final DoubleFunctionDetails add(DoubleSimpleFunction function)
    {
        DoubleFunctionDetails addedFunction = new DoubleFunctionDetails(function);
        addedFunction.setExplorer(m_explorer);
        add(addedFunction);
        return addedFunction;
    }

    @Override
    protected void insertItem(int index, DoubleFunctionDetails item)
    {
        super.insertItem(index, item);
        // All insertion paths, including the add overloads, pass through here, so each inserted
        // item is attached.
        item.setExplorer(m_explorer);
    }

    @Override
    protected void clearItems()
    {
        // Items are detached before the list is emptied, because afterwards they can no longer be
        // enumerated.
        for (DoubleFunctionDetails item : this)
        {
            item.setExplorer(null);
        }

        super.clearItems();
    }

    @Override
    protected void removeItem(int index)
    {
        // Read before removal, because the index no longer refers to this item afterwards.
        DoubleFunctionDetails item = get(index);
        super.removeItem(index);

        if (item != null)
        {
            item.setExplorer(null);
        }
    }

    @Override
    protected void setItem(int index, DoubleFunctionDetails item)
    {
        // The new item is attached to this collection's explorer.
        DoubleFunctionDetails old = get(index);
        super.setItem(index, item);

        if (old != null)
        {
            old.setExplorer(null);
        }
        item.setExplorer(m_explorer);
    }

    private DoubleFunctionExplorer m_explorer;
}
