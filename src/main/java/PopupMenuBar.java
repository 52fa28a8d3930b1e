/*
 * Menu bar whose top-level items open AWT popup menus built from the same flat item list.
 * layoutItems has a SlideMenu layout measure the level-0 items and render the bar's state images,
 * then buildMenus turns the levels and hasSubmenu arrays into one PopupMenu per top-level item,
 * with nested Menu objects. handleEvent tracks the cursor over the bar and shows a popup on press,
 * or on hover when openOnRoll is set. It also maps popup action events back to item indices for
 * activate. Popups are indexed by top-level position, while hover, status and activation use full
 * item indices.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.StringTokenizer;

class PopupMenuBar extends MenuApplet
{
    /**
     * Full item index under the cursor, or -1, kept so the previous item can be reset on the next
     * event.
     */
    private int hoverIndex;
    /**
     * Set by showPopup. The next press on the same item skips reopening and clears the flag;
     * pressing a different item clears it first so that item's popup opens.
     */
    private boolean clicked;
    /**
     * One MenuItem per entry in the full list, indexed like levels; handleEvent compares action
     * targets against it.
     */
    private MenuItem[] items;
    private int prevHoverIndex;

    /**
     * While true, popups open only on press. openOnRoll=true clears it, unless forceRoll is set.
     */
    private boolean clickOnly = true;

    /**
     * One slot per top-level position. Slots for items without a submenu stay null.
     */
    private PopupMenu[] popups;

    protected boolean horizontal;

    /**
     * Walks the items in order. nodes[level] holds the most recent menu at each of the levels
     * 0..2, and items with a submenu at level 1 or 2 become nested Menu containers while the others
     * become plain entries or separators. Always returns true.
     */
    private boolean buildMenus()
    {
        int i, j;

        // Create empty menu list
        popups = new PopupMenu[topCount];

        // Create submenu items based map levels arrays
        int depth = 3;
        // count is the number of Menu containers that can be created. pointer hands them out in
        // item order, and once it reaches count, any further submenu items are added as plain
        // entries.
        int count = 0;
        for (i = 0; i < itemCount; i++)
            if (hasSubmenu[i]) count++;

        // Create array of menu objects to be popuplated later
        Menu[] children = new Menu[count];

        items = new MenuItem[itemCount];

        // nodes[0] is a position in popups, and nodes[1] and nodes[2] are positions in children.
        // Each keeps its value until another submenu at that level appears.
        int[] nodes = new int[depth];
        for (i = 0; i < depth; i++) nodes[i] = -1;
        int pointer = 0;
        int top_pointer = 0;

        Font menuFont = layout.getFont();
        // Example: levels 0,1,1,2 with hasSubmenu true,false,true,false give popup 0 holding the
        // second item and a Menu children[0], and children[0] holds the fourth item.
        for (i = 0; i < itemCount; i++)
        {
            try
            {
                // Labels come from the item's text token. The surrounding catch means a failure
                // skips only the current item.
                items[i] = new MenuItem(getItemText(i));
                items[i].setFont(menuFont);

                // The separator marker is found anywhere in the parameter, in any case. At level 0
                // the flag is not used.
                boolean sep = itemParams[i].toLowerCase().indexOf("separator:") != -1;

                // Create main subs
                if (levels[i] == 0)
                {
                    // top_pointer advances for every level-0 item, so it counts top-level
                    // positions in order, which is the position showPopup uses to index popups.
                    if (!hasSubmenu[i] || pointer >= count)
                    {
                        top_pointer++;
                    }
                    else
                    {
                        nodes[0] = top_pointer;
                        top_pointer++;

                        popups[nodes[0]] = new PopupMenu();
                        popups[nodes[0]].setFont(menuFont);
                        add(popups[nodes[0]]);
                    }
                }

                // Create sub-menu items
                if (levels[i] == 1)
                {
                    if (!hasSubmenu[i] || pointer >= count)
                    {
                        // If no top-level item with a submenu has been seen, nodes[0] is -1; the
                        // array access throws and the catch skips the item.
                        if (sep)
                            popups[nodes[0]].addSeparator();
                        else
                            popups[nodes[0]].add(items[i]);
                    }
                    else
                    {
                        nodes[1] = pointer;
                        pointer++;

                        children[nodes[1]] = new Menu(items[i].getLabel());
                        children[nodes[1]].setFont(menuFont);
                        popups[nodes[0]].add(children[nodes[1]]);
                    }
                }

                for (j = 2; j < depth; j++)
                {
                    if (levels[i] == j)
                    {
                        if (!hasSubmenu[i] || pointer >= count)
                        {
                            // A level-2 entry whose parent Menu slot was never set is skipped.
                            if (nodes[j-1] <= -1 || nodes[j-1] >= count)
                                continue;

                            if (sep)
                                children[nodes[j-1]].addSeparator();
                            else
                                children[nodes[j-1]].add(items[i]);
                        }
                        else
                        {
                            nodes[j] = pointer;
                            pointer++;

                            children[nodes[j]] = new Menu(items[i].getLabel());
                            children[nodes[j]].setFont(menuFont);
                            children[nodes[j-1]].add(children[nodes[j]]);
                        }
                    }
                }
            }
            catch (Exception e) {}
        }

        return true;
    }

    protected void layoutItems()
    {
        // Reset so the first press after a relayout opens its popup.
        clicked = false;

        try
        {
            // Enumerate the number of top level items
            topCount = 0;
            for (int i = 0; i < itemCount; i++)
                if (levels[i] == 0) topCount++;

            if (topCount < 1) return;

            topIndices = layout.mapIndices(topCount, itemCount, levels);
            itemBounds = layout.measureItems(topCount, topIndices, itemParams, hasSubmenu);
            itemImages = layout.createFrameImages(topCount, topIndices, itemParams, itemBounds,
                hasSubmenu, -1);
        }
        catch (Exception e) { reportError("1"); return; }

        // Reached only when images were built, so on failure or with no top-level items, popups
        // keeps its previous value.
        buildMenus();
    }

    protected void readParameters()
    {
        super.readParameters();

        String openOnRollValue = getParameter("openOnRoll");
        // Any openOnRoll value other than true, in any case, leaves popups click-only.
        if (openOnRollValue != null)
            clickOnly = !openOnRollValue.equalsIgnoreCase("true");

        if (forceRoll) clickOnly = true;
    }

    private String getItemText(int itemIndex)
    {
        String itemName = "";

        try
        {
            // A null parameter throws inside the try, and the method returns an empty string, as
            // it does when no text token exists.
            StringTokenizer st =
                new StringTokenizer(itemParams[itemIndex], ";");

            // While there are semicolon separated tokens present, process each
            while (st.hasMoreTokens())
            {
                String token = st.nextToken().trim();
                int length = token.length();

                // substring(5) drops "text" plus one separator character, so "text=Home" gives
                // "Home". A bare "text" is skipped, and a later text token replaces an earlier one.
                if (token.toLowerCase().startsWith("text") && length > 4)
                    itemName = token.substring(5, length);
            }
        }
        catch (Throwable e) {}

        return itemName;
    }

    public boolean handleEvent(Event event)
    {
        if (event.id == Event.ACTION_EVENT)
        {
            // Popup actions are matched against each MenuItem and passed to activate with the full
            // item index; a null slot throws and is skipped. The event then still goes through the
            // mouse handling below.
            for (int i = 0; i < itemCount; i++)
                try
                {
                    if (items[i].equals(event.target))
                        activate(i);
                }
                catch (Exception e) {}
        }

        try
        {
            // Save previous item index
            prevHoverIndex = hoverIndex;

            // Determine element index under cursor
            currentIndex = -1;
            for (int i = 0; i < topCount; i++)
                if (itemBounds[i].inside(event.x, event.y))
                    currentIndex = i;

            boolean inbox = currentIndex >= 0 && currentIndex < topCount;

            hoverIndex = -1;
            if (inbox) hoverIndex = topIndices[currentIndex];

            // Handle mouse down
            if (event.id == Event.MOUSE_DOWN)
            {
                if (event.modifiers == 0)
                {
                    if (!ready) return true;
                    ready = false;

                    if (pressedIndex != currentIndex) clicked = false;

                    pressedIndex = currentIndex;
                    openedIndex = pressedIndex;

                    // A press on an item activates it and toggles its popup only once imagesReady
                    // is set.
                    if (inbox && imagesReady)
                    {
                        updateNow();
                        activate(hoverIndex);
                        if (!clicked)
                            showPopup();
                        else
                            clicked = false;
                    }
                }
                else
                {
                    showContextMenu();
                }
            }

            if (event.id == Event.MOUSE_UP)
            {
                if (!ready) return true;
                ready = false;

                // Releasing the button always clears the opened highlight.
                openedIndex = -1;
                
                updateNow();
            }
            
            // Handle mouse move
            if (event.id == Event.MOUSE_MOVE)
            {
                if (currentIndex == pressedIndex) return true;
                if (!ready) return true;
                ready = false;

                if (prevHoverIndex >= 0 && prevHoverIndex < itemCount)
                    setItemState(prevHoverIndex, false);

                pressedIndex = currentIndex;
                // Moving onto another item drops the opened highlight. When clickOnly is false the
                // new item's popup is shown at once; otherwise clicked is reset so the next press
                // opens it.
                openedIndex = -1;

                if (inbox && imagesReady)
                {
                    updateNow();

                    if (imagesReady && !clickOnly)
                        showPopup();
                    else
                        clicked = false;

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
                openedIndex = -1;
                pressedIndex = -1;
                currentIndex = -1;

                if (prevHoverIndex >= 0 && prevHoverIndex < itemCount)
                    setItemState(prevHoverIndex, false);

                updateNow();
            }
        }
        catch (Exception e)
        {
        }

        ready = true;
        return true;
    }

    public PopupMenuBar()
    {
    }

    protected void initLayout()
    {
        layout = new SlideMenu(this, originX, originY);
        // horizontal is cleared before being passed on, so the SlideMenu layout is given false.
        clearHorizontal();

        layout.setHorizontal(horizontal);
    }

    protected void clearHorizontal()
    {
        horizontal = false;
    }

    private void showPopup()
    {
        // With horizontal false, the popup opens at the item's x and at originY; a horizontal bar
        // would use originX and the item's y. If there is no popup for currentIndex, this throws,
        // and handleEvent's catch absorbs it.
        int x = (horizontal) ? originX : itemBounds[currentIndex].x;
        int y = (horizontal) ? itemBounds[currentIndex].y : originY;
        popups[currentIndex].show(this, x, y);
        clicked = true;
    }

    public void start()
    {
        super.start();
    }
}
