package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * Describes an ODE system by its function and the highest derivative order of each variable. The
 * maximum order and the mixed-order flag are derived once, in the constructor.
 */
public class OrdinaryDifferentialEquationSystem {
    private int[] orders;
    private int maxOrder;
    private boolean isMixedOrder;
    private OrdinaryDifferentialEquationFunction function;

    /**
     * Initializes a new instance of the <see cref="OrdinaryDifferentialEquationSystem"/> class.
     * @param function The function that represents the system of ordinary differential equations.
     * @param orders The orders of each of the derivatives in this system.
     */
    public OrdinaryDifferentialEquationSystem(OrdinaryDifferentialEquationFunction function, @Nonnull int... orders) {
        if (orders == null) {
            throw new agi.foundation.compatibility.ArgumentNullException("orders");
        }

        // Runs after the null check, so a null orders array fails before validation.
        agi.foundation.ComponentLibrary.getCore().validateLicense();

        // Reset before the loop, which raises maxOrder from zero. Every order must be positive, so
        // the first entry always replaces the zero.
        this.setMaxOrder(0);
        this.setIsMixedOrder(false);

        // An empty system is rejected with the same message as a non-positive order.
        if (orders.length == 0) {
            throw new java.lang.IllegalStateException(Localization.getDifferentialEquationOrderMustBePositive());
        }

        for (int i = 0; i < orders.length; i++) {
            int order = orders[i];
            if (order <= 0) {
                throw new java.lang.IllegalStateException(Localization.getDifferentialEquationOrderMustBePositive());
            }

            if (order > this.getMaxOrder()) {
                this.setMaxOrder(order);
            }

            // Once set, the flag stays set. Comparing neighbours is enough, because if any two
            // orders differ then some adjacent pair does. For {2, 2, 1} the flag becomes true at
            // index 2.
            this.setIsMixedOrder((i > 0 && order != orders[i - 1]) || this.getIsMixedOrder());
        }

        this.setFunction(function);
        // The caller's array is kept, not copied. maxOrder and isMixedOrder are not recomputed if
        // its contents change.
        this.setOrders(orders);
    }

    /**
     * Used only by Adapter, which sets every field itself and so skips the checks and license
     * validation above.
     */
    private OrdinaryDifferentialEquationSystem() {
    }

    /**
     * Gets The orders of each of the derivatives in this system.
     */
    public final int[] getOrders() {
        return this.orders;
    }

    protected final void setOrders(int[] value) {
        this.orders = value;
    }

    /**
     * Gets The maximum order of the derivatives in this system.
     */
    public final int getMaxOrder() {
        return this.maxOrder;
    }

    protected final void setMaxOrder(int value) {
        this.maxOrder = value;
    }

    /**
     * Gets Whether or not this system contains a mixture of derivatives of different orders.
     */
    public final boolean getIsMixedOrder() {
        return this.isMixedOrder;
    }

    protected final void setIsMixedOrder(boolean value) {
        this.isMixedOrder = value;
    }

    /**
     * Gets the number of variables in this system with a given order.
     * @param order Number of derivatives.
     */
    public final int getDimensionForOrder(int order) {
        // Returns 0 for an order that no variable has.
        int result = 0;
        for (int i = 0; i < this.getOrders().length; i++) {
            if (this.getOrders()[i] == order) {
                result++;
            }
        }

        return result;
    }

    /**
     * Gets The function that represents this system of ordinary differential equations.
     */
    public final OrdinaryDifferentialEquationFunction getFunction() {
        return this.function;
    }

    protected final void setFunction(OrdinaryDifferentialEquationFunction value) {
        this.function = value;
    }

    /**
     * Returns an equivalent first order system.  If the system is already first order, it returns itself.
     * @return An equivalent first order system.
     */
    @Nonnull
    public final OrdinaryDifferentialEquationSystem toFirstOrderSystem() {
        // A maximum order of 1 means every order is 1, so no conversion is needed.
        switch (this.getMaxOrder()) {
            case 1:
                return this;

            default:
                return new Adapter(this);
        }
    }

    /**
     * Represents a first-order system of differential equations where the higher-order derivatives in the system are represented
     * as additional first order derivatives.
     */
    private static class Adapter extends OrdinaryDifferentialEquationSystem {
        @Nonnull
        private OrdinaryDifferentialEquationSystem m_system;

        /**
         * Initializes a new instance of the <see cref="Adapter"/> class.
         *
         * @param system The higher-order system.
         */
        public Adapter(@Nonnull OrdinaryDifferentialEquationSystem system) {
            super();
                
            this.m_system = system;

            // Each variable of order k becomes k first-order variables, so orders {2, 1} give 3.
            int newDimension = 0;
            for (int dimension : m_system.getOrders()) {
                newDimension += dimension;
            }

            this.setOrders(new int[newDimension]);
            this.setMaxOrder(1);
            this.setIsMixedOrder(false);

            for (int i = 0; i < newDimension; i++) {
                this.getOrders()[i] = this.getMaxOrder();
            }

            // Bound to adapt for Delegate's sake. The override calls adapt directly.
            this.setFunction(new OrdinaryDifferentialEquationFunction(this, "adapt", Double.TYPE, double[].class) {
                @Override
                public double[] invoke(double arg1, double[] arg2) {
                    return Adapter.this.adapt(arg1, arg2);
                }
            });
        }

        /**
         * Implements the original system, but returns first order derivatives.
         *
         * @param t The epoch as an offset from the epoch in seconds.
         * @param y The state of each first order variable.
         *
         * @return The first order derivatives of each of the variables at the given state.
         */
        private final double[] adapt(double t, double[] y) {
            // The original function receives the full expanded state, whose length is the sum of
            // the orders.
            double[] unadaptedDerivatives = m_system.getFunction().invoke(t,y);

            double[] adaptedDerivatives = new double[this.getOrders().length];

            // Each original variable of order k owns k consecutive slots. Every slot but the last
            // takes the next slot's value as its derivative, and the last slot takes the original
            // function's result. Orders {2, 1} with y = [x, x', z] give [x', f0, f1].
            int index = 0;
            for (int i = 0; i < m_system.getOrders().length; i++) {
                int order = m_system.getOrders()[i];
                for (int j = 1; j < order; j++) {
                    adaptedDerivatives[index] = y[index + 1];
                    index++;
                }

                adaptedDerivatives[index] = unadaptedDerivatives[i];
                index++;
            }

            return adaptedDerivatives;
        }

    }
}
