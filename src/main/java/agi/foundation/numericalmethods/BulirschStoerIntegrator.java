package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.AdaptiveNumericalIntegrator;
import agi.foundation.numericalmethods.advanced.DependentVariableDerivatives;

import javax.annotation.Nonnull;

/**
 * Bulirsch-Stoer integration algorithm that can be used to numerically integrate the trajectory of a point body.
 * <p>
 * The Bulirsch-Stoer integrator uses an adaptive stepsize and polynomial extrapolation for stability. It is both
 * computationally efficient and accurate, and provides a good balance for orbits that contain both high eccentricity
 * and non-gravitational forces.
 */
public class BulirschStoerIntegrator extends AdaptiveNumericalIntegrator
{
	public BulirschStoerIntegrator()
	{
		// Set the default subdivisions and step size limits.
		setSubdivisions(new int[] { 2, 4, 6, 8, 10 });
		// The step size limits are in the same units as the independent variable. The maximum
		// equals 24 × 3600 = 86400.
		setMinimumStepSize(1.e-5);
		setMaximumStepSize(24.0 * 3600.0);
	}

	public BulirschStoerIntegrator(DependentVariableDerivatives systemOfEquations)
	{
		this();
		setSystemOfEquations(systemOfEquations);
	}

	protected BulirschStoerIntegrator(@Nonnull BulirschStoerIntegrator existingInstance, @Nonnull CopyContext context)
	{
		super(existingInstance, context);

		if (existingInstance.m_alpha != null)
		{
			m_alpha = existingInstance.m_alpha.clone();
			for (int i = 0; i < m_alpha.length; ++i)
			{
				if (existingInstance.m_alpha[i] != null)
				{
					m_alpha[i] = existingInstance.m_alpha[i].clone();
				}
			}
		}

		if (existingInstance.m_d != null)
		{
			m_d = existingInstance.m_d.clone();
			for (int i = 0; i < m_d.length; ++i)
			{
				if (existingInstance.m_d[i] != null)
				{
					m_d[i] = existingInstance.m_d[i].clone();
				}
			}
		}

		m_atol = existingInstance.m_atol;
		if (existingInstance.m_c != null)
		{
			m_c = existingInstance.m_c.clone();
		}

		if (existingInstance.m_dydx != null)
		{
			m_dydx = existingInstance.m_dydx.clone();
		}

		if (existingInstance.m_err != null)
		{
			m_err = existingInstance.m_err.clone();
		}

		if (existingInstance.m_extrapError != null)
		{
			m_extrapError = existingInstance.m_extrapError.clone();
		}

		m_fixStepSize = existingInstance.m_fixStepSize;
		m_wasRejected = existingInstance.m_wasRejected;
		m_isFirstStep = existingInstance.m_isFirstStep;
		m_kOpt = existingInstance.m_kOpt;
		m_kTarg = existingInstance.m_kTarg;
		m_kUsed = existingInstance.m_kUsed;
		// Cloned without a null check, so subdivisions must be set before copying.
		m_nseq = existingInstance.m_nseq.clone();

		if (existingInstance.m_numFuncEval != null)
		{
			m_numFuncEval = existingInstance.m_numFuncEval.clone();
		}

		if (existingInstance.m_points != null)
		{
			m_points = existingInstance.m_points.clone();
		}

		m_rtol = existingInstance.m_rtol;
		m_SAFE1 = existingInstance.m_SAFE1;
		m_SAFE2 = existingInstance.m_SAFE2;

		if (existingInstance.m_hopt != null)
		{
			m_hopt = existingInstance.m_hopt.clone();
		}

		if (existingInstance.m_yseq != null)
		{
			m_yseq = existingInstance.m_yseq.clone();
		}

		if (existingInstance.m_ymid != null)
		{
			m_ymid = existingInstance.m_ymid.clone();
		}

		if (existingInstance.m_scale != null)
		{
			m_scale = existingInstance.m_scale.clone();
		}

		if (existingInstance.m_work != null)
		{
			m_work = existingInstance.m_work.clone();
		}

		m_hnew = existingInstance.m_hnew;
	}

	@Override
	public Object clone(CopyContext context)
	{
		return new BulirschStoerIntegrator(this, context);
	}

	/**
	 * Gets the accuracy of the integrator, an heuristic factor used to ensure truncation errors are within bounds (the
	 * higher the accuracy, the more accurate the integration).
	 */
	public final double getTolerance()
	{
		return m_atol;
	}

	public final void setTolerance(double value)
	{
		m_atol = value;
	}

	public final double getSafetyFactorOne()
	{
		return m_SAFE1;
	}

