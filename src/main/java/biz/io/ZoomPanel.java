package biz.io;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;

/**
 * Shows the source image fitted into the panel and, while dragging, a zoom area rendered from the
 * source pixels under the mouse. Setters only store values and raise the imageChanged or
 * areaChanged flags. The worker thread in run() does the rendering, and only while running is true.
 */
final class ZoomPanel extends Component implements Runnable
{
  // Current width of Component
  private int panelWidth;

  // Current height of Component
  private int panelHeight;

  // Image to be zoomed
  private int[] sourcePixels;

  // Source image width
  private int sourceWidth;

  // Source image height
  private int sourceHeight;

  // Zoomed source image (fit to applet size)
  private Image zoomImage;

  // Workspace for zoomed source image
  private int[] zoomPixels;

  // Width of zoomed source image
  private int zoomedWidth;

  // Height of zoomed source image
  private int zoomedHeight;

  // Bounds of zoomed source image
  private Rectangle imageBounds;

  // Image of zoomed area
  private Image areaImage;

  // Workspace for zoomed area image
  private int[] areaPixels;

  // Width of captured source region
  private int captureWidth;

  // Height of captured source region
  private int captureHeight;

  // Current mouse position
  private int mouseX = -1;

  //Current mouse position
  private int mouseY = -1;

  // Current zoom level
  private int zoomPercent = 150;

  // Currently selected background color
  private Color background = new Color(128, 128, 128);

  // Width of zoom area
  private int areaWidth = 100;

  // Height of zoom area
  private int areaHeight = 100;

  // Link box for GetLicense link
  private int[] linkBounds = {-1, -1, -1, -1};

  // Smooth (bilinear) scaling when zooming in
  private boolean smoothZoomIn = true;

  // Smooth (averaging) scaling when zooming out
  private boolean smoothZoomOut = false;

  // Source grayscale flag
  private boolean sourceGrayscale = false;

  // Area grayscale flag
  private boolean areaGrayscale = false;

  // Source inversion flag
  private boolean sourceInvert = false;

  // Area inversion flag
  private boolean areaInvert = false;

  // Source red, green, blue contrast (percent)
  private int[] sourceContrast = {100, 100, 100};

  // Area red, green, blue contrast (percent)
  private int[] areaContrast = {100, 100, 100};

  // Source overall brightness (percent of maximum)
  private int sourceBrightness = 100;

  // Area overall brightness (percent of maximum)
  private int areaBrightness = 100;

  // Source red, green, blue levels (percent)
  private int[] sourceRgb = {100, 100, 100};

  // Area red, green, blue levels (percent)
  private int[] areaRgb = {100, 100, 100};

  // Current source gamma correction factors
  private double[] sourceGamma = {1.0, 1.0, 1.0};

  // Current area gamma correction factors
  private double[] areaGamma = {1.0, 1.0, 1.0};

  // Workspace for zoomed source pixels
  private MemoryImageSource zoomSource;

  // Workspace for zoom area pixels
  private MemoryImageSource areaSource;

  // Availability of basic image
  private boolean loaded = false;

  // Zoomed image needs to be re-rendered
  private boolean imageChanged = false;

  // Dragging status of mouse
  private boolean dragging = false;

  // Zoom area needs to be re-rendered
  private boolean areaChanged = false;

  // Click-to-Lock setting
  boolean clickToLock = false;

  // Show zoom area flag
  private boolean showArea = false;

  // Show zoom label flag
  private boolean showZoomLabel = false;

  // Counter for label display duration
  private int labelFrames;

  // Worker thread
  private Thread thread;

  // Controls running state of zoom thread
  boolean running = false;

  // Show magnifier over image flag
  boolean showMagnifier = true;

  // Use secondary mouse button to zoom
  boolean secondaryButtonZooms = true;

  // Screen buffer for reducing flicker
  private Image doubleBuffer;

  // Zoomed image rendered and ready to paint
  private boolean imageGrabbed = false;

  // Up and down arrow keys action setting
  boolean arrowKeysEnabled = true;

