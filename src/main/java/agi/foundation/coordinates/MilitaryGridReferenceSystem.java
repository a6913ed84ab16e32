package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.IntHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringComparison;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 A grid consisting of a grid-zone designator in UTM Coordinates, a grid square, and a numeric easting and northing reference.
 <p><b>Package:</b> agi.foundation.coordinates</p>
 
*/
public final class MilitaryGridReferenceSystem implements IEquatable<MilitaryGridReferenceSystem>, ImmutableValueType
{
    /** 
     * Initializes a new instance of the {@link MilitaryGridReferenceSystem} structure
     *  with the specified values.
     
     @param gridZone The grid-zone designator (grid-zone number and latitude band identifier) of a grid square.
     @param gridSquare A string containing two letters specifying the grid square.
     @param easting A numeric easting reference, in meters, within a grid square.
     @param northing A numeric northing reference, in meters, within a grid square.
    */
    public MilitaryGridReferenceSystem(String gridZone, String gridSquare, 
                                                 double easting, double northing)
    {
        // The values are stored exactly as given and never validated here. A bad grid or square
        // only shows up when a conversion returns false or throws.
        ComponentLibrary.getCore().validateLicense();
        m_grid = gridZone;
        m_square = gridSquare;
        m_easting = easting;
        m_northing = northing;
    }

    /** 
     Initializes a new instance of the {@link MilitaryGridReferenceSystem} from a {@link UniversalPolarStereographic}.
          
     @param stereographic A {@link UniversalPolarStereographic}.
    */
    public MilitaryGridReferenceSystem(@Nonnull UniversalPolarStereographic stereographic)
    {
        ComponentLibrary.getCore().validateLicense();
        double offset;
        int currentGrid;
        int currentSquare;

        // Compute grid index, converting Eastings and Northings in meters to 100K meter offsets
        double e = stereographic.getEasting();
        // The column index counts whole 100,000 m steps, and the remainder becomes the easting
        // within the square. For example, an easting of 2,150,000 gives index 21 and an easting of
        // 50,000.
        currentGrid = (int)((e) / s_oneHundredThousand);
        m_easting = e - currentGrid * s_oneHundredThousand;
        offset = currentGrid;
        offset -= 20; // "A" grid letter has offset 20.0

        double n = stereographic.getNorthing();
        currentGrid = (int)((n) / s_oneHundredThousand);
        m_northing = n - currentGrid * s_oneHundredThousand;
        currentSquare = currentGrid - 20; // "A" row letter has offset 20.0

        // Compute grid and square based on hemisphere
        switch (stereographic.getHemisphere())
        {
            case SOUTH:
                // "A" and "B" are the only grid letters corresponding to the south pole.
                // Adjust offsets to correspond to the proper square block on the grid.
                currentSquare += 12; // "A" row has offset 12.0, first block
                // A non-negative offset means the point is east of the 2,000,000 m origin. For
                // example, offset 1 gives "B" with column letter "B". Offset -1 becomes 17, which
                // gives "A" with column letter "Z".
                if (offset >= 0.0)
                {
                    m_grid = "B";
                }
                else
                {
                    offset += 18;
                    m_grid = "A";
                }
                break;

            case NORTH:
                // "Y" and "Z" are the only grid letters corresponding to the north pole.
                // Adjust offsets to correspond to the proper square block on the grid.
                currentSquare += 7; // row letters start at offset 7.0 in the north
                if (offset >= 0.0)
                {
                    m_grid = "Z";
                }
                else
                {
                    offset += 18;
                    m_grid = "Y";
                }
                break;
                
            default:
                // Only SOUTH and NORTH map to polar grid letters.
                throw new UnsupportedCaseException();
        }
        // Both indexes must land inside their alphabets: 0–17 for the column and 0–23 for the row.
        // Otherwise charAt throws. For example, south 2,150,000 / 1,850,000 gives "BL" with 50,000
        // / 50,000.
        m_square = StringHelper.concat(s_noDEIMNOVW.charAt((int)offset), s_noIO.charAt(currentSquare));
    }

