/*
 * Drives a ClickMenu loaded from a sample page through mouse events and direct calls, then checks
 * the applet's own fields and what reached AppletHost's status, document and target fields. Each
 * test starts a fresh applet in its own window and disposes that window afterwards. The mouse
 * helper aims every event at the centre of one bar item, so the tests depend on itemBounds rather
 * than on fixed pixel positions.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ClickMenu started from examples/clickmenu.html in the stand-in host.
 */
public class ClickMenuTest
{
    private ClickMenu applet;

    @Before
    public void start() throws Exception
    {
        applet = (ClickMenu) AppletHost.start("examples/clickmenu.html");
        // AppletHost's fields are static, so values left by an earlier test or by startup are
        // cleared before each test asserts on them.
        AppletHost.status = null;
        AppletHost.document = null;
    }

    /**
     * The applet's parent is the Frame that AppletHost.start built, so disposing it closes this
     * test's window.
     */
    @After
    public void close()
    {
        ((Window) applet.getParent()).dispose();
    }

    // A mouse event at the middle of the bar's item, handled on the event thread.
    private void mouse(int id, int item, int button) throws Exception
    {
        Rectangle bounds = applet.itemBounds[item];
        // NOBUTTON carries no button mask, so a move goes out with no modifiers, while a press or
        // release carries the down mask of its button.
        int modifiers = (button == MouseEvent.NOBUTTON) ? 0 : InputEvent.getMaskForButton(button);
        MouseEvent event = new MouseEvent(applet, id, System.currentTimeMillis(), modifiers,
            bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 1, false, button);
        // invokeAndWait runs the dispatch on the event thread and returns only after the applet
        // has handled the event, so the asserts that follow see its effects.
        EventQueue.invokeAndWait(() -> applet.dispatchEvent(event));
    }

    @Test
    public void hoverShowsStatusAndPressFollowsLinkUntilPressedAgain() throws Exception
    {
        mouse(MouseEvent.MOUSE_MOVED, 1, MouseEvent.NOBUTTON);
        assertEquals("What we make", AppletHost.status);
        assertEquals(Cursor.HAND_CURSOR, applet.getCursor().getType());

        mouse(MouseEvent.MOUSE_PRESSED, 1, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, 1, MouseEvent.BUTTON1);
        assertEquals(new URL(applet.getDocumentBase(), "products.html"), AppletHost.document);
        assertEquals("main", AppletHost.target);
        assertEquals(1, applet.openedIndex);

        mouse(MouseEvent.MOUSE_PRESSED, 1, MouseEvent.BUTTON1);
        assertEquals(1, applet.openedIndex);
        mouse(MouseEvent.MOUSE_RELEASED, 1, MouseEvent.BUTTON1);
        assertEquals(-1, applet.openedIndex);

        // document is cleared first, so the null check shows that the right-button press followed
        // no link, rather than passing on a link left over from the earlier click.
        AppletHost.document = null;
        mouse(MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3);
        assertNull(AppletHost.document);
        assertEquals(-1, applet.openedIndex);
    }

    @Test
    public void barHoldsTopLevelItemsEachDrawnInItsOwnBox()
    {
        // The bar holds items 0, 1 and 3 of the page's item parameters, so item 2 is left out of
        // it.
        assertArrayEquals(new int[] { 0, 1, 3 }, applet.topIndices);

        BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(),
            BufferedImage.TYPE_INT_RGB);
        // Copying the normal-state image into an RGB BufferedImage makes its pixels readable with
        // getRGB.
        image.getGraphics().drawImage(applet.itemImages[0], 0, 0, null);

        for (Rectangle bounds : applet.itemBounds)
        {
            // Black is the state 0 text colour in MenuBase, so black pixels in an item's columns,
            // counted over the whole image height, show that a label was drawn inside that item's
            // span.
            int label = 0;
            for (int x = bounds.x; x < bounds.x + bounds.width; x++)
                for (int y = 0; y < image.getHeight(); y++)
                    if (image.getRGB(x, y) == Color.black.getRGB()) label++;

            assertTrue("no label inside " + bounds, label > 0);
        }
    }

    @Test
    public void activateFollowsOnlyWellFormedUrls()
    {
        // Without a url token activate returns before calling showDocument, so no document is
        // recorded.
        applet.itemParams[0] = "text=Home;status=no link";
        applet.activate(0);
        assertNull(AppletHost.document);

        // The unknown protocol nosuch makes the URL constructor throw MalformedURLException, which
        // activate turns into the status text Error 2.
        applet.itemParams[0] = "text=Home;url=nosuch:home";
        applet.activate(0);
        assertNull(AppletHost.document);
        assertEquals("Error 2", AppletHost.status);
    }
}