  // Set the background color
  final void setBackgroundColor(final Color bgColor)
  {
    background = bgColor;
    // The background is only drawn in paint(). Raising imageChanged makes the worker re-render and
    // repaint, so the new color shows.
    imageChanged = true;
  }

  final synchronized void setZoom(final int percent, final boolean showLabel)
  {
    // Before an image is loaded only the percent is stored; loadImage applies it through
    // updateZoomSize.
    zoomPercent = percent;
    if(loaded)
      {
        showZoomLabel = showLabel;
        // The label stays up for 50 worker ticks, roughly 1.25 s at the 25 ms sleep in run().
        labelFrames = 50;
        updateZoomSize();
        if(showArea)
          {
          areaChanged = true;
          }
        repaint();
      }
   }

  final synchronized void setZoomAreaSize(final int newZoomAreaWidth, final int newZoomAreaHeight)
  {
    // Dropping both buffers makes renderZoomArea allocate them at the new size. The old
    // MemoryImageSource is bound to the old array and dimensions. Synchronized with
    // renderZoomArea, so an area is never rendered half at the old size and half at the new.
    areaPixels = null;
    areaSource = null;

    // Verify specified values are within bounds
    areaWidth = newZoomAreaWidth;
    areaHeight = newZoomAreaHeight;
    // Each side is clamped to at least 10 and at most the panel size; for example, 500 on a
    // 400-wide panel becomes 400.
    if(areaWidth < 10)
    {
      areaWidth = 10;
      System.out.println("EXCEPTION: Specified >zoom_area_width< smaller than minimum. Using minimum (10px).");
    }
    else if(areaWidth > panelWidth)
    {
      areaWidth = panelWidth;
      System.out.println("EXCEPTION: Specified >zoom_area_width< exceeds applet dimensions ---> reset to applet width");
    }
    if(areaHeight < 10)
    {
      areaHeight = 10;
      System.out.println("EXCEPTION: Specified >zoom_area_height< smaller than minimum. Using minimum (10px).");
    }
    else if(areaHeight > panelHeight)
    {
      areaHeight = panelHeight;
      System.out.println("EXCEPTION: Specified >zoom_area_height< exceeds applet dimensions ---> reset to applet height");
    }

    // Calculate zoom area (intensive)
    if(loaded)
    {
      // Only recomputed once an image is loaded, because updateZoomSize clamps against the source
      // size, which is zero before then.
      updateZoomSize();
    }
  }

  final void setSmooth(final boolean zoomIn, final boolean zoomOut)
  {
    // These flags only pick the scaling algorithm in renderZoomArea
    smoothZoomIn = zoomIn;
    smoothZoomOut = zoomOut;
  }

  final void setGrayscale(final boolean source, final boolean area)
  {
    sourceGrayscale = source;
    areaGrayscale = area;
    imageChanged = true;
  }

  final void setInvert(final boolean source, final boolean area)
  {
    sourceInvert = source;
    areaInvert = area;
    imageChanged = true;
  }

  final void setContrast(final int[] source, final int[] area)
  {
    // Copied so later changes to the caller's arrays do not alter rendering. Each array is read at
    // indices 0 to 2 and must hold at least three entries.
    sourceContrast = source.clone();
    areaContrast = area.clone();
    imageChanged = true;
  }

  final void setBrightness(final int sourceLevel, final int areaLevel)
  {
    sourceBrightness = sourceLevel;
    areaBrightness = areaLevel;
    imageChanged = true;
  }

  final void setRgb(final int[] source, final int[] area)
  {
    sourceRgb = source.clone();
    areaRgb = area.clone();
    imageChanged = true;
  }

  final void setGamma(final double[] source, final double[] area)
  {
    sourceGamma = source.clone();
    areaGamma = area.clone();
    imageChanged = true;
  }

  // Preferred size is the panel size
  public final Dimension getPreferredSize()
  {
    return new Dimension(panelWidth, panelHeight);
  }

  // Minimum size is the panel size
  public final Dimension getMinimumSize()
  {
    return new Dimension(panelWidth, panelHeight);
  }

  public final void setEnabled(final boolean enableState)
  {
    super.setEnabled(enableState);
  }

