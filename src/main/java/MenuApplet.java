import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Base of the menu applets. Items are the parameters item1, item2, ... up to the first missing
 * one, each a list of ;-separated key=value tokens: text, url, target, status and level (0 for
 * the top level, 1 and 2 below it). Events come through the old handleEvent model, so no
 * listener is registered on the applet.
 */
abstract class MenuApplet extends Applet
{
    protected int itemCount;
    protected String[] itemParams;
    protected int[] levels;
    protected String[] statusTexts;
    // True when the next item is one level deeper, that is when the item has a submenu.
    protected boolean[] hasSubmenu;

    protected int topCount;
    protected int[] topIndices;
    protected Rectangle[] itemBounds;
    // One image of the whole menu per state: normal, under the mouse, opened.
    protected Image[] itemImages;
    protected MenuBase layout;

    protected int currentIndex = -1;
    protected int pressedIndex = -1;
    protected int openedIndex = -1;
    // False while an event is being handled.
    protected boolean ready = true;
    protected boolean imagesReady;
    protected boolean nativeDraw;
    protected boolean forceRoll;
    // The applet's width and height: the menu's size, and the edge popups open at.
    protected int originX;
    protected int originY;

    private PopupMenu contextMenu;

    protected abstract void initLayout();

    protected abstract void layoutItems();

    /**
     * The value of the last token of params that starts with key, without key and the one
     * character after it; null when there is none.
     */
    static String getToken(String params, String key)
    {
        String value = null;
        StringTokenizer st = new StringTokenizer(params, ";");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            if (token.toLowerCase().startsWith(key) && token.length() > key.length())
                value = token.substring(key.length() + 1);
        }

        return value;
    }

    protected void readParameters()
    {
        nativeDraw = "true".equalsIgnoreCase(getParameter("nativeDraw"));
        forceRoll = "true".equalsIgnoreCase(getParameter("forceRoll"));

        itemCount = 0;
        while (getParameter("item" + (itemCount + 1)) != null) itemCount++;

        itemParams = new String[itemCount];
        levels = new int[itemCount];
        statusTexts = new String[itemCount];
        hasSubmenu = new boolean[itemCount];

        for (int i = 0; i < itemCount; i++)
        {
            itemParams[i] = getParameter("item" + (i + 1));

            String level = getToken(itemParams[i], "level");
            levels[i] = (level == null) ? 0 : Integer.parseInt(level.trim());

            String status = getToken(itemParams[i], "status");
            statusTexts[i] = (status == null) ? "" : status;
        }

        for (int i = 0; i + 1 < itemCount; i++)
            hasSubmenu[i] = levels[i + 1] == levels[i] + 1;
    }

    public void init()
    {
        originX = getSize().width;
        originY = getSize().height;

        readParameters();
        initLayout();
        layoutItems();

        imagesReady = itemImages != null;
    }

    /**
     * The menu image, then the item under the mouse from the second image and the opened item
     * from the third.
     */
    public void paint(Graphics g)
    {
        if (!imagesReady) return;

        g.drawImage(itemImages[0], 0, 0, this);
        paintItem(g, 1, currentIndex);
        paintItem(g, 2, openedIndex);
    }

    private void paintItem(Graphics g, int state, int index)
    {
        if (index < 0 || index >= topCount) return;

        Rectangle bounds = itemBounds[index];
        Graphics clipped = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
        clipped.drawImage(itemImages[state], -bounds.x, -bounds.y, this);
        clipped.dispose();
    }

    /**
     * Paints the applet at once through its own Graphics, which is then released. There is none
     * while the applet is not displayable, and update then draws nothing.
     */
    protected void updateNow()
    {
        Graphics g = getGraphics();
        update(g);
        if (g != null) g.dispose();
    }

    /**
     * Shows item i's url, resolved against the page, in its target.
     */
    protected void activate(int i)
    {
        String url = getToken(itemParams[i], "url");
        if (url == null) return;

        String target = getToken(itemParams[i], "target");
        try
        {
            getAppletContext().showDocument(new URL(getDocumentBase(), url.trim()),
                (target == null) ? "_self" : target.trim());
        }
        catch (MalformedURLException e) { reportError("2"); }
    }

    protected void setItemState(int i, boolean on)
    {
        setCursor(Cursor.getPredefinedCursor((on) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        if (!on) showStatus("");
    }

    protected void showContextMenu()
    {
        if (contextMenu == null)
        {
            contextMenu = new PopupMenu();
            contextMenu.add(getAppletInfo());
            add(contextMenu);
        }

        Point mouse = getMousePosition();
        if (mouse == null) mouse = new Point(0, 0);
        contextMenu.show(this, mouse.x, mouse.y);
    }

    protected void reportError(String code)
    {
        showStatus("Error " + code);
    }

    public String getAppletInfo()
    {
        return "Menu bar applet: items from the item1, item2, ... parameters";
    }
}
