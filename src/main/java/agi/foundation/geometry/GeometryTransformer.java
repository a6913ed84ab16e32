package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;

import javax.annotation.Nonnull;

/**
 * Provides a number of useful methods for observing geometric objects from arbitrary <see cref="Axes"/> and
 * <see cref="ReferenceFrame">
 * reference frames</see>.
 */
public final class GeometryTransformer {
    /**
     * Static utility holder; the private constructor keeps it from being instantiated.
     */
    private GeometryTransformer() {
    }

    /**
     * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="from"/> axes.
     *
     * @param from The axes to observe from.
     * @param to The axes to observe.
     * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="from"/> → (<paramref name="to"/> → <paramref name="to"/>).
     */
    @Nonnull
    public static AxesEvaluator getAxesTransformation(@Nonnull final Axes from, @Nonnull final Axes to) {
        // The three-argument overload does the work, and EvaluatorGroup.getOptimized supplies the
        // group and returns the evaluator built in it. The other two-argument methods here follow
        // the same pattern.
        return EvaluatorGroup.<AxesEvaluator>getOptimized(new EvaluatorGroup.Callback0<AxesEvaluator>() {
            public AxesEvaluator invoke(EvaluatorGroup group) {
                return getAxesTransformation(from, to, group);
            }
        });
    }

