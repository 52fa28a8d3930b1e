import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Base of the menu renderers. Reads the host's style, measures item text and draws the item
 * states, highlights, panels and frames the renderers compose into their images.
 */
abstract class MenuBase
{
    // Per state 0..2: the highlight fill and the text colour.
    private static final Color[] HIGHLIGHT =
        { new Color(208, 208, 224), new Color(255, 255, 208), new Color(144, 144, 192) };
    private static final Color[] TEXT = { Color.black, Color.blue, new Color(128, 0, 0) };
    private static final Color BACKGROUND = Color.lightGray;

    // Space around the text, and the room SlideMenu's arrow takes at the right.
    private static final int PAD_X = 10;
    private static final int PAD_Y = 5;
    protected static final int ARROW = 16;

    protected Applet host;
    protected int MenuWidth;
    protected int MenuHeight;
    protected int style;
    protected boolean ownerDraw;
    protected boolean mHorizontal;
    protected boolean current;
    protected int mItemWidth;
    protected int mItemHeight;

    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private FontMetricsWrapper metrics = new FontMetricsWrapper(font);

    // Kept by prepareItem for drawItemState.
    private String itemText = "";
    private boolean itemArrow;

    protected abstract Rectangle[] measureItems(int itemCount, int[] indices, String[] itemParams,
        boolean[] hasSubmenu);

    protected abstract Image[] createFrameImages(int itemCount, int[] indices,
        String[] itemLabels, Rectangle[] bounds, boolean[] hasSubmenu, int selectedIndex);

    public Font getFont()
    {
        return font;
    }

    public void setHorizontal(boolean horizontal)
    {
        mHorizontal = horizontal;
    }

    /**
     * The indices of the count level 0 items, in order.
     */
    public int[] mapIndices(int count, int itemCount, int[] levels)
    {
        int[] indices = new int[count];
        int k = 0;
        for (int i = 0; i < itemCount && k < count; i++)
            if (levels[i] == 0) indices[k++] = i;

        return indices;
    }

    /**
     * Takes the item's text from its parameters and sets mItemWidth and mItemHeight to the text's
     * size plus padding, with room for an arrow when the item has a submenu.
     */
    protected void prepareItem(String itemParams, boolean hasSubmenu, int state, boolean fastDraw)
    {
        String text = MenuApplet.getToken(itemParams, "text");
        itemText = (text == null) ? "" : text;
        itemArrow = hasSubmenu;

        mItemWidth = metrics.getWidth(itemText) + PAD_X * 2 + ((hasSubmenu) ? ARROW : 0);
        mItemHeight = metrics.getAscent() + metrics.getDescent() + PAD_Y * 2;
    }

    /**
     * Draws the prepared text centred in the box: flat in state 0, raised in state 1 (under the
     * mouse) and sunken in state 2 (opened), each in its own text colour.
     */
    protected void drawItemState(Graphics g, int x, int y, int w, int h, int state,
        boolean current)
    {
        if (state > 0)
        {
            g.setColor(BACKGROUND);
            g.draw3DRect(x, y, w - 1, h - 1, state == 1);
        }

        int room = (itemArrow) ? w - ARROW : w;
        int textHeight = metrics.getAscent() + metrics.getDescent();

        g.setFont(font);
        g.setColor(TEXT[state]);
        g.drawString(itemText, x + (room - metrics.getWidth(itemText)) / 2,
            y + (h - textHeight) / 2 + metrics.getAscent());
    }

    protected void drawHighlight(Graphics g, int x, int y, int w, int h, int state)
    {
        g.setColor(HIGHLIGHT[state]);
        g.fillRect(x, y, w, h);
    }

    protected void drawItemBox(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(Color.gray);
        g.drawRect(x, y, w - 1, h - 1);
    }

    protected void drawPanel(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(BACKGROUND);
        g.fill3DRect(x, y, w, h, true);
    }

    protected void drawBackground(Graphics g)
    {
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, MenuWidth, MenuHeight);
    }

    /**
     * Background plus a frame: a plain line for param below 100, a raised double edge for 1xx and
     * a sunken one for 2xx.
     */
    protected void drawFrame(Graphics g, int x, int y, int w, int h, int state, int param)
    {
        g.setColor(BACKGROUND);
        g.fillRect(x, y, w, h);

        if (param < 100)
        {
            g.setColor(Color.darkGray);
            g.drawRect(x, y, w - 1, h - 1);
        }
        else
        {
            g.draw3DRect(x, y, w - 1, h - 1, param < 200);
            g.draw3DRect(x + 1, y + 1, w - 3, h - 3, param < 200);
        }
    }

    /**
     * A w x h image holding the highlight of the state.
     */
    protected Image createStateImage(int x, int y, int w, int h, int state, int style)
    {
        Image image = host.createImage(w, h);
        Graphics g = image.getGraphics();
        drawHighlight(g, 0, 0, w, h, state);
        g.dispose();

        return image;
    }

    public MenuBase(Applet host, int x, int y)
    {
        this.host = host;
        MenuWidth = x;
        MenuHeight = y;

        String styleValue = host.getParameter("style");
        style = (styleValue == null) ? 0 : Integer.parseInt(styleValue.trim());
        ownerDraw = "true".equalsIgnoreCase(host.getParameter("ownerDraw"));
    }
}
