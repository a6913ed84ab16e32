/*
 * Service interface whose single method hands callers a Vector instance.
 */
package agi.foundation.geometry;

public interface IVectorService {
    Vector getVector();
}
