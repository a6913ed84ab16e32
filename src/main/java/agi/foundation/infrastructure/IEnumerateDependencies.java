package agi.foundation.infrastructure;

/**
 * An object that hands the objects it depends on to a {@link DependencyEnumerator}.
 */
public interface IEnumerateDependencies
{
    /**
     * Hands each dependency of this object to the enumerator.
     *
     * @param enumerator The enumerator to call for each dependency.
     */
    void enumerateDependencies(DependencyEnumerator enumerator);
}
