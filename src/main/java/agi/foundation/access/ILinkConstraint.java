package agi.foundation.access;

import agi.foundation.IServiceProvider;

import javax.annotation.Nonnull;

/**
 * Allows an {@link AccessConstraint} to apply to a link.
 * 
 */
public interface ILinkConstraint {

    /**
     * Gets the link associated with this constraint.
     */
    IServiceProvider getConstrainedLink();

    /**
     * Sets the link associated with this constraint.
     */
    void setConstrainedLink(IServiceProvider value);

    /**
     * Gets the end of the link that is constrained.
     * <value>The constrained end of the link.
     * </value>
     */
    @Nonnull
    LinkRole getConstrainedLinkEnd();
    /**
     * Sets the end of the link that is constrained.
     */
    void setConstrainedLinkEnd(@Nonnull LinkRole value);
}
