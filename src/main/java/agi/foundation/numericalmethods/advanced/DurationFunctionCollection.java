package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DurationFunctionDetails;
import agi.foundation.numericalmethods.DurationFunctionExplorer;
import agi.foundation.numericalmethods.DurationSimpleFunction;

/**
 * Represents a collection of duration functions.
 */
public class DurationFunctionCollection extends BaseCollection<DurationFunctionDetails>
{
	private DurationFunctionExplorer m_explorer;

	/**
	 * Creates an instance of <see cref="DurationFunctionCollection" /> with the given parameters.
	 */
	@Deprecated
	@Internal
	public DurationFunctionCollection(DurationFunctionExplorer explorer)
	{
		// Every item added or replaced is attached to this explorer, and removed or cleared items
		// are detached from it.
		m_explorer = explorer;
	}

	/**
	 * Creates and adds function details to this collection.
	 * @param function The function.
	 * @param threshold A threshold to add to the function details upon creation.
	 * @return The function details.
	 */
	public final DurationFunctionDetails add(DurationSimpleFunction function, double threshold)
	{
		DurationFunctionDetails functionDetails;

		functionDetails = new DurationFunctionDetails(function);

		functionDetails.setExplorer(m_explorer);
		functionDetails.getThresholds().add(threshold);
		add(functionDetails);
		return functionDetails;
	}

	/**
	 * Creates and adds function details to this collection.
	 * @param function The function.
	 * @return The function details.
	 */
	public final DurationFunctionDetails add(DurationSimpleFunction function)
	{
		DurationFunctionDetails functionDetails;

		functionDetails = new DurationFunctionDetails(function);

		functionDetails.setExplorer(m_explorer);
		add(functionDetails);
		return functionDetails;
	}

	@Override
	protected void insertItem(int index, DurationFunctionDetails item)
	{
		super.insertItem(index, item);

		// Attaching after the base insert means an item rejected by the base call is left
		// untouched.
		item.setExplorer(m_explorer);
	}

	@Override
	protected void clearItems()
	{
		// Items are detached before the base clear, because afterwards they can no longer be
		// reached through this collection.
		for (DurationFunctionDetails item : this)
		{
			item.setExplorer(null);
		}

		super.clearItems();
	}

	@Override
	protected void removeItem(int index)
	{
		DurationFunctionDetails det;
		// The item is read before removal because afterwards the index refers to a different item
		// or is out of range.
		det = this.get(index);
		super.removeItem(index);

		if (det != null)
		{
			det.setExplorer(null);
		}
	}

	@Override
	protected void setItem(int index, DurationFunctionDetails item)
	{
		DurationFunctionDetails old = this.get(index);
		super.setItem(index, item);

		if (old != null)
		{
			old.setExplorer(null);
		}
		item.setExplorer(m_explorer);
	}
}
