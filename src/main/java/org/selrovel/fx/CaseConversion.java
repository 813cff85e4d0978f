package org.selrovel.fx;

/**
 * How typed letters are converted.
 */
public enum CaseConversion {
    /**
     * A null conversion, as in the mask field, leaves typed letters unchanged.
     */
    UPPER_CASE,
    LOWER_CASE
}
