/*
 * Drives XIOview end to end through AppletHost, which reads a generated page, starts the applet in
 * a Frame, runs init and start, and prints showDocument calls to standard output. Each test writes
 * page.html into a temporary folder, or serves it from a local HttpServer, then waits for the
 * picture by painting the applet into a 400 x 300 image on the event thread until a pixel matches.
 * Synthetic mouse and key events go to the visible ZoomPanel, and private fields of the applet and
 * view are read by reflection to check settings and to reach the view's worker thread. A test that
 * locks one of the view's image sources keeps that worker blocked mid-render, so it can change
 * settings while a render is under way. The close method undoes each test's host, server and
 * redirected output.
 */
package biz.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import host.AppletHost;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of XIOview, each started from a page through the host stand-in, as a browser would.
 * The picture is 200 x 100, red on the left half and blue on the right; fitted into the 400 x 300
 * applet it fills rows 50 to 250, with the edge between the colours at x = 200.
 */
public class XIOviewTest
{
  /**
   * Opaque colours as getRGB returns them, alpha byte 0xFF included; GREEN matches Color.green,
   * which fills other.png.
   */
  private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;
  /**
   * The real standard output, saved once so close can put it back after start redirects it into
   * log.
   */
  private static final PrintStream console = System.out;
  private static File dir;
  /**
   * Per test, collects what the applet and AppletHost print, such as showDocument lines and
   * parameter errors.
   */
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();
  /**
   * Holds each full picture response halfway until the test or close counts it down.
   */
  private final CountDownLatch release = new CountDownLatch(1);
  /**
   * Counts picture requests that reached the pause; cut.png requests are not counted.
   */
  private final AtomicInteger fetched = new AtomicInteger();
  private HttpServer server;
  private AppletHost host;

  /**
   * Written once for all tests: picture.png red up to x = 99 and blue from x = 100, other.png all
   * green, and broken.png holding text rather than image data.
   */
  @BeforeClass
  public static void pictures() throws Exception
  {
    dir = Files.createTempDirectory("xioview").toFile();
    BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    for(int x = 0; x < 200; x++)
    {
      for(int y = 0; y < 100; y++)
      {
        picture.setRGB(x, y, x < 100 ? RED : BLUE);
      }
    }
    ImageIO.write(picture, "png", new File(dir, "picture.png"));
    BufferedImage other = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics g = other.getGraphics();
    g.setColor(Color.green);
    g.fillRect(0, 0, 100, 100);
    ImageIO.write(other, "png", new File(dir, "other.png"));
    Files.write(new File(dir, "broken.png").toPath(), "no picture in here".getBytes());
  }

  @After
  public void close()
  {
    // Host is null when a test failed before start, or when no applet was opened.
    if(host != null)
    {
      host.applet.stop();
      host.frame.dispose();
    }
    if(server != null)
    {
      // Releases any handler waiting on the latch, so its thread does not sit out the full 10
      // seconds after the server stops.
      release.countDown();
      server.stop(0);
    }
    System.setOut(console);
  }

  private static String page(final String... params)
  {
    // Params must come in name, value pairs; values are written into the tag unescaped.
    StringBuffer page = new StringBuffer("<html><body>\n<applet code=\"biz.io.XIOview\" width=\"400\" height=\"300\">\n");
    for(int i = 0; i < params.length; i += 2)
    {
      page.append("<param name=\"").append(params[i]).append("\" value=\"").append(params[i + 1]).append("\">\n");
    }
    return page.append("</applet>\n</body></html>\n").toString();
  }

  // Starts the page the way a user does, with standard output kept in log
  private XIOview open(final String... params) throws Exception
  {
    // Every call overwrites the same page.html, so relative img values such as picture.png resolve
    // in the temporary folder.
    File file = new File(dir, "page.html");
    Files.write(file.toPath(), page(params).getBytes("UTF-8"));
    return start(file.getPath());
  }

  private XIOview start(final String page) throws Exception
  {
    // Redirected before the host is built, so output from init and start lands in log too.
    System.setOut(new PrintStream(log, true));
    // The constructor runs init and then start before it returns.
    host = new AppletHost(page);
    return (XIOview) host.applet;
  }

