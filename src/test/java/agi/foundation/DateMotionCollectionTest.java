/*
 * Checks that both date motion collection classes are refused without a licence, and that
 * immutable views built from a date list and a Motion of lists give counts, orders, derivatives
 * and motions that agree with the number of dates. Each view test fills its date list with nulls,
 * since only its length is used. The Motion's value and derivatives are lists, and the view reads
 * them entry by entry.
 */
package agi.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DateMotionCollectionTest
{
    @Test
    public void dateMotionCollectionsAreLicensed()
    {
        // Each construction must fail at the licence check. LicenseRefusal accepts either the
        // direct exception or a failed class initialisation.
        LicenseRefusal.assertRefused(() -> new DateMotionCollection1<Double>());
        LicenseRefusal.assertRefused(() -> new DateMotionCollection2<Double, Double>(2, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void immutableViewIsTrimmedToTheDatesAndFindsMotions()
    {
        // The view a collection hands out holds as many motions as dates, even when its lists run
        // longer. The dates themselves are not read here.
        ArrayList<JulianDate> dates = new ArrayList<>(Arrays.asList(null, null, null));
        ArrayList<Double> values = new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 4.0));
        ArrayList<Double> rates = new ArrayList<>(Arrays.asList(10.0, 20.0, 30.0, 40.0));
        // Motion1 here holds whole lists: values is the value and rates the single first
        // derivative, so view entry i pairs values[i] with rates[i].
        ImmutableDateMotionCollection1<Double> view = new ImmutableDateMotionCollection1<>(dates, new Motion1<ArrayList<Double>>(values, rates));

        // Count follows the three dates, not the four values, so the fourth pair (4.0, 40.0) lies
        // outside the view.
        assertEquals(3, view.getCount());
        assertEquals(1, view.getOrder());
        assertEquals(3, view.getFirstDerivatives().size());
        assertEquals(Double.valueOf(30.0), view.getFirstDerivatives().get(2));
        List<Motion1<Double>> motions = view.getMotions();
        assertEquals(3, motions.size());
        assertEquals(new Motion1<>(3.0, 30.0), motions.get(2));
        // indexOf compares whole motions: (2.0) alone has no derivative and differs from the
        // stored (2.0, 20.0), and (4.0, 40.0) was trimmed off.
        assertEquals(1, motions.indexOf(new Motion1<>(2.0, 20.0)));
        assertEquals(-1, motions.indexOf(new Motion1<>(2.0)));
        assertEquals(-1, motions.indexOf(new Motion1<>(4.0, 40.0)));
        // The lists the view hands out are read-only.
        assertThrows(UnsupportedOperationException.class, () -> view.getValues().add(5.0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void motionsWithOwnDerivativeTypeKeepValueApart()
    {
        ArrayList<JulianDate> dates = new ArrayList<>(Arrays.asList(null, null));
        ArrayList<String> values = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayList<Double> rates = new ArrayList<>(Arrays.asList(1.0, 2.0));
        ImmutableDateMotionCollection2<String, Double> view =
                new ImmutableDateMotionCollection2<>(dates, new Motion2<ArrayList<String>, ArrayList<Double>>(values, new ArrayList[] { rates }));

        assertEquals(1, view.getOrder());
        Motion2<String, Double> second = view.getMotions().get(1);
        assertEquals("b", second.getValue());
        assertEquals(Double.valueOf(2.0), second.getFirstDerivative());
        assertEquals(1, second.getOrder());
        // equalsType also compares derivatives, so a motion with the value alone does not match.
        assertTrue(second.equalsType(new Motion2<>("b", new Double[] { 2.0 })));
        assertFalse(second.equalsType(new Motion2<String, Double>("b")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderZeroGivesTheValues()
    {
        ArrayList<JulianDate> dates = new ArrayList<>(Arrays.asList(null, null, null));
        ArrayList<Double> values = new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0));
        ArrayList<Double> rates = new ArrayList<>(Arrays.asList(10.0, 20.0, 30.0));
        ImmutableDateMotionCollection2<Double, Double> view =
                new ImmutableDateMotionCollection2<>(dates, new Motion2<ArrayList<Double>, ArrayList<Double>>(values, new ArrayList[] { rates }));

        // get(i) returns the list for order i: 0 gives the values, 1 the first derivatives.
        assertEquals(values, view.get(0));
        assertEquals(rates, view.get(1));
    }
}
