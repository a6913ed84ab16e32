package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Descriptive statistics over collections of data, such as mean, median, standard deviation, and percentiles.
 */
public final class DescriptiveStatistics
{
    /**
     * Only static members; no instances are created.
     */
    private DescriptiveStatistics()
    {
    }
    
    /**
     * Calculates the root of the mean of squares.
     *
     * @param dataList The data set to compute the root of the mean of squares over.
     * @return The computed root of the mean of squares.
     */
    public static double rootMeanSquare(@Nonnull List<Double> dataList)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        int nLength = dataList.size();
        
        if (nLength == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        double result = 0.0;
        
        // Each element is unboxed here, so a null element throws NullPointerException.
        for (double val : dataList)
        {
            result += val * val;
        }
        
        // Divides by the count, not count - 1. For [3, 4]: (9 + 16) / 2 = 12.5, and the root is
        // about 3.536.
        return (Math.sqrt(result / nLength));
    }
    
    /**
     * Computes the mean of the given data list.
     *
     * @param dataList The data list to compute the mean of.
     * @return The mean of the data list.
     */
    public static double mean(@Nonnull List<Double> dataList)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        int nLength = dataList.size();
        
        if (nLength == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        double result = 0.0;
        
        for (double i : dataList)
        {
            result += i;
        }
        
        return result / nLength;
    }
    
    /**
     * Computes the median value of the given data list.
     *
     * @param dataList The data list to compute the median of.
     * @return The median value of the data list.
     */
    public static double median(@Nonnull List<Double> dataList)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        if (dataList.size() == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        // Sorting a copy leaves the caller's list order unchanged.
        List<Double> copyList = new ArrayList<Double>(dataList);
        Collections.sort(copyList);
        
        if (copyList.size() % 2 == 1) // odd list of items, so take middle value
        {
            // With five items the middle index is 5 / 2 = 2. With four items, indexes 1 and 2 are
            // averaged below.
            return copyList.get(copyList.size() / 2);
        }
        
        // even number of items, so take mean of two middle items
        return 0.5 * (copyList.get(copyList.size() / 2 - 1) + copyList.get(copyList.size() / 2));
    }
    
    /**
     * Calculates the standard deviation for a collection of data points.
     *
     * @param dataList The collection of data points.
     * @return The standard deviation.
     */
    public static double standardDeviation(@Nonnull List<Double> dataList)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        int nLength = dataList.size();
        
        if (nLength == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        // Population form, dividing by n. For [2, 4]: the mean is 3, the squared distances sum to
        // 2, and 2 / 2 = 1, so the result is 1.
        double dMean = mean(dataList);
        double dSumOfDist = 0.0;
        
        for (double val : dataList)
        {
            dSumOfDist += (val - dMean) * (val - dMean);
        }
        
        // The n-1 correction is done in standardDeviationNMinusOne
        return (Math.sqrt(dSumOfDist / nLength));
    }
    
    /**
     * Calculates the standard deviation for a collection of data points.
     *
     * @param dataList The collection of data points.
     * @return The standard deviation using an n-1 correction factor.
     */
    public static double standardDeviationNMinusOne(@Nonnull List<Double> dataList)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        int nLength = dataList.size();
        
        if (nLength == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        // With a single item the n-1 correction cannot be applied
        if (nLength == 1)
        {
            // One item is at zero distance from its own mean, so this yields 0.
            return standardDeviation(dataList);
        }
        
        // For [2, 4]: the squared distances sum to 2, divided by 1 gives 2, and the result is
        // about 1.414.
        double dMean = mean(dataList);
        double dSumOfDist = 0.0;
        
        for (double val : dataList)
        {
            dSumOfDist += (val - dMean) * (val - dMean);
        }
        
        // The n-1 correction is done here
        return (Math.sqrt(dSumOfDist / (nLength - 1.0)));
    }
    
    /**
     * Calculates the standard error for a sample data set.
     *
     * @param dataList The data set to calculate the standard error of.
     * @return The standard error.
     */
    public static double standardError(@Nonnull List<Double> dataList)
    {
        // The left operand is evaluated first, so a null or empty list is rejected there before
        // size() is called. For [2, 4]: 1.414 / sqrt(2) = 1.
        return standardDeviationNMinusOne(dataList) / Math.sqrt((double) dataList.size());
    }
    
    /**
     * Gets the item that corresponds to the given percentile of a collection. The original collection is not
     * changed.
     *
     * @param <T>        The type of data to get.
     * @param dataList   The collection to get the percentile from, which must have at least one item.
     * @param percentile The percentile to get, greater than <code>0</code> and up to <code>100</code>.
     * @return The item of the collection at the given percentile.
     */
    public static <T> T percentile(@Nonnull List<T> dataList, double percentile)
    {
        if (dataList == null)
        {
            throw new ArgumentNullException("dataList");
        }
        
        int count = dataList.size();
        if (count == 0)
        {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }
        
        // The accepted range is greater than 0 and at most 100.
        if (percentile <= 0.0 || percentile > 100.0)
        {
            throw new ArgumentOutOfRangeException("percentile", Localization.getPercentileOutOfRange());
        }
        
        if (count == 1)
        {
            return (dataList.get(0));
        }
        
        int index;
        if (percentile == 100.0)
        {
            index = count - 1;
        }
        else if (percentile == 1.0)
        {
            index = 0;
        }
        else
        {
            // Indexes the list in its given order; nothing is sorted here. For 10 items at 25:
            // floor(2.5) - 1 = 1.
            index = (int) Math.floor(percentile / 100.0 * count) - 1;
        }
        
        // Small percentiles give -1. For 10 items at 5: floor(0.5) - 1 = -1, which is clamped to
        // the first item.
        if (index < 0)
        {
            index = 0;
        }
        else if (index > count - 1)
        {
            index = count - 1;
        }
        
        return (dataList.get(index));
    }
}
