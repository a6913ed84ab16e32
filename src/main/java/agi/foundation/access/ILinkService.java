package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.geometry.VectorDisplacement;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Describes a link between a transmitter and a receiver.
 */
public interface ILinkService extends ICloneWithContext {
    /**
     * Gets the transmitter for this link.
     */
    IServiceProvider getTransmitter();

    /**
     * Gets the receiver for this link.
     */
    IServiceProvider getReceiver();

    /**
     * Gets the displacement vector of the transmitter relative to the receiver of this link.
     * Simply the vector that points from the Receiver to the Transmitter.
     * <see cref="getReceiverDisplacementRelativeToTransmitter()"/>
     */
    @Nonnull
    VectorDisplacement getTransmitterDisplacementRelativeToReceiver();

    /**
     * Gets the displacement vector of the receiver relative to the transmitter of this link.
     * Simply the vector that points from the Transmitter to the Receiver.
     * <see cref="getTransmitterDisplacementRelativeToReceiver()"/>
     */
    @Nonnull
    VectorDisplacement getReceiverDisplacementRelativeToTransmitter();

    /**
     * Gets an evaluator for the offset to the transmission time of the link.
     * @param lightTimeEvaluatorGroup The group in which to create the evaluator.
     */
    @Nonnull
    LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator(@Nonnull EvaluatorGroup lightTimeEvaluatorGroup);

    /**
     * Gets an evaluator for the offset to the reception time of the link.
     * @param lightTimeEvaluatorGroup The group in which to create the evaluator.
     */
    @Nonnull
    LinkDelayEvaluator getOffsetToReceptionTimeEvaluator(@Nonnull EvaluatorGroup lightTimeEvaluatorGroup);
}
