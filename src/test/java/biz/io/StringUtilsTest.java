package biz.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest
{
  @Test
  public void replaceRemovesEveryMatchWithoutOverlap()
  {
    assertEquals("90,100,110", StringUtils.replace("90%,100%,110%", "%"));
    assertEquals("a", StringUtils.replace("aaa", "aa"));
    assertEquals("plain", StringUtils.replace("plain", "%"));
    assertEquals("", StringUtils.replace(null, "%"));
  }

  @Test
  public void splitDropsOnlyAnEmptyLastChunk()
  {
    assertArrayEquals(new String[] {"", "a", "", "b"}, StringUtils.split(",a,,b,", ","));
    assertArrayEquals(new String[] {"img", "a.png"}, StringUtils.split("img=a.png", "="));
    assertArrayEquals(new String[] {"whole"}, StringUtils.split("whole", "+"));
    assertArrayEquals(new String[0], StringUtils.split(null, ","));
  }
}
