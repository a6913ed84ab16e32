package agi.foundation.access;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.BaseCollection;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a collection of AccessConstraintEvaluationResult objects.
 */
public class AccessConstraintEvaluationResultCollection extends BaseCollection<AccessConstraintEvaluationResult> {
	/**
	 * Initializes a new instance of the AccessConstraintEvaluationResultCollection class.
	 */
	public AccessConstraintEvaluationResultCollection() {
		// The license is checked every time a collection is constructed.
		ComponentLibrary.getCore().validateLicense();
	}

	/**
	 * Initializes a new instance of the AccessConstraintEvaluationResultCollection class.
	 * @param results Collection of AccessConstraintEvaluationResult objects to add to this collection.
	 */
	public AccessConstraintEvaluationResultCollection(@Nonnull List<AccessConstraintEvaluationResult> results) {
		// The base constructor must run first, so the list is added before the license check can
		// throw.
		super(results);
		
		ComponentLibrary.getCore().validateLicense();
	}

}
