/*
 * Loads localized texts with init and looks them up by numeric id. Lookup tries the current
 * language, Italian when none is set, then English if that was Italian or Italian otherwise, and
 * finally returns "#" plus the id. Before init, every lookup returns the generic language error
 * text.
 */
package videolive;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Testi localizzati, letti da /videolive/messages.properties.
 * Le chiavi sono id decimale + "_" + lingua (es. 32800_it, 32800_en).
 */
public class Loc {

	private static Properties testi = null;
	private static String lingua = null;

	public static void init(InputStream is) throws IOException {
		Properties p = new Properties();
		try {
			p.load(is);
		} finally {
			// The stream is closed even when loading fails, and then testi keeps its previous
			// table.
			is.close();
		}
		testi = p;
	}

	public static String getLocalizedString(int id) {
		if (testi == null) {
			return Constants.GENERIC_LANGUAGE_ERROR;
		}
		// Example: id 32800 with language "de" tries "32800_de", then "32800_it", then returns
		// "#32800".
		String primaria = (lingua == null) ? "it" : lingua;
		String testo = testi.getProperty(id + "_" + primaria);
		if (testo == null) {
			testo = testi.getProperty(id + "_" + (primaria.equals("it") ? "en" : "it"));
		}
		return (testo != null) ? testo : "#" + id;
	}

	public static String getS(int id) {
		return getLocalizedString(id);
	}

	public static void setLanguage(String lang) {
		lingua = lang;
	}

	public static String getLanguage() {
		return lingua;
	}
}
