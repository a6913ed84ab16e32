package agi.foundation.access;

import agi.foundation.IServiceProvider;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.geometry.VectorDisplacement;

import javax.annotation.Nonnull;

/**
 * Helper class that provides common functionality of an AccessConstraint.
 */
public final class AccessConstraintHelper {
	private AccessConstraintHelper() {
		// This class should not be instantiated.
	}

	/**
	 * Gets the object on the link for which the specified constraint is being evaluated.
	 * @param constraint The constraint for which the constrained link end shall be evaluated.
	 * @return The object on the link for which the specified constraint is being evaluated.
	 */
	public static IServiceProvider getConstrainedLinkEnd(@Nonnull ILinkConstraint constraint) {
		if (constraint == null) {
			throw new ArgumentNullException("constraint");
		}
		
		// The constrained end selects which object of the link is returned. Any other end value
		// throws.
		ILinkService linkService = LinkHelper.getLinkService(constraint.getConstrainedLink());
		switch (constraint.getConstrainedLinkEnd()) {
			case TRANSMITTER:
				return linkService.getTransmitter();
			case RECEIVER:
				return linkService.getReceiver();
			default:
				throw new UnsupportedCaseException();
		}
	}

	/**
	 * Returns the displacement from the constrained end to the opposite end. For the transmitter
	 * end this is the receiver's displacement relative to the transmitter, and for the receiver
	 * end the reverse.
	 */
	@Nonnull
	public static VectorDisplacement getDisplacementVectorForLinkConstraint(@Nonnull ILinkConstraint constraint) {
		if (constraint == null) {
			throw new ArgumentNullException("constraint");
		}
		
		ILinkService linkService = LinkHelper.getLinkService(constraint.getConstrainedLink());
		switch (constraint.getConstrainedLinkEnd()) {
			case TRANSMITTER:
				return linkService.getReceiverDisplacementRelativeToTransmitter();
			case RECEIVER:
				return linkService.getTransmitterDisplacementRelativeToReceiver();
			default:
				// Invalid constraint link end type.
				throw new UnsupportedCaseException();
		}
	}
}
