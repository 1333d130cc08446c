/*
 * Stand-in for the chat server (the real one can't be had here). It speaks the line protocol that
 * SocketEx and MyService use, with the project's own HAN and HKA2 for its encodings, and keeps users,
 * rooms, settings, titles and each room's recent lines in memory. main() starts it with the FTP stand-in.
 */
package jp.privoza.utiwakaigi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatStandIn extends Thread {

	static final String KEY = "inhg54678gfexgm,";
	static final String LOBBY = "全体";	// 誰もが最初にいる部屋
	private static final int RECENT = 30;

	private final ServerSocket server;
	private final String versions;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, List<String>> rooms = new HashMap<>();	// 部屋と最近の発言
	private final List<Conn> conns = new CopyOnWriteArrayList<>();

	static class User {
		String pass;
		String room = LOBBY;
		String title = "*";
		final Map<String, String> settings = new LinkedHashMap<>();

		User(String pass) {
			this.pass = pass;
		}
	}

	/**
	 * @param versions 使ってよいクライアントの版（カンマ区切り）
	 */
	public ChatStandIn(int port, String versions) throws IOException {
		server = new ServerSocket(port);
		this.versions = versions;
		rooms.put(LOBBY, new ArrayList<String>());
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		FtpStandIn.start(new File(System.getProperty("ftp.home", "target/ftp-home")));
		new ChatStandIn(Integer.getInteger("chat.port", 50001), System.getProperty("chat.versions", "4.2a")).run();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Conn c = new Conn(server.accept());
				conns.add(c);
				c.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Closes every client's connection; the server goes on listening. */
	public void dropConnections() throws IOException {
		for (Conn c : conns) {
			c.socket.close();
		}
	}

	public void close() throws IOException {
		server.close();
		dropConnections();
	}

	class Conn extends Thread {
		final Socket socket;
		final PrintWriter pw;
		String name;
		User user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			setDaemon(true);
		}

		void send(String line) {
			pw.println(line);
		}

		@Override
		public void run() {
			send("80");
			send("23" + versions);
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = br.readLine()) != null;) {
					if (line.length() >= 2) {
						synchronized (ChatStandIn.this) {
							handle(this, line.substring(0, 2), line.substring(2));
						}
					}
				}
			} catch (IOException e) {
				// dropped
			}
			conns.remove(this);
			synchronized (ChatStandIn.this) {
				if (user != null) {
					count(user.room);
				}
			}
		}
	}

	private void handle(Conn c, String code, String body) {
		if (code.equals("11") || code.equals("15") || code.equals("32") || code.equals("33")) {
			account(c, code, body);
			return;
		}
		if (c.user == null) {
			return;
		}
		String room = c.user.room;
		switch (code) {
			case "00":
				for (Conn m : members(room)) {
					m.send((m == c ? "00" : "01") + body);
				}
				List<String> recent = rooms.get(room);
				recent.add(body);
				if (recent.size() > RECENT) {
					recent.remove(0);
				}
				break;
			case "12":
				String created = HAN.M1F(body, "1gw2");
				if (!created.isEmpty() && !rooms.containsKey(created) && !isServerName(created)) {
					rooms.put(created, new ArrayList<String>());
					move(c, created);
				}
				break;
			case "13":
				String entered = HAN.M1F(body, "1gw2");
				if (rooms.containsKey(entered)) {
					move(c, entered);
				}
				break;
			case "23":
				String invited = HAN.M1F(body, "4u5f");
				for (Conn m : conns) {
					if (m.user != null && m.name.equals(invited)) {
						move(m, room);
					}
				}
				break;
			case "24":
				move(c, LOBBY);
				break;
			case "14":
				page(c);
				break;
			case "20":
				if (body.length() == 4) {
					c.user.settings.put(body.substring(0, 2), body);
				}
				break;
			case "25":
				c.user.title = body;
				break;
			case "31":
				for (Conn m : members(room)) {
					m.send("31");
				}
				break;
		}
	}

	/** 11 login, 32 login again after a reconnection, 15 register, 33 password change */
	private void account(Conn c, String code, String body) {
		String[] namePass = HKA2.M1F(body, KEY).split(":", 2);
		if (namePass.length < 2) {
			return;
		}
		String name = namePass[0];
		User u = users.get(name);
		if (code.equals("15")) {
			if (u != null || isServerName(name)) {
				return;
			}
			u = new User(namePass[1]);
			users.put(name, u);
		} else if (code.equals("33")) {
			if (c.user == null || !name.equals(c.name)) {
				return;
			}
			c.user.pass = namePass[1];
			c.send("11" + body);
			return;
		} else if (u == null || !u.pass.equals(namePass[1])) {
			return;
		}
		c.send("11" + body);
		c.name = name;
		c.user = u;
		c.send("20" + String.join("", u.settings.values()));
		c.send("25" + u.title);
		move(c, u.room);
	}

	private static boolean isServerName(String name) {
		return name.startsWith("全") || name.startsWith("無");
	}

	private List<Conn> members(String room) {
		List<Conn> list = new ArrayList<>();
		for (Conn m : conns) {
			if (m.user != null && m.user.room.equals(room)) {
				list.add(m);
			}
		}
		return list;
	}

	private void move(Conn c, String room) {
		String old = c.user.room;
		c.user.room = room;
		c.send("13" + HKA2.M1A(HAN.M1A(room, "4u5f"), KEY));
		page(c);
		count(old);
		count(room);
	}

	/** the room line with its member count, to every member */
	private void count(String room) {
		String line = "10" + HKA2.M1A(HAN.M1A(room, "1gw2") + " ( " + members(room).size() + " )", KEY);
		for (Conn m : members(room)) {
			m.send(line);
		}
	}

	/** a fresh page with the room's recent lines */
	private void page(Conn c) {
		c.send("21");
		for (String line : rooms.get(c.user.room)) {
			c.send("00" + line);
		}
	}
}
