import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The font every screen draws with: the device's own small font in a light colour, for the dark
 * screens and black bars it is drawn on.
 */
public final class GameFont {
	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		// Graphics.drawString takes no VCENTER anchor: centre the line on y from the top instead.
		if ((anchor & Graphics.VCENTER) != 0) {
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
			y -= font.getHeight() / 2;
		}
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, anchor);
	}
}
