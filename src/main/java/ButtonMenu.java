/*
 * Draws a menu bar as three full-size images, one for each item state 0 to 2. createFrameImages
 * takes identical decorated backgrounds from createButtonImages and paints every item into each of
 * them in that image's state, using the rectangles that measureItems lays end to end. Style,
 * orientation and size come from inherited fields, which must hold their final values before
 * measuring or drawing.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

final class ButtonMenu extends MenuBase
{
    protected void drawBackground(Graphics g)
    {
        // Later checks override earlier ones. For example, style 5 gives 105 vertical and 205
        // horizontal. Style 14 gives 211 horizontal because the +100 step runs after its override.
        // Style 7 gets 207 in either orientation, and styles 15 and 16 pass through unchanged.
        int param = style + 100;
        if (style == 14) param = 111;
        if (style == 13) param = 105;
        if (mHorizontal || style == 7) param += 100;
        if (style == 15) param = 15;
        if (style == 16) param = 16;

        drawFrame(g, 0, 0, MenuWidth, MenuHeight, 0, param);
    }

    protected void drawItem(Graphics g, String itemLabel, Rectangle bounds,
        int itemState, int btnH, int btnW, boolean current)
    {
        int base_x = 0;
        if (style == 3) base_x = 4;

        int x = bounds.x + base_x;
        // Items are pinned to the bottom edge, so with MenuHeight 24 and a 20-pixel item, y is 4.
        // Across, only bounds.x is used; btnW is not read.
        int y = MenuHeight - btnH;
        int w = bounds.width - 12;
        int h = bounds.height;

        prepareItem(itemLabel, false, itemState, false);
        drawItemState(g, x, y, w, h, itemState, current);
    }

    protected Image[] createButtonImages()
    {
        // drawHighlight always gets state 0 here, so the three images stay identical until items
        // are drawn into them.
        Image[] images = new Image[3];
        int state = 0;
        do
        {
            images[state] = host.createImage(MenuWidth, MenuHeight);
            Graphics g = images[state].getGraphics();

            drawBackground(g);

            if (style == 2 || style == 3 || style == 4 || style == 6 || style == 9 || style == 11)
            {
                // The highlight is shrunk by twice the inset so it stays centred. For example,
                // vertical style 2 gives x 21 and width MenuWidth - 42. Horizontal style 3 gives y
                // -3, which extends it 3 pixels past both top and bottom.
                int x = (mHorizontal) ? 0 : 18;
                int y = (mHorizontal) ? 18 : 0;

                if (mHorizontal)
                {
                    if (style != 3 && style != 9) x += 3;
                    if (style == 3) { y = -3; x = 0; }
                }
                else
                {
                    if (style == 2 || style == 4 || style == 6) x += 3;
                    if (style == 11) x++;
                    if (style == 3) x = -3;
                }

                if (style == 9 && mHorizontal) y -= 2;

                drawHighlight(g, x, y, MenuWidth - (x * 2), MenuHeight - (y * 2), 0);
            }

            if (mHorizontal)
            {
                if (style != 9 && style != 3)
                {
                    drawPanel(g, 0, 0, MenuWidth, 20);
                    drawPanel(g, 0, MenuHeight - 20, MenuWidth, 20);
                }
            }
            else
            {
                if (style == 4 || style == 6 || style == 9 || style == 10 || style == 11)
                {
                    drawPanel(g, 1, 0, 20, MenuHeight);
                    if (style == 11)
                        drawPanel(g, MenuWidth - 23, 0, 20, MenuHeight);
                    else
                        drawPanel(g, MenuWidth - 21, 0, 20, MenuHeight);
                }
            }
            g.dispose();
        } while (++state < 3);

        return images;
    }

    protected Rectangle[] measureItems(int itemCount, int[] indices, String[] itemLabels,
        boolean[] hasSubmenu)
    {
        Rectangle[] bounds = new Rectangle[itemCount];
        int base_x = (mHorizontal) ? 0 : 3;
        int base_y = 0;

        for (int i = 0; i < itemCount; i++)
        {
            // Sizes are read back from mItemWidth and mItemHeight after prepareItem, so they are
            // zeroed for each item first.
            mItemHeight = 0;
            mItemWidth = 0;

            // Items are always measured without a submenu, so hasSubmenu has no effect on the size.
            prepareItem(itemLabels[indices[i]], false, 0, false);

            bounds[i] = new Rectangle(base_x, base_y, mItemWidth, mItemHeight);

            // Horizontal bars advance y by item height, and vertical ones advance x by item width
            // starting at 3, so widths 50 and 60 give x 3 and 53.
            if (mHorizontal)
                base_y += mItemHeight;
            else
                base_x += mItemWidth;
        }

        return bounds;
    }

    /**
     * The button images with every item drawn into each of them in that image's state.
     */
    protected Image[] createFrameImages(int itemCount, int[] indices, String[] itemLabels,
        Rectangle[] bounds, boolean[] hasSubmenu, int selectedIndex)
    {
        Image[] images = createButtonImages();

        for (int state = 0; state < 3; state++)
        {
            Graphics g = images[state].getGraphics();
            for (int k = 0; k < itemCount; k++)
                drawItem(g, itemLabels[indices[k]], bounds[k], state, bounds[k].height,
                    bounds[k].width, indices[k] == selectedIndex);
            g.dispose();
        }

        return images;
    }

    public ButtonMenu(Applet host, int x, int y)
    {
        super(host, x, y);
    }
}
