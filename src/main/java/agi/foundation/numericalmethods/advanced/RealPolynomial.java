package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.ArgumentOutOfRangeException;

/**
 * A 1-d real polynomial.
 */
public class RealPolynomial
{
    /**
     * underlying coefficients, from highest power to lowest power
     */
	private final double[] m_coefficients;

	/**
	 * Initializes a new instance of the RealPolynomial class.
	 * 
	 * @param coefficients The coefficients of x.
	 */
	public RealPolynomial(final double... coefficients)
	{
		ComponentLibrary.getCore().validateLicense();

	    // The array is stored without copying, so later changes to it by the caller change the
	    // polynomial. Coefficients run from the highest power down, so (2,0,-1) means 2x^2-1.
	    m_coefficients = coefficients;
	}

	/**
	 * Gets the order of this polynomial.
	 * 
	 * @return Returns the order of this polynomial.
	 */
    public final int getOrder()
    {
		// An empty coefficient array gives an order of -1.
		return m_coefficients.length - 1;
	}

	/**
	 * Indexer to allow access to the coefficients.
	 * 
	 * @param index The index which corresponds to the power to which to get the coefficient.
	 * @return The coefficient of index.
	 */
    public final double get(final int index)
    {
		int highestCoefficient = m_coefficients.length - 1;
		if (0 <= index && index <= highestCoefficient)
        {
            // The index is the power, so the array is read from the end. With (2,0,-1), get(2)
            // returns 2 and get(0) returns -1.
            return m_coefficients[highestCoefficient - index];
        } 
		else
        {
            throw new ArgumentOutOfRangeException("index");
        }
	}

	/**
	 * Evaluates the polynomial at x value.
	 * 
	 * @param x X value for which to evaluate this polynomial
	 * @return y value for the corresponding x
	 */
    public final double evaluate(final double x)
    {
		// This is Horner's scheme: (2,0,-1) at x=3 gives (2*3+0)*3-1=17. An empty coefficient
		// array throws here.
		double answer = m_coefficients[0];
		for (int i = 1; i < m_coefficients.length; ++i)
		{
			answer = answer * x + m_coefficients[i];
		}
		return answer;
	}

    /**
     * Evaluate the polynomial at an x value or values.
     * This performs an x->y evaluation.
     *  
     * @param xv value or array of values for the independent variable
     * @return an array of the corresponding dependent variable values
     */
	public final double[] evaluate(final double... xv)
	{
        if (xv == null)
        {
            // A null input returns null rather than throwing.
            return null;
        }

        int count = xv.length;
        double[] answer = new double[count];
		for (int j = 0; j < count; j++)
        {
            answer[j] = this.evaluate(xv[j]);
        }

		return answer;
	}
}
