package browser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/*
 * Il sito della pagina per i test: su 127.0.0.1 serve /lezione.vl a pezzi di 4 KB (con una pausa tra i pezzi), risponde
 * 404 a /manca.vl e "OK" a ogni altra richiesta (statistiche, risposte), che tiene in richieste.
 */
class Sito {

	/**
	 * Handler threads from the cached pool add to this list while the test thread reads it.
	 * Iterating it needs the list's own lock, as richiesto does.
	 */
	final List<String> richieste = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	Sito(byte[] lezione, long pausa) throws IOException {
		// Port 0 lets the system pick a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", s -> {
			String uri = s.getRequestURI().toString();
			try (OutputStream out = s.getResponseBody()) {
				if (uri.equals("/lezione.vl")) {
					// With HttpServer, a length of 0 means a chunked response, so an empty
					// recording is sent as an empty chunked body.
					s.sendResponseHeaders(200, lezione.length);
					for (int i = 0; i < lezione.length; i += 4096) {
						out.write(lezione, i, Math.min(4096, lezione.length - i));
						out.flush();
						// A pause of 0 sends the pieces back to back. The last piece is shorter,
						// e.g. 10000 bytes go as 4096, 4096 and 1808.
						Thread.sleep(pausa);
					}
				} else if (uri.equals("/manca.vl")) {
					// -1 tells HttpServer that there is no body.
					s.sendResponseHeaders(404, -1);
				} else {
					// Only requests other than the two files are kept, with their query string
					// included.
					richieste.add(uri);
					// The length matches the two bytes of "OK".
					s.sendResponseHeaders(200, 2);
					out.write("OK".getBytes());
				}
			} catch (Exception e) {
				// il browser chiude presto la lettura della registrazione di cui vuole solo le dimensioni
			}
		});
		server.start();
	}

	String url(String percorso) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + percorso;
	}

	/**
	 * Substring match under the list's lock, so handlers cannot add while it iterates.
	 */
	boolean richiesto(String parte) {
		synchronized (richieste) {
			for (String r : richieste)
				if (r.contains(parte))
					return true;
		}
		return false;
	}
}
