/*
 * Checks PaintUtil.drawLabel on an offscreen 300 x 100 image: the box it returns is the text's
 * width with a space on each side by the font's ascent plus descent, set at the given corner, or
 * centred in the given area for -1, -1.
 */
package biz.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PaintUtilTest
{
  @Test
  public void drawLabelReturnsItsBoxAndCentresOnMinusOne()
  {
    BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    FontMetrics fm = g.getFontMetrics(new Font("SansSerif", Font.PLAIN, 10));
    // The expected width pads the label with one space on each side.
    int w = fm.stringWidth(" GET LICENSE ");
    int h = fm.getAscent() + fm.getDescent();

    int[] placed = PaintUtil.drawLabel(g, "GET LICENSE", Font.PLAIN, true, 10, Color.blue, Color.red,
        Color.white, Color.white, PaintUtil.VERTICAL, 7, 9, 300, 100);
    assertArrayEquals(new int[] {7, 9, w, h}, placed);
    // The red argument is painted both at the box's corner and at x + w, y + h, one past its width
    // and height.
    assertEquals(Color.red.getRGB(), image.getRGB(7, 9));
    assertEquals(Color.red.getRGB(), image.getRGB(7 + w, 9 + h));

    int[] centred = PaintUtil.drawLabel(g, "GET LICENSE", Font.PLAIN, false, 10, Color.black, Color.black,
        Color.white, Color.white, PaintUtil.VERTICAL, -1, -1, 300, 100);
    // Centring uses integer division, e.g. (300 - w) / 2.
    assertArrayEquals(new int[] {(300 - w) / 2, (100 - h) / 2, w, h}, centred);
    g.dispose();
  }
}
