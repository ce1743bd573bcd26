// Stand-in for the Videolive live server (the real one can't be had): an HTTP server on a port of this machine.
// It checks the credentials it was started with (RES=OK or the authentication error), streams the packets of a
// recording in real time to the three connections (CF to chat, AF and AI to audio, the rest to video), sends each line
// of its standard input (SET STATE=3, LEVEL X=2, ...) as a CF packet to the chat connections, relays chatwrite as a
// CHAT line, answers nick, logout and service.php?cmd=check_hash_test, and prints every request it gets.
//   java -cp target/classes liveserver.LiveServer PORT recording.vl [usr=U] [pwd=P] [codticket=T] [hash=H]
package liveserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LiveServer {

	private static final Map<String, String> credenziali = new HashMap<String, String>();
	private static final List<Object[]> pacchetti = new ArrayList<Object[]>(); // tipo, tempo, dati
	private static final List<Object[]> chat = new CopyOnWriteArrayList<Object[]>(); // out, inizio

	public static void main(String[] args) throws Exception {
		for (int i = 2; i < args.length; i++)
			credenziali.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		try (DataInputStream in = new DataInputStream(new FileInputStream(args[1]))) {
			in.skipBytes(6);
			byte[] testata = new byte[12];
			for (boolean info = true; in.read(testata, 0, 1) > 0; info = false) {
				in.readFully(testata, 1, 11);
				ByteBuffer b = ByteBuffer.wrap(testata).order(ByteOrder.LITTLE_ENDIAN);
				byte[] dati = new byte[b.getInt(8)];
				in.readFully(dati);
				if (!info)
					pacchetti.add(new Object[] { new String(testata, 2, 2), b.getInt(4) & 0xffffffffL, dati });
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", LiveServer::rispondi);
		server.start();
		System.out.println("LiveServer: porta " + args[0] + ", " + pacchetti.size() + " pacchetti");
		BufferedReader comandi = new BufferedReader(new InputStreamReader(System.in));
		for (String riga; (riga = comandi.readLine()) != null;)
			aChat(riga);
	}

	private static void rispondi(HttpExchange ex) throws IOException {
		System.out.println("GET " + ex.getRequestURI());
		Map<String, String> q = new HashMap<String, String>();
		if (ex.getRequestURI().getRawQuery() != null)
			for (String p : ex.getRequestURI().getRawQuery().split("&"))
				if (p.indexOf('=') > 0)
					q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		String com = q.getOrDefault("com", "");
		if (com.equals("chat") || com.equals("audio") || com.equals("video")) {
			boolean ok = true;
			for (String k : new String[] { "usr", "pwd", "codticket" })
				ok &= !credenziali.containsKey(k) || credenziali.get(k).equals(q.get(k));
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			long inizio = System.currentTimeMillis();
			try {
				scrivi(out, "LH", 0, (ok ? "RES=OK" : "RES=KO WHY=Errore in fase di autenticazione").getBytes());
				if (!ok)
					return;
				if (com.equals("chat"))
					chat.add(new Object[] { out, inizio });
				for (Object[] p : pacchetti) {
					String tipo = (String) p[0];
					if (com.equals(tipo.equals("CF") ? "chat" : tipo.equals("AF") || tipo.equals("AI") ? "audio" : "video")) {
						attendi(out, inizio, (Long) p[1]);
						scrivi(out, tipo, (Long) p[1], (byte[]) p[2]);
					}
				}
				attendi(out, inizio, Long.MAX_VALUE); // finita la registrazione, solo battiti finche' il client resta
			} catch (IOException | InterruptedException e) {
				System.out.println("chiusa: com=" + com);
			} finally {
				chat.removeIf(c -> c[0] == out);
				ex.close();
			}
			return;
		}
		String risposta = "OK";
		if (com.equals("chatwrite")) {
			Matcher m = Pattern.compile("@(\\d{3})").matcher(q.getOrDefault("text", ""));
			StringBuffer testo = new StringBuffer();
			while (m.find())
				m.appendReplacement(testo, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
			m.appendTail(testo);
			aChat("CHAT TEXT='" + testo.toString().replace("'", "@039") + "' USER=" + q.get("usr") + " NICK=" + q.get("nick"));
		} else if ("check_hash_test".equals(q.get("cmd")) && !q.getOrDefault("hash", "").equals(credenziali.get("hash")))
			risposta = "KO";
		byte[] b = (risposta + "\n").getBytes();
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/* una riga di comando (CF) a tutte le connessioni chat, col tempo trascorso dalla loro apertura */
	private static void aChat(String riga) {
		System.out.println("CF " + riga);
		for (Object[] c : chat)
			try {
				scrivi((OutputStream) c[0], "CF", System.currentTimeMillis() - (Long) c[1], (riga + "\n").getBytes());
			} catch (IOException e) {
				chat.remove(c);
			}
	}

	/* attende il tempo t della registrazione; intanto un battito (*F) ogni 2 s, come il server vero */
	private static void attendi(OutputStream out, long inizio, long t) throws IOException, InterruptedException {
		for (long ora; (ora = System.currentTimeMillis() - inizio) < t;) {
			Thread.sleep(Math.min(2000, t - ora));
			if (ora + 2000 < t)
				scrivi(out, "*F", ora + 2000, new byte[0]);
		}
	}

	private static void scrivi(OutputStream out, String tipo, long tempo, byte[] dati) throws IOException {
		synchronized (out) {
			out.write(ByteBuffer.allocate(12 + dati.length).order(ByteOrder.LITTLE_ENDIAN).put(("TV" + tipo).getBytes())
					.putInt((int) tempo).putInt(dati.length).put(dati).array());
			out.flush();
		}
	}
}
