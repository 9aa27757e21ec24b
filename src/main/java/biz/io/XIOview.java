/*
 * Shows an image that can be zoomed and color-adjusted, with settings taken from applet parameters
 * and, later, from JavaScript through setConfiguration. A background thread runs a fixed pipeline:
 * read the parameters, parse them, check the license value and download the image bytes, decode
 * them, then build or update the zoom panel. It polls every 50 ms and runs one stage per pass, and
 * each stage is gated by a pending flag and by the done flag of the stage before it. Settings live
 * in parallel arrays indexed by the same slot number: paramNames, paramValues, paramUnparsed and
 * viewDirty. viewDirty marks the settings that createViewer must still push to the panel. start
 * resets the flags and launches the thread; stop clears them, drops the panel and marks every
 * setting dirty, and paint draws the progress, status or error screen from the same flags.
 */
package biz.io;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Image zoom applet with color adjustment functions,
 * configurable via applet parameters and JavaScript.
 */
public final class XIOview extends Applet
  implements Runnable, MouseListener, KeyListener {
    // linking
    private int[] linkBounds = {-1, -1, -1, -1};
    /**
     * True while the pointer is inside linkBounds on the expired-trial screen; set by
     * processMouseMotionEvent and processMouseEvent, and read by mousePressed.
     */
    private boolean linkHovered = false;

    // controllers
    private Thread thread;
    /**
     * Created once by createViewer and reused for later configuration changes; null before the
     * first image is ready and again after stop.
     */
    private ZoomPanel viewComponent;
    /**
     * Exists only while loadFromUrl is downloading; it is removed from the applet and nulled when
     * the loop ends.
     */
    private ProgressBar progressBar;
    /**
     * A new loader is made for each download; the field is nulled when loadFromUrl finishes, so it
     * is non-null only during a load.
     */
    private DataStreamLoader loader;

    // image data
    private byte[] imageData;
    /**
     * Lives only from decodeImage until createViewer has grabbed its pixels; createViewer then
     * flushes it and sets it to null.
     */
    private Image image;
    /**
     * Set only when decoding reports both width and height; otherwise the previous values, 0 at
     * first, remain.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Appended after the kilobyte counts in the loading text, which divides byte counts by 1024.
     */
    private String unit = "KB";
    /**
     * Holds text such as "50 / 200KB" during a download; cleared when the bytes are taken and when
     * a new image is requested.
     */
    private String loadingText = "";
    /**
     * Last path segment of the image URL, drawn under the progress bar when showFilename is true.
     */
    private String statusText = "";
    // control flags
    private boolean paramsPending = true;
    /**
     * Set at the end of readParameters; together with processPending it lets run move on to
     * parsing.
     */
    private boolean paramsRead = false;
    /**
     * Cleared by run before processParams and set again by setConfiguration, so a new script call
     * always causes another parse.
     */
    private boolean processPending = true;
    /**
     * Set at the end of processParams; the load, decode and view stages wait for it.
     */
    private boolean paramsProcessed = false;
    private boolean loadPending = true;
    /**
     * Set only after a complete, non-aborted download; this is what lets the decode stage run.
     */
    private boolean imageLoaded = false;
    private boolean imagePending = true;
    /**
     * Set by decodeImage even when decoding stops early, so the view stage is never left waiting.
     */
    private boolean imageReady = false;
    private boolean viewPending = true;
    /**
     * Makes loadFromUrl's wait loop exit; set by stop and by setConfiguration when the image
     * changes, and cleared by run just before a load.
     */
    private boolean aborted = false;
    /**
     * While true, run skips every stage and paint shows the error screen. Only setConfiguration
     * with a new image clears it.
     */
    private boolean error = false;
    /**
     * Meaningful only while error is true; paint chooses the error message from it, and code 2
     * also enables the license link.
     */
    private int errorCode; // 1 = key error, 2 = trial expired, 3 = image could not be loaded
    
    // ************************* SETTINGS *************************

    // Standard settings
    // image related:
    private URL imageUrl;

    // appearance:
    private Color background = new Color(128, 128, 128);

    // parameter ranges:
    private int minZoom = 50;
    /**
     * Together with minZoom, bounds zoom, the arrow-key changes and keyStep; processParams keeps
     * minZoom below maxZoom inside 1..5000.
     */
    private int maxZoom = 800;

    // zoom settings:
    private int zoom = 100;
    private boolean smoothZoomIn = true; // smooth when zooming in
    private boolean smoothZoomOut = false; // smooth when zooming out
    /**
     * Zoom area size in pixels, given either as "Npx" or as a percentage of the applet size at
     * parse time.
     */
    private int areaWidth = 100;
    private int areaHeight = 100;
    private boolean selection = true; // selection corners under the mouse
    private boolean permanent = false; // permanent zoom mode
    // zoom color adjustments:
    private boolean zoomGrayscale = false;
    private boolean zoomInverted = false;
    /**
     * Per-channel multipliers in percent; each is clamped to 0..200 when parsed.
     */
    private int[] zoomRgb = {100, 100, 100};
    private int zoomBrightness = 100; // as percentage: 0-200%
    private int[] zoomContrast = {100, 100, 100}; // as percentage: 0-200%
    private double[] zoomGamma = {1.0d, 1.0d, 1.0d}; // as ratio: 0.1 - 9.9

    // keyboard control
    private boolean keyboardControl = true;
    /**
     * Percent points added or removed per arrow-key press; parsing keeps it within 1..(maxZoom -
     * minZoom).
     */
    private int keyStep = 10;
    
    // Image color adjustments:
    private boolean imageGrayscale = false;
    private boolean imageInverted = false;
    private int[] imageRgb = {100, 100, 100};
    private int imageBrightness = 100; // as percentage: 0-200%
    private int[] imageContrast = {100, 100, 100}; // as percentage: 0-200%
    private double[] imageGamma = {1.0d, 1.0d, 1.0d}; // as ratio: 0.1 - 9.9
    
    // mouse click action
    private int rightClickAction;
    /**
     * Used only when rightClickAction is 2; mousePressed then opens it in actionTarget.
     */
    private URL actionUrl;
    /**
     * Frame or window name passed with actionUrl to showDocument.
     */
    private String actionTarget = "_blank";

    // others
    private boolean showFilename = true;
    
    // ************************* END SETTINGS *************************
    

    // parameters and values to be parsed
    private static final String[] paramNames = {
        // standard params
        "license_key", "image/img", "image_grayscale/img_grayscale/image_greyscale/img_greyscale",
        "image_rgb/img_rgb", "image_brightness/img_brightness", "image_contrast/img_contrast",
        "image_gamma/img_gamma", "image_inverted/img_inverted", "x", "x", "x", "x", "x", "x",
        "x", "x", "x", "x", "x", "x", "x",
        // zoom params
        "zoom", "zoom_grayscale/zoom_greyscale", "zoom_rgb", "zoom_brightness", "zoom_contrast",
        "zoom_gamma", "zoom_inverted", "x", "x", "x", "zoom_smooth", "zoom_area_width/zoom_width",
        "zoom_area_height/zoom_height", "zoom_range", "zoom_selection/selector", "zoom_permanent/autozoom",
        "zoom_keyboard_control", "zoom_step_percentage", "x", "x",
        // site params
        "background_color/bgcolor", "x", "x", "x", "x", "x",
        "x", "x", "x", "x",
        // action params
        "on_right_click", "filename_show/show_filename"
    };
    /**
     * Raw value per slot, starting as defaults that readParameters or setConfiguration replace.
     * Index i belongs to paramNames[i], where "/" separates alternative names and "x" marks an
     * unused slot. Slot 0 holds the license value read by run. Because every slot starts unparsed,
     * the first processParams pass turns these defaults into the fields. For example, slot 38 is
     * "25%", so keyStep becomes 25 even though the field starts at 10.
     */
    private final String[] paramValues = {
        "Missing license key.", "No URL specified.", "false", "100%,100%,100%", "100%",
        "100%,100%,100%", "1.0,1.0,1.0", "false", "x", "x", "x", "x", "x", "x",
        "x", "x", "x", "x", "x", "x", "x",
        "100%", "false", "100%,100%,100%", "100%",
        "100%,100%,100%", "1.0,1.0,1.0", "false", "x", "x", "x", "true,false", "100px",
        "100px", "50%-800%", "true", "false", "true",
        "25%", "x", "x", "128,128,128", "x", "x",
        "x", "x", "x", "x", "x", "x", "x", "zoom,x",
        "true"
    };
    /**
     * True when a slot's raw value still has to be parsed. A slot is cleared only when it parses
     * successfully, so an invalid value is logged again on every later pass until it is replaced.
     */
    private final boolean[] paramUnparsed = {
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true
    };
    // flags for changed configurations
    private final boolean[] viewDirty = {
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true, true,
        true, true, true, true, true
    };

    /**
     * Used only by run to decode the license value in slot 0.
     */
    private final Decoder decoder = new Decoder();

    /**
     * Returned to the applet host, and printed once by init.
     */
    public final String getAppletInfo() {
        return "XIOview V1.5 - TRIAL VERSION - Image Zoom Applet"
                + "\nCopyright (c) 2005 by Jane Doe, Acme (R) Imaging. All rights reserved."
                + "\nwww.vendor.example";
    }

    /**
     * Only logs; all real work begins in start and the thread it launches.
     */
    public final void init() {
        System.out.println("-----\n" + getAppletInfo() + "\n-----");
    }

    /**
     * Resets every stage flag so the pipeline starts again from reading parameters. It does not
     * reset paramUnparsed, so slots that were already parsed are skipped on a restart, while
     * viewDirty, set by stop, makes every setting be pushed to the new panel.
     */
    public final void start() {
        // spin cursor reset
        getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // parsing control
        paramsPending = true;
        paramsRead = false;
        processPending = true;
        paramsProcessed = false;
        loadPending = true;
        imageLoaded = false;
        imagePending = true;
        imageReady = false;
        viewPending = true;
        aborted = false;
        error = false;

        // A thread is created only when none is set. stop nulls the field, and run exits as soon
        // as the field no longer names the running thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Setting aborted and clearing the pending flags lets a download or poll in progress wind
     * down. Nulling thread ends run's loop after its current pass.
     */
    public final void stop() {
        aborted = true;
        paramsPending = false;
        processPending = false;
        loadPending = false;
        imagePending = false;
        viewPending = false;
        thread = null;
        progressBar = null;
        // The view and the progress bar leave the page; the view the next start() creates takes
        // every setting
        removeAll();
        for (int i = 0; i < viewDirty.length; i++) {
            viewDirty[i] = true;
        }
        // With the panel gone, the next createViewer builds a fresh one, and because every
        // viewDirty flag is true it receives every setting, including the image pixels.
        viewComponent = null;
        imageData = null;
        image = null;
    }

    /**
     * Polling loop: each pass runs at most one stage of the else-if chain and then sleeps 50 ms,
     * so the stages run in order: read, parse, license check and load, decode, view. While error
     * is set, no stage runs but the loop keeps polling, so clearing error in setConfiguration
     * resumes it.
     */
    public final void run() {
        while (thread == Thread.currentThread()) {
            if(!error) {
                    // ************************* standard configuration *************************
                    // read parameters as string arrays
                    if (paramsPending) {
                        // Repaints before reading so the background and status screen appear while
                        // the parameters are read.
                        repaint();
                        readParameters();
                        paramsPending = false;
                    }
                    // parse parameters
                    else if (paramsRead && processPending) {
                        // Cleared before parsing, so a setConfiguration call that arrives during
                        // processParams sets it again and causes one more pass instead of being
                        // lost.
                        processPending = false;
                        processParams();
                        repaint();
                    }
                    // load from URL as byte array
                    else if (paramsProcessed && loadPending) {
                        // license test
                        String s;
                        if((s = getCodeBase().toString()).indexOf("http://")!=-1) { 
                            // The slot 0 value is passed through the decoder and split at ";" into
                            // fields used by the domain and time tests below.
                            String[] l = StringUtils.split(decoder.decode(paramValues[0], "wZRp1z9b9G4jzze1xO6d7pxgPQdyuWlBAuU7QuuHBl0+CvdoipvjYrJoAZu6HEA5uXX+A4O5q22vOtJZ5o88gVSOeKd9xbo-Pes5pVxLdmVGwmNULucX2Vmv1KHUDhHX", "3"), ";");
                            // -------- DOMAIN TEST -------
                            if(s.indexOf(l[l.length - 1])==-1) {
                                // error checking // FATAL
                                error = true;
                                // Domain test failed: the last field does not occur anywhere in
                                // the code base string.
                                errorCode = 1;
                            }
                            // -------- TIME TEST -------
                            else {
                                // Time test: the second field is split at "-" and its second part
                                // is read as a millisecond time, the same scale as Date.getTime.
                                Date date = new Date();
                                long today = date.getTime();
                                long expires = today;
                                String[] q = StringUtils.split(l[1], "-");
                                try {
                                    // If this parse fails, expires keeps the value of today, so
                                    // the comparison below passes and only the catch block sets
                                    // error code 2.
                                    expires = Long.valueOf(q[1]).longValue();
                                }
                                catch (NumberFormatException NFE) {
                                System.out.println("#NFE!");
                                error = true;
                                errorCode = 2;
                                }
                                // Strictly later than expires fails; a time equal to expires still
                                // passes.
                                if(today > expires) {
                                    // error checking // FATAL
                                    error = true;
                                    errorCode = 2;
                                }
                            }
                        }
                        // ----------------------------
                        
                        if(!error) {
                            // setConfiguration sets aborted when a new image is requested; it must
                            // be false again or loadFromUrl would return before loading anything.
                            aborted = false;
                            loadFromUrl(imageUrl);
                            // Cleared after the call whether or not the load succeeded; on failure
                            // loadFromUrl has already set error, which stops the pipeline.
                            loadPending = false;
                        }
                        repaint();
                    }
                    // decode byte array
                    else if (imageLoaded && imagePending) {
                        // Blocks this thread until decoding completes or fails; imageReady is then
                        // set either way.
                        decodeImage(imageData);
                        imagePending = false;
                        repaint();
                    }
                    // create applet component for viewing
                    else if (imageReady && viewPending) {
                        // Builds the panel on the first pass and afterwards pushes only the dirty
                        // settings; the wait cursor set in start or setConfiguration is restored
                        // here.
                        createViewer();
                        viewPending = false;
                        getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                try {
                    // Fixes the polling interval, and so the delay between two stages, at about 50
                    // ms.
                    Thread.sleep(50);
                }
                catch (InterruptedException ignoreme) {
                }
            }
    }

    // ************************* PUBLIC METHODS FOR JavaScript *************************
    public final void setCfg(String newConfiguration) {
        // Short alias with the same effect as setConfiguration.
        setConfiguration(newConfiguration);
    }

    /**
     * Accepts "name=value" pairs joined by "+", with all spaces removed first, and matches each
     * name against every alias. For example "zoom=200%+bgcolor=0,0,0" stores "200%" in slot 21 and
     * "0,0,0" in slot 41 and marks both unparsed. If at least one assignment matched, the run
     * thread reparses and updates the view; nothing is parsed here.
     */
    public final void setConfiguration(String newConfig) {
        String[] configs = null;
        boolean assigned = false;
        if(newConfig.indexOf("+") != -1) {
            configs = StringUtils.split(newConfig, "+");
        }
        else {
            configs = new String[1];
            configs[0] = newConfig;
        }
        for(int i = 0; i < configs.length; i++) {
            configs[i] = StringUtils.remove(configs[i], " ");
            if(configs[i].indexOf("=")!=-1) {

                    String[] parts = StringUtils.split(configs[i], "=");
                    // Starts at 1, so slot 0, the license value, cannot be changed from script.
                    for(int j = 1; j < paramNames.length; j++) {
                    if(!paramNames[j].equals("x")) {
                        if(paramNames[j].indexOf("/")!=-1) {
                            String[] p = StringUtils.split(paramNames[j], "/");
                            for(int s =0; s < p.length; s++) {
                                if(parts[0].equals(p[s])) {
                                    paramValues[j] = parts[1];
                                    paramUnparsed[j] = true;
                                    assigned = true;
                                    // Setting s to p.length ends the alias loop after the first
                                    // matching name.
                                    s = p.length;
                                }
                            }
                         }
                        else {
                            if(parts[0].equals(paramNames[j])) {
                                paramValues[j] = parts[1];
                                paramUnparsed[j] = true;
                                assigned = true;
                            }
                        }
                    }
                }
            }
            else {
                System.out.println("XIOview 1.5: EXCEPTION during JavaScript configuration method call: Assignment requires '=' between parameter and value.");
            }
        }
        // Only a call that assigned something restarts parsing; otherwise the call is logged and
        // all state stays unchanged.
        if(assigned) {
            // spin cursor reset
            getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // With paramsProcessed false, the load, decode and view stages wait until
            // processParams has run again.
            paramsProcessed = false;
            processPending = true;

            // True when the image slot is waiting to be parsed, either because this call assigned
            // it or because an earlier value failed to parse.
            if(paramUnparsed[1]==true) {
                // clear & reset:
                loadingText = "";
                statusText = "...";
                // Stops a download already in progress in loadFromUrl; run clears aborted again
                // before the next load.
                aborted = true;
                if (viewComponent != null) {
                    viewComponent.setVisible(false);
                }
                // Clearing error is the only way out of an error screen, so other settings changed
                // during an error take effect only when a new image is also given.
                error = false;
            }

            // Makes run call createViewer again after the reparse, which pushes the newly dirty
            // settings.
            viewPending = true;
        }
        else {
            System.out.println("XIOview 1.5: EXCEPTION during JavaScript configuration method call: Method was called, but not a single valid(!) parameter could be assigned.");
        }
    }
    
    // *************************** WORKING METHODS ***************************
    private final void readParameters() {
        // For every named slot, the aliases are tried in order; the first one that gives a
        // non-empty value after spaces are removed replaces the default. If no alias gives a
        // value, the default stays. "x" slots are skipped.
        for (int i = 0; i < paramNames.length; i++) {
            if (!paramNames[i].equals("x")) {
                if (paramNames[i].indexOf("/") != -1) {
                    String[] p = StringUtils.split(paramNames[i], "/");
                    for (int j = 0; j < p.length; j++) {
                        String s;
                        if ((s = StringUtils.remove(getParameter(p[j]), " ")) != "") {
                            paramValues[i] = s;
                            // Setting j to p.length stops at the first alias that produced a
                            // value.
                            j = p.length;
                        }
                    }
                }
                else {
                    String s;
                    if ((s = StringUtils.remove(getParameter(paramNames[i]), " ")) != "") {
                        paramValues[i] = s;
                    }
                }
            }
        }
        // parameters read
        paramsRead = true;
    }

    /**
     * Parses each unparsed slot into its field, validating and clamping as it goes. A success
     * clears the slot's unparsed flag and sets its viewDirty flag; a failure is only logged. Slot
     * 34 is parsed before 21 and 38 because both are clamped to the zoom range. Slots 32 and 33
     * depend on the applet size at the moment of parsing. Only an image URL that is missing or
     * invalid sets error here.
     */
    private final void processParams() {
        // 0 license key: checked in run()
        
        // 1 image location
        if (paramUnparsed[1]) {
            // This reference comparison matches only while the slot still holds its default
            // literal, that is, when no parameter or script call replaced it.
            if (paramValues[1] == "No URL specified.") {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[1] +
                                   "' : NOT DEFINED ---> must be defined");
                // error checking // FATAL
                error = true; errorCode = 3;
            }
            else {
                try {
                    // A relative value is resolved against the page's document base, so
                    // "pics/a.jpg" refers to a file in the pics folder beside the page.
                    imageUrl = new URL(getDocumentBase(), paramValues[1]);
                }
                catch (MalformedURLException MUE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[1] +
                                       "' : INVALID URL ---> check syntax");
                    // error checking // FATAL
                    error = true; errorCode = 3;
                }
                // set display file name
                String[] p;
                // For a URL file part such as "/dir/pics/a.jpg", splitting at "/" leaves "a.jpg"
                // as the status text; a query string, if present, stays part of that last segment.
                if (!error && (p = StringUtils.split(imageUrl.getFile(), "/")).length >= 1) {
                    statusText = p[p.length - 1];
                }
            }
            if(!error) {
              // A new image URL restarts the load and decode stages and marks the pixels dirty, so
              // createViewer reloads the panel.
              paramUnparsed[1] = false;
              viewDirty[1] = true;
              imageLoaded = false;
              loadPending = true;
              imageReady = false;
              imagePending = true;
            }
        }
        
        // 2 image grayscale
        if (paramUnparsed[2]) {
            // Only the exact lowercase strings "true" and "false" are accepted; anything else is
            // logged and the slot stays unparsed.
            if (paramValues[2].equals("false")) {
                imageGrayscale = false;
                paramUnparsed[2] = false;
                viewDirty[2] = true;
            }
            else if (paramValues[2].equals("true")) {
                imageGrayscale = true;
                paramUnparsed[2] = false;
                viewDirty[2] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[2] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 3 image RGB
        if (paramUnparsed[3]) {
            // Needs three comma-separated values with any "%" removed. For example "120%,100%,80%"
            // gives {120, 100, 80}, and a value of 250 is clamped to 200 with a log message.
            if (paramValues[3].indexOf(",") != -1) {
                String s = paramValues[3];
                s = StringUtils.remove(s, "%");
                String[] p;
                if ((p = StringUtils.split(s, ",")).length == 3) {
                    try {
                        imageRgb[0] = Integer.parseInt(p[0]);
                        imageRgb[1] = Integer.parseInt(p[1]);
                        imageRgb[2] = Integer.parseInt(p[2]);
                        for (int x = 0; x < imageRgb.length; x++) {
                            if (imageRgb[x] < 0 || imageRgb[x] > 200) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[3] +
                                                   "' : Value No " + x + " out of range (0%-200%). Using closest value within range.");
                                if (imageRgb[x] < 0) {
                                    imageRgb[x] = 0;
                                }
                                if (imageRgb[x] > 200) {
                                    imageRgb[x] = 200;
                                }
                            }
                        }
                        paramUnparsed[3] = false;
                        viewDirty[3] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[3] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[3] +
                                       "' : INVALID FORMAT: THREE values separated by ',' required.");
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[3] +
                                   "' : INVALID VALUE(S): " + paramValues[3] + ". THREE values separated by ',' required.");
            }
        }

        // 4 Image brightness
        if (paramUnparsed[4]) {
            // "150%" gives 150; -5 becomes 0 and 300 becomes 200. A non-number is logged and the
            // field keeps its value.
            String s = paramValues[4];
            s = StringUtils.remove(s, "%");
            try {
                imageBrightness = Integer.parseInt(s);
                if (imageBrightness < 0 || imageBrightness > 200) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[4] +
                                       "' : Value out of range (0%-200%). Using closest value within range.");
                    if (imageBrightness < 0) {
                        imageBrightness = 0;
                    }
                    if (imageBrightness > 200) {
                        imageBrightness = 200;
                    }
                }
                paramUnparsed[4] = false;
                viewDirty[4] = true;
            }
            catch (NumberFormatException NFE) {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[4] +
                                   "' : INVALID VALUE(S): " + paramValues[4]);
            }
        }

        // 5 Image Contrast
        if (paramUnparsed[5]) {
            // Takes either three values or one value applied to all channels. For example "150%"
            // gives {150, 150, 150}, and "80,90,300" gives {80, 90, 200}.
            if (paramValues[5].indexOf(",") != -1) {
                String s = paramValues[5];
                s = StringUtils.remove(s, "%");
                String[] p;
                if ((p = StringUtils.split(s, ",")).length == 3) {
                    try {
                        imageContrast[0] = Integer.parseInt(p[0]);
                        imageContrast[1] = Integer.parseInt(p[1]);
                        imageContrast[2] = Integer.parseInt(p[2]);
                        for (int x = 0; x < imageContrast.length; x++) {
                            if (imageContrast[x] < 0 || imageContrast[x] > 200) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[5] +
                                                   "' : Value No " + x + " out of range (0-200). Using closest value within range.");
                                if (imageContrast[x] < 0) {
                                    imageContrast[x] = 0;
                                }
                                if (imageContrast[x] > 200) {
                                    imageContrast[x] = 200;
                                }
                            }
                        }
                        paramUnparsed[5] = false;
                        viewDirty[5] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[5] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[5] +
                                       "' : INVALID FORMAT: THREE values separated by ',' OR ONE single value required.");
                }
            }
            else {
                // Single-value form: the clamped first channel is copied to the other two.
                String s = paramValues[5];
                s = StringUtils.remove(s, "%");
                try {
                    imageContrast[0] = Integer.parseInt(s);
                    if (imageContrast[0] < 0 || imageContrast[0] > 200) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[5] +
                                           "' : Value out of range (0-200). Using closest value within range.");
                        if (imageContrast[0] < 0) {
                            imageContrast[0] = 0;
                        }
                        if (imageContrast[0] > 200) {
                            imageContrast[0] = 200;
                        }
                    }
                    imageContrast[1] = imageContrast[0];
                    imageContrast[2] = imageContrast[0];
                    paramUnparsed[5] = false;
                    viewDirty[5] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[5] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }

        // 6 Image Gamma
        if (paramUnparsed[6]) {
            // Gamma values are decimals without "%". "2.2" sets all three channels to 2.2, and
            // "0.05,1,12" becomes {0.1, 1.0, 9.9}.
            if (paramValues[6].indexOf(",") != -1) {
                String[] p;
                if ((p = StringUtils.split(paramValues[6], ",")).length == 3) {
                    try {
                        imageGamma[0] = Double.valueOf(p[0]).doubleValue();
                        imageGamma[1] = Double.valueOf(p[1]).doubleValue();
                        imageGamma[2] = Double.valueOf(p[2]).doubleValue();
                        for (int x = 0; x < imageGamma.length; x++) {
                            if (imageGamma[x] < 0.1d || imageGamma[x] > 9.9d) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[6] +
                                                   "' : Value No " + x + " out of range (0.1-9.9). Using closest value within range.");
                                if (imageGamma[x] < 0.1d) {
                                    imageGamma[x] = 0.1d;
                                }
                                if (imageGamma[x] > 9.9d) {
                                    imageGamma[x] = 9.9d;
                                }
                            }
                        }
                        paramUnparsed[6] = false;
                        viewDirty[6] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[6] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[6] +
                                       "' : INVALID FORMAT: THREE values (form: [digit].[digits]) separated by ',' OR ONE single value required.");
                }
            }
            else {
                try {
                    imageGamma[0] = Double.valueOf(paramValues[6]).doubleValue();
                    if (imageGamma[0] < 0.1d || imageGamma[0] > 9.9d) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[6] +
                                           "' : Value out of range (0.1-9.9). Using closest value within range.");
                        if (imageGamma[0] < 0.1d) {
                            imageGamma[0] = 0.1d;
                        }
                        if (imageGamma[0] > 9.9d) {
                            imageGamma[0] = 9.9d;
                        }
                    }
                    imageGamma[1] = imageGamma[0];
                    imageGamma[2] = imageGamma[0];
                    paramUnparsed[6] = false;
                    viewDirty[6] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[6] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }
        
        // 7 image inverted
        if (paramUnparsed[7]) {
            if (paramValues[7].equals("false")) {
                imageInverted = false;
                paramUnparsed[7] = false;
                viewDirty[7] = true;
            }
            else if (paramValues[7].equals("true")) {
                imageInverted = true;
                paramUnparsed[7] = false;
                viewDirty[7] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[7] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 41 background color
        if (paramUnparsed[41]) {
            // Needs three integers. These are not clamped: the Color constructor rejects values
            // outside 0..255 with IllegalArgumentException, which is caught, and the old
            // background stays.
            int colors[] = new int[3];
            if (paramValues[41].indexOf(",") != -1) {
                String[] p;
                if ((p = StringUtils.split(paramValues[41], ",")).length == 3) {
                    try {
                        colors[0] = Integer.parseInt(p[0]);
                        colors[1] = Integer.parseInt(p[1]);
                        colors[2] = Integer.parseInt(p[2]);
                        try {
                            // The slot counts as parsed only after the Color is built, so a value
                            // such as "300,0,0" is logged again on the next pass.
                            background = new Color(colors[0], colors[1], colors[2]);
                            paramUnparsed[41] = false;
                            viewDirty[41] = true;
                        }
                        catch (IllegalArgumentException IAE) {
                            // put to log terminal
                            System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[41] +
                                               "' : INVALID FORMAT: At least one of the three values was not within the allowed range (0-255).");
                        }
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[41] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[41] +
                                       "' : INVALID FORMAT: THREE values separated by ',' required.");
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[41] +
                                   "' : INVALID VALUE(S): " + paramValues[41] + ". THREE values separated by ',' required.");
            }
        }

        // 34 max & min zoom -- parsed before 21, which is checked against this range
        if (paramUnparsed[34]) {
            // "25%-400%" gives minZoom 25 and maxZoom 400. A lower bound of 0 or less becomes 1,
            // an upper bound above 5000 becomes 5000, a reversed pair is swapped, and equal bounds
            // fall back to 50-800.
            if (paramValues[34].indexOf("-") != -1) {
                String s = paramValues[34];
                s = StringUtils.remove(s, "%");
                String[] p;
                if ((p = StringUtils.split(s, "-")).length == 2) {
                    try {
                        minZoom = Integer.parseInt(p[0]);
                        maxZoom = Integer.parseInt(p[1]);
                        if (minZoom <= 0 || maxZoom > 5000) {
                            // put to log terminal
                            System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[34] +
                                               "' : Range must be between 1%-5000%. Exceeding value(s) corrected.");
                            if (minZoom <= 0) {
                                minZoom = 1;
                            }
                            if (maxZoom > 5000) {
                                maxZoom = 5000;
                            }
                        }
                        // After the swap, "400-25" behaves the same as "25-400".
                        if (minZoom > maxZoom) {
                            int y = minZoom;
                            minZoom = maxZoom;
                            maxZoom = y;
                        }
                        if (minZoom == maxZoom) {
                            // put to log terminal
                            System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[34] +
                                               "' : Values for maximum and minimum are equal. Using standard settings (50-800%).");
                            minZoom = 50;
                            maxZoom = 800;
                        }
                        paramUnparsed[34] = false;
                        viewDirty[34] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[34] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[34] +
                                       "' : INVALID FORMAT: TWO values separated by '-' required.");
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[34] +
                                   "' : INVALID VALUE(S): " + paramValues[34] + ". TWO values separated by '-' required.");
            }
        }

        // 21 Zoom
        if (paramUnparsed[21]) {
            // Clamped to the range parsed just before: with 50-800, "300%" stays 300 and "900"
            // becomes 800.
            String s = paramValues[21];
            s = StringUtils.remove(s, "%");
            try {
                zoom = Integer.parseInt(s);
                if (zoom < minZoom || zoom > maxZoom) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[21] +
                                       "' : Value out of '" + paramNames[34] + "' (" + paramValues[34] + "). Using closest value within range.");
                    if (zoom < minZoom) {
                        zoom = minZoom;
                    }
                    if (zoom > maxZoom) {
                        zoom = maxZoom;
                    }
                }
                paramUnparsed[21] = false;
                viewDirty[21] = true;
            }
            catch (NumberFormatException NFE) {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[21] +
                                   "' : INVALID VALUE(S): " + paramValues[21]);
            }
        }

        // 32 zoom area width
        if (paramUnparsed[32]) {
            // A percentage is taken of the applet width at parse time. For example "50%" on a 400
            // px wide applet gives 200; a later resize does not change it until the slot is parsed
            // again.
            if (paramValues[32].indexOf("%") != -1) {
                String s = paramValues[32];
                s = StringUtils.remove(s, "%");
                try {
                    areaWidth = (int) (Integer.parseInt(s) / 100d * (getSize().width));
                    paramUnparsed[32] = false;
                    viewDirty[32] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[32] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
            else {
                // Any "px" is removed, so "120px" and "120" both give 120.
                String s = paramValues[32];
                s = StringUtils.remove(s, "px");
                try {
                    areaWidth = Integer.parseInt(s);
                    paramUnparsed[32] = false;
                    viewDirty[32] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[32] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }

        // 33 zoom area height
        if (paramUnparsed[33]) {
            // Same rule as the width, using the applet height: "25%" of 300 px gives 75.
            if (paramValues[33].indexOf("%") != -1) {
                String s = paramValues[33];
                s = StringUtils.remove(s, "%");
                try {
                    areaHeight = (int) (Integer.parseInt(s) / 100d * (getSize().height));
                    paramUnparsed[33] = false;
                    viewDirty[33] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[33] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
            else {
                String s = paramValues[33];
                s = StringUtils.remove(s, "px");
                try {
                    areaHeight = Integer.parseInt(s);
                    paramUnparsed[33] = false;
                    viewDirty[33] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[33] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }

        // 31 smooth horiz and vert
        if (paramUnparsed[31]) {
            // Needs two booleans: the first for zooming in, the second for zooming out. A valid
            // half is applied even when the other half is invalid, but the slot then stays
            // unparsed.
            if (paramValues[31].indexOf(",") != -1) {
                // This local flag hides the field error, so a bad smoothing value never stops the
                // pipeline.
                boolean error = false;
                String[] p;
                if ((p = StringUtils.split(paramValues[31], ",")).length == 2) {
                    if (p[0].equals("false")) {
                        smoothZoomIn = false;
                    }
                    else if (p[0].equals("true")) {
                        smoothZoomIn = true;
                    }
                    else {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[31] +
                                           "' : INVALID FORMAT: First value must be 'true' or 'false'.");
                        error = true;
                    }

                    if (p[1].equals("false")) {
                        smoothZoomOut = false;
                    }
                    else if (p[1].equals("true")) {
                        smoothZoomOut = true;
                    }
                    else {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[31] +
                                           "' : INVALID FORMAT: Second value must be 'true' or 'false'.");
                        error = true;
                    }
                    if (!error) {
                        paramUnparsed[31] = false;
                        viewDirty[31] = true;
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[31] +
                                       "' : INVALID FORMAT: TWO values separated by ',' required.");
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[31] +
                                   "' : INVALID VALUE(S): " + paramValues[31] + ". TWO values separated by ',' required.");
            }
        }

        // 35 enable manual selection
        if (paramUnparsed[35]) {
            // Only the exact strings "true" and "false" are accepted; anything else keeps the
            // previous setting.
            if (paramValues[35].equals("false")) {
                selection = false;
                paramUnparsed[35] = false;
                viewDirty[35] = true;
            }
            else if (paramValues[35].equals("true")) {
                selection = true;
                paramUnparsed[35] = false;
                viewDirty[35] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[35] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 36 permanent zoom mode
        if (paramUnparsed[36]) {
            // Only the exact strings "true" and "false" are accepted; anything else keeps the
            // previous setting.
            if (paramValues[36].equals("false")) {
                permanent = false;
                paramUnparsed[36] = false;
                viewDirty[36] = true;
            }
            else if (paramValues[36].equals("true")) {
                permanent = true;
                paramUnparsed[36] = false;
                viewDirty[36] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[36] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 22 zoom grayscale
        if (paramUnparsed[22]) {
            // Only the exact strings "true" and "false" are accepted; anything else keeps the
            // previous setting.
            if (paramValues[22].equals("false")) {
                zoomGrayscale = false;
                paramUnparsed[22] = false;
                viewDirty[22] = true;
            }
            else if (paramValues[22].equals("true")) {
                zoomGrayscale = true;
                paramUnparsed[22] = false;
                viewDirty[22] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[22] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 23 zoom RGB
        if (paramUnparsed[23]) {
            // Same rules as the image RGB slot: three values, "%" removed, each clamped to 0..200.
            if (paramValues[23].indexOf(",") != -1) {
                String s = paramValues[23];
                s = StringUtils.remove(s, "%");
                String[] p;
                if ((p = StringUtils.split(s, ",")).length == 3) {
                    try {
                        zoomRgb[0] = Integer.parseInt(p[0]);
                        zoomRgb[1] = Integer.parseInt(p[1]);
                        zoomRgb[2] = Integer.parseInt(p[2]);
                        for (int x = 0; x < zoomRgb.length; x++) {
                            if (zoomRgb[x] < 0 || zoomRgb[x] > 200) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[23] +
                                                   "' : Value No " + x + " out of range (0%-200%). Using closest value within range.");
                                if (zoomRgb[x] < 0) {
                                    zoomRgb[x] = 0;
                                }
                                if (zoomRgb[x] > 200) {
                                    zoomRgb[x] = 200;
                                }
                            }
                        }
                        paramUnparsed[23] = false;
                        viewDirty[23] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[23] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[23] +
                                       "' : INVALID FORMAT: THREE values separated by ',' required.");
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[23] +
                                   "' : INVALID VALUE(S): " + paramValues[23] + ". THREE values separated by ',' required.");
            }
        }

        // 24 Zoom brightness
        if (paramUnparsed[24]) {
            // Same rules as the image brightness slot: "%" removed, clamped to 0..200.
            String s = paramValues[24];
            s = StringUtils.remove(s, "%");
            try {
                zoomBrightness = Integer.parseInt(s);
                if (zoomBrightness < 0 || zoomBrightness > 200) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[24] +
                                       "' : Value out of range (0%-200%). Using closest value within range.");
                    if (zoomBrightness < 0) {
                        zoomBrightness = 0;
                    }
                    if (zoomBrightness > 200) {
                        zoomBrightness = 200;
                    }
                }
                paramUnparsed[24] = false;
                viewDirty[24] = true;
            }
            catch (NumberFormatException NFE) {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[24] +
                                   "' : INVALID VALUE(S): " + paramValues[24]);
            }
        }

        // 25 Zoom constrast
        if (paramUnparsed[25]) {
            // Same rules as the image contrast slot: three values, or one value copied to all
            // channels.
            if (paramValues[25].indexOf(",") != -1) {
                String s = paramValues[25];
                s = StringUtils.remove(s, "%");
                String[] p;
                if ((p = StringUtils.split(s, ",")).length == 3) {
                    try {
                        zoomContrast[0] = Integer.parseInt(p[0]);
                        zoomContrast[1] = Integer.parseInt(p[1]);
                        zoomContrast[2] = Integer.parseInt(p[2]);
                        for (int x = 0; x < zoomContrast.length; x++) {
                            if (zoomContrast[x] < 0 || zoomContrast[x] > 200) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[25] +
                                                   "' : Value No " + x + " out of range (0-200). Using closest value within range.");
                                if (zoomContrast[x] < 0) {
                                    zoomContrast[x] = 0;
                                }
                                if (zoomContrast[x] > 200) {
                                    zoomContrast[x] = 200;
                                }
                            }
                        }
                        paramUnparsed[25] = false;
                        viewDirty[25] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[25] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[25] +
                                       "' : INVALID FORMAT: THREE values separated by ',' OR ONE single value required.");
                }
            }
            else {
                String s = paramValues[25];
                s = StringUtils.remove(s, "%");
                try {
                    zoomContrast[0] = Integer.parseInt(s);
                    if (zoomContrast[0] < 0 || zoomContrast[0] > 200) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[25] +
                                           "' : Value out of range (0-200). Using closest value within range.");
                        if (zoomContrast[0] < 0) {
                            zoomContrast[0] = 0;
                        }
                        if (zoomContrast[0] > 200) {
                            zoomContrast[0] = 200;
                        }
                    }
                    zoomContrast[1] = zoomContrast[0];
                    zoomContrast[2] = zoomContrast[0];
                    paramUnparsed[25] = false;
                    viewDirty[25] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[25] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }

        // 26 Zoom Gamma
        if (paramUnparsed[26]) {
            // Same rules as the image gamma slot: three decimals, or one copied to all channels,
            // each clamped to 0.1..9.9.
            if (paramValues[26].indexOf(",") != -1) {
                String[] p;
                if ((p = StringUtils.split(paramValues[26], ",")).length == 3) {
                    try {
                        zoomGamma[0] = Double.valueOf(p[0]).doubleValue();
                        zoomGamma[1] = Double.valueOf(p[1]).doubleValue();
                        zoomGamma[2] = Double.valueOf(p[2]).doubleValue();
                        for (int x = 0; x < zoomGamma.length; x++) {
                            if (zoomGamma[x] < 0.1d || zoomGamma[x] > 9.9d) {
                                // put to log terminal
                                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[26] +
                                                   "' : Value No " + x + " out of range (0.1-9.9). Using closest value within range.");
                                if (zoomGamma[x] < 0.1d) {
                                    zoomGamma[x] = 0.1d;
                                }
                                if (zoomGamma[x] > 9.9d) {
                                    zoomGamma[x] = 9.9d;
                                }
                            }
                        }
                        paramUnparsed[26] = false;
                        viewDirty[26] = true;
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[26] +
                                           "' : INVALID FORMAT: " + NFE);
                    }
                }
                else {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[26] +
                                       "' : INVALID FORMAT: THREE values (form: [digit].[digits]) separated by ',' OR ONE single value required.");
                }
            }
            else {
                try {
                    zoomGamma[0] = Double.valueOf(paramValues[26]).doubleValue();
                    if (zoomGamma[0] < 0.1d || zoomGamma[0] > 9.9d) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[26] +
                                           "' : Value out of range (0.1-9.9). Using closest value within range.");
                        if (zoomGamma[0] < 0.1d) {
                            zoomGamma[0] = 0.1d;
                        }
                        if (zoomGamma[0] > 9.9d) {
                            zoomGamma[0] = 9.9d;
                        }
                    }
                    zoomGamma[1] = zoomGamma[0];
                    zoomGamma[2] = zoomGamma[0];
                    paramUnparsed[26] = false;
                    viewDirty[26] = true;
                }
                catch (NumberFormatException NFE) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[26] +
                                       "' : INVALID FORMAT: " + NFE);
                }
            }
        }

        // 27 zoom inverted
        if (paramUnparsed[27]) {
            // Only the exact strings "true" and "false" are accepted; anything else keeps the
            // previous setting.
            if (paramValues[27].equals("false")) {
                zoomInverted = false;
                paramUnparsed[27] = false;
                viewDirty[27] = true;
            }
            else if (paramValues[27].equals("true")) {
                zoomInverted = true;
                paramUnparsed[27] = false;
                viewDirty[27] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[27] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 37 keyboard control
        if (paramUnparsed[37]) {
            // Only the exact strings "true" and "false" are accepted; keyPressed reads the
            // resulting flag.
            if (paramValues[37].equals("false")) {
                keyboardControl = false;
                paramUnparsed[37] = false;
                viewDirty[37] = true;
            }
            else if (paramValues[37].equals("true")) {
                keyboardControl = true;
                paramUnparsed[37] = false;
                viewDirty[37] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[37] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }

        // 38 zoom step per key press, limited to the zoom range
        if (paramUnparsed[38]) {
            // With the default range 50-800, "25%" stays 25, 0 becomes 1, and 1000 becomes 750,
            // the width of the range.
            String s = paramValues[38];
            s = StringUtils.remove(s, "%");
            try {
                keyStep = Integer.parseInt(s);
                if (keyStep < 1 || keyStep > maxZoom - minZoom) {
                    // put to log terminal
                    System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[38] +
                                       "' : VALUE OUT OF ACCEPTABLE RANGE (1% - |zoom_range|%). Using closest acceptable value.");
                    if (keyStep < 1) {
                        keyStep = 1;
                    }
                    if (keyStep > maxZoom - minZoom) {
                        keyStep = maxZoom - minZoom;
                    }
                }
                paramUnparsed[38] = false;
                viewDirty[38] = true;
            }
            catch (NumberFormatException NFE) {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[38] +
                                   "' : INVALID VALUE(S): " + paramValues[38]);
            }
        }

        // 51 action on mouse right click
        if(paramUnparsed[51]) {
            // Two comma-separated values are needed. "zoom,…" selects action 0, "window,N" selects
            // action 1, and any other first value is taken as a link with the second value as its
            // target, giving action 2. For example "page.html,_self" resolves against the document
            // base.
            String[] p;
            if ((p = StringUtils.split(paramValues[51], ",")).length == 2) {
                if (p[0].equals("zoom")) {
                    rightClickAction = 0;
                    paramUnparsed[51] = false;
                    viewDirty[51] = true;
                }
                else if (p[0].equals("window")) {
                    rightClickAction = 1;
                    String s = p[1];
                    s = StringUtils.remove(s, "%");
                    try {
                        // The number is only validated and its value is discarded; the slot is
                        // accepted even when the check fails.
                        Integer.parseInt(s);
                    }
                    catch (NumberFormatException NFE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[51] +
                                           "' : INVALID FORMAT FOR SECOND PARAMETER: " + NFE);
                    }
                    paramUnparsed[51] = false;
                    viewDirty[51] = true;
                }
                else {
                    try {
                        // A value containing "http:" is used as an absolute URL; anything else is
                        // resolved relative to the page.
                        if(p[0].indexOf("http:")!=-1) {
                            actionUrl  = new URL(p[0]);
                        }
                        else {
                            actionUrl = new URL(getDocumentBase(), p[0]);
                        }
                        actionTarget = p[1];
                        rightClickAction = 2;
                        paramUnparsed[51] = false;
                        viewDirty[51] = true;
                    }
                    catch (MalformedURLException MUE) {
                        // put to log terminal
                        System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[51] +
                                           "' : INVALID URL / PARAMETER ---> check syntax");
                    }
                }
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[51] +
                                   "' : INVALID FORMAT: TWO values separated by ',' required.");
            }
        }
        
        // 52 set status filename true / false
        if (paramUnparsed[52]) {
            // Only the exact strings "true" and "false" are accepted; paint reads this flag before
            // drawing statusText.
            if (paramValues[52].equals("false")) {
                showFilename = false;
                paramUnparsed[52] = false;
                viewDirty[52] = true;
            }
            else if (paramValues[52].equals("true")) {
                showFilename = true;
                paramUnparsed[52] = false;
                viewDirty[52] = true;
            }
            else {
                // put to log terminal
                System.out.println("XIOview V1.5 - TRIAL VERSION: EXCEPTION: parameter '" + paramNames[52] +
                                   "' : INVALID FORMAT: Value must be 'true' or 'false'.");
            }
        }
        // now continue in main run thread
        paramsProcessed = true;
    }

    /**
     * Downloads the image bytes while drawing a centered progress bar. The method returns when all
     * bytes are read, when the download fails (error code 3) or when aborted is set. imageData is
     * kept only if the load neither failed nor was aborted.
     */
    private final void loadFromUrl(URL from) {
        // init loader
        loader = new DataStreamLoader(from);
        // test loader details
        if(loader.failed) {
            // The loader reports failure right after construction, so the download is never
            // started.
            System.out.println("EXCEPTION: SPECIFIED FILE NOT FOUND OR INVALID ---> check path & file");
            System.out.println("URL: " + from);
            // error checking // FATAL
            error = true;
            errorCode = 3;
        }
        // start loading
        if(!error && !aborted) {
            // Starts the loader; the loop below only watches its bytesRead counter until it
            // reaches length.
            loader.start();
            // loading test monitor tasks
            int totalSize = loader.length;
            // If the starting count is already at least the total, the wait loop below does not
            // run and the data is taken at once.
            int loadingSize = loader.bytesRead;
            // loading controllers
            progressBar = new ProgressBar(totalSize, loadingSize);
            // Bar height is 20 px, 16 px if the applet is under 200 px wide or 150 px high, and 8
            // px if it is also under 100 px in either dimension. For example, 150 by 300 gives 16;
            // paint uses the same rule so its labels line up.
            int progressHeight = 20;
            if (getSize().width < 200 || getSize().height < 150) {
                progressHeight = 16;
                if (getSize().width < 100 || getSize().height < 100) {
                    progressHeight = 8;
                }
            }
            // Leaves 10 % of the width free on each side and centers the bar vertically: a 400 by
            // 300 applet gives a 320 px wide bar at x 40, y 140.
            int margin = (int) (getSize().width * 0.1);
            progressBar.setBounds(margin, getSize().height / 2 - progressHeight / 2,
                                  getSize().width - 2 * margin, progressHeight);
            add(progressBar);
            // START LOADING ITERATION
            while (loadingSize < totalSize && !aborted && !loader.failed) {
                // Observe & update progress bar
                if (loadingSize < loader.bytesRead) {
                    // Only a change in the count updates the bar and the text.
                    loadingSize = loader.bytesRead;
                    progressBar.value = loadingSize;
                    // update loading string
                    loadingText = (loadingSize / 1024 + " / " + totalSize / 1024) + unit;
                    repaint();
                    try {
                        // The pause after each update limits repaints to about ten per second.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ignoreme) {
                    }
                }
            }
            // LOADING FINISHED
            remove(progressBar);
            // Nulling the field lets the next download create its own bar.
            progressBar = null;
            // A failure during the transfer is fatal and shows the image error screen.
            if (loader.failed) {
                // error checking // FATAL
                error = true;
                errorCode = 3;
            }
            else if (!aborted) {
                // The bytes are kept only for a complete, non-aborted load; after an abort
                // imageLoaded stays false, so the decode stage does not run.
                imageData = loader.getData();
                imageLoaded = true;
                loadingText = "";
            }
            // The loader is dropped so its buffers are not kept after its data has been handed
            // over.
            loader = null;
        }
    }

    /**
     * Waits in 100 ms steps until the image is fully decoded, stopping early if decoding reports
     * an error (error code 3) or an abort. The size is read only when width and height are known,
     * but imageReady is set in every case so the pipeline does not stall.
     */
    private final void decodeImage(byte[] from) {
        // DECODING PROCESS
        image = getToolkit().createImage(from);
        // Starts asynchronous decoding with the applet as observer; checkImage then reports the
        // progress bits.
        prepareImage(image, this);
        // Waits in 100 ms steps until ALLBITS is reported.
        while ((checkImage(image, this) & ImageObserver.ALLBITS) != ImageObserver.ALLBITS) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException ignoreme) {
            }
            // A decoding error is fatal and shows the image error screen.
            if ((checkImage(image, this) & ImageObserver.ERROR) == ImageObserver.ERROR) {
                System.out.println("ERROR: Image file not loaded. - Invalid file or wrong (path-)name.");
                error = true;
                errorCode = 3;
                break;
            }
            // An abort only ends the wait; no error is set, and imageReady is still set below.
            if ((checkImage(image, this) & ImageObserver.ABORT) == ImageObserver.ABORT) {
                System.out.println("EXCEPTION: Image preparation aborted.");
                break;
            }
        }
        // The size is read only when both bits are present, so an early break may leave the
        // previous size in place.
        if ((checkImage(image, this) & ImageObserver.WIDTH) == ImageObserver.WIDTH &&
            (checkImage(image, this) & ImageObserver.HEIGHT) == ImageObserver.HEIGHT) {
            imageWidth = image.getWidth(this);
            imageHeight = image.getHeight(this);
        }
        // Set in every case so run moves on to the view stage; with error set, run does not get
        // that far.
        imageReady = true;
    }

    /**
     * Creates the view component once, then pushes only the settings flagged in viewDirty. running
     * stays false while the settings are applied.
     */
    private final void createViewer() {
        // The panel is built once, at the full applet size, and reused for later configuration
        // changes.
        if(viewComponent==null) {
            viewComponent = new ZoomPanel(getSize().width, getSize().height);
            viewComponent.setBounds(0, 0, getSize().width, getSize().height);
            add(viewComponent);
            // The applet listens on the panel itself; mousePressed and keyPressed check that the
            // event source is this panel.
            viewComponent.addMouseListener(this);
            viewComponent.addKeyListener(this);
        }
        // Kept false while the settings below are applied, and set true again at the end.
        viewComponent.running = false;
        
        if(viewDirty[41]) {
            viewComponent.setBackgroundColor(background);
            viewDirty[41] = false;
        }
        
        if(viewDirty[21]) {
            // Pushes the zoom value, whether it came from parsing or from the arrow keys.
            viewComponent.setZoom(zoom, true);
            viewDirty[21] = false;
        }

        // Width and height share one setter, so a change to either sends both and clears both
        // flags.
        if(viewDirty[32] || viewDirty[33]) {
            viewComponent.setZoomAreaSize(areaWidth, areaHeight);
            if(viewDirty[32]) {viewDirty[32] = false;}
            if(viewDirty[33]) {viewDirty[33] = false;}
        }
        
        if(viewDirty[31]) {
            viewComponent.setSmooth(smoothZoomIn, smoothZoomOut);
            viewDirty[31] = false;
        }
        
        if(viewDirty[35]) {
            viewComponent.showMagnifier = this.selection;
            viewDirty[35] = false;
        }
        
        if(viewDirty[36]) {
            viewComponent.clickToLock = this.permanent;
            viewDirty[36] = false;
        }
        
        if(viewDirty[37]) {
            viewComponent.arrowKeysEnabled = this.keyboardControl;
            viewDirty[37] = false;
        }
        
        // Image and zoom settings share a setter, so a change to either slot of the pair sends
        // both values.
        if(viewDirty[2] || viewDirty[22]) {
            viewComponent.setGrayscale(imageGrayscale, zoomGrayscale);
            if(viewDirty[2]) {viewDirty[2] = false;}
            if(viewDirty[22]) {viewDirty[22] = false;}
        }
        
        if(viewDirty[3] || viewDirty[23]) {
            viewComponent.setRgb(imageRgb, zoomRgb);
            if(viewDirty[3]) {viewDirty[3] = false;}
            if(viewDirty[23]) {viewDirty[23] = false;}
        }

        if(viewDirty[4] || viewDirty[24]) {
            viewComponent.setBrightness(imageBrightness, zoomBrightness);
            if(viewDirty[4]) {viewDirty[4] = false;}
            if(viewDirty[24]) {viewDirty[24] = false;}
        }

        if(viewDirty[5] || viewDirty[25]) {
            viewComponent.setContrast(imageContrast, zoomContrast);
            if(viewDirty[5]) {viewDirty[5] = false;}
            if(viewDirty[25]) {viewDirty[25] = false;}
        }

        if(viewDirty[6] || viewDirty[26]) {
            viewComponent.setGamma(imageGamma, zoomGamma);
            if(viewDirty[6]) {viewDirty[6] = false;}
            if(viewDirty[26]) {viewDirty[26] = false;}
        }

        if(viewDirty[7] || viewDirty[27]) {
            viewComponent.setInvert(imageInverted, zoomInverted);
            if(viewDirty[7]) {viewDirty[7] = false;}
            if(viewDirty[27]) {viewDirty[27] = false;}
        }

        if(viewDirty[51]) {
            // Only action 0 lets the secondary mouse button zoom; actions 1 and 2 turn it off, and
            // action 2 is handled in mousePressed.
            if(rightClickAction == 0) {
                viewComponent.secondaryButtonZooms = true;
            }
            else {
                viewComponent.secondaryButtonZooms = false;
            }
            viewDirty[51] = false;
        }
        
        if(viewDirty[1]) {
            // The pixels are grabbed into one int per pixel, row by row, with offset 0 and a
            // stride of imageWidth; a 640 by 480 image needs 307200 entries.
            int[] pixels = new int[imageWidth * imageHeight];
            PixelGrabber pGrabber = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);
            try {
                pGrabber.grabPixels();
            }
            catch (InterruptedException ie) {
                // An interrupted grab is only logged, and the array is still handed to the panel.
                System.out.println("EXCEPTION in ZoomPanel: " + ie);
            }
            viewComponent.loadImage(pixels, imageWidth, imageHeight);
            // The panel now holds the pixel data, so the AWT image is flushed and released; a
            // later change of image decodes a new one.
            image.flush();
            image = null;
            viewDirty[1] = false;
        }

        // make component visible
        if(!viewComponent.isVisible()) {
            // setConfiguration hides the panel when the image changes; it is shown again here once
            // the new pixels are in place.
            viewComponent.setVisible(true);
        }
        // The panel resumes after all dirty settings have been applied.
        viewComponent.running = true;
    }

    // mouse listener
    public final void mouseClicked(MouseEvent e) {
    }

    public final void mousePressed(MouseEvent e) {
        // Opens the configured link only when the press is on the view component and not on the
        // license link.
        if(rightClickAction == 2 && e.getSource().equals(viewComponent) && !viewComponent.linkPressed) {
            // showDocument asks the browser to open actionUrl in the frame named by actionTarget.
            getAppletContext().showDocument(actionUrl, actionTarget);
        }
        // mouse on LINK
        if(linkHovered && error && errorCode == 2 || viewComponent.linkPressed) {
            // The && operators bind before ||, so the page opens either when the expired-trial
            // link is hovered, or when the panel reports its own link pressed. Because ||
            // short-circuits, viewComponent is not read when the first part is true.
            URL url;
            try {
                url = new URL("http://www.vendor.example/htm_en/license/license.htm");
                // The license page opens in a new browser window.
                getAppletContext().showDocument(url, "_blank");
            }
            catch (MalformedURLException MUE) {
                System.out.println("#MUE");
            }
        }
    }
  
    public final void mouseReleased(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    // link tracking
    public final void processMouseMotionEvent(MouseEvent e) {
        // The link area exists only on the expired-trial screen. linkBounds holds x, y, width and
        // height, as returned by PaintUtil.drawLabel in paint().
        if(error && errorCode == 2) {
            // Points are compared with strict bounds, so a point on the border counts as outside.
            // Bounds {40, 55, 80, 12} accept x from 41 to 119 and y from 56 to 66.
            int evX = e.getX();
            int evY = e.getY();
            if (evX > linkBounds[0] && evY > linkBounds[1] &&
                evX < linkBounds[0] + linkBounds[2] &&
                evY < linkBounds[1] + linkBounds[3]) {
                linkHovered = true;
                // The hand cursor marks the link while the pointer is over it.
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            else {
                // The cursor is reset only when the pointer leaves the link, not on every move
                // outside it.
                if (linkHovered) {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                linkHovered = false;
            }
        }
    }

    // processes mouse events not caught by mouse listener (out of bounds of component)
    public final void processMouseEvent(MouseEvent e) {
        // These events reach the applet only after paint calls enableEvents on the expired-trial
        // screen.
        int evX = e.getX();
        int evY = e.getY();
        // Only a plain left press inside the link opens the license page.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // Equality with BUTTON1_MASK rejects presses made with a modifier key or another
            // button. While linkBounds still holds its -1 values, x must be above -1 and below -2,
            // so no press ever matches.
            if (e.getModifiers() == InputEvent.BUTTON1_MASK && evX > linkBounds[0] &&
                evY > linkBounds[1] && evX < linkBounds[0] + linkBounds[2] &&
                evY < linkBounds[1] + linkBounds[3]) {
                // Marking the link as hovered lets mousePressed's link condition pass even without
                // a prior motion event.
                linkHovered = true;
                mousePressed(e);
            }
        }
    }

    // key listener
    public final void keyPressed(KeyEvent e) {
        // Only key events from the panel count, and only when keyboard control is enabled.
        if(e.getSource().equals(viewComponent) && keyboardControl == true) {
            if(e.getKeyCode() == KeyEvent.VK_UP) {
                // The zoom rises by keyStep and stops at the maximum: from 100 with a step of 25
                // it becomes 125, and from 790 it becomes 800.
                if(zoom + keyStep < maxZoom) {
                    zoom = zoom + keyStep;
                }
                else {
                    zoom = maxZoom;
                }
                // Marking only the zoom dirty makes run call createViewer on its next pass, which
                // pushes just the new zoom.
                viewDirty[21] = true;
                viewPending = true;
            }
            else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                // The zoom falls by keyStep and stops at the minimum: from 60 with a step of 25
                // and a minimum of 50 it becomes 50.
                if(zoom - keyStep > minZoom) {
                    zoom = zoom - keyStep;
                }
                else {
                    zoom = minZoom;
                }
                viewDirty[21] = true;
                viewPending = true;
            }
        }
    }

    public final void keyReleased(KeyEvent e) {
    }

    public final void keyTyped(KeyEvent e) {
    }
  
    public final void update(Graphics screen) {
        // Painting directly skips AWT's default clearing in update; paint fills the background
        // itself only while no image is ready or an error is shown.
        redraw(screen);
    }

    private void redraw(Graphics screen) {
        // Passes straight through to paint.
        paint(screen);
    }

    public final void paint(Graphics screen) {
        // fill background until the image is ready, and behind an error screen
        if(!this.imageReady || error) {
            // Filling first gives the status and error labels a plain background in the applet
            // color.
            screen.setColor(background);
            screen.fillRect(0, 0, getSize().width, getSize().height);
        }

        // Lets the container paint its child components, the progress bar or the panel, after the
        // fill.
        super.paint(screen);

        // before image was ready
        if ((!error && !this.imageReady)) {
            // Uses the same height rule as loadFromUrl so the labels sit just above and below the
            // bar.
            int progressHeight = 20;
            if (getSize().width < 200 || getSize().height < 150) {
                progressHeight = 16;
                if (getSize().width < 100 || getSize().height < 100) {
                    progressHeight = 8;
                }
            }
            int infoY = -1;
            // Places the info label 18 px above the bar: with a 300 px high applet and a 20 px
            // bar, 150 - 10 - 18 gives 122. A result of 0 or less becomes -1.
            if ((infoY = getSize().height / 2 - progressHeight / 2 - 18) <= 0) {
                infoY = -1;
            }
            int statusY = -1;
            // Places the status label below the bar: 122 + 20 + 3 + 18 gives 163. If the sum is
            // not positive, it becomes infoY + 3.
            if ((statusY = infoY + progressHeight + 3 + 18) <= 0) {
                statusY = infoY + 3;
            }
            // Drawn only when parsing has not finished and neither load flag is set.
            if (!this.paramsProcessed && !this.loadPending && !this.imageLoaded) {
                PaintUtil.drawLabel(screen, "XIOview V1.5 - TRIAL VERSION", Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 5, getSize().width,
                                  getSize().height);
                                
                PaintUtil.drawLabel(screen, "init...", Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1,
                                  infoY, getSize().width, getSize().height);
            }
            // Shown while loading is pending and no bytes have been taken yet; loadingText carries
            // the running kilobyte count.
            if (this.loadPending && !this.imageLoaded) {
                PaintUtil.drawLabel(screen, "XIOview V1.5 - TRIAL VERSION", Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1,
                                  5, getSize().width, getSize().height);
                PaintUtil.drawLabel(screen, "loading... " + loadingText, Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1,
                                  infoY, getSize().width, getSize().height);
                if(this.showFilename) {
                    // statusText holds the file name taken from the image URL.
                    PaintUtil.drawLabel(screen, statusText, Font.PLAIN, false, 10, Color.black, Color.black,
                                      new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1,
                                      statusY, getSize().width, getSize().height);
                }
            }
            // Shown between the end of the download and the end of decoding.
            if (this.imageLoaded && !this.imageReady) {
                PaintUtil.drawLabel(screen, "XIOview V1.5 - TRIAL VERSION", Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1,
                                  5, getSize().width, getSize().height);
                PaintUtil.drawLabel(screen, "preparing...", Font.PLAIN, false, 10, Color.black, Color.black,
                                  new Color(250, 250, 250),
                                  new Color(200, 200, 200), PaintUtil.VERTICAL, -1, infoY,
                                  getSize().width, getSize().height);
            }
        }

        // ERROR checking
        if (error) {
            // The heading is drawn in red at the top; the message lines below it are placed at
            // fixed heights of 25, 40, 65 and 80 px.
            PaintUtil.drawLabel(screen, "- ERROR -", Font.PLAIN, false, 10, new Color(200, 0, 0), new Color(200, 0, 0),
                              new Color(250, 250, 250), new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 5, getSize().width,
                              getSize().height);
            if (errorCode == 1) {
                PaintUtil.drawLabel(screen, "Missing, wrong, or invalid license key.", Font.PLAIN,
                                  false, 10, new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250),
                                  new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 25, getSize().width,
                                  getSize().height);
                PaintUtil.drawLabel(screen, "Check parameters, license type, and domain name.",
                                  Font.PLAIN, false, 10,
                                  new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250),
                                  new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 40, getSize().width,
                                  getSize().height);
                PaintUtil.drawLabel(screen, "Do you need a license for this domain?", Font.PLAIN,
                                  false, 10, new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250), new Color(200, 200, 200),
                                  PaintUtil.VERTICAL, -1, 65, getSize().width, getSize().height);
                PaintUtil.drawLabel(screen, "Just go to ' www.vendor.example ' for help & support.",
                                  Font.PLAIN, false, 10, new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250),
                                  new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 80,
                                  getSize().width, getSize().height);
            }
            else if (errorCode == 2) {
                PaintUtil.drawLabel(screen, "30-DAY TRIAL HAS EXPIRED", Font.PLAIN, false, 10,
                                  new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250), new Color(200, 200, 200),
                                  PaintUtil.VERTICAL, -1, 25, getSize().width, getSize().height);
                PaintUtil.drawLabel(screen, "Please consider licensing XIOview.", Font.PLAIN, false,
                                  10, new Color(0, 0, 0),
                                  new Color(0, 0, 0), new Color(250, 250, 250), new Color(200, 200, 200),
                                  PaintUtil.VERTICAL, -1, 40, getSize().width, getSize().height);
                // The returned bounds are stored so the mouse handlers can hit-test this link.
                linkBounds = PaintUtil.drawLabel(screen, "GET LICENSE", Font.PLAIN, true, 10,
                                               new Color(0, 0, 160), Color.black,
                                               new Color(250, 250, 250), new Color(200, 200, 200),
                                               PaintUtil.VERTICAL, -1, 55, getSize().width, getSize().height);
                // Enables mouse and motion events on the applet itself, so processMouseEvent and
                // processMouseMotionEvent receive them; enabling again on each repaint has no
                // further effect.
                enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
                // Resets the cursor on each repaint; the motion handler switches it to a hand over
                // the link.
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            else if (errorCode == 3) {
                // Covers a missing or malformed URL, a failed download and a decoding error.
                PaintUtil.drawLabel(screen, "Image could not be loaded.", Font.PLAIN, false, 10,
                                  new Color(0, 0, 0),
                                  new Color(0, 0, 0), new Color(250, 250, 250),
                                  new Color(200, 200, 200),
                                  PaintUtil.VERTICAL, -1, 25, getSize().width, getSize().height);
                PaintUtil.drawLabel(screen, "Check path / image file or load a different file.",
                                  Font.PLAIN, false, 10,
                                  new Color(0, 0, 0), new Color(0, 0, 0),
                                  new Color(250, 250, 250),
                                  new Color(200, 200, 200), PaintUtil.VERTICAL, -1, 40, getSize().width,
                                  getSize().height);
            }
        }
    }
}
