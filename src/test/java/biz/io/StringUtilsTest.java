/*
 * Pins down StringUtils.remove and split, including what each gives for null input.
 */
package biz.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest
{
  @Test
  public void removeTakesOutEveryMatchWithoutOverlap()
  {
    assertEquals("90,100,110", StringUtils.remove("90%,100%,110%", "%"));
    // Matches are taken left to right without overlap, so "aaa" loses its first "aa" and keeps one
    // a.
    assertEquals("a", StringUtils.remove("aaa", "aa"));
    assertEquals("plain", StringUtils.remove("plain", "%"));
    assertEquals("", StringUtils.remove(null, "%"));
  }

  @Test
  public void splitDropsOnlyAnEmptyLastChunk()
  {
    // Empty chunks before and between separators stay; only the empty chunk after the final comma
    // goes.
    assertArrayEquals(new String[] {"", "a", "", "b"}, StringUtils.split(",a,,b,", ","));
    assertArrayEquals(new String[] {"img", "a.png"}, StringUtils.split("img=a.png", "="));
    assertArrayEquals(new String[] {"whole"}, StringUtils.split("whole", "+"));
    // Null gives an empty array, as remove gives an empty string.
    assertArrayEquals(new String[0], StringUtils.split(null, ","));
  }
}