	public final void setSafetyFactorOne(double value)
	{
		m_SAFE1 = value;
	}

	public final double getSafetyFactorTwo()
	{
		return m_SAFE2;
	}

	public final void setSafetyFactorTwo(double value)
	{
		m_SAFE2 = value;
	}

	private double m_rtol = 0.0000001;
	private double m_atol = 0.0000000000001;
	private double m_SAFE1 = 0.25;
	private double m_SAFE2 = 0.7;
	private int[] m_nseq; // sequence of step subdivisions
	private double[] m_numFuncEval; // total number of function evaluations
	private double[] m_scale; // vector of scaling values for stepsize control

	public final int[] getSubdivisions()
	{
		return m_nseq;
	}

	public final void setSubdivisions(int[] value)
	{
		m_nseq = value;
	}

	public final int getLastNumberOfSubdivisionsUsed()
	{
		// Valid only after reintegrate has run. If no row converges or is rejected, m_kUsed equals
		// the subdivision count, and this returns the last entry.
		return m_nseq[m_kUsed - 1];
	}

	private final int getIMAXX()
	{
		return m_nseq.length;
	}

	private final int getKMAXX()
	{
		return m_nseq.length - 1;
	}

	@Override
	public void initialize(double initialIndependentValue, double[] initialDependentValues)
	{
		super.initialize(initialIndependentValue, initialDependentValues);

		// initialize data structures
		m_numFuncEval = new double[getIMAXX()];
		// This is the cumulative derivative evaluations for rows 0..k. With {2, 4, 6, 8, 10} it is
		// 3, 7, 13, 21, 31.
		m_numFuncEval[0] = m_nseq[0] + 1;
		for (int k = 0; k < getKMAXX(); k++)
		{
			m_numFuncEval[k + 1] = m_numFuncEval[k] + m_nseq[k + 1];
		}
		m_points = new double[getIMAXX()];
		m_c = new double[getDimension()];
		m_d = new double[getDimension()][];
		for (int i = 0; i < getDimension(); i++)
		{
			m_d[i] = new double[getIMAXX()];
		}
		m_err = new double[getKMAXX() + 1];
		m_alpha = new double[getKMAXX() + 1][];
		for (int i = 0; i <= getKMAXX(); i++)
		{
			m_alpha[i] = new double[getKMAXX() + 1];
		}

		// Determine optimal row number for convergence
		double t2 = m_atol * m_SAFE1;
		for (int kk = 2; kk <= getKMAXX(); kk++)
		{
			for (int k = 1; k < kk; k++)
			{
				// The numerator is negative because the counts increase, and t2 is below 1 for the
				// default tolerances, so alpha exceeds 1. Example: k = 1 and kk = 2 give (7 - 13)
				// / (14 × 3) = -1/7.
				double t1 = (m_numFuncEval[k] - m_numFuncEval[kk]) / ((m_numFuncEval[kk] + 1.0) * (2 * k + 1));
				m_alpha[k][kk] = Math.pow(t2, t1);
			}
		}
		m_kOpt = 2;
		// Starts at row 2 and stops at the first row where moving one row higher costs more work
		// than it saves. It never goes past getKMAXX().
		while (m_kOpt < getKMAXX() && !(m_numFuncEval[m_kOpt + 1] > m_numFuncEval[m_kOpt] * m_alpha[m_kOpt - 1][m_kOpt]))
		{
			m_kOpt++;
		}
		m_kTarg = m_kOpt;
		m_extrapError = new double[getDimension()];
		m_isFirstStep = true;
		m_fixStepSize = false;
		m_wasRejected = false;
		m_hopt = new double[getIMAXX()];
		m_yseq = new double[getDimension()];
		m_ymid = new double[getDimension()];
		m_scale = new double[getDimension()];
		m_work = new double[getIMAXX()];
		m_dydx = new double[getDimension()];
	}

	@Override
	public boolean adaptStep()
	{
		setCurrentStepSize(m_hnew);
		return m_wasRejected;
	}