  // Ends the worker when the panel leaves its container; loadImage starts a new one
  public final void removeNotify()
  {
    thread = null;
    super.removeNotify();
  }

  // Drop the off-screen buffer so it is recreated
  public final void invalidate()
  {
    super.invalidate();
    doubleBuffer = null;
  }

  /**
   * Pixels are one int per pixel, row by row, width * height entries, and are copied. The worker
   * thread is started on the first load only and reused afterwards.
   */
  final void loadImage(final int[] pixels, final int width, final int height)
  {
    // Hide zoomed image until it is rendered again
    imageGrabbed = false;

    // Reset Component state
    loaded = false;

    // Pixels reset for bulk garbage collection
    sourcePixels = null;
    // Nulling zoomSource forces renderZoomImage to build a new MemoryImageSource over the new
    // zoomPixels array of the new size.
    zoomSource = null;

    // Retrieve image pixels
    sourcePixels = pixels.clone();
    sourceWidth = width;
    sourceHeight = height;

    // Calculate width and height of zoomed image for selected zoom level (100 originally)
    if((double) sourceWidth / panelWidth > (double) sourceHeight / panelHeight) // Wide Image
    {
      zoomedWidth = panelWidth;
      zoomedHeight = (int)((double) zoomedWidth * ((double) sourceHeight / sourceWidth));
    }
    else // Tall Image
    {
      zoomedHeight = panelHeight;
      zoomedWidth = (int)((double) zoomedHeight * ((double) sourceWidth / sourceHeight));
    }

    // Calculate capture width and height for given zoom level (intensive)
    updateZoomSize();

    // Flag that pixels are properly grabbed
    loaded = true;

    // Calculate position and dimensions of zoomed image
    imageBounds = new Rectangle((panelWidth - zoomedWidth) / 2, (panelHeight - zoomedHeight) / 2, zoomedWidth, zoomedHeight);

    // Initialize workspace for zoomed image
    zoomPixels = new int[zoomedWidth * zoomedHeight];

    // Initialize worker thread
    imageChanged = true;
    // imageChanged is raised only after imageBounds and zoomPixels exist, so the worker never
    // renders into missing buffers.
    if(thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }

    // Register key and mouse events
    enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    requestFocus();
    setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
  }

  // Calculate zoom area dimensions
  private void updateZoomSize()
  {
    // Compute 'real' width of zoom area
    captureWidth = (int)Math.round(areaWidth / (zoomPercent / 100.0));
    // Source pixels captured for the area. Example: an area of 100 at 150% gives round(100 / 1.5)
    // = 67 pixels, scaled up to 100; at 50% it gives 200. The capture is clamped to the source
    // size so it always fits.
    if(captureWidth > sourceWidth)
    {
      captureWidth = sourceWidth;
    }

    // Compute 'real' height of zoom area
    captureHeight = (int)Math.round(areaHeight / (zoomPercent / 100.0));
    if(captureHeight > sourceHeight)
    {
      captureHeight = sourceHeight;
    }
  }

