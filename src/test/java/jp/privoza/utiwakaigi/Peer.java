package jp.privoza.utiwakaigi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second user on a plain socket, registered on the chat stand-in, speaking its protocol. */
class Peer implements AutoCloseable {
	final Socket socket = new Socket("localhost", 50011);
	final PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
	final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

	Peer(String user, String pass) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		out.println("15" + HKA2.M1A(user + ":" + pass, ChatStandIn.KEY));
		next("13");		// in the first room
	}

	/** the rest of the next line that starts with code */
	String next(String code) throws InterruptedException {
		for (String line; (line = lines.poll(30, TimeUnit.SECONDS)) != null;) {
			if (line.startsWith(code)) {
				return line.substring(code.length());
			}
		}
		throw new AssertionError("no line " + code);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
