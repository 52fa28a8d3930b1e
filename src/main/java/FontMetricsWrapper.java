/*
 * Holds the default toolkit's metrics for one font, fixed at construction, and exposes its ascent,
 * descent and string widths in pixels.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

final class FontMetricsWrapper
{
    FontMetrics metrics;

    public int getAscent()
    {
        return metrics.getAscent();
    }

    public int getDescent()
    {
        return metrics.getDescent();
    }

    public int getWidth(String text)
    {
        return metrics.stringWidth(text);
    }

    public FontMetricsWrapper(Font font)
    {
        metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }
}