    /** 
     Initializes a new instance of the {@link MilitaryGridReferenceSystem} from a {@link UniversalTransverseMercator}.
     
     @param utm The {@link UniversalTransverseMercator} coordinate in UTM format.
     @param ellipsoid The {@link agi.foundation.geometry.shapes.Ellipsoid} specifying the projection surface.
    */
    public MilitaryGridReferenceSystem(@Nonnull UniversalTransverseMercator utm, @Nonnull Ellipsoid ellipsoid)
    {
        if (ellipsoid == null)
        {
            throw new ArgumentNullException("ellipsoid");
        }

        ComponentLibrary.getCore().validateLicense();

        // Latitude Band
        double lat = ellipsoid.universalTransverseMercatorToCartographic(utm).getLatitude();
        // The cast truncates toward zero, so both -5° and 5° give 0. The hemisphere offsets of 9
        // and 10 then select M and N.
        int gridLetterIndex = (int)(Trig.radiansToDegrees(lat) / 8.0);
        if (lat < 0)
        {
            gridLetterIndex += 9;
        }
        else
        {
            gridLetterIndex += 10;
        }

        // Assure boundary values are within range
        gridLetterIndex = Math.max(gridLetterIndex, 0);
        // Without the clamps, 84° would give 20 and -80° would give -1. They become X (19) and C
        // (0).
        gridLetterIndex = Math.min(gridLetterIndex, 19);

        // Grid Zone Designator
        int zone = utm.getZone();
        // The zone is always written as two digits ("04N").
        // tryConvertToUniversalTransverseMercator depends on this fixed three-character form.
        m_grid = StringHelper.concat(
            IntHelper.toString(zone,"D2",CultureInfoHelper.getInvariantCulture()),
            s_noABIOYZ.charAt(gridLetterIndex));

        // Using zone - 1 makes zone 1 start at set 0 and parity 0. Column letters cycle every 3
        // zones and row letters every 2.
        zone = zone - 1;
        int setIndex = zone % 3;
        int setParityIndex = zone % 2;

        // 100,000-Meter Square Identification
        double e = utm.getEasting();
        int currentCol = (int)((e) / s_oneHundredThousand);
        m_easting = e - currentCol * s_oneHundredThousand;
        // The first column letter starts at easting 100,000. With the set shift of 0, 8 or 16,
        // eastings from 100,000 to 899,999 give indexes 0–23.
        currentCol -= 1;

        double n = utm.getNorthing();
        int currentRow = (int)((n) / s_oneHundredThousand);
        m_northing = n - currentRow * s_oneHundredThousand;
        // Row letters repeat every 20 squares, which is 2,000,000 m. For example, 4,350,000 gives
        // row 3. An even zone number adds 5, giving 8, which is "J".
        currentRow = currentRow % 20;

        currentCol += setIndex * 8;
        currentRow += setParityIndex * 5;
        currentRow = currentRow % 20;

        // For example, zone 1 at easting 500,000 gives column 4 ("E"). Zone 2 gives 12 ("N"), and
        // zone 3 gives 20 ("V").
        m_square = StringHelper.concat(s_noIO.charAt(currentCol), s_noIO.charAt(currentRow));        
    }