    /**
     * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="from"/> axes.
     *
     * @param from The axes to observe from.
     * @param to The axes to observe.
     * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
     * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="from"/> → (<paramref name="to"/> → <paramref name="to"/>).
     */
    @Nonnull
    public static AxesEvaluator getAxesTransformation(@Nonnull Axes from, @Nonnull Axes to, @Nonnull EvaluatorGroup group) {
        // A null argument throws ArgumentNullException naming that parameter, before any geometry
        // is built.
        if (from == null) {
            throw new ArgumentNullException("from");
        }
        if (to == null) {
            throw new ArgumentNullException("to");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // AxesInAxes takes the observed axes first and the observing axes second, so "to" comes
        // before "from". Swapping them would return the inverse transformation. Neither axes is
        // unwrapped on this path.
        return new AxesInAxes(to, from).getEvaluator(group);
    }

    /**
     * Gets a <see cref="ReferenceFrameEvaluator"/> that returns the observed <paramref name="to"/> <see cref="ReferenceFrame"/> relative to the <paramref name="from"/> <see cref="ReferenceFrame"/>. Note that the <see cref="ReferenceFrame.getOrigin()">origin</see>
     * of the returned <see cref="ReferenceFrame"/> doesn't simply represent the <see cref="ReferenceFrame.getOrigin()">origin</see> of the <paramref name="to"/>
     * <see cref="ReferenceFrame"/>, but is instead the result of observing this origin in the <paramref name="from"/> <see cref="ReferenceFrame"/>.
     *
     * @param from The <see cref="ReferenceFrame"/> to observe from.
     * @param to The <see cref="ReferenceFrame"/> to observe.
     * @return A <see cref="ReferenceFrameEvaluator"/>, such that: to = <paramref name="from"/> → (<paramref name="to"/> → <paramref name="to"/>).
     */
    @Nonnull
    public static ReferenceFrameEvaluator getReferenceFrameTransformation(@Nonnull final ReferenceFrame from, @Nonnull final ReferenceFrame to) {
        return EvaluatorGroup.<ReferenceFrameEvaluator>getOptimized(new EvaluatorGroup.Callback0<ReferenceFrameEvaluator>() {
            public ReferenceFrameEvaluator invoke(EvaluatorGroup group) {
                return getReferenceFrameTransformation(from, to, group);
            }
        });
    }

    /**
     * Gets a <see cref="ReferenceFrameEvaluator"/> that returns the observed <paramref name="to"/> <see cref="ReferenceFrame"/> relative to the <paramref name="from"/> <see cref="ReferenceFrame"/>. Note that the <see cref="ReferenceFrame.getOrigin()">origin</see>
     * of the returned <see cref="ReferenceFrame"/> doesn't simply represent the <see cref="ReferenceFrame.getOrigin()">origin</see> of the <paramref name="to"/>
     * <see cref="ReferenceFrame"/>, but is instead the result of observing this origin in the <paramref name="from"/> <see cref="ReferenceFrame"/>.
     *
     * @param from The <see cref="ReferenceFrame"/> to observe from.
     * @param to The <see cref="ReferenceFrame"/> to observe.
     * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
     * @return A <see cref="ReferenceFrameEvaluator"/>, such that: to = <paramref name="from"/> → (<paramref name="to"/> → <paramref name="to"/>).
     */
    @Nonnull
    public static ReferenceFrameEvaluator getReferenceFrameTransformation(@Nonnull ReferenceFrame from, @Nonnull ReferenceFrame to, @Nonnull EvaluatorGroup group) {
        // Here the group is checked first, unlike the other overloads. This only decides which
        // exception is thrown when several arguments are null.
        if (group == null) {
            throw new ArgumentNullException("group");
        }
        if (from == null) {
            throw new ArgumentNullException("from");
        }
        if (to == null) {
            throw new ArgumentNullException("to");
        }

        // Just in case either frame wraps an observed point or axes, we unwrap them.
        ReferenceFrame fromUnwrapped = Advanced.unwrap(from);
        // Both frames are unwrapped before comparison. Otherwise a frame wrapped in an observation
        // would not match its own underlying definition, and the identity shortcut below would be
        // missed.
        ReferenceFrame toUnwrapped = Advanced.unwrap(to);

        // Observing a frame in itself yields an identity transformation.
        if (fromUnwrapped.isSameDefinition(toUnwrapped)) {
            // The result is the identity: its origin is a zero offset from the "from" origin, and
            // its axes are the "from" axes with an identity rotation.
            return new ReferenceFrame(new PointFixedOffset(fromUnwrapped, Cartesian.getZero()), new AxesFixedOffset(fromUnwrapped.getAxes(), UnitQuaternion.getIdentity())).getEvaluator(group);
        }

        // The origin of "to" is taken as a zero offset from "to" and observed in "from". The axes
        // stay the "to" axes unchanged, so only the origin is re-expressed.
        PointInReferenceFrame pointInFrame = new PointInReferenceFrame(new PointFixedOffset(toUnwrapped, Cartesian.getZero()), fromUnwrapped);
        return new ReferenceFrame(pointInFrame, toUnwrapped.getAxes()).getEvaluator(group);
    }

    /**
     * Gets a <see cref="PointEvaluator"/> that observes the position of the specified <see cref="Point"/>
     * in the specified <see cref="ReferenceFrame"/>.
     *
     * @param point The <see cref="Point"/> to observe.
     * @param inFrame The <see cref="ReferenceFrame"/> in which to observe the location of the <see cref="Point"/>.
     * @return A <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the specified <see cref="ReferenceFrame"/>.
     */
    @Nonnull
    public static PointEvaluator observePoint(@Nonnull final Point point, @Nonnull final ReferenceFrame inFrame) {
        return EvaluatorGroup.<PointEvaluator>getOptimized(new EvaluatorGroup.Callback0<PointEvaluator>() {
            public PointEvaluator invoke(EvaluatorGroup group) {
                return observePoint(point, inFrame, group);
            }
        });
    }

    /**
     * Gets a <see cref="PointEvaluator"/> that observes the position of the specified <see cref="Point"/>
     * in the specified <see cref="ReferenceFrame"/>.
     *
     * @param point The <see cref="Point"/> to observe.
     * @param frame The <see cref="ReferenceFrame"/> in which to observe the location of the <see cref="Point"/>.
     * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
     * @return A <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the specified <see cref="ReferenceFrame"/>.
     */
    @Nonnull
    public static PointEvaluator observePoint(@Nonnull Point point, @Nonnull ReferenceFrame frame,
                                              @Nonnull EvaluatorGroup group) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }
        if (frame == null) {
            // The exception names "inFrame", which matches the parameter name of the two-argument
            // overload.
            throw new ArgumentNullException("inFrame");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Observation wrappers are stripped so the new observation applies to the underlying point
        // and frame rather than to a chain of earlier observations.
        Point unwrappedPoint = GeometryTransformer.Advanced.unwrap(point);
        ReferenceFrame unwrappedFrame = GeometryTransformer.Advanced.unwrap(frame);

        return new PointInReferenceFrame(unwrappedPoint, unwrappedFrame).getEvaluator(group);
    }

