import java.awt.Font;

/**
 * The font menu items are drawn and listed with.
 */
class MenuFont extends Font
{
    public MenuFont(String name, int style, int size)
    {
        super(name, style, size);
    }
}
