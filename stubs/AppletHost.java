// Stand-in for a browser's Java plug-in, which is the applets' real host and does not run here.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a page's first applet tag (code, width, height) and its param tags, and shows that applet
 * in a window. What reaches showStatus and showDocument is printed and kept in status, document
 * and target.
 */
public class AppletHost implements AppletStub, AppletContext
{
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>",
        Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
        "(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    public static String status;
    public static URL document;
    public static String target;

    private final URL page;
    private final URL codeBase;
    private final Map<String, String> parameters = new HashMap<>();

    private AppletHost(File file) throws Exception
    {
        page = file.getAbsoluteFile().toURI().toURL();
        codeBase = file.getAbsoluteFile().getParentFile().toURI().toURL();
    }

    private static Map<String, String> attributes(String tag)
    {
        Map<String, String> values = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find())
        {
            String value = (m.group(2) != null) ? m.group(2)
                : (m.group(3) != null) ? m.group(3) : m.group(4);
            values.put(m.group(1).toLowerCase(), value);
        }

        return values;
    }

    /**
     * Sizes the applet and makes it displayable before init(), since createImage and getGraphics
     * need that; then init(), start() and the window is shown.
     */
    public static Applet start(String pagePath) throws Exception
    {
        File file = new File(pagePath);
        Matcher tag = APPLET.matcher(Files.readString(file.toPath()));
        if (!tag.find()) throw new IllegalArgumentException("no applet tag in " + pagePath);

        AppletHost host = new AppletHost(file);
        Map<String, String> applet = attributes(tag.group(1));
        Matcher param = PARAM.matcher(tag.group(2));
        while (param.find())
        {
            Map<String, String> values = attributes(param.group(1));
            host.parameters.put(values.get("name").toLowerCase(), values.get("value"));
        }

        String code = applet.get("code").replaceFirst("\\.class$", "");
        Applet instance = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        instance.setStub(host);
        instance.setPreferredSize(new Dimension(Integer.parseInt(applet.get("width")),
            Integer.parseInt(applet.get("height"))));

        Frame frame = new Frame(code + " - " + pagePath);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                frame.dispose();
            }
        });
        frame.add(instance);
        frame.pack();

        instance.init();
        instance.start();
        frame.setVisible(true);

        return instance;
    }

    public static void main(String[] args) throws Exception
    {
        start(args[0]);
    }

    /**
     * Always reports active, while a browser's plug-in reports false once the applet has been
     * stopped.
     */
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return page;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    /**
     * Ignores the requested size, where a browser would resize the applet; the size stays what
     * start gave it.
     */
    public void appletResize(int width, int height)
    {
    }

    /**
     * Keeps and prints the text instead of showing it in a browser status bar.
     */
    public void showStatus(String text)
    {
        status = text;
        System.out.println("status: " + text);
    }

    /**
     * Records the url and frame name instead of loading the page in that frame.
     */
    public void showDocument(URL url, String frameName)
    {
        document = url;
        target = frameName;
        System.out.println("showDocument: " + url + " " + frameName);
    }

    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    // Not called by the applets.

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return null;
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
