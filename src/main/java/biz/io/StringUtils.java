package biz.io;

import java.util.Vector;

/**
 * Helper class that provides useful string utility methods.
 */
final class StringUtils
{

    /**
     * Remove all occurrences of a string from a given string.
     *
     * @param from String to remove occurrences from.
     * @param match String to remove.
     * @return String.
     */
    final static String remove(final String from,
                               final String match)
    {
        String text = "";
        int startIndex = 0;
        int index = 0;

        // A null from or match throws here and the result is whatever text was built so far, so a
        // null from gives "". An empty match makes indexOf find it at startIndex forever, so the
        // loop never ends.
        try
        {
            // Loop through from string skipping occurrences of match.
            while (true)
            {
                // Get next index where match occurs.
                index = from.indexOf(match, startIndex);

                // If no more matches.
                if (index == -1)
                {
                    // Matches never overlap, because each search starts after the previous match.
                    // Removing "aa" from "aaa" gives "a".
                    break;
                }

                // Match occurs on this iteration.
                else
                {
                    // Append from string leading up to the match.
                    text = text + from.substring(startIndex, index);

                    // Move startIndex past the match, so the matched
                    // characters are left out of the result.
                    startIndex = index + match.length();
                }
            }

            // index is now -1, meaning that we're done with removing
            // occurrences of match.

            // Append remaining characters after last occurrence of match.
            text = text + from.substring(startIndex);
        }

        // If either from or match is null, return what was built so far.
        catch (NullPointerException e)
        {
        }

        // Return modified string.
        return text;
    }

    /**
     * This method parses a String and returns a String array of
     * the String divided wherever a given delimiter appears.
     *
     * @param string String
     * @param delim String
     * @return String[]
     */
    final static String[] split(final String string,
                                final String delim)
    {
        Vector chunks = new Vector();
        int startIndex = 0;
        int index = 0;

        // Only the last chunk is dropped when empty; leading and inner empty chunks stay.
        // Splitting ",a,,b," on "," gives "", "a", "", "b". An empty delim never terminates.
        try
        {
            // Loop through string until end of string.
            while (true)
            {
                // Get next occurrence of delimiter.
                index = string.indexOf(delim, startIndex);

                // If no more delimiters, break the loop.
                if (index == -1)
                {
                    break;
                }

                // A delimiter was found.
                else
                {
                    // Add chunk from startIndex to (but not including) index to Vector.
                    chunks.addElement(string.substring(startIndex, index));

                    // Increment startIndex past the delimiter that was found.
                    startIndex = index + delim.length();
                }
            }

            // index is now -1, meaning that there are no more delimiters.

            // Add last chunk if it's not an empty string.
            if (!string.substring(startIndex).equals(""))
            {
                chunks.addElement(string.substring(startIndex));
            }
        }

        // If string or delim is null, send back the chunks found so far.
        catch (NullPointerException e)
        {
        }

        // Copy Vector into String[].
        String[] stringArray = new String[chunks.size()];
        // copyInto needs stringArray to be at least chunks.size() long, which holds here because
        // it was sized from it.
        chunks.copyInto(stringArray);

        // Return array of String.
        return stringArray;
    }

}
