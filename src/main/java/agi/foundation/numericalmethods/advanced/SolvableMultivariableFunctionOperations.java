package agi.foundation.numericalmethods.advanced;

import agi.foundation.FloatingPointComparison;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.threading.ThreadedCalculation;
import agi.foundation.numericalmethods.FiniteDifferenceMethod;
import agi.foundation.numericalmethods.NumericallyComputedMultivariableFunctionDerivativeResults;
import agi.foundation.numericalmethods.SolvableMultivariableFunction;
import agi.foundation.numericalmethods.SolvableMultivariableFunctionResults;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 	Operations associated with {@link SolvableMultivariableFunction}.
 *
 */
public final class SolvableMultivariableFunctionOperations
{
	/**
	 * Holds only static members and is not meant to be instantiated.
	 */
	private SolvableMultivariableFunctionOperations()
	{
	}

	/**
	Computes a Jacobian numerically by perturbing the controls.
	
	@param initialGuess Initial guess variable values chosen to help converge to a solution.
	
	@param controlPerturbations Values corresponding to the variable index to be used to control the amount to
		perturb the initial guess. With {@link FiniteDifferenceMethod#SIGNED} perturbation values
		may also be negative and are used as given; in all other cases the absolute value is taken.
	
	@param finiteDifferenceMethod Method of perturbing initialGuess values to compute derivative.
	
	@param useThreads Indicates if extra threads to be used to speed up the calculation.  This assumes that the function
		is thread safe (which generally requires the function to confine itself to operating on state information
		that is locally contained within the stack frame).
	
	@param precomputedValueResults Contains pre-computed results for the given initialGuess inputs, or null.
		If provided, the values will be used for calculations and the function will not be evaluated at the
		original point.  If null, the function is evaluated at the original point.  Make sure the supplied
		results were actually computed with the given initial guess values.
	
	@param progressTracker Object tracking the progress of the method or null if progress indication is not needed.
	
	@return Jacobian results.  The first dimension of the array corresponds to the constraint index and will match the length
		of the corresponding dimension of Jacobian from {@link SolvableMultivariableFunction}.
		The second dimension of the array corresponds to the control index and will match the length
		of the initial guess array.
	*/
	@Nonnull
	public static NumericallyComputedMultivariableFunctionDerivativeResults computeJacobianNumerically(@Nonnull final SolvableMultivariableFunction function, @Nonnull final double[] initialGuess, @Nonnull double[] controlPerturbations, @Nonnull final FiniteDifferenceMethod finiteDifferenceMethod, boolean useThreads, @Nullable final SolvableMultivariableFunctionResults precomputedValueResults, @Nullable ITrackCalculationProgress progressTracker)
	{
		// One-element holder so the anonymous callback can reach the array after the slot is
		// replaced below. The slot is later pointed at a fresh array, so the caller's
		// controlPerturbations is never written.
		final double[][] perturbationMagnitudes = { controlPerturbations };

		if (function == null)
		{
			throw new ArgumentNullException("function");
		}

		if (initialGuess == null)
		{
			throw new ArgumentNullException("variables");
		}

		if (perturbationMagnitudes[0] == null)
		{
			throw new ArgumentNullException("perturbationValues");
		}

		final int variables = initialGuess.length;

		// Holder lets the threaded callback store the unperturbed evaluation. It starts as the
		// precomputed results, which may be null.
		final SolvableMultivariableFunctionResults[] unperturbedAnswer = { precomputedValueResults };
		boolean hasAnyControlsBeenPerturbedEnough = false;
		int constraintCtr = 0;
		int freeVariableCtr = 0;
		double[][] derivativeSensitivities = null;

		// In the central case we need two perturbed evaluations per variable.
		int perturbedEvaluations = variables;
		if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
		{
			perturbedEvaluations = variables * 2;
		}

		// Sized before the extra unperturbed iteration is added, so slots hold only perturbed
		// results. Forward, backward and signed use slot i for variable i; central uses 2i for
		// minus half and 2i+1 for plus half.
		final SolvableMultivariableFunctionResults[] perturbedAnswersArray = new SolvableMultivariableFunctionResults[perturbedEvaluations];

		// If we need to evaluate the function at the original point we need to add another iteration.
		if (precomputedValueResults == null)
		{
			// With no precomputed results, iteration 0 evaluates the original point and every
			// later iteration shifts down by one.
			perturbedEvaluations++;
		}

		// If the method is signed, keep the perturbations as provided by the caller
		// otherwise take the absolute value of the perturbations.
		perturbationMagnitudes[0] = new double[perturbationMagnitudes[0].length];
		// controlPerturbations needs at least one entry per variable; extra entries are ignored.
		for (int i = 0; i < perturbationMagnitudes[0].length; i++)
		{
			if (finiteDifferenceMethod != FiniteDifferenceMethod.SIGNED)
			{
				perturbationMagnitudes[0][i] = Math.abs(controlPerturbations[i]);
			}
			else
			{
				perturbationMagnitudes[0][i] = controlPerturbations[i];
			}
		}

		if (useThreads)
		{
			ThreadedCalculation.<SolvableMultivariableFunction>_for(0, perturbedEvaluations, function, progressTracker, new ThreadedCalculation.BodyCallback<SolvableMultivariableFunction>()
			{
				public void invoke(SolvableMultivariableFunction syncedFunction, int iteration)
				{
					SolvableMultivariableFunction threadFunction = syncedFunction;

					// Example, central with two variables and no precomputed results: five
					// iterations. Iteration 3 gives resultIndex 2, actualVariable 1 and an even
					// actualIteration 2, so it evaluates variable 1 minus half its perturbation.
					int actualVariable = iteration;
					int actualIteration = iteration;
					int resultIndex = iteration;

					if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
					{
						actualVariable /= 2;
					}

					if (precomputedValueResults == null)
					{
						actualIteration--;

						if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
						{
							actualVariable = (iteration - 1) / 2;
						}
						else
						{
							actualVariable--;
						}

						resultIndex--;
					}

					// Each iteration perturbs its own copy, so concurrent iterations never share
					// the guess array.
					final double[] copyInitialGuess = new double[initialGuess.length];
					ArrayHelper.copyTo(initialGuess, copyInitialGuess, 0);

					SolvableMultivariableFunctionResults thisPerturbedAnswer = null;

					// Both clauses reduce to iteration 0 with no precomputed results.
					boolean evaluateUnperturbed = ((finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL) && (precomputedValueResults == null) && (iteration == 0)) || ((iteration == 0) && (finiteDifferenceMethod != FiniteDifferenceMethod.CENTRAL) && (precomputedValueResults == null));

					if (!evaluateUnperturbed)
					{
						if ((finiteDifferenceMethod == FiniteDifferenceMethod.FORWARD) || (finiteDifferenceMethod == FiniteDifferenceMethod.SIGNED))
						{
							copyInitialGuess[actualVariable] += perturbationMagnitudes[0][actualVariable];
						}
						else if (finiteDifferenceMethod == FiniteDifferenceMethod.BACKWARD)
						{
							copyInitialGuess[actualVariable] -= perturbationMagnitudes[0][actualVariable];
						}
						else if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
						{
							if (actualIteration % 2 == 0)
							{
								copyInitialGuess[actualVariable] -= 0.5 * perturbationMagnitudes[0][actualVariable];
							}
							else
							{
								copyInitialGuess[actualVariable] += 0.5 * perturbationMagnitudes[0][actualVariable];
							}
						}
					}
					else
					{
						// Here unperturbedAnswer[0] is still null, so the check below evaluates
						// the original point.
						thisPerturbedAnswer = unperturbedAnswer[0];
					}

					if (thisPerturbedAnswer == null)
					{
						thisPerturbedAnswer = threadFunction.evaluate(copyInitialGuess, progressTracker);

						if (evaluateUnperturbed)
						{
							threadFunction.callNormalFunctionEvaluationEvent(threadFunction, thisPerturbedAnswer);
						}
						else
						{
							threadFunction.callPerturbationEvent(threadFunction, thisPerturbedAnswer);
						}
					}

					if (evaluateUnperturbed)
					{
						unperturbedAnswer[0] = thisPerturbedAnswer;
					}
					else
					{
						perturbedAnswersArray[resultIndex] = thisPerturbedAnswer;
					}
				}
			});
		}

		if (!useThreads)
		{
			// Not a copy: the caller's array is perturbed in place, and each entry is restored
			// from dataStore after its evaluations.
			double[] copyInitialGuess = initialGuess;

			// Get the normal answer.
			// Also if it is a central finite difference method and precomputedValueResults is null we need to run the normal parameters first.
			if (unperturbedAnswer[0] == null || (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL && precomputedValueResults == null))
			{
				unperturbedAnswer[0] = function.evaluate(copyInitialGuess, progressTracker);
				function.callNormalFunctionEvaluationEvent(function, unperturbedAnswer[0]);
			}

			int evAnswerIndex = 0;
			for (int i = 0; i < variables; i++)
			{
				double dataStore = copyInitialGuess[i];

				if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
				{
					// The two half steps span the full perturbation, so dividing by it below gives
					// the central difference. Example: x = 1 with perturbation 0.2 evaluates at
					// 0.9 and 1.1.
					copyInitialGuess[i] -= 0.5 * perturbationMagnitudes[0][i];
					perturbedAnswersArray[evAnswerIndex * 2] = function.evaluate(copyInitialGuess, progressTracker);
					function.callPerturbationEvent(function, perturbedAnswersArray[evAnswerIndex * 2]);

					copyInitialGuess[i] = dataStore;
					copyInitialGuess[i] += 0.5 * perturbationMagnitudes[0][i];
					perturbedAnswersArray[(evAnswerIndex * 2) + 1] = function.evaluate(copyInitialGuess, progressTracker);
					function.callPerturbationEvent(function, perturbedAnswersArray[(evAnswerIndex * 2) + 1]);
				}
				else
				{
					if ((finiteDifferenceMethod == FiniteDifferenceMethod.FORWARD) || (finiteDifferenceMethod == FiniteDifferenceMethod.SIGNED))
					{
						copyInitialGuess[i] += perturbationMagnitudes[0][i];
						perturbedAnswersArray[evAnswerIndex] = function.evaluate(copyInitialGuess, progressTracker);
					}
					else if (finiteDifferenceMethod == FiniteDifferenceMethod.BACKWARD)
					{
						copyInitialGuess[i] -= perturbationMagnitudes[0][i];
						perturbedAnswersArray[evAnswerIndex] = function.evaluate(copyInitialGuess, progressTracker);
					}
					function.callPerturbationEvent(function, perturbedAnswersArray[evAnswerIndex]);
				}

				evAnswerIndex++;
				copyInitialGuess[i] = dataStore;
			}
		}

		// Be sure to update the function with the current results.
		function.applyResults(unperturbedAnswer[0]);

		// On cancellation no Jacobian is built: the result carries null sensitivities and reports
		// no sufficient perturbation.
		if ((progressTracker == null) || !progressTracker.getCancellationPending())
		{
			// The constraint count comes from the first perturbed result, so at least one variable
			// is required.
			int numberOfConstraints = perturbedAnswersArray[0].getConstraintValues().length;

			derivativeSensitivities = new double[numberOfConstraints][variables];

			double[] unperturbedConstraints;
			if ((finiteDifferenceMethod == FiniteDifferenceMethod.FORWARD) || (finiteDifferenceMethod == FiniteDifferenceMethod.BACKWARD) || (finiteDifferenceMethod == FiniteDifferenceMethod.SIGNED))
			{
				unperturbedConstraints = unperturbedAnswer[0].getConstraintValues();
			}
			else
			{
				// Central differences read both ends from perturbed results, so these zeros are
				// never used.
				unperturbedConstraints = new double[numberOfConstraints];
			}

			for (int i = 0; i < variables; i++)
			{
				final double[] tempConstraints = unperturbedConstraints;

				for (int j = 0; j < numberOfConstraints; j++)
				{
					// The constraint value at the lower and at the upper end of the perturbation.
					double lowerValue;
					double upperValue;

					// Signed keeps the caller's sign, and dividing by the same signed value
					// cancels it. Example: f(x) = 1 and f(x - 0.1) = 0.8 with perturbation -0.1
					// give (0.8 - 1) / -0.1 = 2.
					if ((finiteDifferenceMethod == FiniteDifferenceMethod.FORWARD) || (finiteDifferenceMethod == FiniteDifferenceMethod.SIGNED))
					{
						upperValue = perturbedAnswersArray[i].getConstraintValues()[j];
						lowerValue = tempConstraints[j];
					}
					else if (finiteDifferenceMethod == FiniteDifferenceMethod.BACKWARD)
					{
						lowerValue = perturbedAnswersArray[i].getConstraintValues()[j];
						upperValue = tempConstraints[j];
					}
					else if (finiteDifferenceMethod == FiniteDifferenceMethod.CENTRAL)
					{
						lowerValue = perturbedAnswersArray[i * 2].getConstraintValues()[j];
						upperValue = perturbedAnswersArray[(i * 2) + 1].getConstraintValues()[j];
					}
					else
					{
						// Reached only for an unrecognized method, and only after all evaluations
						// have run.
						throw new ArgumentOutOfRangeException("differenceMethod");
					}

					double deltaConstraint = upperValue - lowerValue;

					// Becomes true once any constraint pair differs within 15 significant digits.
					// A Jacobian of unchanged values is still returned.
					hasAnyControlsBeenPerturbedEnough = hasAnyControlsBeenPerturbedEnough || checkForValidChangeFromPerturbedControls(lowerValue, upperValue);

					// constraintCtr and freeVariableCtr track j and i. A zero perturbation gives
					// an infinite or NaN entry rather than an exception.
					derivativeSensitivities[constraintCtr][freeVariableCtr] = deltaConstraint / perturbationMagnitudes[0][i];

					constraintCtr++;
				}

				constraintCtr = 0;
				freeVariableCtr++;
			}
		}
		else
		{
			// On cancellation the unperturbed answer may not have been set.
			if (unperturbedAnswer[0] == null)
			{
				unperturbedAnswer[0] = function.evaluate(initialGuess, progressTracker);
			}
		}

		NumericallyComputedMultivariableFunctionDerivativeResults retVal = new NumericallyComputedMultivariableFunctionDerivativeResults(unperturbedAnswer[0], derivativeSensitivities, perturbedAnswersArray, hasAnyControlsBeenPerturbedEnough, finiteDifferenceMethod);

		return retVal;
	}

	/**
	 * True when the two values differ within their first 15 significant digits, close to the full
	 * precision of a double.
	 */
	private static boolean checkForValidChangeFromPerturbedControls(double area1, double area2)
	{
		return !FloatingPointComparison.equalsSignificantDigits(area1, area2, 15);
	}
}
