/*
 * Click-driven menu bar over the top-level items. layoutItems picks the level-0 items, has a
 * ButtonMenu layout measure them and render three state images, and paint composes those images.
 * handleEvent turns mouse events into the shared indices currentIndex, pressedIndex and
 * openedIndex, and calls activate for presses on an item. The ready flag is cleared while an event
 * is handled and set again on the way out, so events arriving meanwhile return early.
 */
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

class ClickMenu extends MenuApplet
{
    /**
     * Index into the full item list of the item under the cursor, or -1. It is copied to
     * prevHoverIndex on each event so the item just left can be reset.
     */
    private int hoverIndex;
    private int prevHoverIndex;
    /**
     * Set when a press lands on the item that is already open. The next mouse up then clears
     * openedIndex, so a second click on an open item closes it.
     */
    private boolean clicked;
    protected boolean horizontal;

    protected void layoutItems()
    {
        try
        {
            // Enumerate the number of top level items
            topCount = 0;
            for (int i = 0; i < itemCount; i++)
                if (levels[i] == 0) topCount++;

            // With no top-level items, topIndices, itemBounds and itemImages keep their previous
            // values.
            if (topCount < 1) return;

            // Order matters: measureItems needs the indices from mapIndices, and createFrameImages
            // draws into the bounds that measureItems returns.
            topIndices = layout.mapIndices(topCount, itemCount, levels);
            itemBounds = layout.measureItems(topCount, topIndices, itemParams, hasSubmenu);
            itemImages = layout.createFrameImages(topCount, topIndices, itemParams, itemBounds,
                hasSubmenu, -1);
        }
        catch (Exception e) { reportError("1"); return; }
    }

    public boolean handleEvent(Event event)
    {
        try
        {
            // Save previous item index
            prevHoverIndex = hoverIndex;

            // Determine element index under cursor
            currentIndex = -1;
            // Where rectangles overlap the later item wins, because the loop keeps the last match.
            for (int i = 0; i < topCount; i++)
                if (itemBounds[i].inside(event.x, event.y))
                    currentIndex = i;

            boolean inbox = currentIndex >= 0 && currentIndex < topCount;

            hoverIndex = -1;
            // currentIndex is a top-level position, while hoverIndex is the matching index into
            // levels, itemParams and statusTexts.
            if (inbox) hoverIndex = topIndices[currentIndex];

            // Handle mouse up
            if (event.id == Event.MOUSE_UP)
            {
                if (!ready) return true;
                ready = false;

                pressedIndex = currentIndex;
                if (clicked) openedIndex = -1;

                updateNow();
            }

            // Handle mouse down
            if (event.id == Event.MOUSE_DOWN)
            {
                // A press with any modifier bits set shows the context menu instead.
                if (event.modifiers == 0)
                {
                    if (!ready) return true;
                    ready = false;

                    pressedIndex = currentIndex;
                    // Pressing the open item again marks it clicked instead of reopening it.
                    // Pressing another item, or empty space where currentIndex is -1, makes that
                    // the opened one.
                    if (openedIndex != -1 && openedIndex == currentIndex)
                        clicked = true;
                    else
                    {
                        openedIndex = currentIndex;
                        clicked = false;
                    }

                    updateNow();
                    if (inbox) activate(hoverIndex);
                }
                else
                {
                    showContextMenu();
                }
            }

            // Handle mouse move
            if (event.id == Event.MOUSE_MOVE)
            {
                // pressedIndex also records the last hovered position here, so highlight and
                // status change only when the cursor crosses into another item.
                if (currentIndex == pressedIndex) return true;
                if (!ready) return true;
                ready = false;

                if (prevHoverIndex >= 0 && prevHoverIndex < itemCount)
                    setItemState(prevHoverIndex, false);

                pressedIndex = currentIndex;

                if (inbox)
                {
                    updateNow();

                    if (hoverIndex >= 0 && hoverIndex < itemCount)
                    {
                        setItemState(hoverIndex, true);
                        showStatus(statusTexts[hoverIndex]);
                    }
                }
            }

            // Handle mouse out
            if (event.id == Event.MOUSE_EXIT)
            {
                if (prevHoverIndex >= 0 && prevHoverIndex < itemCount)
                    setItemState(prevHoverIndex, false);
                
                pressedIndex = -1;
                currentIndex = -1;

                updateNow();
            }
        }
        catch (Exception e)
        {
        }

        ready = true;
        return true;
    }

    public ClickMenu()
    {
    }

    public void paint(Graphics g)
    {
        try
        {
            // Three passes over the same full-size images: state 0 for the whole bar, state 1
            // clipped to the hovered item, then state 2 clipped to the opened one. setClip
            // replaces the earlier clipRect, so the opened item is drawn even when it is not under
            // the cursor.
            if (imagesReady && !nativeDraw)
            {
                if (itemImages[0] != null)
                    g.drawImage(itemImages[0], 0, 0, this);

                if (currentIndex >= 0 && currentIndex < topCount)
                {
                    Rectangle bounds = itemBounds[currentIndex];
                    g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);

                    if (itemImages[1] != null)
                        g.drawImage(itemImages[1], 0, 0, this);
                }

                if (openedIndex >= 0 && openedIndex < topCount)
                {
                    Rectangle bounds = itemBounds[openedIndex];
                    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

                    if (itemImages[2] != null)
                        g.drawImage(itemImages[2], 0, 0, this);
                }
            }
            else super.paint(g);
        }
        catch (Exception e) { }
    }

    protected void initLayout()
    {
        layout = new ButtonMenu(this, originX, originY);
        // The layout receives whatever horizontal holds after clearHorizontal, which here is
        // false.
        clearHorizontal();

        layout.setHorizontal(horizontal);
    }

    protected void clearHorizontal()
    {
        horizontal = false;
    }

    public void start()
    {
        super.start();
        // Click and hover tracking are reset after the inherited start.
        clicked = false;
        hoverIndex = -1;
    }
}
