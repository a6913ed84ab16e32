/*
 * Runs a small command-line check of the library: it parses six numbers into a position and a
 * velocity, prints whether the core licence is valid, prints the position in spherical form, and
 * then tries to derive Keplerian elements, reporting a refusal instead of stopping.
 */
package example;

import agi.foundation.ComponentLibrary;
import agi.foundation.LicenseException;
import agi.foundation.Licensing;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KeplerianElements;
import agi.foundation.coordinates.Spherical;

/**
 * Uses the library as a caller would: reads a position (m) and a velocity (m/s) from the command line,
 * converts the position to spherical coordinates, and tries to compute Keplerian elements from both.
 */
public final class LibraryExample {
    /**
     * Earth's gravitational parameter in m^3/s^2, given as the central body when the Keplerian
     * elements are derived.
     */
    private static final double EARTH_GRAVITATIONAL_PARAMETER = 3.986004418e14;

    private LibraryExample() {
    }

    public static void main(String[] args) {
        double[] numbers = new double[6];
        try {
            // A wrong argument count reuses the parse-error path, so both cases print the same
            // usage line and exit with status 2.
            if (args.length != numbers.length) {
                throw new NumberFormatException();
            }
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = Double.parseDouble(args[i]);
            }
        } catch (NumberFormatException e) {
            System.err.println("usage: LibraryExample x y z vx vy vz  (position in m, velocity in m/s: six numbers)");
            System.exit(2);
        }
        // Reached only when all six values parsed, because System.exit ends the program inside the
        // catch.
        Cartesian position = new Cartesian(numbers[0], numbers[1], numbers[2]);
        Cartesian velocity = new Cartesian(numbers[3], numbers[4], numbers[5]);

        String core = ComponentLibrary.getCore().getLicenseName();
        System.out.println("Core licence valid: " + Licensing.isComponentLicenseValid(core));

        Spherical spherical = new Spherical(position);
        System.out.printf("Position as spherical: clock %.6f rad, cone %.6f rad, magnitude %.3f m%n",
                spherical.getClock(), spherical.getCone(), spherical.getMagnitude());

        // Only a LicenseException is caught here, so any other exception from the element
        // computation still ends main with a stack trace.
        try {
            KeplerianElements elements = new KeplerianElements(position, velocity, EARTH_GRAVITATIONAL_PARAMETER);
            System.out.printf("Keplerian elements: semimajor axis %.3f m, eccentricity %.6f, inclination %.6f rad%n",
                    elements.getSemimajorAxis(), elements.getEccentricity(), elements.getInclination());
        } catch (LicenseException e) {
            System.out.println("Keplerian elements refused: " + e.getMessage());
        }
    }
}
