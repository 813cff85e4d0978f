package org.selrovel.misc;

/**
 * A part of a string, from a begin index to an end index.
 */
public class SubString {

    private final String part;

    public SubString(String string, int begin, int end) {
        // Throws for indices outside the string or begin after end. Only the text is kept.
        part = string.substring(begin, end);
    }

    @Override
    public String toString() {
        return part;
    }
}
