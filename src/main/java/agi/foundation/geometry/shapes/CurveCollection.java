package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.BaseCollection;

/**
* A specialization of <see cref="BaseCollection{T}" /> where <typeparamref name="T" /> is {@link Curve}.
*/
public class CurveCollection extends BaseCollection<Curve> {
}
