/*
 * Layout that renders a menu as item rectangles in three state images and can animate a submenu
 * sliding out below the top-level items. measureItems builds rectangles from the sizes prepareItem
 * leaves in mItemWidth and mItemHeight, and createFrameImages paints the background and items for
 * states 0 to 2. animateFrames repeatedly composites a frame image, the top-level items, a
 * pull-down highlight and the moving submenu into a buffer, then copies the buffer to the screen.
 * Style numbers choose insets, decorations and arrow shapes, and the inherited current flag, set
 * per item, tells drawArrow which arrow form to draw.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

final class SlideMenu extends MenuBase
{
    /**
     * Passed as the last argument to every prepareItem call in this class.
     */
    protected boolean fastDraw = true;

    /**
     * stateImages[0] is the off-screen buffer. Slots 1 to topCount receive the top-level inset
     * images and the slots after them the submenu ones, so the array needs topCount + subCount + 1
     * entries. synchronized keeps two animations on the same layout from drawing into that buffer
     * at once.
     */
    protected
    synchronized void animateFrames(
        Graphics g, int itemCount,
        String[] itemLabels, boolean[] hasSubmenu,
        Image[] stateImages, Image frameImage,
        int top_level, int topCount, int[] topIndices,
        Rectangle[] topBounds, int subCount, int[] subIndices,
        Rectangle[] subBounds, int selectedIndex, boolean go_down)
    {
        long startTime = System.currentTimeMillis();

        // slide_dist is the bottom edge of the last top-level item. For example, three 20-pixel
        // items from y 0 give 60, and with first_y 20 the loop runs i = 20, 26, ..., 56, seven
        // frames; the step of 6 stops it short of 60.
        int slide_dist = topBounds[topCount-1].y + topBounds[topCount-1].height;

        Graphics gBuf = stateImages[0].getGraphics();

        try
        {
            // Top-level item 0 uses state 1 and all others state 0. Owner drawing and styles 0, 2
            // and 12 get no inset images, and any failure leaves the remaining slots unfilled.
            for (int i = 0; i < topCount; i++)
            {
                int w = topBounds[i].width;
                int h = topBounds[i].height;
                prepareItem(itemLabels[topIndices[i]], hasSubmenu[topIndices[i]],
                    (i == 0) ? 1 : 0, fastDraw);

                if (!ownerDraw && style != 12 && style != 2 && style != 0)
                    stateImages[i+1] = createInsetStateImage(0, 0, w, h, (i == 0) ? 1 : 0);
            }
            for (int i = 0; i < subCount; i++)
            {
                int w = subBounds[i].width;
                int h = subBounds[i].height;
                prepareItem(itemLabels[subIndices[i]], hasSubmenu[subIndices[i]], 0, fastDraw);

                if (!ownerDraw && style != 12 && style != 2 && style != 0)
                    stateImages[i + topCount + 1] = createInsetStateImage(0, 0, w, h, 0);
            }
        }
        catch (Exception e)
        {
        }

        int first_y = topBounds[0].height;
        for (int i = first_y; i <= slide_dist; i += 6)
        {
            // bottom runs opposite to i, from slide_dist back toward first_y, so go_down false
            // plays the same frames in reverse. With slide_dist 60 and first_y 20, i 26 gives
            // bottom 54.
            int bottom = slide_dist - i + first_y;

            gBuf.drawImage(frameImage, 0, 0, null);

            // Draw a pulling down handgrab
            if (i > 0 &&
                (style == 16 ||
                    style == 13 ||
                    style == 11 ||
                    style == 9 ||
                    style == 5 ||
                    style == 4 ||
                    style == 3 ||
                    style == 1))
            {
                // The highlight reaches i pixels below top_level when sliding down, and bottom
                // pixels otherwise.
                try
                {
                    drawHighlight(gBuf,
                        topBounds[0].x, top_level,
                        topBounds[0].width, (go_down) ? i : bottom, 1);
                }
                catch (Exception e)
                {}
            }

            for (int k = 0; k < topCount; k++)
            {
                try
                {
                    int x = topBounds[k].x;
                    int y = topBounds[k].y + top_level;
                    int w = topBounds[k].width;
                    int h = topBounds[k].height;
                    prepareItem(itemLabels[topIndices[k]], hasSubmenu[topIndices[k]],
                        (k == 0) ? 1 : 0, fastDraw);

                    // A top-level item is drawn only once the moving edge has passed its bottom,
                    // which reveals the items one by one.
                    if ((go_down && i + top_level >= y + h) || (!go_down && (bottom + top_level >= y + h)))
                    {
                        if (ownerDraw)
                        {
                            drawPanel(gBuf, x, y, w, h);
                        }
                        else
                        {
                            int dx = 0, dy = 0;

                            if (style == 2 || style == 4 || style == 5 || style == 12 || style == 13)
                                dy = 1;

                            if (style == 3 || style == 11)
                                dy = 3;

                            if (style == 1 || style == 2 || style == 4 || style == 5 ||
                                style == 11 || style == 12)
                                dx = 3;

                            if (style == 6)
                                dx = 2;

                            // For these styles the item's inset image goes under the box at the
                            // style's offset; other styles draw the box directly.
                            if (style == 15 || style == 14 || style == 10 || style == 6)
                                gBuf.drawImage(stateImages[k+1], x + dx, y + dy, null);
                            
                            drawItemBox(gBuf, x, y, w, h);
                            drawItemState(gBuf, x, y, w, h, (k == 0) ? 1 : 0, false);

                            // current is set after drawItemState, so it only affects drawArrow,
                            // and it is cleared before the submenu items are drawn.
                            current = topIndices[k] == selectedIndex;
                            if (hasSubmenu[topIndices[k]]) drawArrow(gBuf, x, y, w, h);
                        }
                    }
                }
                catch (Exception e)
                {}
            }

            current = false;

            for (int k = 0; k < subCount; k++)
            {
                try
                {
                    int x = subBounds[k].x;
                    // Submenu items are shifted down by the current slide offset.
                    int y = subBounds[k].y + top_level + ((go_down) ? i : bottom);
                    int w = subBounds[k].width;
                    int h = subBounds[k].height;
                    prepareItem(itemLabels[subIndices[k]], hasSubmenu[subIndices[k]], 0, fastDraw);

                    if (ownerDraw)
                    {
                        drawPanel(gBuf, x, y, w, h);
                    }
                    else
                    {
                        if (style != 12 && style != 2 && style != 0)
                        {
                            int dx = 0, dy = 0;

                            if (style == 2 || style == 4 || style == 5 || style == 12 || style == 13)
                                dy = 1;

                            if (style == 3 || style == 11)
                                dy = 3;

                            if (style == 1 || style == 2 || style == 4 || style == 5 ||
                                style == 11 || style == 12)
                                dx = 3;

                            if (style == 6)
                                dx = 2;

                            gBuf.drawImage(stateImages[topCount + k + 1], x + dx, y + dy, null);
                        }
                        
                        drawItemBox(gBuf, x, y, w, h);
                        drawItemState(gBuf, x, y, w, h, 0, false);

                        if (hasSubmenu[subIndices[k]]) drawArrow(gBuf, x, y, w, h);
                    }
                }
                catch (Exception e)
                {}
            }
            
            // Only completed frames reach the screen, because each one is composed in the buffer
            // first.
            g.drawImage(stateImages[0], 0, 0, null);
        }
        gBuf.dispose();

        // The elapsed time of the whole animation, in milliseconds, goes to standard output.
        System.out.println(System.currentTimeMillis() - startTime);

        System.gc();
    }

    protected void drawArrow(Graphics g, int x, int y, int w, int h)
    {
        if (mHorizontal && style == 9) x -= 12;

        // The arrow sits ARROW pixels in from the right edge. It is centred using mItemHeight
        // rather than h, so it depends on the latest prepareItem call.
        int arrow_x = x + w - ARROW;
        int y_center = y + mItemHeight / 2 - 4;
        int k = 0;

        do
        {
            if (style == 1 || style == 10)
            {
                if (!current)
                {
                    // k above 1 jumps by two, giving offsets 0, 1, 4 and 5: two double-stroked
                    // chevrons. Without current they point left; with current they point down.
                    int a = (k > 1) ? (k + 2) : k;
                    g.drawLine(arrow_x + a - 1, y_center + 4, arrow_x + a + 2, y_center + 1);
                    g.drawLine(arrow_x + a - 1, y_center + 4, arrow_x + a + 2, y_center + 7);
                }
                else
                {
                    int a = (k > 1) ? (k + 2) : k;
                    g.drawLine(arrow_x + 3, y_center + a + 3, arrow_x, y_center + a);
                    g.drawLine(arrow_x + 3, y_center + a + 3, arrow_x + 6, y_center + a);
                }
            }
            else
            if (style == 4 || style == 6 || style == 7)
            {
                if (k < 2)
                {
                    if (!current)
                    {
                        g.drawLine(arrow_x + k + 2, y_center + 4, arrow_x + k + 5, y_center + 1);
                        g.drawLine(arrow_x + k + 2, y_center + 4, arrow_x + k + 5, y_center + 7);
                    }
                    else
                    {
                        g.drawLine(arrow_x + 3, y_center + k + 5, arrow_x, y_center + k + 2);
                        g.drawLine(arrow_x + 3, y_center + k + 5, arrow_x + 6, y_center + k + 2);
                    }
                }
            }
            else
            {
                if (current)
                {
                    // The default form is a filled triangle built from four lines that shrink by
                    // one pixel per side. With current it points down; otherwise it points left.
                    g.drawLine(arrow_x + k + 0, y_center + k + 2, arrow_x - k + 6, y_center + k + 2);
                }
                else
                {
                    g.drawLine(arrow_x - k + 2, y_center - k + 7, arrow_x - k + 2, y_center + k + 1);
                }
            }
        } while (++k < 4);
    }

    protected Image createInsetStateImage(int x, int y, int width, int height, int state)
    {
        // Example: style 4 with a 100 by 20 rectangle at 0,0 gives an origin of 3,1 and a size of
        // 94 by 18, an equal inset on every side.
        int dx = 0, dy = 0;

        if (style == 2 || style == 4 || style == 5 || style == 12 || style == 13)
            dy = 1;

        if (style == 3 || style == 11)
            dy = 3;

        if (style == 1 || style == 2 || style == 4 || style == 5 ||
            style == 11 || style == 12)
            dx = 3;

        if (style == 6)
            dx = 2;

        return createStateImage(x + dx, y + dy, width - dx * 2, height - dy * 2, state, style);
    }

	protected Image[] createFrameImages(int itemCount, int[] indices,
        String[] itemLabels, Rectangle[] bounds, boolean[] hasSubmenu,
        int selectedIndex)
	{
        // Image i receives every item drawn with highlight and state i. current is set per item
        // just before drawArrow, and it keeps the last item's value afterwards.
        Image[] images = new Image[3];

        int i = 0;

        do
		{
            images[i] = host.createImage(MenuWidth, MenuHeight);

            Graphics g = images[i].getGraphics();
            drawBackground(g);

            for (int k = 0; k < itemCount; k++)
            {
                int x = bounds[k].x;
                int y = bounds[k].y;
                int w = bounds[k].width;
                int h = bounds[k].height;
                prepareItem(itemLabels[indices[k]], hasSubmenu[indices[k]], i, fastDraw);

                if (ownerDraw)
                {
                    drawPanel(g, x, y, w, h);
                }
                else
                {
                    drawHighlight(g, x, y, w, h, i);
                    drawItemBox(g, x, y, w, h);
                    drawItemState(g, x, y, w, h, i, false);

                    current = indices[k] == selectedIndex;
                    if (hasSubmenu[indices[k]]) drawArrow(g, x, y, w, h);
                }
            }
            g.dispose();
    	} while (++i < 3);

        return images;
	}

    protected Rectangle[] measureItems(int itemCount, int[] indices, String[] itemParams,
        boolean[] hasSubmenu)
    {
        Rectangle[] bounds = new Rectangle[itemCount];
        int base_x = (mHorizontal) ? 0 : 3;
        // Vertical styles 3, 15 and 16 start at x -3, and horizontal style 3 at y -3. Unlike the
        // button layout, each item's hasSubmenu flag is passed to prepareItem.
        if (!mHorizontal && (style == 3 || style == 16 || style == 15)) base_x = -3;
        int base_y = 0;
        if (mHorizontal && style == 3) base_y = -3;

        for (int i = 0; i < itemCount; i++)
        {
            mItemHeight = 0;
            mItemWidth = 0;

            prepareItem(itemParams[indices[i]], hasSubmenu[indices[i]], 0, fastDraw);

            bounds[i] = new Rectangle(base_x, base_y, mItemWidth, mItemHeight);

            if (mHorizontal)
                base_y += mItemHeight;
            else
                base_x += mItemWidth;
        }

        return bounds;
    }

    public SlideMenu(Applet host, int x, int y)
    {
        super(host, x, y);
    }
}
