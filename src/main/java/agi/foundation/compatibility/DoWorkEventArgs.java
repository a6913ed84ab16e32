/*
 * Event data that carries a caller-supplied argument in and a handler-set result out; the result
 * stays null until setResult runs.
 */
package agi.foundation.compatibility;

public class DoWorkEventArgs extends CancelEventArgs
{
    private Object argument;
    private Object result;

    public DoWorkEventArgs(Object argument)
    {
        this.argument = argument;
    }

    public Object getArgument()
    {
        return this.argument;
    }

    public Object getResult()
    {
        return this.result;
    }

    public void setResult(Object value)
    {
        this.result = value;
    }
}
