/*
 * Static helpers for the videolive UI: loading a resource image, finding a named child of a panel,
 * and a reversible escaping. In that escaping, codeMessage writes each character outside \w as @
 * and three decimal digits, and cleanMessage turns those back into characters.
 */
package videolive;

import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class VideoliveUtil {

	/** Retriving of an image from the current JAR archive */

	public static Image getImageFromJar(String pathJAR) {
		// A path without a leading slash is resolved in VideoliveNew's package; a missing resource
		// returns null.
		URL imageIconFile = VideoliveNew.class.getResource(pathJAR);

		if (imageIconFile == null) {
			return null;
		}

		return ((new ImageIcon(imageIconFile)).getImage());
	}

	/** Retriving of a component by its name */

	public static Component getComponentByName(String componentName,
			Panel panel) {
		// Searches only direct children, skips unnamed ones, and returns the first exact match or
		// null.
		for (int i = 0; i < panel.getComponentCount(); i++) {
			Component temp = panel.getComponent(i);

			if (temp.getName() == null) {
				continue;
			}

			if (temp.getName().equals(componentName)) {
				return temp;
			}
		}

		return null;
	}

	/** Retriving of a component by its name */

	public static Component getComponentByName(String componentName,
			JPanel panel) {
		for (int i = 0; i < panel.getComponentCount(); i++) {
			Component temp = panel.getComponent(i);

			if (temp.getName() == null) {
				continue;
			}

			if (temp.getName().equals(componentName)) {
				return temp;
			}
		}

		return null;
	}

	/** Codifica di un messaggio */

	public static String codeMessage(String message) {
		int ch;
		String asciiCode;
		String ret = "";

		for (int i = 0; i < message.length(); i++) {
			// \w covers only ASCII letters, digits and underscore, so "a b" becomes "a@032b" and a
			// literal @ becomes "@064".
			if (!message.substring(i, i + 1).matches("\\w")) {
				ch = message.codePointAt(i);

				if (ch > 999) { // @ reads three digits: the character goes as its UTF-8 bytes in %XX
					ret += URLEncoder.encode(new String(Character.toChars(ch)), StandardCharsets.UTF_8);
					i += Character.charCount(ch) - 1;
					continue;
				}

				asciiCode = String.valueOf(ch);

				// Three fixed digits let cleanMessage's @\d{3} leave a following digit literal, as
				// in "@0325".
				while (asciiCode.length() < 3) {
					asciiCode = "0" + asciiCode;
				}

				ret += "@" + asciiCode;
			} else {
				ret += message.substring(i, i + 1);
			}
		}

		return ret;
	}

	/** Decodifica di un messaggio */

	public static String cleanMessage(String message) {
		String ret = "";
		Pattern p = Pattern.compile("@\\d{3}");
		Matcher m = p.matcher(message);
		int count = 0;

		while (m.find()) {
			// Each @ddd shrinks from four characters to one, so ret.length() plus three per match
			// is the offset in message. For "a@032b", the first match appends "a" and a space, and
			// the tail "b" is added below.
			ret += message.substring(ret.length() + (count * 3), m.start())
					+ (char) Integer.parseInt(m.group(0).substring(1));
			count++;
		}

		if (ret.length() + (count * 3) < message.length()) {
			ret += message.substring(ret.length() + (count * 3));
		}

		return ret;
	}

}