  // Serves page.html with these params, picture.png in two halves with a pause between, and
  // cut.png as only the first half of picture.png
  private String serve(final String... params) throws Exception
  {
    final byte[] picture = Files.readAllBytes(new File(dir, "picture.png").toPath());
    // Port 0 lets the system pick a free port, read back into the returned base URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", (HttpExchange exchange) -> {
      String path = exchange.getRequestURI().getPath();
      boolean cut = path.endsWith("cut.png");
      boolean isPicture = cut || path.endsWith("picture.png");
      // Only the path's ending counts: pics/picture.png is served as picture.png, and any other
      // path gets page(params).
      byte[] body = isPicture ? picture : page(params).getBytes("UTF-8");
      // The full length is declared first, so a response that stops after half leaves the client
      // with a short body.
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body, 0, body.length / 2);
      out.flush();
      if(cut)
      {
        // the connection drops with half the picture sent
        exchange.close();
        return;
      }
      // Only a full picture pauses after its first half, which lets a test see the progress bar
      // part way; pages are sent straight through.
      if(isPicture)
      {
        fetched.incrementAndGet();
        try
        {
          release.await(10, TimeUnit.SECONDS);
        }
        catch(InterruptedException e)
        {
        }
      }
      // Runs once the latch is released or its 10 seconds have passed, finishing the declared
      // body.
      out.write(body, body.length / 2, body.length - body.length / 2);
      out.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private static Object field(final Object owner, final String name)
  {
    try
    {
      // Looks only at fields of the object's own class, not its superclasses.
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    }
    catch(Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  private static void onEventThread(final Runnable task)
  {
    try
    {
      // Runs the task on the AWT event thread and waits; an exception thrown by the task comes
      // back wrapped and is rethrown unchecked, so an assertion error inside fails the test.
      EventQueue.invokeAndWait(task);
    }
    catch(Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  private static void waitFor(final String what, final BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 20 ms; once 10 seconds have passed the assertion fails, naming what was awaited.
    long end = System.currentTimeMillis() + 10000;
    while(!condition.getAsBoolean())
    {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  // What the applet shows, painted as the page would paint it
  private BufferedImage shot()
  {
    final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    // Up to three paints; a RuntimeException on the third is rethrown.
    for(int tries = 1; ; tries++)
    {
      try
      {
        onEventThread(() -> {
          Graphics g = image.getGraphics();
          host.applet.paint(g);
          g.dispose();
        });
        return image;
      }
      catch(RuntimeException e)
      {
        // a paint can meet the progress bar just as the loader removes it: paint again
        if(tries == 3)
        {
          throw e;
        }
      }
    }
  }

  /**
   * Compares the blue, green and red bytes (shifts 0, 8 and 16), ignoring alpha, with up to 3
   * apart in each: 0xFFB50000 is near 0xFFB30002 but not 0xFFB10000.
   */
  private static boolean near(final int a, final int b)
  {
    for(int shift = 0; shift < 24; shift += 8)
    {
      if(Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 3)
      {
        return false;
      }
    }
    return true;
  }

  private BooleanSupplier shows(final int x, final int y, final int rgb)
  {
    // Each poll paints a new shot, so waitFor sees the render as it progresses.
    return () -> near(shot().getRGB(x, y), rgb);
  }

  private <T> T child(final Class<T> type)
  {
    // Only visible children count, so a hidden or removed component gives null.
    for(Component c : host.applet.getComponents())
    {
      if(type.isInstance(c) && c.isVisible())
      {
        return type.cast(c);
      }
    }
    return null;
  }

  private ZoomPanel view()
  {
    return child(ZoomPanel.class);
  }

  private void mouse(final int id, final int button, final int x, final int y)
  {
    final ZoomPanel view = view();
    // Coordinates are in the view's own space, with a click count of 1 and no popup trigger.
    final MouseEvent e = new MouseEvent(view, id, System.currentTimeMillis(), button, x, y, 1, false);
    onEventThread(() -> view.dispatchEvent(e));
  }

  private void key(final int code)
  {
    final ZoomPanel view = view();
    // Sends KEY_PRESSED only, with no modifiers and no key character.
    final KeyEvent e = new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
    onEventThread(() -> view.dispatchEvent(e));
  }

  // Waits until the view's worker is held at the image source that the test has locked
  private static void rendering(final ZoomPanel view) throws InterruptedException
  {
    // BLOCKED means the worker waits to enter a monitor, here the image source the test holds.
    final Thread worker = (Thread) field(view, "thread");
    waitFor("the render", () -> worker.getState() == Thread.State.BLOCKED);
  }

  private void shown(final int rgb) throws InterruptedException
  {
    // Point 100, 150 lies in the fitted picture's red half, left of the edge at x = 200 and within
    // rows 50 to 250.
    waitFor("the picture", shows(100, 150, rgb));
  }

  private BooleanSupplier errorScreen(final XIOview applet, final int code)
  {
    // the "- ERROR -" label's red outline starts at y = 5, on the default gray background
    return () -> {
      BufferedImage shot = shot();
      // Both flags are read by reflection as well as the pixels: 0xFFC80000 on the label's outline
      // and the gray 0xFF808080 at the left middle, where the picture would lie.
      return (Boolean) field(applet, "error") && (Integer) field(applet, "errorCode") == code
          && shot.getRGB(200, 5) == 0xFFC80000 && shot.getRGB(10, 150) == 0xFF808080;
    };
  }

  // Job 1
  @Test
  public void loadsThePictureWithProgressAndShowsItFittedOnTheBackground() throws Exception
  {
    // Only the picture comes over http, in two halves; the page is still written to the temporary
    // folder.
    String base = serve();
    open("img", base + "pics/picture.png", "background_color", "0,128,0");
    // The handler holds the second half back, so the bar stays up with a value above 0 until the
    // release.
    waitFor("the progress bar to move", () -> child(ProgressBar.class) != null && child(ProgressBar.class).value > 0);
    release.countDown();
    shown(RED);
    BufferedImage shot = shot();
    assertTrue(near(BLUE, shot.getRGB(300, 150)));
    // Row 30 lies above the picture's rows 50 to 250, so it shows the 0,128,0 background exactly.
    assertEquals(0xFF008000, shot.getRGB(10, 30));
    // TRIAL VERSION above the picture, GET LICENSE below it
    assertFalse(shot.getRGB(200, 12) == 0xFF008000);
    assertFalse(shot.getRGB(200, 285) == 0xFF008000);
    // The status text is the file name alone, without the pics/ folder.
    assertEquals("picture.png", field(host.applet, "statusText"));
  }

  @Test
  public void stopAndStartShowOneViewAgainWithItsSettings() throws Exception
  {
    XIOview applet = open("img", "picture.png", "zoom", "100%", "background_color", "0,128,0");
    shown(RED);
    // Taken before stop so the old thread can be watched ending.
    Thread worker = (Thread) field(view(), "thread");
    // as a browser does when its page is left and shown again
    applet.stop();
    waitFor("the view's worker to end", () -> !worker.isAlive());
    applet.start();
    shown(RED);
    // One component after stop and start, so start shows the same view rather than adding a second
    // one.
    assertEquals(1, applet.getComponentCount());
    assertEquals(0xFF008000, shot().getRGB(10, 30));
    // One UP step from the kept 100% gives 125%, so the zoom setting survived too.
    key(KeyEvent.VK_UP);
    waitFor("zoom 125%", () -> (Integer) field(view(), "zoomPercent") == 125);
  }

  // Job 2
  @Test
  public void zoomAreaOpensOnPressFollowsTheDragAndClosesOnRelease() throws Exception
  {
    // Width in pixels, height as a share of the applet: 50% of 300 is 150 rows.
    open("img", "picture.png", "zoom", "800%", "zoom_area_width", "100px", "zoom_area_height", "50%");
    shown(RED);
    // Before the press, x = 204 shows the picture's blue right half.
    assertTrue(near(BLUE, shot().getRGB(204, 150)));
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 195, 150);
    // 800% of the red just left of the edge; 50% of 300 is 150 rows, from 75 to 225
    waitFor("the zoom area", shows(204, 150, RED));
    assertTrue(near(RED, shot().getRGB(204, 78)));
    assertTrue(near(BLUE, shot().getRGB(204, 70)));
    // x = 230 is 35 pixels right of the press, about 4 source pixels at 800%: from 195 that
    // crosses the edge into blue, from 185 it stays red.
    assertTrue(near(BLUE, shot().getRGB(230, 150)));
    mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, 185, 150);
    waitFor("the area to follow", shows(230, 150, RED));
    // a drag that comes while the area is being rendered is rendered too
    ZoomPanel view = view();
    // Holding areaSource keeps the worker blocked on the render for x = 195, so the drag back to
    // 185 arrives mid-render and must still be shown.
    synchronized(field(view, "areaSource"))
    {
      mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, 195, 150);
      rendering(view);
      mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, 185, 150);
    }
    waitFor("the area to follow", shows(230, 150, RED));
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 185, 150);
    // On release the area goes, and x = 230 shows the unzoomed blue again.
    waitFor("the area to close", shows(230, 150, BLUE));
  }

  @Test
  public void permanentZoomOpensOnOnePressAndClosesOnTheNext() throws Exception
  {
    open("img", "picture.png", "zoom", "800%", "zoom_permanent", "true");
    shown(RED);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 195, 150);
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 195, 150);
    waitFor("the zoom area", shows(204, 150, RED));
    // The pause shows the area staying after release, which zoom_permanent makes it do.
    Thread.sleep(200);
    assertTrue(near(RED, shot().getRGB(204, 150)));
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 195, 150);
    waitFor("the area to close", shows(204, 150, BLUE));
  }

  /**
   * Counts exact matches over the whole 400 x 300 shot.
   */
  private static int count(final BufferedImage image, final int rgb)
  {
    int n = 0;
    for(int x = 0; x < 400; x++)
    {
      for(int y = 0; y < 300; y++)
      {
        n += image.getRGB(x, y) == rgb ? 1 : 0;
      }
    }
    return n;
  }

  // Pixels of the zoom area's middle row that are neither pure red nor pure blue
  private int blended()
  {
    BufferedImage shot = shot();
    int n = 0;
    // Columns 146 to 243 stay inside the area pressed at x = 195, around the enlarged red-blue
    // edge.
    for(int x = 146; x < 244; x++)
    {
      n += shot.getRGB(x, 150) != RED && shot.getRGB(x, 150) != BLUE ? 1 : 0;
    }
    return n;
  }

  @Test
  public void selectionCornersFollowTheMouseAndSmoothingBlendsTheEdge() throws Exception
  {
    // The first flag of zoom_smooth set to true makes the area blend, which blended() detects.
    XIOview applet = open("img", "picture.png", "zoom", "800%", "zoom_smooth", "true,false");
    shown(RED);
    // the corners are drawn in XOR, which turns red into cyan
    mouse(MouseEvent.MOUSE_MOVED, 0, 100, 150);
    waitFor("the selection corners", () -> count(shot(), 0xFF00FFFF) > 0);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 195, 150);
    waitFor("the zoom area", shows(204, 150, RED));
    assertTrue("bilinear blends the edge", blended() > 0);
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 195, 150);

    // Settings are joined by +; zoom_selection=false shows up as the view's showMagnifier going
    // false.
    applet.setCfg("zoom_smooth=false,false+zoom_selection=false");
    waitFor("the settings", () -> !view().showMagnifier);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 195, 150);
    // until the worker renders it again, the area shows its last, blended image
    waitFor("nearest to keep pure colours", () -> blended() == 0);
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 195, 150);
    // Moving again with the corners turned off must leave no cyan anywhere.
    mouse(MouseEvent.MOUSE_MOVED, 0, 100, 150);
    Thread.sleep(200);
    assertEquals("no corners", 0, count(shot(), 0xFF00FFFF));
  }

  // Job 3
  @Test
  public void colourSettingsChangeTheImageAndTheZoomArea() throws Exception
  {
    // image_rgb scales each channel: red to 50%, green and blue kept.
    XIOview applet = open("img", "picture.png", "image_rgb", "50%,100%,100%", "image_gamma", "2.0",
        "zoom_grayscale", "true", "zoom_inverted", "true");
    // red at 50% is 128, gamma 2 lifts it to 181; blue keeps its 100%
    shown(0xFFB50000);
    assertTrue(near(BLUE, shot().getRGB(300, 150)));
    // the area inverts red to cyan, then averages it to gray
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 60, 150);
    // Inverted red is 0,255,255; the mean (0 + 255 + 255) / 3 = 170 is 0xAA in each channel.
    waitFor("the zoom area", shows(60, 150, 0xFFAAAAAA));
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 60, 150);
    // contrast 200% turns the curve into a step: 181 goes to 255; it is set while the picture
    // is being rendered, and rendered too
    ZoomPanel view = view();
    // Holding zoomSource blocks the worker on the 100% render, so the 200% setting arrives during
    // it; sourceContrast[0] proves it was taken.
    synchronized(field(view, "zoomSource"))
    {
      applet.setCfg("image_contrast=100%");
      rendering(view);
      applet.setCfg("image_contrast=200%");
      waitFor("the setting", () -> ((int[]) field(view, "sourceContrast"))[0] == 200);
    }
    // Once the lock is let go, the new render shows full red.
    shown(RED);
  }

  // Job 4
  @Test
  public void upAndDownStepTheZoomWithALabel() throws Exception
  {
    XIOview applet = open("img", "picture.png", "zoom", "100%");
    shown(RED);
    key(KeyEvent.VK_UP);
    waitFor("zoom 125%", () -> (Integer) field(view(), "zoomPercent") == 125);
    // x = 180 lies in the red half, so any other colour there is the Zoom label painted over it.
    waitFor("the Zoom label", () -> !near(shot().getRGB(180, 150), RED));
    // Turning keys off clears the view's arrowKeysEnabled, after which UP leaves the applet's zoom
    // at 125.
    applet.setCfg("zoom_keyboard_control=false");
    waitFor("keys off", () -> !view().arrowKeysEnabled);
    key(KeyEvent.VK_UP);
    Thread.sleep(200);
    assertEquals(125, field(applet, "zoom"));
  }

  @Test
  public void keyStepsStopAtTheEndsOfTheZoomRange() throws Exception
  {
    XIOview applet = open("img", "picture.png", "zoom_range", "100-200", "zoom", "190", "zoom_step_percentage", "100");
    shown(RED);
    // From 190, a step of 100 would pass 200, so the zoom stops at the range's top.
    key(KeyEvent.VK_UP);
    waitFor("zoom 200%", () -> (Integer) field(view(), "zoomPercent") == 200);
    key(KeyEvent.VK_DOWN);
    waitFor("zoom 100%", () -> (Integer) field(view(), "zoomPercent") == 100);
    // DOWN at the bottom of the range leaves the zoom at 100.
    key(KeyEvent.VK_DOWN);
    Thread.sleep(200);
    assertEquals(100, field(applet, "zoom"));
  }

  // Job 5
  @Test
  public void rightClickOpensTheLinkOrZooms() throws Exception
  {
    // The link is resolved against the page's folder and opened in target _top.
    XIOview applet = open("img", "picture.png", "zoom", "800%", "on_right_click", "more.html,_top");
    shown(RED);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, 195, 150);
    // Checked with no wait, so the link is opened while the press is handled.
    assertTrue(log.toString(), log.toString().contains("showDocument: " + new File(dir, "more.html").toURI().toURL() + " _top"));
    Thread.sleep(200);
    assertTrue("no zoom area", near(BLUE, shot().getRGB(204, 150)));
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, 195, 150);

    // With zoom as the first value, the right button opens the zoom area like the left.
    applet.setCfg("on_right_click=zoom,x");
    waitFor("right button zooms", () -> view().secondaryButtonZooms);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, 195, 150);
    waitFor("the zoom area", shows(204, 150, RED));
  }

  // Job 6
  @Test
  public void setCfgLoadsANewPicture() throws Exception
  {
    XIOview applet = open("img", "picture.png");
    shown(RED);
    // A new img loads other.png in place of the picture, turning point 100, 150 green.
    applet.setCfg("img=other.png");
    shown(GREEN);
  }

  @Test
  public void setConfigurationMatchesNamesAndAliasesOnly() throws Exception
  {
    XIOview applet = open("img", "picture.png");
    shown(RED);
    // A part without = is logged and changes nothing.
    applet.setCfg("zoom");
    assertTrue(log.toString().contains("Assignment requires '='"));
    // Even with license_key in it, this string is logged as holding no valid parameter,
    // paramsProcessed stays true and paramValues[0] keeps its missing-key text.
    applet.setCfg("bogus=1+license_key=abc");
    assertTrue(log.toString().contains("not a single valid(!) parameter"));
    assertEquals(true, field(applet, "paramsProcessed"));
    assertEquals("Missing license key.", ((String[]) field(applet, "paramValues"))[0]);
    // aliases, with spaces removed
    applet.setCfg("bgcolor = 0,0,255+img_greyscale=true");
    // The aliases bgcolor and img_greyscale set the same fields as the long names.
    waitFor("the new settings", () -> (Boolean) field(applet, "imageGrayscale")
        && new Color(0, 0, 255).equals(field(applet, "background")));
  }

  // Job 7
  @Test
  public void getLicenseOpensTheLicencePage() throws Exception
  {
    open("img", "picture.png");
    shown(RED);
    // The move comes first so the view sees the pointer at y = 286, below the picture, over GET
    // LICENSE; the press then opens the licence page in a new window.
    mouse(MouseEvent.MOUSE_MOVED, 0, 200, 286);
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 200, 286);
    assertTrue(log.toString(), log.toString().contains("showDocument: http://www.vendor.example/htm_en/license/license.htm _blank"));
  }

  // Job 8
  @Test
  public void imageErrorsShowTheErrorScreenUntilAGoodImage() throws Exception
  {
    // No img parameter at all gives the error screen with code 3.
    XIOview applet = open();
    waitFor("no img", errorScreen(applet, 3));
    // An unknown URL scheme, a missing file, a file that is not an image and a download cut off
    // halfway each give code 3; the server starts only here, for cut.png.
    String[] bad = {"foo:bar", "missing.png", "broken.png", serve() + "cut.png"};
    for(int i = 0; i < bad.length; i++)
    {
      applet.setCfg("img=" + bad[i]);
      waitFor(bad[i], errorScreen(applet, 3));
    }
    // A good picture afterwards replaces the error screen.
    applet.setCfg("img=picture.png");
    shown(RED);
  }

  @Test
  public void aPageServedOverHttpIsRefusedItsLicenceAndLoadsNothing() throws Exception
  {
    // The page itself comes over http from the local server, with img relative to it.
    XIOview applet = start(serve("img", "picture.png") + "page.html");
    waitFor("the licence error", errorScreen(applet, 1));
    Thread.sleep(200);
    // After a pause no full picture request has reached the handler's counter.
    assertEquals(0, fetched.get());
  }

  // Job 9
  @Test
  public void badValuesAreLoggedAndKeepTheDefaultsNumbersAreClamped() throws Exception
  {
    XIOview applet = open("img", "picture.png", "zoom_range", "300-100", "zoom", "9000%", "zoom_step_percentage", "1000",
        "image_brightness", "-5", "zoom_area_width", "wide", "background_color", "300,0,0", "image_grayscale", "maybe");
    shown(0xFF000000);
    // the range is read first, reversed, and bounds the zoom and its step
    assertEquals(100, field(applet, "minZoom"));
    assertEquals(300, field(applet, "maxZoom"));
    // The zoom of 9000 is clamped to maxZoom 300, and the step of 1000 to 200, which is maxZoom -
    // minZoom here.
    assertEquals(300, field(applet, "zoom"));
    assertEquals(200, field(applet, "keyStep"));
    // Brightness -5 ends at 0, "wide" at width 100, 300,0,0 at gray 128,128,128 and "maybe" at
    // false.
    assertEquals(0, field(applet, "imageBrightness"));
    assertEquals(100, field(applet, "areaWidth"));
    assertEquals(new Color(128, 128, 128), field(applet, "background"));
    assertEquals(false, field(applet, "imageGrayscale"));
    String out = log.toString();
    assertTrue(out.contains("'zoom_area_width/zoom_width' : INVALID FORMAT"));
    assertTrue(out.contains("'background_color/bgcolor' : INVALID FORMAT"));
    assertTrue(out.contains("'image_grayscale/img_grayscale/image_greyscale/img_greyscale' : INVALID FORMAT"));

    // The range 0-9000 is clamped to 1-5000, and the zoom "abc" is only logged.
    applet.setCfg("zoom_range=0-9000+zoom=abc");
    waitFor("the range", () -> (Integer) field(applet, "maxZoom") == 5000);
    assertEquals(1, field(applet, "minZoom"));
    assertTrue(log.toString().contains("'zoom' : INVALID VALUE(S): abc"));
    // A range with equal ends is refused, and 50-800 comes back.
    applet.setCfg("zoom_range=70-70");
    waitFor("the default range", () -> (Integer) field(applet, "maxZoom") == 800);
    assertEquals(50, field(applet, "minZoom"));
  }
}
