/*
 * Holds the result of a background run; getResult returns it only after the inherited
 * raiseExceptionIfNecessary check completes without throwing.
 */
package agi.foundation.compatibility;

public class RunWorkerCompletedEventArgs  extends AsyncCompletedEventArgs {
    private Object result;
    public RunWorkerCompletedEventArgs(Object result, java.lang.RuntimeException error, boolean cancelled) {
        super(error, cancelled, null);
        this.result = result;
    }
    public Object getResult() {
        this.raiseExceptionIfNecessary();
        return this.result;
    }
}
