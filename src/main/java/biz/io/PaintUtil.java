/*
 * Draws vertical or horizontal colour gradients as runs of one-pixel lines, and boxed text labels
 * in a SansSerif font. drawLabel pads the text with a space on each side and measures it. It
 * places the box at the given point, or centres it when a coordinate is -1. It then fills the box
 * through fillGradient, outlines it, optionally underlines the text and draws the text. fontHeight
 * and drawLabel both leave their font set on the Graphics they are given.
 */
package biz.io;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

final class PaintUtil
{
  // Gradient directions
  static final int HORIZONTAL = 1;
  static final int VERTICAL = 2;

  /**
   * Each line gets color1 plus delta times its offset, truncated toward zero, so color2 itself is
   * never reached. For example, a width of 4 going from red 0 to 100 gives a delta of 25 and
   * columns of 0, 25, 50 and 75. Any orientation other than HORIZONTAL takes the vertical branch.
   */
  static final void fillGradient(final Graphics g, final int x, final int y, final int width, final int height, final Color color1, final Color color2, final int orientation)
  {
    if(orientation == HORIZONTAL)
    {
      // Calculate increment value per step
      double delta_red = (double) (color2.getRed() - color1.getRed()) / ((double) width);
      double delta_green = (double) (color2.getGreen() - color1.getGreen()) / ((double) width);
      double delta_blue = (double) (color2.getBlue() - color1.getBlue()) / ((double) width);
      int counter = 0;
      // With a width of zero this loop never runs, so the deltas from dividing by zero are never
      // used.
      for(int i = x; i < x + width; i++)
      {
        g.setColor(new Color(color1.getRed() + (int)(delta_red * counter),
            color1.getGreen() + (int)(delta_green * counter),
            color1.getBlue() + (int)(delta_blue * counter)));
        // drawLine includes both end points, so each column covers height + 1 pixels.
        g.drawLine(i, y, i, y + height);
        counter++;
      }
    }
    else
    {
      // Calculate increment value per step
      double delta_red = (double) (color2.getRed() - color1.getRed()) / ((double) height);
      double delta_green = (double) (color2.getGreen() - color1.getGreen()) / ((double) height);
      double delta_blue = (double) (color2.getBlue() - color1.getBlue()) / ((double) height);
      int counter = 0;
      for(int i = y; i < y + height; i++)
      {
        g.setColor(new Color(color1.getRed() + (int)(delta_red * counter),
            color1.getGreen() + (int)(delta_green * counter),
            color1.getBlue() + (int)(delta_blue * counter)));
        g.drawLine(x, i, x + width, i);
        counter++;
      }
    }
  }

  // Helper function to compute height of any given font
  static final int fontHeight(final Graphics g, final int fontStyle, final int fontSize)
  {
    Font labelFont = new Font("SansSerif", fontStyle, fontSize);
    g.setFont(labelFont);
    // The height is the ascent plus the descent, without leading. The font stays set on g after
    // the call.
    return g.getFontMetrics(labelFont).getAscent() + g.getFontMetrics(labelFont).getDescent();
  }

  // Draws a label box and returns its bounds {x, y, width, height}
  static final int[] drawLabel(final Graphics g,
      final String text,
      final int fontStyle,
      final boolean underline,
      final int fontSize,
      final Color fontColor,
      final Color outlineColor,
      final Color startColor,
      final Color endColor,
      final int gradientDirection,
      final int X,
      final int Y,
      final int maxWidth,
      final int maxHeight)
  {
    int bounds[] = new int[4];

    // Define font
    Font labelFont = new Font("SansSerif", fontStyle, fontSize);
    g.setFont(labelFont);
    // The padding spaces count in the measured width, which gives the box a margin of one space on
    // each side.
    String labelText = new StringBuffer(" ").append(text).append(" ").toString();

    // Compute width and height of string
    int stringWidth = g.getFontMetrics(labelFont).stringWidth(labelText);

    // Calculate label bounds
    bounds[0] = X;
    bounds[1] = Y;
    bounds[2] = stringWidth;
    bounds[3] = fontHeight(g, fontStyle, fontSize);

    // Center label if using default
    if(X == -1)
    {
      // An X of -1 centres the box. For example, a maxWidth of 200 and a stringWidth of 60 give
      // 70.
      bounds[0] = (maxWidth - stringWidth) / 2;
    }
    if(Y == -1)
    {
      // Uses the same ascent plus descent as bounds[3], so the box is centred within maxHeight.
      bounds[1] = (maxHeight - (g.getFontMetrics(labelFont).getAscent() + g.getFontMetrics(labelFont).getDescent())) / 2;
    }

    // Draw background and label border
    fillGradient(g, bounds[0], bounds[1], bounds[2], bounds[3], startColor, endColor, gradientDirection);
    g.setColor(outlineColor);
    g.drawRect(bounds[0], bounds[1], bounds[2], bounds[3]);

    // Set text color
    g.setColor(fontColor);

    // Draw underline
    if(underline)
    {
      // The underline leaves out both padding spaces and sits one pixel below the baseline.
      int spaceWidth = g.getFontMetrics(labelFont).stringWidth(" ");
      g.drawLine(bounds[0] + spaceWidth, bounds[1] + g.getFontMetrics(labelFont).getAscent() + 1,
          bounds[0] + stringWidth - spaceWidth, bounds[1] + g.getFontMetrics(labelFont).getAscent() + 1);
    }

    // Draw label text
    g.drawString(labelText, bounds[0], bounds[1] + g.getFontMetrics(labelFont).getAscent());

    // Callers can test mouse positions against these bounds, since they match the painted box.
    return bounds;
  }

}

// end: PaintUtil.java