    /** 
     Converts the {@link MilitaryGridReferenceSystem} MGRS identifier to a {@link UniversalPolarStereographic} instance.
     <b>This method has two outcomes:</b>
     <list type="bullet">
     <item><description>Successful conversion to {@link UniversalPolarStereographic}; returns true.</description></item>
     <item><description>Invalid MGRS; returns false and sets {@link UniversalPolarStereographic} to
     {@link UniversalPolarStereographic#getUndefined()}.</description></item>
     </list>
     @param result The resulting conversion to a {@link UniversalPolarStereographic} instance.  If the conversion fails, this will be set to {@link UniversalPolarStereographic#getUndefined()}.
     @return True if conversion to a {@link UniversalPolarStereographic} instance is successful, otherwise false.
     
     
    */
    public final boolean tryConvertToUniversalPolarStereographic(@Nonnull UniversalPolarStereographic[] result)
    {
        int gridYIndex;
        int gridXIndex;
        double en;
        double nn;
        int xrem;
        int yrem;

        // A null grid throws NullPointerException inside polarBand.
        PoleIndicator pole = polarBand(getGrid());
        if (pole == PoleIndicator.NEITHER)
        {
            result[0] = UniversalPolarStereographic.getUndefined();
            return false;
        }


        // polarBand returned a pole, so the grid is exactly one letter.
        char gridLetter = getGrid().charAt(0);

        // The square must have at least two characters, or charAt throws. A letter outside the
        // alphabet yields -1 and a false result.
        gridXIndex = s_noDEIMNOVW.indexOf(getSquare().charAt(0));
        gridYIndex = s_noIO.indexOf(getSquare().charAt(1));

        if ((gridXIndex == -1) || (gridYIndex == -1))
        {
            result[0] = UniversalPolarStereographic.getUndefined();
            return false;
        }

        // These values reverse the offsets applied in the UniversalPolarStereographic constructor.
        if ((gridLetter == 'A') || (gridLetter == 'Y'))
        {
            xrem = gridXIndex - 18;
        }
        else
        {
            xrem = gridXIndex;
        }
        xrem = 20 + xrem; // This compensates for the 2000000m subtracted off in the UPS constructor.

        if (pole == PoleIndicator.SOUTH)
        {
            nn = gridYIndex - 12;
            yrem = (int)nn;
        }
        else
        {
            nn = gridYIndex - 7;
            yrem = (int)nn;
        }
        yrem = 20 + yrem; // This compensates for the 2000000m subtracted off in the UPS constructor.

        // For example, "BL" in the south gives column 1 + 20 = 21 and row 10 - 12 + 20 = 18. That
        // is 2,150,000 + easting and 1,850,000 + northing.
        en = (double)(xrem) * s_oneHundredThousand + getEasting();
        nn = (double)(yrem) * s_oneHundredThousand + getNorthing();

        result[0] = new UniversalPolarStereographic(pole, en, nn);
        return true;
    }