    /**
     * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/>
     * in the specified <see cref="Axes"/>.
     *
     * @param vector The <see cref="Vector"/> to observe.
     * @param inAxes The <see cref="Axes"/> in which to observe the value of the <see cref="Vector"/>.
     * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the specified <see cref="Axes"/>.
     */
    @Nonnull
    public static VectorEvaluator observeVector(@Nonnull final Vector vector, @Nonnull final Axes inAxes) {
        return EvaluatorGroup.<VectorEvaluator>getOptimized(new EvaluatorGroup.Callback0<VectorEvaluator>() {
            public VectorEvaluator invoke(EvaluatorGroup group) {
                return observeVector(vector, inAxes, group);
            }
        });
    }

    /**
     * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/>
     * in the specified <see cref="Axes"/>.
     *
     * @param vector The <see cref="Vector"/> to observe.
     * @param axes The <see cref="Axes"/> in which to observe the value of the <see cref="Vector"/>.
     * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
     * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the specified <see cref="Axes"/>.
     */
    @Nonnull
    public static VectorEvaluator observeVector(@Nonnull Vector vector, @Nonnull Axes axes, @Nonnull EvaluatorGroup group) {
        if (vector == null) {
            throw new ArgumentNullException("vector");
        }
        if (axes == null) {
            // The exception names "inAxes", which matches the two-argument overload.
            throw new ArgumentNullException("inAxes");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // As with points, existing observation wrappers are removed before a single VectorInAxes
        // is built.
        Vector unwrappedVector = Advanced.unwrap(vector);
        Axes unwrappedAxes = Advanced.unwrap(axes);

        return new VectorInAxes(unwrappedVector, unwrappedAxes).getEvaluator(group);
    }

    /**
     * Exposes advanced methods for observing Geometry from specialized locations.
     */
    public static class Advanced {
        /**
         * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <see cref="Axes"/> of the specified <see cref="Point"/>.
         *
         * @param vector The <see cref="Vector"/> to observe.
         * @param point The <see cref="Point"/> in whose <see cref="Axes"/> the <see cref="Vector"/> will be observed.
         * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <see cref="Axes"/> of the specified <see cref="Point"/>.
         */
        @Nonnull
        public static VectorEvaluator observeVectorInPointsAxes(@Nonnull final Vector vector, @Nonnull final Point point) {
            return EvaluatorGroup.<VectorEvaluator>getOptimized(new EvaluatorGroup.Callback0<VectorEvaluator>() {
                public VectorEvaluator invoke(EvaluatorGroup group) {
                    return observeVectorInPointsAxes(vector, point, group);
                }
            });
        }

        /**
         * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <see cref="Axes"/> of the specified <see cref="Point"/>.
         *
         * @param vector The <see cref="Vector"/> to observe.
         * @param point The <see cref="Point"/> in whose <see cref="Axes"/> the <see cref="Vector"/> will be observed.
         * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
         * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <see cref="Axes"/> of the specified <see cref="Point"/>.
         */
        @Nonnull
        public static VectorEvaluator observeVectorInPointsAxes(@Nonnull Vector vector, @Nonnull Point point,
                                                                @Nonnull EvaluatorGroup group) {
            if (vector == null) {
                throw new ArgumentNullException("vector");
            }
            if (point == null) {
                throw new ArgumentNullException("point");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }

            // Unlike observeVector, neither the vector nor the point is unwrapped here.
            return new VectorInPointsAxes(vector, point).getEvaluator(group);
        }

        /**
         * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="fromPoint"/>'s <see cref="Axes"/>.
         *
         * @param fromPoint The <see cref="Point"/> to observe from.
         * @param to The <see cref="Axes"/> to observe.
         * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="fromPoint"/> axes → (<paramref name="to"/> → <paramref name="to"/>).
         */
        @Nonnull
        public static AxesEvaluator getTransformationFromPointsAxes(@Nonnull final Point fromPoint, @Nonnull final Axes to) {
            return EvaluatorGroup.<AxesEvaluator>getOptimized(new EvaluatorGroup.Callback0<AxesEvaluator>() {
                public AxesEvaluator invoke(EvaluatorGroup group) {
                    return getTransformationFromPointsAxes(fromPoint, to, group);
                }
            });
        }

        /**
         * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="fromPoint"/>'s <see cref="Axes"/>.
         *
         * @param fromPoint The <see cref="Point"/> to observe from.
         * @param to The <see cref="Axes"/> to observe.
         * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
         * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="fromPoint"/> axes → (<paramref name="to"/> → <paramref name="to"/>).
         */
        @Nonnull
        public static AxesEvaluator getTransformationFromPointsAxes(@Nonnull Point fromPoint, @Nonnull Axes to,
                                                                    @Nonnull EvaluatorGroup group) {
            if (fromPoint == null) {
                throw new ArgumentNullException("fromPoint");
            }
            if (to == null) {
                throw new ArgumentNullException("to");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }

            // Only the observed axes are unwrapped. fromPoint is used as given, since its own axes
            // define the observer.
            Axes unwrappedAxes = unwrap(to);

            return new AxesInPointsAxes(unwrappedAxes, fromPoint).getEvaluator(group);
        }

        /**
         * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="fromVector"/>'s <see cref="Axes"/>.
         *
         * @param fromVector The <see cref="Vector"/> to observe from.
         * @param to The <see cref="Axes"/> to observe.
         * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="fromVector"/> axes → (<paramref name="to"/> → <paramref name="to"/>).
         */
        @Nonnull
        public static AxesEvaluator getTransformationFromVectorsAxes(@Nonnull final Vector fromVector, @Nonnull final Axes to) {
            return EvaluatorGroup.<AxesEvaluator>getOptimized(new EvaluatorGroup.Callback0<AxesEvaluator>() {
                public AxesEvaluator invoke(EvaluatorGroup group) {
                    return getTransformationFromVectorsAxes(fromVector, to, group);
                }
            });
        }

        /**
         * Gets an <see cref="AxesEvaluator"/> that returns the observed <paramref name="to"/> axes in the <paramref name="fromVector"/>'s <see cref="Axes"/>.
         *
         * @param fromVector The <see cref="Vector"/> to observe from.
         * @param to The <see cref="Axes"/> to observe.
         * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
         * @return An <see cref="AxesEvaluator">axes evaluator</see>, such that: to = <paramref name="fromVector"/> axes → (<paramref name="to"/> → <paramref name="to"/>).
         */
        @Nonnull
        public static AxesEvaluator getTransformationFromVectorsAxes(@Nonnull Vector fromVector, @Nonnull Axes to,
                                                                     @Nonnull EvaluatorGroup group) {
            if (fromVector == null) {
                throw new ArgumentNullException("fromVector");
            }
            if (to == null) {
                throw new ArgumentNullException("to");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }

            // Only the observed axes are unwrapped. fromVector is used as given, since its axes
            // define the observer.
            Axes unwrappedAxes = unwrap(to);

            return new AxesInVectorsAxes(unwrappedAxes, fromVector).getEvaluator(group);
        }

        /**
         * Gets a <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the <paramref name="frameOwner"/>'s <see cref="Point"/>'s <see cref="ReferenceFrame"/>.
         *
         * @param pointToObserve The <see cref="Point"/> to observe.
         * @param frameOwner The <see cref="Point"/> in whose <see cref="ReferenceFrame"/> the first <see cref="Point"/> will be observed.
         * @return A <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the <paramref name="frameOwner"/>'s <see cref="Point"/>'s <see cref="ReferenceFrame"/>.
         */
        @Nonnull
        public static PointEvaluator observePointInOtherPointsFrame(@Nonnull final Point pointToObserve, @Nonnull final Point frameOwner) {
            return EvaluatorGroup.<PointEvaluator>getOptimized(new EvaluatorGroup.Callback0<PointEvaluator>() {
                public PointEvaluator invoke(EvaluatorGroup group) {
                    return observePointInOtherPointsFrame(pointToObserve, frameOwner, group);
                }
            });
        }

        /**
         * Gets a <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the <paramref name="frameOwner"/>'s <see cref="Point"/>'s <see cref="ReferenceFrame"/>.
         *
         * @param point The <see cref="Point"/> to observe.
         * @param frameOwner The <see cref="Point"/> in whose <see cref="ReferenceFrame"/> the first <see cref="Point"/> will be observed.
         * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
         * @return A <see cref="PointEvaluator"/> that observes the specified <see cref="Point"/> in the <paramref name="frameOwner"/>'s <see cref="Point"/>'s <see cref="ReferenceFrame"/>.
         */
        @Nonnull
        public static PointEvaluator observePointInOtherPointsFrame(@Nonnull Point point, @Nonnull Point frameOwner,
                                                                    @Nonnull EvaluatorGroup group) {
            if (point == null) {
                // The exception names "pointToObserve", which matches the two-argument overload.
                throw new ArgumentNullException("pointToObserve");
            }
            if (frameOwner == null) {
                throw new ArgumentNullException("frameOwner");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }

            Point unwrappedPoint = unwrap(point);
            // frameOwner is not unwrapped, because its frame is the one the point is observed in.
            return new PointInPointsFrame(unwrappedPoint, frameOwner).getEvaluator(group);
        }

        /**
         * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <paramref name="axesOwner"/>'s <see cref="Vector"/>'s <see cref="Axes"/>.
         *
         * @param vectorToObserve The <see cref="Vector"/> to observe.
         * @param axesOwner The <see cref="Vector"/> in whose <see cref="Axes"/> the first <see cref="Vector"/> will be observed.
         * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <paramref name="axesOwner"/>'s <see cref="Vector"/>'s <see cref="Axes"/>.
         */
        @Nonnull
        public static VectorEvaluator observeVectorInOtherVectorsAxes(@Nonnull final Vector vectorToObserve,
                                                                      @Nonnull final Vector axesOwner) {
            return EvaluatorGroup.<VectorEvaluator>getOptimized(new EvaluatorGroup.Callback0<VectorEvaluator>() {
                public VectorEvaluator invoke(EvaluatorGroup group) {
                    return observeVectorInOtherVectorsAxes(vectorToObserve, axesOwner, group);
                }
            });
        }

        /**
         * Gets a <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <paramref name="axesOwner"/>'s <see cref="Vector"/>'s <see cref="Axes"/>.
         *
         * @param vector The <see cref="Vector"/> to observe.
         * @param axesOwner The <see cref="Vector"/> in whose <see cref="Axes"/> the first <see cref="Vector"/> will be observed.
         * @param group The <see cref="EvaluatorGroup"/> to include the evaluator in.
         * @return A <see cref="VectorEvaluator"/> that observes the specified <see cref="Vector"/> in the <paramref name="axesOwner"/>'s <see cref="Vector"/>'s <see cref="Axes"/>.
         */
        @Nonnull
        public static VectorEvaluator observeVectorInOtherVectorsAxes(@Nonnull Vector vector,
                                                                      @Nonnull Vector axesOwner,
                                                                      @Nonnull EvaluatorGroup group) {
            if (vector == null) {
                throw new ArgumentNullException("vectorToObserve");
            }
            if (axesOwner == null) {
                throw new ArgumentNullException("axesOwner");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }

            Vector unwrappedVector = unwrap(vector);
            
            // axesOwner is not unwrapped, because its axes are the ones the vector is observed in.
            return new VectorInVectorsAxes(unwrappedVector, axesOwner).getEvaluator(group);
        }

        /**
         * Recursively strips AxesInAxes, AxesInVectorsAxes and AxesInPointsAxes layers until
         * another type is reached. Any other instance is returned itself. A null argument fails
         * every instanceof test and comes back as null.
         */
        public static Axes unwrap(Axes axes) {
            AxesInAxes inAxes = axes instanceof AxesInAxes ? (AxesInAxes) axes : null;
            if (inAxes != null) {
                return unwrap(inAxes.getAxesToObserve());
            }

            AxesInVectorsAxes inVectorsAxes = axes instanceof AxesInVectorsAxes ? (AxesInVectorsAxes) axes : null;
            if (inVectorsAxes != null) {
                return unwrap(inVectorsAxes.getAxesToObserve());
            }

            AxesInPointsAxes inPointsAxes = axes instanceof AxesInPointsAxes ? (AxesInPointsAxes) axes : null;
            if (inPointsAxes != null) {
                return unwrap(inPointsAxes.getAxesToObserve());
            }

            return axes;
        }

        /**
         * Recursively strips PointInReferenceFrame and PointInPointsFrame layers. Any other point,
         * or null, is returned unchanged.
         */
        public static Point unwrap(Point point) {
            PointInReferenceFrame pointInFrame = point instanceof PointInReferenceFrame ? (PointInReferenceFrame) point : null;
            if (pointInFrame != null) {
                return unwrap(pointInFrame.getObservedPoint());
            }

            PointInPointsFrame pointInPointsFrame = point instanceof PointInPointsFrame ? (PointInPointsFrame) point : null;
            if (pointInPointsFrame != null) {
                return unwrap(pointInPointsFrame.getObservedPoint());
            }

            return point;
        }

        /**
         * Strips VectorInAxes, VectorInPointsAxes and VectorInVectorsAxes layers. The last one
         * exposes its inner vector through getObservedVector rather than getVectorToObserve. Null
         * is returned unchanged.
         */
        public static Vector unwrap(Vector vector) {
            VectorInAxes vectorInAxes = vector instanceof VectorInAxes ? (VectorInAxes) vector : null;
            if (vectorInAxes != null) {
                return unwrap(vectorInAxes.getVectorToObserve());
            }

            VectorInPointsAxes vectorInPointsAxes = vector instanceof VectorInPointsAxes ? (VectorInPointsAxes) vector : null;
            if (vectorInPointsAxes != null) {
                return unwrap(vectorInPointsAxes.getVectorToObserve());
            }

            VectorInVectorsAxes vectorInVectorsAxes = vector instanceof VectorInVectorsAxes ? (VectorInVectorsAxes) vector : null;
            if (vectorInVectorsAxes != null) {
                return unwrap(vectorInVectorsAxes.getObservedVector());
            }

            return vector;
        }

        @Nonnull
        public static ReferenceFrame unwrap(@Nonnull ReferenceFrame frame) {
            // Unlike the other unwrap overloads, this one rejects null.
            if (frame == null) {
                throw new ArgumentNullException("frame");
            }

            Point point = unwrap(frame.getOrigin());
            Axes axes = unwrap(frame.getAxes());

            // When neither origin nor axes changed, the caller's own instance is returned, so no
            // new frame is allocated and reference identity is kept. A new ReferenceFrame is built
            // only if something was unwrapped.
            if (ObjectHelper.referenceEquals(point, frame.getOrigin()) && ObjectHelper.referenceEquals(axes, frame.getAxes())) {
                return frame;
            }
            return new ReferenceFrame(point, axes);
        }
    }
}
