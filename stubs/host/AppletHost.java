package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the web browser that hosts an applet (browsers dropped applets, and no applet
 * viewer runs on JDK 17). It reads a page, takes its first applet tag and that tag's param tags,
 * and starts the applet in a Frame of the tag's size: init(), then start(). The document base is
 * the page's URL, the code base the page's folder or the tag's codebase. showDocument prints
 * "showDocument: url target" where a browser would open the page. Iconifying and restoring the
 * window stop and start the applet, as leaving and returning to a page does. Each line typed on
 * standard input is handed to the applet's setCfg(String), as a page's JavaScript would call it.
 */
public final class AppletHost extends WindowAdapter implements AppletStub, AppletContext
{
  private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private final URL documentBase;
  private final URL codeBase;
  private final Hashtable<String, String> parameters = new Hashtable<String, String>();
  private boolean active = false;
  public final Applet applet;
  public final Frame frame;

  public AppletHost(final String page) throws Exception
  {
    File file = new File(page);
    documentBase = file.exists() ? file.toURI().toURL() : new URL(page);
    InputStream in = documentBase.openStream();
    String html = new String(in.readAllBytes(), "UTF-8");
    in.close();
    Matcher tag = APPLET.matcher(html);
    if(!tag.find())
    {
      throw new IllegalArgumentException("no <applet> tag in " + page);
    }
    Hashtable<String, String> attributes = attributes(tag.group(1));
    Matcher param = PARAM.matcher(tag.group(2));
    while(param.find())
    {
      Hashtable<String, String> p = attributes(param.group(1));
      if(p.containsKey("name") && p.containsKey("value"))
      {
        parameters.put(p.get("name").toLowerCase(), p.get("value"));
      }
    }
    codeBase = new URL(documentBase, attributes.containsKey("codebase") ? attributes.get("codebase") : ".");

    applet = (Applet) Class.forName(attributes.get("code")).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height"))));
    frame = new Frame(page);
    frame.add(applet);
    frame.addWindowListener(this);
    frame.pack();
    frame.setVisible(true);
    applet.init();
    active = true;
    applet.start();
  }

  // Attribute names in lower case, values as written
  private static Hashtable<String, String> attributes(final String text)
  {
    Hashtable<String, String> result = new Hashtable<String, String>();
    Matcher m = ATTRIBUTE.matcher(text);
    while(m.find())
    {
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      result.put(m.group(1).toLowerCase(), value);
    }
    return result;
  }

  public static void main(final String[] args) throws Exception
  {
    AppletHost host = new AppletHost(args[0]);
    Method setCfg = host.applet.getClass().getMethod("setCfg", String.class);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while((line = in.readLine()) != null)
    {
      setCfg.invoke(host.applet, line);
    }
  }

  public final void windowClosing(final WindowEvent e)
  {
    active = false;
    applet.stop();
    applet.destroy();
    System.exit(0);
  }

  // A browser stops the applet when its page is left and starts it on return: here, when the
  // window is iconified and restored
  public final void windowIconified(final WindowEvent e)
  {
    active = false;
    applet.stop();
  }

  public final void windowDeiconified(final WindowEvent e)
  {
    active = true;
    applet.start();
  }

  // AppletStub
  public final boolean isActive()
  {
    return active;
  }

  public final URL getDocumentBase()
  {
    return documentBase;
  }

  public final URL getCodeBase()
  {
    return codeBase;
  }

  public final String getParameter(final String name)
  {
    return parameters.get(name.toLowerCase());
  }

  public final AppletContext getAppletContext()
  {
    return this;
  }

  // The tag's size stays, as on a page
  public final void appletResize(final int width, final int height)
  {
  }

  // AppletContext: showDocument does a browser's part, the rest is empty
  public final void showDocument(final URL url)
  {
    showDocument(url, "_self");
  }

  public final void showDocument(final URL url, final String target)
  {
    System.out.println("showDocument: " + url + " " + target);
  }

  public final AudioClip getAudioClip(final URL url)
  {
    return null;
  }

  public final Image getImage(final URL url)
  {
    // Gives null, where a browser's context returns an Image for the URL, so pictures cannot be
    // loaded through this call.
    return null;
  }

  public final Applet getApplet(final String name)
  {
    return null;
  }

  public final Enumeration<Applet> getApplets()
  {
    // Gives null rather than an enumeration of the page's applets, so iterating the result throws.
    return null;
  }

  public final void showStatus(final String status)
  {
  }

  public final void setStream(final String key, final InputStream stream)
  {
  }

  public final InputStream getStream(final String key)
  {
    return null;
  }

  public final Iterator<String> getStreamKeys()
  {
    return null;
  }
}
