package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;

/** 
 A collection of points and lines comprising a geometric figure.
*/
public abstract class Figure
{
    protected Figure() {
        // This check runs before the body of every subclass constructor.
        ComponentLibrary.getCore().validateLicense();
    }
    /** 	
	 Returns	whether the underlying curves are connected.
     */
    public abstract boolean getIsConnected();
}