	@Override
	public void reintegrate(double stepSize)
	{
		int k = 0;
		double h = stepSize;
		double redFactor = 1;
		// The sign of stepSize is discarded. Unless the step is fixed, getDirection() decides the
		// sign.
		m_hnew = Math.abs(h);
		if (!m_fixStepSize)
		{
			h = getDirection() == IntegrationSense.INCREASING ? m_hnew : -m_hnew;
		}
		m_wasRejected = false;
		for (k = 1; k < getKMAXX() + 1; k++)
		{
			// Every row restarts from the same initial values, with m_nseq[k - 1] substeps, and
			// overwrites m_yseq.
			modifiedMidpointIntegration(getInitialDependentVariableValues(), h, k, m_yseq);
			if (k == 1)
			{
				// This must come before the first polynomialExtrapolation call, which writes
				// through m_y.
				m_y = m_yseq; // m_y shares storage with m_yseq from here on
			}
			polynomialExtrapolation(k, h, m_yseq);
			if (k != 1)
			{
				double Err = 0;
				// compute error for this row
				for (int i = 0; i < getDimension(); i++)
				{
					double sk = Math.abs(m_extrapError[i] * m_rtol);
					Err = Math.max(Err, sk);
				}
				// The error is scaled by m_atol. Below 1 means the row converged.
				Err = Err / m_atol;
				// This is the per-row step factor. For k = 2 the exponent is 1/3.
				m_err[k - 1] = Math.pow(Err / m_SAFE1, 1.0 / (2 * (k - 1) + 1));
				// On the first step, convergence is tested from row 2 on, because m_kOpt has not
				// yet been tuned.
				if (k < m_kOpt - 1 && !m_isFirstStep)
				{
					// Not yet near the optimal row; keep extrapolating without testing convergence
					if (k == m_kTarg)
					{
						m_wasRejected = false;
					}
				}
				else
				{
					if (Err < 1)
					{
						//We converged
						m_wasRejected = false;

						// compute optimal row for convergence and corresponding stepsize
						double expfac = 0;
						double wrkmin = Double.MAX_VALUE;
						for (int i = 1; i <= k - 1; i++)
						{
							double work = Math.max(m_err[i], 0.1) * m_numFuncEval[i];
							if (work < wrkmin)
							{
								expfac = Math.max(m_err[i], 0.1);
								wrkmin = work;
								m_kOpt = i + 1;
							}
						}
						double old = m_hnew;
						// grow the stepsize by at most a factor of 10 when the row k has converged
						m_hnew /= expfac;
						if (m_kOpt >= k && m_kOpt != m_kTarg && !m_wasRejected)
						{
							expfac = Math.max(expfac / m_alpha[m_kOpt - 1][m_kOpt], 0.1);
							if (m_numFuncEval[m_kOpt + 1] * expfac <= wrkmin)
							{
								m_hnew = old / expfac;
								m_kOpt = m_kOpt + 1;
							}
						}
						m_hnew = boundAndTruncateStepSize(m_hnew);
						break;
					}
					else if (!m_fixStepSize && Math.abs(m_hnew) > getMinimumStepSize())
					{
						// Else we didn't converge, let's compute stepsize
						double expfac = 0;
						// Each branch rejects the step and records a reduction factor. The factor
						// is applied after the loop.
						if (k == m_kTarg || k == m_kOpt + 1)
						{
							expfac = m_SAFE2 / m_err[k - 1];
							redFactor = expfac;
							m_wasRejected = true;
							break;
						}
						else if (k == m_kOpt && m_alpha[m_kOpt - 1][m_kOpt] < m_err[k - 1])
						{
							expfac = 1 / m_err[k - 1];
							redFactor = expfac;
							m_wasRejected = true;
							break;
						}
						else if (m_kOpt == m_kTarg && m_alpha[k - 1][m_kTarg - 1] < m_err[k - 1])
						{
							expfac = m_alpha[k - 1][m_kTarg - 1] * m_SAFE2 / m_err[k - 1];
							redFactor = expfac;
							m_wasRejected = true;
							break;
						}
						else if (m_alpha[k - 1][m_kOpt] < m_err[k - 1])
						{
							expfac = m_alpha[k - 1][m_kOpt - 1] / m_err[k - 1];
							redFactor = expfac;
							m_wasRejected = true;
							break;
						}
					}
				}
			}
		}

		if (m_wasRejected)
		{
			// Clamped to [1e-5, 0.7], so a rejected step always shrinks but never by more than a
			// factor of 100000.
			double scale = Math.max(Math.min(redFactor, 0.7), 1.e-5); //avoid big changes by making sure redFactor is between bounds
			m_hnew = m_hnew * scale;
			m_hnew = boundAndTruncateStepSize(m_hnew);
		}
		m_kUsed = k;
		// The end point uses h even when the step was rejected. adaptStep reports the rejection
		// and installs m_hnew.
		setFinalIndependentVariableValue(getInitialIndependentVariableValue() + h);
		ArrayHelper.copy(m_y, getFinalDependentVariableValues(), getDimension());
		m_isFirstStep = false;
	}

