/*
 * Paints a progress bar into an off-screen image and then copies that image to the screen. It
 * draws a grey gradient background, a bluish fill whose length is value/maximum of the width minus
 * 5, and bevel lines around the fill. Optional centred text shows a percentage, unit counts, or
 * both. value is visible to the package and is read again on each paint.
 */
package biz.io;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

final class ProgressBar extends Component
{
  /**
   * Created at the component's size on the first paint and kept after that.
   */
  private Image buffer;
  private final Dimension preferredSize = new Dimension(300, 16);
  private final Dimension minimumSize = new Dimension(40, 8);
  int value;
  private int maximum = 1;
  private Color textColor = Color.black;
  private boolean showPercent = true;
  private boolean showBytes = false;
  /**
   * value and maximum are divided by this with integer division, so partial units are dropped.
   */
  private int unitSize = 1024; // 1KB=1024, 1MB=1024*1024,...
  private String byteUnit = " KB"; // Corresponding byte size unit i.e. "KB", "MB"

  public final Dimension getPreferredSize()
  {
    return preferredSize;
  }

  public final Dimension getMinimumSize()
  {
    return minimumSize;
  }

  ProgressBar(final int max, final int val)
  {
    maximum = max;
    value = val;
  }

  public final void paint(final Graphics g)
  {
    // Use an off-screen buffer to draw first
    if(buffer == null)
    {
      buffer = createImage(getSize().width, getSize().height);
    }
    Graphics c = buffer.getGraphics();

    // Background
    PaintUtil.fillGradient(c, 0, 0, getSize().width, getSize().height, new Color(184, 184, 184), new Color(210, 210, 210), PaintUtil.VERTICAL);

    // Set progress
    int progress = (int)((double) value / maximum * (getSize().width - 5));
    PaintUtil.fillGradient(c, 2, 2, progress, getSize().height - 4, new Color(200, 200, 250), new Color(150, 150, 200), PaintUtil.VERTICAL);

    // Border
    c.setColor(Color.black);
    c.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    c.setColor(Color.white);
    // White highlight along the top and left; the grey lines below shade the bottom and the right
    // end of the fill.
    c.drawLine(1, 1, progress + 2, 1);
    c.drawLine(1, 1, 1, getSize().height - 2);
    c.setColor(new Color(112, 112, 112));
    c.drawLine(2, getSize().height - 2, progress + 2, getSize().height - 2);
    c.drawLine(progress + 3, 1, progress + 3, getSize().height - 2);

    // Format text
    Font text_font = new Font("SansSerif", Font.PLAIN, 11);
    if(showPercent || showBytes)
    {
      // The percentage is truncated, so 99.9% shows as 99%.
      String percent = new StringBuffer(String.valueOf((int)((double) value / maximum * 100.0))).append("%").toString();
      // For example, 5120 out of 10240 with a unitSize of 1024 reads "5:10 KB".
      String bytes = new StringBuffer(String.valueOf(value / unitSize)).append(":").append(maximum / unitSize).append(byteUnit).toString();
      String label = null;
      if(showPercent && !showBytes)
      {
        label = percent;
      }
      else if(!showPercent && showBytes)
      {
        label = bytes;
      }
      else
      {
        label = new StringBuffer(percent).append(" | ").append(bytes).toString();
      }

      int stringWidth = getFontMetrics(text_font).stringWidth(label);
      int textHeight = getFontMetrics(text_font).getAscent() + getFontMetrics(text_font).getDescent();
      // The text is drawn only when it fits with 4 pixels spare on each side and fits the height;
      // otherwise it is left out.
      if(stringWidth <= getSize().width - 8 && textHeight <= getSize().height)
      {
        // Draw text
        c.setColor(textColor);
        c.setFont(text_font);
        // The baseline is the centred top of the text plus the ascent.
        c.drawString(label, (getSize().width - stringWidth) / 2, (getSize().height - textHeight) / 2 + getFontMetrics(text_font).getAscent());
      }
    }

    // Draw buffered image
    g.drawImage(buffer, 0, 0, this);
    // Disposed only after the buffer has been copied to the screen.
    c.dispose();
  }
}

// end: ProgressBar.java