    /** 
     Converts the {@link MilitaryGridReferenceSystem} MGRS identifier to a {@link UniversalTransverseMercator} coordinate using
     the specified {@link agi.foundation.geometry.shapes.Ellipsoid}.
     <p>
     <b>This method has two outcomes:</b>
     <list type="bullet">
     <item><description>Successful conversion to {@link UniversalTransverseMercator}; returns true.</description></item>
     <item><description>Invalid MGRS; returns false and sets {@link UniversalTransverseMercator} to
     {@link UniversalTransverseMercator#getUndefined()}.</description></item>
     </list>
     </p>
     @param ellipsoid The {@link agi.foundation.geometry.shapes.Ellipsoid} defining the UTM projection.
     @param result The resulting conversion to a {@link UniversalTransverseMercator} instance.  If the conversion fails, this will be set to {@link UniversalTransverseMercator#getUndefined()}.
     @return True if the MGRS identifier is successfully converted to a {@link UniversalTransverseMercator} coordinate, otherwise false.
     
    */
    public final boolean tryConvertToUniversalTransverseMercator(@Nonnull Ellipsoid ellipsoid, @Nonnull UniversalTransverseMercator[] result)
    {
        if (ellipsoid == null)
        {
            throw new ArgumentNullException("ellipsoid");
        }

        // Polar grids convert only to UPS, never to UTM.
        if (polarBand(getGrid()) != PoleIndicator.NEITHER)
        {
            result[0] = UniversalTransverseMercator.getUndefined();
            return false;
        }

        // The grid must be two digits followed by a band letter. A value such as "4N" fails here.
        if (getGrid().length() != 3)
        {
            result[0] = UniversalTransverseMercator.getUndefined();
            return false;
        }

        // We know that the grid consists of a two digit integer zone number,
        // followed by a letter representing one of the 20 8-degree latitude bands.
        String gridNonNumericals = StringHelper.substring(getGrid(), 2, 1);
        int gridLetterIndex = StringHelper.indexOf(s_noABIOYZ, gridNonNumericals, StringComparison.ORDINAL);

        int gridXIndex = s_noIO.indexOf(getSquare().charAt(0));
        int gridYIndex = s_noIO.indexOf(getSquare().charAt(1));

        boolean successful = (((gridLetterIndex != -1) && (gridXIndex != -1) && (gridYIndex != -1)));
        int gridNumericals = 0;
        if (successful)
        {
            int[] parsedZone = { 0 };
            successful &= IntHelper.tryParse(StringHelper.substring(getGrid(), 0, 2), parsedZone);
            gridNumericals = parsedZone[0];
        }
        
        if (!successful)
        {
            result[0] = UniversalTransverseMercator.getUndefined();
            return false;
        }


        // Bands C-M lie in the southern hemisphere, bands N-X in the northern hemisphere.
        PoleIndicator pole;
        // Index 10 is "N". Indexes 0–9 (C–M) are southern.
        if (gridLetterIndex < 10)
        {
            pole = PoleIndicator.SOUTH;
        }
        else
        {
            pole = PoleIndicator.NORTH;
        }

        // This is the same zone - 1 set and parity scheme as the UTM constructor, applied in
        // reverse.
        int gridZone = gridNumericals - 1;
        int setn = gridZone % 3;
        int setParityIndex = gridZone % 2;

        // xrem is the offset from the western limit of the zone of the grid designator that contains the given point.
        int xrem = 1 + gridXIndex - (8 * setn);


        // yrem is the row offset within the repeating 2,000,000 meter northing cycle.
        int yrem = gridYIndex - 5 * setParityIndex;
        // add 20 so that a negative offset wraps around.
        yrem = (yrem + 20) % 20;

        // en is the easting measured from the westernmost limit of the band in meters
        double en = (double)(xrem) * s_oneHundredThousand + getEasting();

        // nn is the northing within the repeating 2,000,000 meter northing cycle in meters
        double nn = (double)(yrem) * s_oneHundredThousand + getNorthing();

        // Latitude limits of the band; band C extends down to -81 degrees and band X up to 85 degrees.
        double southwardEnvelope = gridLetterIndex != 0 ? (gridLetterIndex - 10) * Trig.degreesToRadians(8.0) : Trig.degreesToRadians(-81.0);
        // Index 19 is band X, which is capped at 85°. Band M (9) gets a northward limit of 0,
        // which is the equator.
        double northwardEnvelope = gridLetterIndex != 19 ? (gridLetterIndex - 9) * Trig.degreesToRadians(8.0) : Trig.degreesToRadians(85.0);

        double southingNorthingMeters = ellipsoid.cartographicToUniversalTransverseMercator(new Cartographic(0.0, southwardEnvelope, 0.0)).getNorthing();
        // The equator bounds the southern bands with the full southern false northing.
        double northingNorthingMeters = (northwardEnvelope == 0.0)
                ? 1.0e7
                : ellipsoid.cartographicToUniversalTransverseMercator(new Cartographic(0.0, northwardEnvelope, 0.0)).getNorthing();

        // Candidate northings placed in the 2,000,000 meter cycles containing the band's limits.
        double southwardNorthing = (int)(southingNorthingMeters / s_twoMillion) * s_twoMillion + nn;
        double northwardNorthing = (int)(northingNorthingMeters / s_twoMillion) * s_twoMillion + nn;

        // The candidates are equal when both band limits fall in the same 2,000,000 m cycle, so
        // the choice is unambiguous.
        if (southwardNorthing == northwardNorthing)
        {
            result[0] = new UniversalTransverseMercator(gridNumericals, pole, en, southwardNorthing);
            return true;
        }

        // A northing may lie up to 100,000 m south of the band's southern limit. Those limits are
        // computed only at longitude 0.
        if (southwardNorthing <= northingNorthingMeters && southwardNorthing >= southingNorthingMeters - s_oneHundredThousand)
        {
            result[0] = new UniversalTransverseMercator(gridNumericals, pole, en, southwardNorthing);
            return true;
        }

        // This is the mirror case: up to 100,000 m north of the northern limit. In the band S
        // example, 4,350,000 is accepted here.
        if (northwardNorthing >= southingNorthingMeters && northwardNorthing <= northingNorthingMeters + s_oneHundredThousand)
        {
            result[0] = new UniversalTransverseMercator(gridNumericals, pole, en, northwardNorthing);
            return true;
        }

        // Neither cycle places the northing inside the band, so the band letter and square row
        // disagree.
        result[0] = UniversalTransverseMercator.getUndefined();
        return false;
    }

