package agi.foundation.numericalmethods;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.MultipleStepIntegrator;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class GaussJacksonIntegrator
    extends MultipleStepIntegrator
{
    /** Initializes a new instance of GaussJacksonIntegrator. */
	public GaussJacksonIntegrator()
    {
    }

    // Cloning constructor.
    protected GaussJacksonIntegrator(@Nonnull final GaussJacksonIntegrator original, @Nonnull final CopyContext context) {
        super(original, context);
        // The arrays stay null in the copy when the original has not been initialized.
        if (original.m_correctedFirstDeps != null) {
            this.m_correctedFirstDeps = original.m_correctedFirstDeps.clone();
        }
        if (original.m_correctedSecondDeps != null) {
            this.m_correctedSecondDeps = original.m_correctedSecondDeps.clone();
        }
        if (original.m_curDeriv != null) {
            this.m_curDeriv = original.m_curDeriv.clone();
        }
        if (original.m_derivArray != null) {
            // Cloning the outer array alone would share rows, so each row is cloned to keep the
            // copy's history independent.
            this.m_derivArray = new double[original.m_derivArray.length][];
            for (int i = 0; i < original.m_derivArray.length; ++i) {
                this.m_derivArray[i] = original.m_derivArray[i].clone();
            }
        }
        this.m_derivArrayLength = original.m_derivArrayLength;
        if (original.m_firstOrderDependentIndices != null) {
            this.m_firstOrderDependentIndices = original.m_firstOrderDependentIndices.clone();
        }
        this.m_firstOrderDim = original.m_firstOrderDim;
        if (original.m_firstSums != null) {
            this.m_firstSums = original.m_firstSums.clone();
        }
        if (original.m_firstSumsArray != null) {
            this.m_firstSumsArray = new double[original.m_firstSumsArray.length][];
            for (int i = 0; i < original.m_firstSumsArray.length; ++i) {
                this.m_firstSumsArray[i] = original.m_firstSumsArray[i].clone();
            }
        }
        if (original.m_firstSumStep != null) {
            this.m_firstSumStep = original.m_firstSumStep.clone();
        }
        this.m_maxCorrectorIterations = original.m_maxCorrectorIterations;
        if (original.m_newFirstDeps != null) {
            this.m_newFirstDeps = original.m_newFirstDeps.clone();
        }
        if (original.m_newSecondDeps != null) {
            this.m_newSecondDeps = original.m_newSecondDeps.clone();
        }
        this.m_numCoef = original.m_numCoef;
        if (original.m_predictedFirstDeps != null) {
            this.m_predictedFirstDeps = original.m_predictedFirstDeps.clone();
        }
        if (original.m_predictedSecondDeps != null) {
            this.m_predictedSecondDeps = original.m_predictedSecondDeps.clone();
        }
        this.m_relTolerance = original.m_relTolerance;
        if (original.m_secondOrderDependentIndices != null) {
            this.m_secondOrderDependentIndices = original.m_secondOrderDependentIndices.clone();
        }
        this.m_secondOrderDim = original.m_secondOrderDim;
        if (original.m_secondSums != null) {
            this.m_secondSums = original.m_secondSums.clone();
        }
        if (original.m_secondSumsArray != null) {
            this.m_secondSumsArray = new double[original.m_secondSumsArray.length][];
            for (int i = 0; i < original.m_secondSumsArray.length; ++i) {
                this.m_secondSumsArray[i] = original.m_secondSumsArray[i].clone();
            }
        }
        if (original.m_secondSumStepSqr != null) {
            this.m_secondSumStepSqr = original.m_secondSumStepSqr.clone();
        }
        if (original.m_slowDeriv != null) {
            this.m_slowDeriv = original.m_slowDeriv.clone();
        }
        this.m_stepSizeSq = original.m_stepSizeSq;
        if (original.m_tempFirstDeps != null) {
            this.m_tempFirstDeps = original.m_tempFirstDeps.clone();
        }
        if (original.m_tempSecondDeps != null) {
            this.m_tempSecondDeps = original.m_tempSecondDeps.clone();
        }
        if (original.m_tolerances != null) {
            this.m_tolerances = original.m_tolerances.clone();
        }
        this.m_stepsize = original.m_stepsize;
        this.m_hasRun = original.m_hasRun;
        this.m_requireRestart = original.m_requireRestart;
        if (original.m_singleStepIntegrator != null) {
            this.m_singleStepIntegrator = (RungeKuttaFehlberg78Integrator)original.m_singleStepIntegrator.clone(context);
        }
    }

    @Override
    public Object clone(final CopyContext context) {
        return new GaussJacksonIntegrator(this, context);
    }

	/** Gets the step-size the integrator will use by default. */
    @Override
    public double getCurrentStepSize()
    {
        return m_stepsize;
    }
	/** Sets the step-size the integrator will use by default. */
	private void setCurrentStepSize(final double value) {
        m_stepsize = value;
        // The saved history is spaced by the old step, so any change invalidates it.
        m_requireRestart = true;
    }

	/**
	 Applies deltas to the saved derivatives for the system state at the initial time value.
	 
	 @param deltaSavedDerivatives The deltas to apply to the saved derivatives for the system state at
	     the initial time value; this parameter cannot be null.
	*/
    @Override
    public void updateSavedDerivatives(final double[] deltaSavedDerivatives) {
		if (deltaSavedDerivatives == null) {
			throw new ArgumentNullException("derivativeCorrections");
		}

        for (int i = 0; i < m_firstOrderDim; i++) {
            // Only the newest slot (index m_numCoef) of each of the first m_firstOrderDim rows
            // changes. The array must have at least m_firstOrderDim entries, extra entries are
            // ignored, and the sums are not recomputed.
            m_derivArray[i][m_numCoef] += deltaSavedDerivatives[i];
        }
    }


    /**
    @copybrief DifferentialEquationSolver.initialize(double, double[])
    For more information, see that method.
    @sa DifferentialEquationSolver.initialize(double, double[])
    */
    @Override
    public void initialize(final double initialIndependentValue, final double[] initialDependentValues) {
        super.initialize(initialIndependentValue, initialDependentValues);

        if (getSystemOfEquations() == null) {
            throw new PropertyInvalidException("SystemOfEquations", PropertyInvalidException.PropertyCannotBeNull);
        }

        if (getInitialStepSize() <= 0) {
            throw new PropertyInvalidException("InitialStepSize", PropertyInvalidException.PropertyMustBePositive);
        }

        // Record the step size this instance will be using to integrate.
        setCurrentStepSize(getInitialStepSize());

        // Fixed-step RKF78 builds the startup history and handles any step whose size differs from
        // the current one.
        RungeKuttaFehlberg78Integrator singleIntegrator = new RungeKuttaFehlberg78Integrator(getSystemOfEquations(), getCurrentStepSize());
        singleIntegrator.setStepSizeBehavior(KindOfStepSize.FIXED);
        m_singleStepIntegrator = singleIntegrator;

        // Arrays handling backward differences need to cover a range of numCoef+1 spaces.
        m_derivArrayLength = m_numCoef + 1;

        //
        // Determine the number of first order and second order derivatives.
        //

        // Assumes that we have no more then second order derivatives.
        m_secondOrderDim = getSystemOfEquations().getDimensionForOrder(2);
        // m_firstOrderDim includes the second-order count. Rows below m_secondOrderDim in the
        // first-order arrays pair with the second-order row of the same index.
        m_firstOrderDim = getSystemOfEquations().getDimensionForOrder(1) + m_secondOrderDim;

        // Find the indices of the first order derivatives and second order derivatives.
        ArrayList<Integer> firstOrderDependentIndicesList = new ArrayList<Integer>();
        ArrayList<Integer> secondOrderDependentIndicesList = new ArrayList<Integer>();

        // index advances for every entry of getOrders, so each entry lands in exactly one list, in
        // order. Any order other than 1 or 2 throws.
        int index = 0; // object used to track which elements belong to which list
        for (int i = 0; i < getSystemOfEquations().getOrders().length; ++i) {
            if (getSystemOfEquations().getOrders()[i] == 1) {
                firstOrderDependentIndicesList.add(index++);
            } else if (getSystemOfEquations().getOrders()[i] == 2) {
                secondOrderDependentIndicesList.add(index++);
            } else {
                throw new IllegalStateException(Localization.getDiffEqNotSecondOrder());
            }
        }
        m_firstOrderDependentIndices = CollectionsHelper.toArray(firstOrderDependentIndicesList, new int[0]);
        m_secondOrderDependentIndices = CollectionsHelper.toArray(secondOrderDependentIndicesList, new int[0]);

        // Constant for deltaT^2
        m_stepSizeSq = getCurrentStepSize() * getCurrentStepSize();

        //
        // Allocate all the m_ arrays
        //

        // Allocate storage for the new first and second order derivatives.
        m_newSecondDeps = new double[m_secondOrderDim];
        m_newFirstDeps = new double[m_firstOrderDim];

        m_predictedSecondDeps = new double[m_secondOrderDim];
        m_correctedSecondDeps = new double[m_secondOrderDim];
        m_predictedFirstDeps = new double[m_firstOrderDim];
        m_correctedFirstDeps = new double[m_firstOrderDim];

        m_curDeriv = new double[m_firstOrderDim];
        m_slowDeriv = new double[m_firstOrderDim];

        m_firstSums = new double[m_firstOrderDim];
        m_secondSums = new double[m_secondOrderDim];
        m_derivArray = new double[m_firstOrderDim][];
        m_firstSumsArray = new double[m_firstOrderDim][];
        m_secondSumsArray = new double[m_secondOrderDim][];
        for (int i = 0; i < m_firstOrderDim; i++) {
            m_derivArray[i] = new double[m_derivArrayLength];
            m_firstSumsArray[i] = new double[m_derivArrayLength];
            if (i < m_secondOrderDim) {
                m_secondSumsArray[i] = new double[m_derivArrayLength];
            }
        }

        //
        // Set up the convergence criteria
        //

        m_tolerances = new double[m_firstOrderDim];
        for (int i = 0; i < m_firstOrderDim; i++) {
            // The tolerance bounds the absolute change in the scaled corrected terms, which
            // exclude the sum part. It is not scaled by the size of the values.
            m_tolerances[i] = m_relTolerance; // The tolerances are set to the relative tolerance.
        }

        m_secondSumStepSqr = new double[m_secondOrderDim];
        m_firstSumStep = new double[m_firstOrderDim];
        m_tempSecondDeps = new double[m_secondOrderDim];
        m_tempFirstDeps = new double[m_firstOrderDim];

        // Start the integrator.
        startIntegrator();
    }

    /**
    @copybrief MultipleStepIntegrator.startNextStep()
    For more information, see that method.
    @sa MultipleStepIntegrator.startNextStep()
    */
    @Override
    protected void startNextStep() {
        super.startNextStep();

        //
        // Shift the entire m_derivArray and m_sums by 1 index towards the beginning and add space
        // for the new point in those arrays.
        //

        for (int i = 1; i < m_derivArrayLength; ++i) {
            int im1 = i - 1;
            for (int j = 0; j < m_firstOrderDim; ++j) {
                m_derivArray[j][im1] = m_derivArray[j][i];
                m_firstSumsArray[j][im1] = m_firstSumsArray[j][i];
                if (j < m_secondOrderDim) {
                    m_secondSumsArray[j][im1] = m_secondSumsArray[j][i];
                }
            }
        }

        //
        // Add the current derivatives to the derivative arrays and sum arrays
        //

        // if the integrator has taken at least one step
        if (m_hasRun) {
            for (int i = 0; i < m_firstOrderDim; ++i) {
                // do the second order dependent variables and first order dependent variables

                m_derivArray[i][m_numCoef] = m_curDeriv[i];

                // The difference to add to get the variable
                m_firstSums[i] += m_derivArray[i][m_numCoef];
                m_firstSumsArray[i][m_numCoef] = m_firstSums[i];
                if (i < m_secondOrderDim) {
                    m_secondSums[i] += m_firstSums[i];
                    m_secondSumsArray[i][m_numCoef] = m_secondSums[i];
                }
            }
        }
    }

    /**
    @copybrief MultipleStepIntegrator.integrate()
    For more information, see that method.
    @sa MultipleStepIntegrator.integrate()
    */
    @Override
    public void integrate() {
        // over-riding adaptive step-size behavior
        integrate(getCurrentStepSize());
    }

    /**
    @copybrief MultipleStepIntegrator.integrate(double)
    For more information, see that method.
    @sa MultipleStepIntegrator.integrate(double)
    */
    @Override
    public void integrate(final double stepSize) {
        // we are really integrating from the penultimate dependent variable values
        startNextStep();
        reintegrate(stepSize);
    }

    /**
    @copybrief MultipleStepIntegrator.reintegrate(double)
    For more information, see that method.
    @sa MultipleStepIntegrator.reintegrate(double)
    */
    @Override
    public void reintegrate(final double stepSize) {
        // check to see if the step size requested is the default step size
        if (stepSize == getCurrentStepSize()) {
            // Set by setCurrentStepSize and after any off-size step. Restarting discards the sums
            // and derivative history.
            if (m_requireRestart) {
                startIntegrator();
            }

            // Predict the first guess at dValue and dValue/dtime
            double deltaIndependentInRev = getDirection() == IntegrationSense.INCREASING ? stepSize : -stepSize;
            takeStep(deltaIndependentInRev);
            // Save the final update time action before output, such that it is the new lastUpdateTime.
            setFinalIndependentVariableValue(getInitialIndependentVariableValue() + deltaIndependentInRev);
        } else {
            reintegrateSingleStep(stepSize);
            m_requireRestart = true;
        }
    }
    private void reintegrateSingleStep(final double stepSize) {
        // Direction is set on every call because startIntegrator leaves the single-step integrator
        // pointed the other way.
        m_singleStepIntegrator.initialize(getInitialIndependentVariableValue(), getInitialDependentVariableValues());
        m_singleStepIntegrator.setDirection(getDirection());
        m_singleStepIntegrator.reintegrate(stepSize);
        setFinalIndependentVariableValue(m_singleStepIntegrator.getFinalIndependentVariableValue());
        ArrayHelper.copy(m_singleStepIntegrator.getFinalDependentVariableValues(), getFinalDependentVariableValues(), getFinalDependentVariableValues().length);
    }
    private void takeStep(final double deltaIndependentInRev) {
        // Marks that m_curDeriv will hold an accepted-step derivative, which startNextStep relies
        // on.
        m_hasRun = true;

        // Calculate the predicted solution at the new time
        final double nextIndependent = getNextIndependent();

        // Predict first guess for the first order dependents.
        for (int i = 0; i < m_firstOrderDim; ++i) {
            m_predictedFirstDeps[i] = 0;
            // deltaIndependentInRev carries the sign of the direction, while m_stepSizeSq is
            // always positive. Only the first-order terms flip sign when integrating backward.
            m_firstSumStep[i] = m_firstSums[i] * deltaIndependentInRev;
            if (i < m_secondOrderDim) {
                m_secondSumStepSqr[i] = m_secondSums[i] * m_stepSizeSq;
                m_predictedSecondDeps[i] = 0;
            }
            for (int j = 0; j < m_numCoef; ++j) {
                // The predictor reads slots m_numCoef−1 down to 0, the known history. The
                // corrector below reads slots m_numCoef down to 1, which includes the freshly
                // evaluated point. Both need m_numCoef no larger than the 10 entries of each
                // coefficient table.
                m_predictedFirstDeps[i] += m_derivArray[i][m_numCoef - j - 1] * s_predictorCoeffSingle[j];
                if (i < m_secondOrderDim) {
                    m_predictedSecondDeps[i] += m_derivArray[i][m_numCoef - j - 1] * s_predictorCoeffDouble[j];
                }
            }
            m_predictedFirstDeps[i] *= deltaIndependentInRev;
            // These copies of the prediction seed the convergence test below.
            m_tempFirstDeps[i] = m_predictedFirstDeps[i];
            // New value = h·(Σ predictor terms) + h·firstSums, and for second order h²·(Σ terms) +
            // h²·secondSums. The corrector reuses the same form.
            m_newFirstDeps[i] = m_predictedFirstDeps[i] + m_firstSumStep[i];
            if (i < m_secondOrderDim) {
                m_predictedSecondDeps[i] *= m_stepSizeSq;
                m_tempSecondDeps[i] = m_predictedSecondDeps[i];
                m_newSecondDeps[i] = m_predictedSecondDeps[i] + m_secondSumStepSqr[i];
            }
        }

        // Loop on correcting the first and second order dependents.

        // Prepare for corrector step
        double finalIndependent = nextIndependent + deltaIndependentInRev;
        // Number of iterations made in the Corrector.
        int iteration = 0;
        // 0 if convergence has not been reached, 1 if the corrector has converged.
        int bCorrectAvail = 0;
        // Because iteration is checked with <=, derivatives are evaluated up to
        // m_maxCorrectorIterations + 1 times (11 by default), and at least once even when the
        // limit is 0. Hitting the limit keeps the last corrected values and raises no error.
        while ((bCorrectAvail == 0) && (iteration <= m_maxCorrectorIterations)) {
            setNextIndependent(finalIndependent);
            setNextDependents(m_newSecondDeps, m_newFirstDeps);

            // Full mode evaluates the whole system. Pseudo mode evaluates the perturbation part
            // into m_slowDeriv and adds it to a fresh principal part.
            if (m_correctorMode == GaussJacksonCorrectionMode.FULL_CORRECTION) {
                getDerivSecondOrder(getNextIndependent(), getNextDependents(), // in
                                    m_curDeriv); // out
            } else { // pseudo
                getSlowDerivSecondOrder(getNextIndependent(), getNextDependents(), // in
                                        m_slowDeriv); // out
                getFullDerivSecondOrder(getNextIndependent(), getNextDependents(), m_slowDeriv, // in
                                        m_curDeriv); // out
            }

            // make the update step
            for (int i = 0; i < m_firstOrderDim; ++i) {
                // Solve corrector formula
                // Use the derivatives over the grid values
                // at the grid calculate the new derivative value

                m_derivArray[i][m_numCoef] = m_curDeriv[i]; // Corrected derivatives

                // Add contribution to first sum and corrected derivatives
                m_correctedFirstDeps[i] = 0;
                if (i < m_secondOrderDim) {
                    // do the accumulation of the corrected dependents
                    m_correctedSecondDeps[i] = 0;
                }
                for (int j = 0; j < m_numCoef; ++j) {
                    m_correctedFirstDeps[i] += m_derivArray[i][m_numCoef - j] * s_correctorCoeffSingle[j];
                    if (i < m_secondOrderDim) {
                        m_correctedSecondDeps[i] += m_derivArray[i][m_numCoef - j] * s_correctorCoeffDouble[j];
                    }
                }

                m_correctedFirstDeps[i] *= deltaIndependentInRev;
                m_newFirstDeps[i] = m_correctedFirstDeps[i] + m_firstSumStep[i];
                if (i < m_secondOrderDim) {
                    m_correctedSecondDeps[i] *= m_stepSizeSq;
                    m_newSecondDeps[i] = m_correctedSecondDeps[i] + m_secondSumStepSqr[i];
                }
            }

            // Has the corrector converged?
            iteration++;
            bCorrectAvail = 1;
            // check tolerance on the second order dependent variables
            for (int i = 0; (i < m_secondOrderDim) && (bCorrectAvail != 0); ++i) // bCorrectAvail tells us if any updated variable is out of tolerance
            {
                // On the first pass this compares against the prediction.
                double endCondition = Math.abs(m_correctedSecondDeps[i] - m_tempSecondDeps[i]); // tempSecondDeps holds the previous corrected dependent values
                if (endCondition > m_tolerances[i]) {
                    bCorrectAvail = 0; // When a variable fails to meet the tolerance, the corrector has not converged
                }
            }

            // check tolerance on the remaining first order dependent variables
            for (int i = m_secondOrderDim; (i < m_firstOrderDim) && (bCorrectAvail != 0); ++i) // bCorrectAvail tells us if any updated variable is out of tolerance
            {
                double endCondition = Math.abs(m_correctedFirstDeps[i] - m_tempFirstDeps[i]); // tempFirstDeps holds the predicted dependent values
                if (endCondition > m_tolerances[i]) {
                    bCorrectAvail = 0; // When a variable fails to meet the tolerance, the corrector has not converged
                }
            }

            if (bCorrectAvail == 0) {
                // store the latest corrected dependent values for comparison to the next corrected dependent values.
                for (int i = 0; i < m_secondOrderDim; ++i) {
                    // Only the second-order values are carried forward. m_tempFirstDeps stays at
                    // the prediction for every iteration.
                    m_tempSecondDeps[i] = m_correctedSecondDeps[i];
                }
            }
        }

        // update the max order dependent variables for the final time
        setNextIndependent(finalIndependent);
        setNextDependents(m_newSecondDeps, m_newFirstDeps);

        // make sure we finish with the full derivative function calculated because this value is used by the
        // next take step execution and we need the precise calculations
        if ((m_correctorMode == GaussJacksonCorrectionMode.PSEUDO_CORRECTION) && (m_maxCorrectorIterations > 0)) {
            getFullDerivSecondOrder(getNextIndependent(), getNextDependents(), m_slowDeriv, m_curDeriv);
        } else {
            getDerivSecondOrder(getNextIndependent(), getNextDependents(), m_curDeriv);
        }
    }

    /**
     * Back-solves the sums from the current dependents and the saved derivatives. First-order
     * values are divided by the signed step and second-order values by its square; initialize
     * rejects a nonpositive step, so neither divisor is zero.
     */
    private void initSums(final double deltaIndependentInRev) {
        getDependents(m_tempSecondDeps, m_tempFirstDeps);
        for (int i = 0; i < m_firstOrderDim; ++i) {
            // Compute summations
            m_firstSums[i] = m_tempFirstDeps[i] / deltaIndependentInRev;
            if (i < m_secondOrderDim) {
                // first occurrence of summing second order variables.
                m_secondSums[i] = m_tempSecondDeps[i] / m_stepSizeSq;
            }
            for (int j = 0; j < m_numCoef; ++j) {
                m_firstSums[i] -= s_correctorCoeffSingle[j] * m_derivArray[i][m_numCoef - j];
                if (i < m_secondOrderDim) {
                    m_secondSums[i] -= s_correctorCoeffDouble[j] * m_derivArray[i][m_numCoef - j];
                }
            }
            m_firstSums[i] += m_derivArray[i][m_numCoef];
            if (i < m_secondOrderDim) {
                m_secondSums[i] += m_firstSums[i];
            }

            m_firstSumsArray[i][m_numCoef] = m_firstSums[i];
            if (i < m_secondOrderDim) {
                m_secondSumsArray[i][m_numCoef] = m_secondSums[i];
            }

            // Older entries follow S1[j] = S1[j+1] − deriv[j+1] and S2[j] = S2[j+1] − S1[j+1].
            // This is the reverse of the update in startNextStep, so both must stay consistent.
            for (int j = m_numCoef - 1; j > -1; --j) {
                m_firstSumsArray[i][j] = m_firstSumsArray[i][j + 1] - m_derivArray[i][j + 1];
                if (i < m_secondOrderDim) {
                    m_secondSumsArray[i][j] = m_secondSumsArray[i][j + 1] - m_firstSumsArray[i][j + 1];
                }
            }
        }
    }

    private void startIntegrator() {
        m_singleStepIntegrator.initialize(getInitialIndependentVariableValue(), getInitialDependentVariableValues());

        final double deltaIndependentInRev; // The direction of integration
        if (getDirection() == IntegrationSense.INCREASING) {
            // The single-step integrator runs opposite to this one, so the history lies behind the
            // start point.
            m_singleStepIntegrator.setDirection(IntegrationSense.DECREASING);
            deltaIndependentInRev = getCurrentStepSize();
        } else {
            m_singleStepIntegrator.setDirection(IntegrationSense.INCREASING);
            deltaIndependentInRev = -getCurrentStepSize();
        }

        // Compute the derivatives at the previous points, filling the arrays from the last index
        // backwards.  The single step integrator runs in the direction opposite to this integrator.
        double curIndependent = getInitialIndependentVariableValue();
        // Runs m_numCoef + 1 times. Slot m_numCoef gets the derivative at the start point, and
        // each backward step of the current step size fills the next lower slot. With 10
        // coefficients that is 11 evaluations and 10 steps. The step after slot 0 is skipped
        // because nothing would use it.
        for (int i = m_numCoef, j = 1; i >= 0; --i, ++j) {
            // at each grid get the current derivatives after integrating to the new grid point.
            getDerivSecondOrder(m_singleStepIntegrator.getFinalIndependentVariableValue(), m_singleStepIntegrator.getFinalDependentVariableValues(), m_curDeriv);
            for (int k = 0; k < m_firstOrderDim; ++k) {
                m_derivArray[k][i] = m_curDeriv[k];
            }
            if (i > 0) {
                // move the independent variable by one grid spacing
                m_singleStepIntegrator.integrate(getCurrentStepSize());
            }
        }

        // from the saved derivatives initialize the summation arrays
        initSums(deltaIndependentInRev);

        // ready for normal operation.
        m_requireRestart = false;
        // Cleared so the next startNextStep does not add m_curDeriv, which at this point holds the
        // derivative at the oldest startup point.
        m_hasRun = false;
    }

    private double getNextIndependent() {
        return getFinalIndependentVariableValue();
    }

    private void setNextIndependent(final double value) {
        setFinalIndependentVariableValue(value);
    }

    private double[] getNextDependents() {
        return getFinalDependentVariableValues();
    }

    /**
     * Scatters the packed second- and first-order arrays back to their positions in the full
     * dependent vector; getDependents does the reverse.
     */
    private void setNextDependents(final double[] highOrder, final double[] lowOrder) {
        for (int i = 0; i < m_secondOrderDependentIndices.length; ++i) {
            getFinalDependentVariableValues()[m_secondOrderDependentIndices[i]] = highOrder[i];
        }
        for (int i = 0; i < m_firstOrderDependentIndices.length; ++i) {
            getFinalDependentVariableValues()[m_firstOrderDependentIndices[i]] = lowOrder[i];
        }
    }

    private void getDependents(final double[] secondOrderDependents, final double[] firstOrderDependents) {
        for (int i = 0; i < m_secondOrderDependentIndices.length; ++i) {
            secondOrderDependents[i] = getFinalDependentVariableValues()[m_secondOrderDependentIndices[i]];
        }
        for (int i = 0; i < m_firstOrderDependentIndices.length; ++i) {
            firstOrderDependents[i] = getFinalDependentVariableValues()[m_firstOrderDependentIndices[i]];
        }
    }

    private void getDerivSecondOrder(final double deltaIndependent, final double[] dependents, final double[] firstDerivatives) {
        // Only the first-order entries are copied out; the rest of the full derivative vector is
        // discarded.
        final double[] allFirstOrderDerivatives = new double[dependents.length];
        getSystemOfEquations().computeDerivatives(deltaIndependent, dependents, allFirstOrderDerivatives);
        for (int i = 0; i < m_firstOrderDependentIndices.length; ++i) {
            firstDerivatives[i] = allFirstOrderDerivatives[m_firstOrderDependentIndices[i]];
        }
    }

    private void getFullDerivSecondOrder(final double deltaIndependent, final double[] dependents, final double[] slowDerivatives, final double[] firstDerivatives) {
        final double[] allFirstOrderDerivatives = new double[dependents.length];
        // The fresh array starts at zero before addDerivatives writes into it. The slow part is
        // then added per row.
        getSystemOfEquations().addDerivatives(deltaIndependent, dependents, DerivativeMode.PRINCIPAL_EVALUATION, allFirstOrderDerivatives);
        for (int i = 0; i < m_firstOrderDependentIndices.length; ++i) {
            firstDerivatives[i] = allFirstOrderDerivatives[m_firstOrderDependentIndices[i]] + slowDerivatives[i];
        }
    }

    private void getSlowDerivSecondOrder(final double deltaIndependent, final double[] dependents, final double[] slowDerivatives) {
        final double[] allFirstOrderDerivatives = new double[dependents.length];
        getSystemOfEquations().addDerivatives(deltaIndependent, dependents, DerivativeMode.PERTURBATION_EVALUATION, allFirstOrderDerivatives);
        for (int i = 0; i < m_firstOrderDependentIndices.length; ++i) {
            slowDerivatives[i] = allFirstOrderDerivatives[m_firstOrderDependentIndices[i]];
        }
    }

    // Gauss-Jackson coefficients for the second (double) sums
    private static double[] s_predictorCoeffDouble = new double[] {0.7093330001402918, -2.9497759276795734, 7.565365635521886, -12.958533274210357, 15.344115760782428, -12.671507447991823, 7.19372036335578, -2.6843819394340227, 0.594237726972102, -0.059240564123376624};
    private static double[] s_correctorCoeffDouble = new double[] {0.059240564123376624, 0.11692735890652557, -0.28395054212762544, 0.4564979407166907, -0.5180148083012667, 0.41549360169151833, -0.23098898208273208, 0.08485266855058522, -0.018556553882074715, 0.0018320857383357383};

    // Gauss-Jackson coefficients for the first (single) sums
    private static double[] s_predictorCoeffSingle = new double[] {3.4519884004563, -13.816837265262, 35.433653348966, -60.835396725188, 72.183739240119, -59.707681314634, 33.939539141414, -12.677497043851, 2.808681814424, -0.28018959644394};
    private static double[] s_correctorCoeffSingle = new double[] {0.28018959644394, 0.65009243601692, -1.2083054252846, 1.8109017756934, -1.9955814719617, 1.5759609362474, -0.86786606140773, 0.31678756814173, -0.068965203874058, 0.0067858499846347};

    // Maximum number of iterations for the corrector
    private int m_maxCorrectorIterations = 10;

    // Tolerance for Corrector
    private double m_relTolerance = 1.0e-11;

    // The correction mode to use
    @Nonnull
    private GaussJacksonCorrectionMode m_correctorMode = GaussJacksonCorrectionMode.PSEUDO_CORRECTION;

    // Number of first order and second order derivatives.
    private int m_firstOrderDim;
    private int m_secondOrderDim;
    // Number of previous steps
    private int m_numCoef = 10;
    // Length of the saved derivative and sum arrays
    private int m_derivArrayLength;
    // Step Size deltaT^2
    private double m_stepSizeSq;

    // New values for the first and second order dependent variables
    private double[] m_newSecondDeps;
    private double[] m_newFirstDeps;

    // Predictor and corrector results
    private double[] m_predictedSecondDeps;
    private double[] m_predictedFirstDeps;
    private double[] m_correctedSecondDeps;
    private double[] m_correctedFirstDeps;

    // First and second order sums of the dependent variables.
    private double[][] m_firstSumsArray; // created at each initialize
    private double[][] m_secondSumsArray; // created at each initialize

    // Array of derivatives that are saved
    private double[][] m_derivArray; // derivArray created at each initialize
    private double[] m_curDeriv; // current derivatives
    private double[] m_slowDeriv;
    private double[] m_firstSums; // the sum of the first order dependent variables.
    private double[] m_secondSums; // the sum of the first order sums of the first order dependent variables.

    // Tolerances for the corrector
    private double[] m_tolerances;

    // Temp variables
    private double[] m_secondSumStepSqr;
    private double[] m_firstSumStep;

    // Temporary holding areas for dependent values
    private double[] m_tempSecondDeps;
    private double[] m_tempFirstDeps;

    private int[] m_secondOrderDependentIndices;
    private int[] m_firstOrderDependentIndices;
    private double m_stepsize; // the default step-size.
    private boolean m_requireRestart; // true if it is necessary to call startIntegrator
    /**
     * Set on each takeStep and cleared by startIntegrator.
     */
    private boolean m_hasRun = false; // has run the integrator at least once.

    private RungeKuttaFehlberg78Integrator m_singleStepIntegrator;
}
