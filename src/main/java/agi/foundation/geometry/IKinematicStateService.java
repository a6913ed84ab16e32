/*
 * Service interface whose single method hands callers a ReferenceFrame instance.
 */
package agi.foundation.geometry;

public interface IKinematicStateService {
    ReferenceFrame getReferenceFrame();
}
