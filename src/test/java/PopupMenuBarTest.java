/*
 * Checks the popup menus a PopupMenuBar builds from a sample page's item parameters, reading its
 * private popups array through reflection, and checks that choosing an entry reaches
 * AppletHost.showDocument. It also rebuilds the menus from edited parameters and checks where the
 * page's style places the first bar item.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * PopupMenuBar started from examples/popupmenubar.html in the stand-in host.
 */
public class PopupMenuBarTest
{
    private PopupMenuBar applet;

    @Before
    public void start() throws Exception
    {
        applet = (PopupMenuBar) AppletHost.start("examples/popupmenubar.html");
        // document is static in AppletHost, so it is cleared here and each test sees only the
        // links it causes.
        AppletHost.document = null;
    }

    @After
    public void close()
    {
        ((Window) applet.getParent()).dispose();
    }

    /**
     * Collects the labels of a menu's entries in order; a separator shows as -, the label AWT
     * gives it.
     */
    private static String[] labels(Menu menu)
    {
        String[] labels = new String[menu.getItemCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = menu.getItem(i).getLabel();
        return labels;
    }

    private PopupMenu[] popups() throws Exception
    {
        // popups is private in PopupMenuBar, so the field is made accessible and read through
        // reflection.
        Field field = PopupMenuBar.class.getDeclaredField("popups");
        field.setAccessible(true);
        return (PopupMenu[]) field.get(applet);
    }

    @Test
    public void popupsFollowLevelsAndEntriesFollowTheirLinks() throws Exception
    {
        PopupMenu[] popups = popups();

        assertArrayEquals(new String[] { "Open", "Recent", "-", "Close" }, labels(popups[0]));
        // The Recent entry is a Menu, that is a submenu holding the items one level further down.
        Menu recent = (Menu) popups[0].getItem(1);
        assertArrayEquals(new String[] { "First", "Second" }, labels(recent));
        assertArrayEquals(new String[] { "Index" }, labels(popups[1]));
        // The third top item has no popup, so its slot in the array is null.
        assertNull(popups[2]);

        MenuItem second = recent.getItem(1);
        // Dispatching an ACTION_PERFORMED event on the entry, on the event thread, acts as the
        // user choosing it.
        EventQueue.invokeAndWait(() -> second.dispatchEvent(
            new ActionEvent(second, ActionEvent.ACTION_PERFORMED, second.getLabel())));
        assertEquals(new URL(applet.getDocumentBase(), "recent/second.html"), AppletHost.document);
        assertEquals("main", AppletHost.target);
    }

    @Test
    public void bareTextTokenLeavesTheLabelToTheTextTokenAfterIt() throws Exception
    {
        // getToken skips a token no longer than its key, so the bare text is ignored and text=Open
        // gives the label; layoutItems is called again so the popups are rebuilt from the edited
        // parameter.
        applet.itemParams[1] = "text;text=Open;url=open.html;level=1";
        applet.layoutItems();
        assertEquals("Open", popups()[0].getItem(0).getLabel());
    }

    /**
     * The style value comes from the page's style parameter, which MenuBase's constructor parses.
     */
    @Test
    public void pageStyleDecidesWhereTheBarStarts()
    {
        // Style 3 on a bar that runs across starts 3 px left of the applet.
        assertEquals(3, applet.layout.style);
        assertEquals(-3, applet.itemBounds[0].x);
    }
}