    public final String getGrid()
    {
        return m_grid;
    }

    public final String getSquare()
    {
        return m_square;
    }

    public final double getEasting()
    {
        return m_easting;
    }

    public final double getNorthing()
    {
        return m_northing;
    }

    /**
     Compares this {@link MilitaryGridReferenceSystem} to a specified object to determine type-equality. 
     @param obj An object to compare to this {@link MilitaryGridReferenceSystem}. 
     @return True if the specified object is equal in type to this {@link MilitaryGridReferenceSystem}, otherwise false.
      
    */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof MilitaryGridReferenceSystem))
        {
            return false;
        }
        return this.equalsType((MilitaryGridReferenceSystem)obj);
    }

    /**
     Determines whether all components of the specified {@link MilitaryGridReferenceSystem} are equal in type to those of this
     {@link MilitaryGridReferenceSystem}. 
     @param other The specified {@link MilitaryGridReferenceSystem} to compare to this {@link MilitaryGridReferenceSystem}.
     @return True if all components of the specified {@link MilitaryGridReferenceSystem} are equal in type to those of this
     {@link MilitaryGridReferenceSystem }, otherwise false.
    */
    @Override
    public final boolean equalsType(@Nonnull MilitaryGridReferenceSystem other)
    {
        // Doubles are compared with ==, so a NaN easting or northing never compares equal.
        return ObjectHelper.equals(m_grid, other.m_grid) && 
               ObjectHelper.equals(m_square, other.m_square) && 
               m_easting == other.m_easting && 
               m_northing == other.m_northing;
    }

    /**
     Determines whether all components of the specified {@link MilitaryGridReferenceSystem} are equivalent equal to those
     of this {@link MilitaryGridReferenceSystem} within the specified epsilon.
     <p>
     This method is checking for <i>equivalence</i> only for the numeric components of the specified 
     {@link MilitaryGridReferenceSystem} equivalence within an epsilon to those of this 
     {@link MilitaryGridReferenceSystem}. The non-numeric components (such as grid zone and grid square); however, must be type-equal
     to those of this {@link MilitaryGridReferenceSystem}.
     </p>
     @param other The specified {@link MilitaryGridReferenceSystem} to compare to this {@link MilitaryGridReferenceSystem}.
     @param epsilon Epsilon value within which all components, except non-numeric (such as grid zone and grid square), must be 
     equivalent in the specified {@link MilitaryGridReferenceSystem} and this {@link MilitaryGridReferenceSystem} 
     to be considered equivalent equal.
     @return True if all components of the specified {@link MilitaryGridReferenceSystem} are equivalent equal to those of this 
     {@link MilitaryGridReferenceSystem} within the specified epsilon; otherwise, false. 
     
      
    */
    public final boolean equalsEpsilon(@Nonnull MilitaryGridReferenceSystem other, double epsilon)
    {
        // The comparison is inclusive, so a difference of exactly epsilon still counts as equal.
        return ObjectHelper.equals(m_grid, other.m_grid) && ObjectHelper.equals(m_square, other.m_square) && Math.abs(m_easting - other.m_easting) <= epsilon && Math.abs(m_northing - other.m_northing) <= epsilon;
    }

    /**
     Gets the hash code for this {@link MilitaryGridReferenceSystem}.      
     @return the hash code for this {@link MilitaryGridReferenceSystem}.
    */
    @Override
    public int hashCode()
    {
        // A null grid or square, as after the no-argument constructor, hashes as zero.
        return HashCode.combine(m_grid == null ? 0 : m_grid.hashCode(), m_square == null ? 0 : m_square.hashCode(), Double.hashCode(m_easting + 0.0), Double.hashCode(m_northing + 0.0));
    }

    /**
     Returns a string representation of this {@link MilitaryGridReferenceSystem}.
     @return A string representation of this {@link MilitaryGridReferenceSystem}.    
    */
    @Override
    public String toString()
    {
        return StringHelper.format("{0}, {1}, {2}, {3}", m_grid, m_square, m_easting, m_northing);
    }

    /**
     Returns a value indicating whether all components of the first specified {@link MilitaryGridReferenceSystem} are equal 
     in type to those of the second {@link MilitaryGridReferenceSystem}.
     @param left A {@link MilitaryGridReferenceSystem} .
     @param right A {@link MilitaryGridReferenceSystem} . 
     @return True if all components of the specified {@link MilitaryGridReferenceSystem} are equal in type to those of this 
     {@link MilitaryGridReferenceSystem}; otherwise false.
     
      
    */
    public static boolean equals(@Nonnull MilitaryGridReferenceSystem left, @Nonnull MilitaryGridReferenceSystem right)
    {
        return left.equalsType(right);
    }

    /**
     Returns a value indicating whether all components of the first specified {@link MilitaryGridReferenceSystem}
     are not-type-equal to those of the second {@link MilitaryGridReferenceSystem}
     @param left A {@link MilitaryGridReferenceSystem} .
     @param right A {@link MilitaryGridReferenceSystem} . 
     @return True if all components of the specified {@link MilitaryGridReferenceSystem} are not-type-equal to those of 
     this {@link MilitaryGridReferenceSystem}; otherwise false.
      
    */
    public static boolean notEquals(@Nonnull MilitaryGridReferenceSystem left, @Nonnull MilitaryGridReferenceSystem right)
    {
        return !MilitaryGridReferenceSystem.equals(left, right);
    }

    /*
   Returns the pole of a polar grid zone letter, or NEITHER for a non-polar grid zone.
  */
    @Nonnull
    private static PoleIndicator polarBand(String grid)
    {
        // Only a single-letter grid counts as polar. A UTM designator such as "04N" always returns
        // NEITHER.
        if (grid.length() == 1)
        {
            switch (grid.charAt(0))
            {
                case 'A':
                case 'B':
                    return PoleIndicator.SOUTH;
                case 'Y':
                case 'Z':
                    return PoleIndicator.NORTH;
            }
        }
        return PoleIndicator.NEITHER;
    }

    private String m_grid;
    private String m_square;
    private double m_easting;
    private double m_northing;

    private static double s_oneHundredThousand = 100000;
    private static double s_twoMillion = 2000000;
    /**
     * This alphabet has 24 letters and is used for row letters and UTM column letters.
     */
    private static String s_noIO = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static String s_noABIOYZ = StringHelper.substring(s_noIO, 2, 20); //"CDEFGHJKLMNPQRSTUVWX";
    /**
     * This alphabet has 18 letters, so the "A" and "Y" column offsets wrap by 18.
     */
    private static String s_noDEIMNOVW = "ABCFGHJKLPQRSTUXYZ";

    
    /**
     * The grid and square stay null. Conversions and polarBand dereference them, so
     * such an instance must have values before any of these are used.
     */
    public MilitaryGridReferenceSystem(){
        m_grid = null;
        m_square = null;
        m_easting = 0.0;
        m_northing = 0.0;
    }
}