	@Override
	protected void startNextStep()
	{
		setInitialIndependentVariableValue(getFinalIndependentVariableValue());
		ArrayHelper.copy(getFinalDependentVariableValues(), getInitialDependentVariableValues(), getDimension());
		// The derivative at the new start is cached in m_dydx. modifiedMidpointIntegration uses it
		// for its first substep.
		getSystemOfEquations().computeDerivatives(getInitialIndependentVariableValue(), getInitialDependentVariableValues(), m_dydx);
		m_fixStepSize = false;
		m_work[0] = 0;
		m_wasRejected = false;
	}

	//////////////////////////////////////////////////////////////////////
	// helpers for integration
	//////////////////////////////////////////////////////////////////////
	private double[][] m_alpha;
	private double[] m_err;

	// help variables used in polynomial extrapolation,
	// allocated in initialize
	private double[][] m_d;
	private double[] m_c;
	private double[] m_points;

	private double[] m_hopt;
	private double[] m_yseq;
	private double[] m_ymid;
	private double[] m_work;
	private int m_kOpt;
	private int m_kTarg;
	private int m_kUsed;
	private double[] m_dydx;
	private double[] m_y;
	private double[] m_extrapError;
	private boolean m_isFirstStep;
	private boolean m_fixStepSize;
	private boolean m_wasRejected;
	private double m_hnew;

	private final void modifiedMidpointIntegration(double[] y, double xStepSize, int k, double[] yh)
	{
		// modified midpoint algorithm over one step using m_nseq[k - 1] substeps

		double[] yMid = new double[getDimension()];
		double[] yFwd = new double[getDimension()];
		int nSteps = m_nseq[k - 1];
		// For nSteps = 2, xh = h/2. Counting m_dydx, this row uses nSteps + 1 derivative values,
		// which matches m_numFuncEval's increments.
		double xh = xStepSize / nSteps;
		for (int i = 0; i < getDimension(); i++)
		{
			yMid[i] = y[i];
			yFwd[i] = y[i] + xh * m_dydx[i]; // unrolled first iteration (plus initial statement above): yFwd = y + xh * dydx
		}
		double x = getInitialIndependentVariableValue() + xh;
		getSystemOfEquations().computeDerivatives(x, yFwd, yh); // unrolled first iteration: derivative is now yh = f( x0+xh, y1 )
		double h2 = 2.0 * xh;
		for (int j = 1; j < nSteps; j++)
		{
			for (int i = 0; i < getDimension(); i++)
			{
				double yNew = yMid[i] + h2 * yh[i]; // yNew = yMid + h2 * yh
				yMid[i] = yFwd[i]; // make room for next step
				yFwd[i] = yNew;
			}
			x += xh;
			getSystemOfEquations().computeDerivatives(x, yFwd, yh);
		}

		// do last step (smoothing for odd and even)
		for (int i = 0; i < getDimension(); i++)
		{
			// Here yh holds f at the end point, so this averages the last two midpoint states with
			// a half step from the final derivative.
			yh[i] = 0.5 * (yMid[i] + yFwd[i] + xh * yh[i]);
		}
	}

	private final void polynomialExtrapolation(int k, double h, double[] y)
	{
		double xk = h / m_nseq[k - 1];
		double xx = xk * xk;
		// Rows are extrapolated to zero in the squared substep size. m_points is indexed from 1,
		// so k must be at most getKMAXX().
		m_points[k] = xx;
		for (int i = 0; i < getDimension(); i++)
		{
			m_y[i] = y[i];
			m_extrapError[i] = m_y[i];
		}

		if (k == 1)
		{ //The first substep is handled slightly differently
			for (int j = 0; j < getDimension(); j++)
			{
				m_d[j][1] = y[j];
			}
		}
		else
		{

			for (int i = 0; i < getDimension(); i++)
			{
				m_c[i] = y[i];
			}
			for (int i = 1; i < k; i++)
			{
				// Neville-style update. m_d[j][i] keeps the previous row's differences, and
				// m_extrapError ends as the last correction, which is used as the error estimate.
				double t002 = 1.0 / (m_points[k - i] - xx);
				double t1 = xx * t002;
				double t2 = m_points[k - i] * t002;
				for (int j = 0; j < getDimension(); j++)
				{
					double t001 = m_d[j][i];
					m_d[j][i] = m_extrapError[j];
					double t0 = m_c[j] - t001;
					m_extrapError[j] = t1 * t0;
					m_c[j] = t2 * t0;
					m_y[j] = m_y[j] + m_extrapError[j];
				}
			}
			for (int j = 0; j < getDimension(); j++)
			{
				m_d[j][k] = m_extrapError[j];
			}
		}
	}

	private static final double STEPMINFAC = 0.7;
	private static final double STEPMAXFAC = 1.e-5;
	private static final double INCREASEMAX = 0.1d;
}