  ZoomPanel(int newPanelWidth, int newPanelHeight)
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    panelWidth = newPanelWidth;
    panelHeight = newPanelHeight;
  }

  /**
   * Runs on the worker thread. It scales the whole source into zoomPixels, applies the level
   * settings, then pushes the array to zoomImage.
   */
  private void renderZoomImage()
  {
    // Create image source and buffer object
    if(zoomSource == null)
    {
      // Animated with full-buffer updates, so each newPixels() call republishes the whole shared
      // array. zoomPixels must not be swapped without also resetting zoomSource.
      zoomSource = new MemoryImageSource(zoomedWidth, zoomedHeight, zoomPixels, 0, zoomedWidth);
      zoomSource.setAnimated(true);
      zoomSource.setFullBufferUpdates(true);

      zoomImage = createImage(zoomSource);
    }

    // Scale source image to fit the panel
    if(zoomedHeight > sourceHeight || zoomedWidth > sourceWidth)
    {
      // Bilinear is used when either dimension is enlarged, even if the other one shrinks.
      ImageProcessor.scaleBilinear(sourcePixels, sourceWidth, zoomPixels, zoomedWidth, zoomedHeight, 0, 0, sourceWidth, sourceHeight);
    }
    else if(zoomedHeight == sourceHeight && zoomedWidth == sourceWidth)
    {
      ImageProcessor.scaleNearest(sourcePixels, sourceWidth, zoomPixels, zoomedWidth, zoomedHeight, 0, 0, sourceWidth, sourceHeight);
    }
    else if(zoomedHeight < sourceHeight || zoomedWidth < sourceWidth)
    {
      // Reached whenever neither dimension is larger and they are not both equal, so at least one
      // dimension shrinks.
      ImageProcessor.scaleAverage(sourcePixels, sourceWidth, zoomPixels, zoomedWidth, zoomedHeight, 0, 0, sourceWidth, sourceHeight);
    }

    // Apply source contrast
    // Apply source Gamma correction
    // Apply source effects
    // Apply source RGB levels
    // Apply source overall brightness level
    if(sourceContrast[0] != 100 || sourceContrast[1] != 100 || sourceContrast[2] != 100 || sourceGamma[0] != 1.0
        || sourceGamma[1] != 1.0 || sourceGamma[2] != 1.0 || sourceGrayscale || sourceInvert
        || sourceRgb[0] != 100 || sourceRgb[1] != 100
        || sourceRgb[2] != 100 || sourceBrightness != 100)
    {
      // RGB levels are weighted by brightness; at brightness 50 a level of 100 becomes 50. Contrast
      // is halved before the call, so the default 100 is passed as 0.5. adjustLevels is skipped
      // entirely when every setting is at its neutral value.
      int red = (int)Math.round(sourceBrightness / 100.0 * sourceRgb[0]);
      int green = (int)Math.round(sourceBrightness / 100.0 * sourceRgb[1]);
      int blue = (int)Math.round(sourceBrightness / 100.0 * sourceRgb[2]);
      ImageProcessor.adjustLevels(zoomPixels, red, green, blue,
          sourceContrast[0] / 200.0, sourceContrast[1] / 200.0, sourceContrast[2] / 200.0, sourceGamma[0], sourceGamma[1], sourceGamma[2], sourceGrayscale, sourceInvert);
    }

    // Display image pixels using workspace array
    zoomSource.newPixels();

    // Flag that the zoomed image is ready to paint
    imageGrabbed = true;

    repaint();
  }

  /**
   * Captures the source rectangle centered under the mouse and scales it to the area size.
   */
  private synchronized void renderZoomArea()
  {
    if(areaPixels == null)
    {
      areaPixels = new int[areaWidth * areaHeight];
    }

    // Set or create image capture buffer
    if(areaSource == null)
    {
      areaSource = new MemoryImageSource(areaWidth, areaHeight, areaPixels, 0, areaWidth);
      areaSource.setAnimated(true);
      areaSource.setFullBufferUpdates(true);

      areaImage = createImage(areaSource);
    }

    // Get captured image
    int zoomAreaLeft = 0;
    int zoomAreaTop = 0;
    double scaleX = (double) sourceWidth / (double) zoomedWidth;
    // Maps the panel x coordinate to source x and centers the capture there. Example: source 800
    // shown at 400 with bounds.x 0, mouse at 200 and capture 67 gives round(400 - 33.5) = 367.
    zoomAreaLeft = (int)Math.round((mouseX - imageBounds.x) * (scaleX) - (captureWidth / 2.0));
    if(zoomAreaLeft < 0)
    {
      zoomAreaLeft = 0;
    }
    // Together with the check above, this keeps the capture inside the source. That holds because
    // updateZoomSize never lets captureWidth exceed sourceWidth.
    if(zoomAreaLeft > sourceWidth - captureWidth)
    {
      zoomAreaLeft = sourceWidth - captureWidth;
    }
    double scaleY = (double) sourceHeight / (double) zoomedHeight;
    zoomAreaTop = (int)Math.round((mouseY - imageBounds.y) * (scaleY) - (captureHeight / 2.0));
    if(zoomAreaTop < 0)
    {
      zoomAreaTop = 0;
    }
    if(zoomAreaTop > sourceHeight - captureHeight)
    {
      zoomAreaTop = sourceHeight - captureHeight;
    }

    // Use high quality algorithm for enlarging
    if(smoothZoomIn && zoomPercent > 100)
    {
      // Bilinear is used only with smoothZoomIn and a zoom above 100%, average only with
      // smoothZoomOut and a zoom below 100%. Every other case, including 100%, falls through to
      // nearest.
      ImageProcessor.scaleBilinear(sourcePixels, sourceWidth, areaPixels, areaWidth, areaHeight, zoomAreaLeft, zoomAreaTop, captureWidth, captureHeight);
    }
    // Use high quality algorithm for reduction
    else if(smoothZoomOut && zoomPercent < 100)
    {
      ImageProcessor.scaleAverage(sourcePixels, sourceWidth, areaPixels, areaWidth, areaHeight, zoomAreaLeft, zoomAreaTop, captureWidth, captureHeight);
    }
    else
    {
      ImageProcessor.scaleNearest(sourcePixels, sourceWidth, areaPixels, areaWidth, areaHeight, zoomAreaLeft, zoomAreaTop, captureWidth, captureHeight);
    }

    // Apply area contrast
    // Apply area Gamma correction
    // Apply area effects
    // Apply area RGB levels
    // Apply area overall brightness level
    if(areaContrast[0] != 100 || areaContrast[1] != 100 || areaContrast[2] != 100 || areaGamma[0] != 1.0
        || areaGamma[1] != 1.0 || areaGamma[2] != 1.0 || areaGrayscale || areaInvert
        || areaRgb[0] != 100 || areaRgb[1] != 100
        || areaRgb[2] != 100 || areaBrightness != 100)
    {
      int red = (int)Math.round(areaBrightness / 100.0 * areaRgb[0]);
      int green = (int)Math.round(areaBrightness / 100.0 * areaRgb[1]);
      int blue = (int)Math.round(areaBrightness / 100.0 * areaRgb[2]);
      ImageProcessor.adjustLevels(areaPixels, red, green, blue,
          areaContrast[0] / 200.0, areaContrast[1] / 200.0, areaContrast[2] / 200.0, areaGamma[0], areaGamma[1], areaGamma[2], areaGrayscale, areaInvert);
    }

    // Display image pixels using workspace array
    areaSource.newPixels();
    repaint();
  }

  public final void run()
  {
    final Thread t = Thread.currentThread();
    // The loop ends once the thread field no longer refers to this thread. An interrupt is
    // swallowed, and the loop goes on checking.
    while(thread == t)
    {
      if(running)
      {
        if(imageChanged == true)
        {
          // The flag is cleared before rendering, so the next tick skips the work unless a setter or
          // event raised it again, even during this render.
          imageChanged = false;
          renderZoomImage();
        }
        if(areaChanged == true)
        {
          areaChanged = false;
          renderZoomArea();
        }
        if(showZoomLabel == true)
        {
          if(labelFrames > 0)
          {
            labelFrames--;
          }
          else
          {
            showZoomLabel = false;
            repaint();
          }
        }
      }

      try
      {
        Thread.sleep(25);
      }
      catch(final InterruptedException ex)
      {}
    } // end while loop

  } // end run

  boolean linkPressed = false;
  private boolean overLink = false;

  // Get mouse events
  public final void processMouseEvent(final MouseEvent e)
  {
    // Events are ignored until the first paint. That paint is what fills in linkBounds, and it
    // only happens after loadImage has created imageBounds. Modifiers are compared with ==, so a
    // press with Shift or another button held matches no zoom branch.
    if(isEnabled() && initialized)
    {
      mouseX = e.getX();
      mouseY = e.getY();
      switch(e.getID())
      {
        case MouseEvent.MOUSE_ENTERED :
        {
          mouseOver = true;
          if(showMagnifier && imageBounds.contains(mouseX, mouseY))
          {
            repaint();
          }
          break;
        }
        case MouseEvent.MOUSE_EXITED :
        {
          mouseOver = false;
          dragging = false;
          showArea = false;
          if(showZoomLabel)
          {
            showZoomLabel = false;
          }
          repaint();
          break;
        }

        case MouseEvent.MOUSE_CLICKED :
        {
          // Over the link, and for a secondary button that does not zoom, the event reaches
          // registered listeners through super. All other mouse events are handled here only.
          if(overLink)
          {
            linkPressed = true;
            super.processMouseEvent(e);
          }
          if(e.getModifiers() == InputEvent.BUTTON3_MASK && (!secondaryButtonZooms))
          {
            linkPressed = false;
            super.processMouseEvent(e);
          }
          break;
        }

        case MouseEvent.MOUSE_PRESSED :
        {
          requestFocus();
          if(overLink)
          {
            linkPressed = true;
            super.processMouseEvent(e);
          }
          else if(e.getModifiers() == InputEvent.BUTTON3_MASK && (!secondaryButtonZooms))
          {
            linkPressed = false;
            super.processMouseEvent(e);
          }
          if((e.getModifiers() == InputEvent.BUTTON1_MASK) || ((e.getModifiers() == InputEvent.BUTTON3_MASK) && secondaryButtonZooms))
          {
            // With click-to-lock, one press inside the image opens the area and the next press
            // anywhere closes it. Without it, the area lasts from press to release.
            if(clickToLock)
            {
              if(!dragging)
              {
                if(imageBounds.contains(mouseX, mouseY))
                {
                  dragging = true;
                  showArea = true;
                  areaChanged = true;
                }
              }
              else
              {
                dragging = false;
                showArea = false;
                if(showZoomLabel)
                {
                  showZoomLabel = false;
                }
                repaint();
              }
            }
            else
            {
              if(imageBounds.contains(mouseX, mouseY))
              {
                dragging = true;
                showArea = true;
                areaChanged = true;
              }
            }
          }
          break;
        }

        case MouseEvent.MOUSE_RELEASED :
        {
          if(e.getModifiers() == InputEvent.BUTTON3_MASK && (!secondaryButtonZooms))
          {
            linkPressed = false;
            super.processMouseEvent(e);
          }
          if((e.getModifiers() == InputEvent.BUTTON1_MASK) || ((e.getModifiers() == InputEvent.BUTTON3_MASK) && secondaryButtonZooms))
          {
            if(!clickToLock)
            {
              dragging = false;
              showArea = false;
              if(showZoomLabel)
              {
                showZoomLabel = false;
              }
              repaint();
            }
          }
          break;
        }
      }
    }
  }

  // Get mouse motion events
  public final void processMouseMotionEvent(final MouseEvent e)
  {
    // The link hit test uses strict bounds. The initial {-1, -1, -1, -1} can never match, since x
    // > -1 and x < -2 cannot both hold.
    if(isEnabled() && initialized)
    {
      mouseX = e.getX();
      mouseY = e.getY();

      // Set/unset hand cursor
      if(mouseX > linkBounds[0] && mouseY > linkBounds[1]
          && mouseX < linkBounds[0] + linkBounds[2] && mouseY < linkBounds[1] + linkBounds[3])
      {
        overLink = true;
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
      else
      {
        if(overLink)
        {
          // The cursor is reset only when leaving the link, so motion elsewhere does not create a
          // new Cursor on every event.
          setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        }
        overLink = false;
      }
      mouseOver = true;

      if(dragging == true)
      {
        // While dragging, motion only raises areaChanged; the worker renders the area and
        // repaints.
        areaChanged = true;
      }
      else if(showMagnifier)
      {
        repaint();
      }
    }
  }

  public final void processKeyEvent(final KeyEvent e)
  {
    // Only up and down arrows, when enabled, reach key listeners; all other keys are dropped.
    if(e.getKeyCode() == KeyEvent.VK_UP && arrowKeysEnabled)
    {
      super.processKeyEvent(e);
    }
    else if(e.getKeyCode() == KeyEvent.VK_DOWN && arrowKeysEnabled)
    {
      super.processKeyEvent(e);
    }
  }

  // Update handler passes straight to paint() without clearing
  public final void update(final Graphics g)
  {
    redraw(g);
  }

  // Forward to paint()
  private void redraw(final Graphics c)
  {
    paint(c);
  }

  // First paint done; enables mouse handling
  private boolean initialized = false;

  private boolean mouseOver = false;

  // Main paint handler
  public final void paint(final Graphics c)
  {
    // Nothing is drawn until the first zoom image is rendered. Everything is drawn into a
    // panel-sized off-screen buffer, then copied in one step.
    if(imageGrabbed)
    {
      // Use an off-screen buffer to draw first
      if(doubleBuffer == null)
      {
        doubleBuffer = createImage(panelWidth, panelHeight);
      }
      Graphics bufferGraphics = doubleBuffer.getGraphics();

      // Set background color
      bufferGraphics.setColor(background);

      // Display zoomed image on colored background
      if(imageBounds.x > 0) // Left
      {
        bufferGraphics.fillRect(0, 0, imageBounds.x, panelHeight);
      }
      if(imageBounds.x + imageBounds.width < panelWidth) // Right
      {
        bufferGraphics.fillRect(imageBounds.x + imageBounds.width, 0, panelWidth, panelHeight);
      }
      if(imageBounds.y > 0) // Top
      {
        bufferGraphics.fillRect(0, 0, panelWidth, imageBounds.y);
      }
      if(imageBounds.y + imageBounds.height < panelHeight) // Bottom
      {
        bufferGraphics.fillRect(0, imageBounds.y + imageBounds.height, panelWidth, panelHeight);
      }
      bufferGraphics.drawImage(zoomImage, imageBounds.x, imageBounds.y, this);

      // Display zoomed area
      if(showArea)
      {
        int x = 0;
        int y = 0;

        // Constrain X position to panel edges
        x = mouseX - (areaWidth / 2);
        // Centers the area on the mouse, kept 1 px inside the panel to leave room for the outline.
        // Example: panel 400, area 100, mouse at 20 gives -30, which becomes 1.
        if(x < 1)
        {
          x = 1;
        }
        if(x > panelWidth - areaWidth - 1)
        {
          x = panelWidth - areaWidth - 1;
        }

        // Constrain Y position to panel edges
        y = mouseY - (areaHeight / 2);
        if(y < 1)
        {
          y = 1;
        }
        if(y > panelHeight - areaHeight - 1)
        {
          y = panelHeight - areaHeight - 1;
        }

        // Center area under mouse pointer
        bufferGraphics.drawImage(areaImage, x, y, this);

        // When the area covers the whole panel there is no room for an outline, so it is only
        // drawn shifted by 1 px.
        if(areaWidth >= panelWidth && areaHeight >= panelHeight)
        {
          bufferGraphics.drawImage(areaImage, x + 1, y + 1, this);
        }
        else
        {
          // Double display
          bufferGraphics.drawImage(areaImage, x, y, this);

          // Display outline of area in 'XOR' color
          bufferGraphics.setColor(Color.black);
          // XOR keeps the outline visible on any image colors. The mode stays set on this Graphics
          // until setPaintMode is called.
          bufferGraphics.setXORMode(Color.white);
          bufferGraphics.drawRect(x - 1, y - 1, areaWidth + 1, areaHeight + 1);
        }

        // Display zoom label
        if(showZoomLabel)
        {
          bufferGraphics.setPaintMode();
          // An area of at least 100x100 carries the label at its bottom-left corner; smaller areas
          // get it centered in the panel.
          if(areaWidth >= 100 && areaHeight >= 100)
          {
            PaintUtil.drawLabel(bufferGraphics, new StringBuffer("Zoom: ").append(zoomPercent).append("%").toString(),
                Font.PLAIN, false, 10, Color.black, Color.black,
                new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, x, y + areaHeight - PaintUtil.fontHeight(bufferGraphics, Font.PLAIN, 10) - 1,
                getSize().width, getSize().height);
          }
          else
          {
            PaintUtil.drawLabel(bufferGraphics, new StringBuffer("Zoom: ").append(zoomPercent).append("%").toString(),
                Font.PLAIN, false, 10, Color.black, Color.black,
                new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1, -1,
                getSize().width, getSize().height);
          }
        }
      }
      else if(!showArea && showZoomLabel) // Zoom label without zoom area
      {
        PaintUtil.drawLabel(bufferGraphics, new StringBuffer("Zoom: ").append(zoomPercent).append("%").toString(),
            Font.PLAIN, false, 10, Color.black, Color.black,
            new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1, -1,
            getSize().width, getSize().height);
      }

      // If not displaying zoom area, then display the magnifier (if enabled)
      if(!showArea && mouseOver && imageBounds.contains(mouseX, mouseY) && showMagnifier)
      {
        double factor = (double) zoomPercent / 100.0;

        int x = 0;
        int y = 0;
        // Converts the area's capture size to displayed pixels. Example: area 100, zoomed width
        // 400, source 800 at 150% gives 100 * 400 / 1200 = 33.3, so w is 32.
        int w = (int)Math.round((double) areaWidth * ((double) zoomedWidth / ((double) sourceWidth * factor))) - 1;
        if(w >= imageBounds.width)
        {
          w = imageBounds.width - 1;
        }
        int h = (int)Math.round((double) areaHeight * ((double) zoomedHeight / ((double) sourceHeight * factor))) - 1;
        if(h >= imageBounds.height)
        {
          h = imageBounds.height - 1;
        }
        x = mouseX - (w / 2);
        y = mouseY - (h / 2);

        // Constrain position to edge of image
        if(x < imageBounds.x)
        {
          x = imageBounds.x;
        }
        if(y < imageBounds.y)
        {
          y = imageBounds.y;
        }
        if(x + w >= imageBounds.x + imageBounds.width)
        {
          x = imageBounds.x + imageBounds.width - w - 1;
        }
        if(y + h >= imageBounds.y + imageBounds.height)
        {
          y = imageBounds.y + imageBounds.height - h - 1;
        }

        // Draw magnifier corners in 'XOR' color
        bufferGraphics.setColor(Color.black);
        bufferGraphics.setXORMode(Color.white);
        // Each corner mark is a quarter of the box's width or height.
        double sizefactor = 0.25;
        bufferGraphics.drawLine(x, y, x + (int)(sizefactor * (double) w), y);
        bufferGraphics.drawLine(x, y, x, y + (int)(sizefactor * (double) h));
        bufferGraphics.drawLine(x + w, y, x + w - (int)(sizefactor * (double) w), y);
        bufferGraphics.drawLine(x + w, y, x + w, y + (int)(sizefactor * (double) h));
        bufferGraphics.drawLine(x + w, y + h, x + w - (int)(sizefactor * (double) w), y + h);
        bufferGraphics.drawLine(x + w, y + h, x + w, y + h - (int)(sizefactor * (double) h));
        bufferGraphics.drawLine(x, y + h, x + (int)(sizefactor * (double) w), y + h);
        bufferGraphics.drawLine(x, y + h, x, y + h - (int)(sizefactor * (double) h));
      }

      // Display link
      bufferGraphics.setPaintMode();
      PaintUtil.drawLabel(bufferGraphics, "TRIAL VERSION", Font.PLAIN, false, 10,
          Color.black, Color.black, new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL,
          -1, 5, getSize().width, getSize().height);
      // linkBounds is refreshed on every paint, so the motion hit test always matches the label as
      // drawn.
      linkBounds = PaintUtil.drawLabel(bufferGraphics, "GET LICENSE", Font.PLAIN, true,
          10, new Color(0, 0, 160), Color.black, new Color(250, 250, 250),
          new Color(200, 200, 200), PaintUtil.VERTICAL, -1, getSize().height - 20, getSize().width,
          getSize().height);

      // Draw the off-screen buffer
      c.drawImage(doubleBuffer, 0, 0, this);

      bufferGraphics.dispose();
      // Flag that first paint is done
      if(initialized == false)
      {
        // Mouse handling starts only after this, once linkBounds and the image bounds are valid.
        initialized = true;
      }
    }
  }

} // end ZoomPanel

// end: ZoomPanel.java
