package agi.foundation;

public final class Motion2<T, TDerivative> implements IMotion<T, TDerivative> {
    public Motion2() {}
    public Motion2(T value) {}
    public Motion2(T value, TDerivative[] derivatives) {}
    public T getValue() { return null; }
    public TDerivative getFirstDerivative() { return null; }
    public TDerivative getSecondDerivative() { return null; }
    public TDerivative get(int order) { return null; }
    public int getOrder() { return 0; }
}
