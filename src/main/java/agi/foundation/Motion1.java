package agi.foundation;

public final class Motion1<T> implements IMotion<T, T> {
    public Motion1() {}
    @SafeVarargs
    public Motion1(T... values) {}
    public T getValue() { return null; }
    public T getFirstDerivative() { return null; }
    public T getSecondDerivative() { return null; }
    public T get(int order) { return null; }
    public int getOrder() { return 0; }
}
