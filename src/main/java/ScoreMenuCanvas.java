/*
 * Shows a global high score list fetched over HTTP on a full-screen canvas. The constructor starts
 * a worker thread whose run loop checks fetchState every 60 ms. When fetchState equals 1, the loop
 * requests a URL carrying the percent-encoded player name and email, reads the whole body into
 * responseText and hands it to parseResponse, which fills items and itemCount and asks for a
 * repaint. paint draws the shared menu image, up to six entries and the back label. keyPressed
 * closes the connection and returns to the menu canvas.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScoreMenuCanvas extends Canvas implements Runnable {
	private HttpConnection connection;
	private Thread worker;
	// 1 starts the download; afterwards it keeps counting up so the fetch runs only once
	int fetchState = 0;
	private int itemCount;
	private String[] items;
	private String responseText;
	private int lineHeight = 15;

	
	ScoreMenuCanvas() {
		this.setFullScreenMode(true);
		worker = new Thread(this);
		worker.start();
	}

	
	// The response lists entries each ending in "~~" and closes with '{' followed by the entry count
	private void parseResponse() {
		int nameIdx;
		try {
			// Takes everything after the first '{' as the count; for "A~~B~~{2" that is 2, and
			// since two "~~" markers are found the count stays 2.
			int count = Integer.parseInt(responseText.substring(responseText.indexOf('{') + 1, responseText.length()));
			int entries = 0;
			for (int pos = responseText.indexOf("~~"); pos != -1; pos = responseText.indexOf("~~", pos + 2)) {
				entries++;
			}
			if (count < 0) {
				count = 0;
			}
			if (count > entries) {
				count = entries;
			}
			items = new String[count];
			itemCount = count;
			// Cuts each entry off the front of responseText; once nameIdx reaches itemCount - 1 it
			// stops advancing, so any extra entries land in the last slot.
			for (nameIdx = 0; responseText.indexOf("~~") != -1; ) {
				String extracted = responseText.substring(0, responseText.indexOf("~~"));
				items[nameIdx] = extracted;
				responseText = responseText.substring(responseText.indexOf("~~") + 2);
				if (nameIdx < itemCount - 1) {
					nameIdx++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint();
	}
	// Percent-encodes a query value as UTF-8; letters, digits and "-_.~" stay as they are
	private static String encode(String text) throws java.io.UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, so the hex lookup below gets a
			// nonnegative index.
			char c = (char) (bytes[i] & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1) {
				out.append(c);
			} else {
				// Writes every other byte as '%' and two hex digits, so a space (0x20) becomes
				// "%20".
				out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return out.toString();
	}

	public final void run() {
		String url;
		while (true) {
			if (fetchState == 1) {
				InputStream is = null;
				try {
					responseText = "";
					url = "http://www.scoreboard.example/backend/globalhighscore1.asp?game=RaceDay&series=N240_320&name=" +encode(GMIDlet.playerName)+"&email="+encode(GMIDlet.playerEmail);
					System.out.println("urlstr="+url);
					connection = (HttpConnection)Connector.open(url);
					is = connection.openInputStream();
					connection.getType();
					connection.getLength();
					connection.getResponseCode();
					int ch;
					while ((ch = is.read()) != -1) {
						responseText = responseText + (char) ch;
					}
					System.out.println("str="+responseText);
					parseResponse();
				} 
				catch (Exception e) {
					// On any failure the main menu canvas is shown again with state 0.
					GMIDlet.menuCanvas.state=0;
					GMIDlet.display.setCurrent(GMIDlet.menuCanvas);
					e.printStackTrace();
				} 
				finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (connection != null) {
						try {
							connection.close();
						} catch (Exception e) {
						}
					}
				}
			}
			// After the fetch, fetchState moves past 1 and keeps rising, so the request is not
			// repeated unless fetchState is set back to 1.
			if (fetchState > 0) {
				fetchState++;
			}
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		if (GMIDlet.menuCanvas.menuImage == null) {
			try {
				GMIDlet.menuCanvas.menuImage = Image.createImage("/menu.png");
			}catch (Exception e) {
			}
		}	
		g.drawImage(GMIDlet.menuCanvas.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i=0;i<itemCount;i++) {
			// Only the first six entries are drawn, 15 pixels apart from y = 30, so the sixth
			// lands at y = 105.
			if(i<6)
			GMIDlet.font.drawString(g,items[i], GameCanvas.instance.screenWidth / 2, 30 + i*lineHeight,Graphics.TOP | Graphics.HCENTER);
		}
		
		GMIDlet.font.drawString(g,UiStrings.backLabel, 10, GameCanvas.instance.screenHeight-20,Graphics.BOTTOM | Graphics.LEFT);
		repaint();
	}

	public final void keyPressed(int keyCode) {
		// '*' matches the "(*)" in the back label.
		if (keyCode == -6 || keyCode == Canvas.KEY_STAR || keyCode == 21 || keyCode == -21) {
			try {
				if (connection != null) {
					connection.close();
				}
				System.gc();
				GMIDlet.menuCanvas.state=4;
				GMIDlet.display.setCurrent(GMIDlet.menuCanvas);
			} 
			catch (Exception e) {}
		}
	}
}
