// Stand-in for the game's server (not the real one), written from the client's callers; accounts, friendships and results live in memory only.
package server;

import static communication.Message.*;

import Tools.Amis;
import communication.Erreurs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;

/**
 * One thread per connection. Shared state (accounts, who is online, searches, invitations, matches)
 * is guarded by this server's monitor; writes to one client are guarded by its output stream.
 */
public class GameServer {
	// Player states as adapter.AmisAdapter reads them.
	static final int ETAT_CONNECTE = 1, ETAT_WAITING_GAME = 2, ETAT_EN_JEU = 3, ETAT_ATTENTE_REVANCHE = 6, ETAT_REVANCHE_ACCEPTE = 7, ETAT_TRAINING = 8;
	/** Block codes per list (LANCER_PARTIE, LANCER_REVANCHE and each BLOCS_SUIVANT). */
	static final int LIST = 500;

	interface Payload { void write(ObjectOutputStream os) throws IOException; }

	static class Account {
		final int id;
		final String pseudo, hash, mail;
		int vict, def, deco;
		final Set<String> friends = new LinkedHashSet<>(), askers = new LinkedHashSet<>();
		Account(int id, String pseudo, String hash, String mail) { this.id = id; this.pseudo = pseudo; this.hash = hash; this.mail = mail; }
	}

	/** Two players sharing one growing block sequence, each with its own position in it. */
	class Match {
		final Session a, b;
		final ArrayList<Integer> seq = new ArrayList<>();
		final Map<Session, Integer> pos = new HashMap<>();
		final Set<Session> rematch = new HashSet<>();
		boolean finished;
		Match(Session a, Session b) { this.a = a; this.b = b; }

		/** A new sequence; both players start past its first list, which this returns. */
		LinkedList<Integer> restart() {
			seq.clear();
			rematch.clear();
			finished = false;
			pos.put(a, 0);
			pos.put(b, LIST);
			return next(a);
		}

		/** The player's next list of the shared sequence, which grows as needed. */
		LinkedList<Integer> next(Session s) {
			int p = pos.get(s);
			while (seq.size() < p + LIST) seq.add(random.nextInt(10));
			pos.put(s, p + LIST);
			return new LinkedList<>(seq.subList(p, p + LIST));
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Session> online = new HashMap<>();
	private final List<Session> queue = new ArrayList<>();
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<>());
	private final Random random = new Random();
	private final int port;
	private ServerSocket server;
	private Thread acceptor;

	public GameServer(int port) { this.port = port; }

	/** Binds the port (0 = any free one) and accepts on a daemon thread; returns once listening. */
	public void start() throws IOException {
		server = new ServerSocket(port);
		acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket c = server.accept();
					sockets.add(c);
					Thread t = new Thread(new Session(c), "game-client");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// closed
			}
		}, "game-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() { return server.getLocalPort(); }

	/** Closes the listening socket and every client socket; returns once the port is free. */
	public void close() {
		quiet(server);
		synchronized (sockets) { for (Socket s : sockets) quiet(s); }
		try { acceptor.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	public static void main(String[] args) throws Exception {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		s.start();
		System.out.println("Game server stand-in listening on port " + s.getPort());
		s.acceptor.join();
	}

	static void quiet(AutoCloseable c) {
		try { if (c != null) c.close(); } catch (Exception e) { }
	}

	static Payload obj(Object x) { return o -> { o.reset(); o.writeObject(x); }; }

	static Payload utf(String x) { return o -> o.writeUTF(x); }

	class Session implements Runnable {
		final Socket socket;
		ObjectOutputStream os;
		ObjectInputStream is;
		Account acc;
		int state;
		Match match;
		Session quickWith, inviting, invitedBy;
		boolean quickOk;

		Session(Socket socket) { this.socket = socket; }

		public void run() {
			try (socket) {
				os = new ObjectOutputStream(socket.getOutputStream());
				os.flush();
				is = new ObjectInputStream(socket.getInputStream());
				int code = is.read();
				if (code == CREATE_ACCOUNT) {
					String p = is.readUTF(), h = is.readUTF(), m = is.readUTF();
					boolean ok;
					synchronized (GameServer.this) {
						ok = !accounts.containsKey(p);
						if (ok) accounts.put(p, new Account(accounts.size() + 1, p, h, m));
					}
					send(ok ? CREATE_ACCOUNT_OK : CREATE_ACCOUNT_ECHEC, null);
				} else if (code == MDP_FORGET) {
					String m = is.readUTF();
					boolean ok;
					synchronized (GameServer.this) { ok = accounts.values().stream().anyMatch(a -> a.mail.equals(m)); }
					send(ok ? MDP_FORGET_OK : MDP_FORGET_ERREUR, null);
				} else if (code == CONNECTION && login()) {
					loop();
				}
			} catch (IOException | ClassNotFoundException e) {
				// dropped connection
			} finally {
				leave();
				sockets.remove(socket);
			}
		}

		/** Writes one message (code, then payload) and flushes; a failed write closes this client. */
		void send(int code, Payload p) {
			synchronized (os) {
				try {
					os.write(code);
					if (p != null) p.write(os);
					os.flush();
				} catch (IOException e) {
					quiet(socket);
				}
			}
		}

		boolean login() throws IOException {
			String p = is.readUTF(), h = is.readUTF();
			synchronized (GameServer.this) {
				Account a = accounts.get(p);
				int err = a == null || !a.hash.equals(h) ? Erreurs.USER_UNKNOWN : online.containsKey(p) ? Erreurs.ALREADY_CONNECTED : -1;
				if (err >= 0) {
					send(CONNECTION_ERREUR, o -> o.write(err));
					return false;
				}
				acc = a;
				state = ETAT_CONNECTE;
				online.put(p, this);
				send(CONNECTION_VALIDEE, null);
				for (String asker : a.askers) send(ADD_AMI_DEMANDE, utf(asker));
				notifyFriends();
				return true;
			}
		}

		void loop() throws IOException, ClassNotFoundException {
			while (true) {
				int c = is.read();
				switch (c) {
					case -1, DECONNEXION, DECONNEXION_AFK -> { return; }
					case PING -> { long t = is.readLong(); send(PING, o -> o.writeLong(t)); }
					case CONFIGURATION, STAT -> relay(c, obj(is.readObject()));
					case PAUSE -> { is.readObject(); relay(c, null); }
					case MALUS -> { int n = is.read(); relay(c, o -> o.write(n)); }
					case MESSAGE -> relay(c, utf(is.readUTF()));
					case RESUME -> relay(c, null);
					case ADD_FRIENDS -> addFriend(is.readUTF());
					case ADD_AMI_DEMANDE_OK, ADD_AMI_DEMANDE_ERREUR -> answerFriend(is.readUTF(), c == ADD_AMI_DEMANDE_OK);
					case JEU_AMIS -> invite(is.readUTF());
					default -> { synchronized (GameServer.this) { handle(c); } }
				}
			}
		}

		/** Messages without payload (any other code is ignored). Called under the server lock. */
		void handle(int c) {
			Session o = opponent();
			switch (c) {
				case GET_FRIENDS -> { backToMenu(ETAT_CONNECTE); sendFriends(); }
				case RETOUR_MENU, PROPOSITION_PARTIE_RAPIDE_REFUSE -> backToMenu(ETAT_CONNECTE);
				case TRAINING -> backToMenu(ETAT_TRAINING);
				case QUICK_PLAY -> {
					if (match != null) return;
					leaveLobby();
					setState(ETAT_WAITING_GAME);
					seek();
				}
				case PROPOSITION_PARTIE_RAPIDE_OK -> {
					if (quickWith == null) return;
					if (quickWith.quickWith != this) { searchAgain(); return; }
					quickOk = true;
					if (quickWith.quickOk) startMatch(quickWith, this);
				}
				case PROPOSITION_PARTIE_OK -> {
					Session s = invitedBy;
					invitedBy = null;
					if (s == null || s.inviting != this) return;
					if (s.match == null && match == null) startMatch(s, this);
					else refused(s);
				}
				case PROPOSITION_PARTIE_REFUSE -> dropInvite();
				case BLOCS_SUIVANT -> { if (match != null) send(BLOCS_SUIVANT, obj(match.next(this))); }
				case DEFAITE -> {
					if (o == null || match.finished) return;
					match.finished = true;
					acc.def++;
					o.acc.vict++;
					send(DEFAITE, null);
					o.send(VICTOIRE, null);
					setState(ETAT_ATTENTE_REVANCHE);
					o.setState(ETAT_ATTENTE_REVANCHE);
				}
				case REVANCHE_ACCEPTEE -> {
					if (o == null) return;
					o.send(REVANCHE_ACCEPTEE, null);
					if (!match.finished) return;
					match.rematch.add(this);
					setState(ETAT_REVANCHE_ACCEPTE);
					if (match.rematch.contains(o)) {
						Payload list = obj(match.restart());
						send(LANCER_REVANCHE, list);
						o.send(LANCER_REVANCHE, list);
						setState(ETAT_EN_JEU);
						o.setState(ETAT_EN_JEU);
					}
				}
				case REVANCHE_REFUSEE -> {
					if (o != null) o.send(REVANCHE_REFUSEE, null);
					match = null;
					setState(ETAT_CONNECTE);
				}
				default -> { }
			}
		}

		/** Sends to the opponent of the current match, if any; the payload has already been read. */
		void relay(int c, Payload p) {
			synchronized (GameServer.this) {
				Session o = opponent();
				if (o != null) o.send(c, p);
			}
		}

		Session opponent() {
			if (match == null) return null;
			Session o = match.a == this ? match.b : match.a;
			return o.match == match ? o : null;
		}

		void setState(int s) {
			if (state == s) return;
			state = s;
			notifyFriends();
		}

		/** Menu, search cancel or training: leaves any search or invitation made (not during a match). */
		void backToMenu(int s) {
			if (match != null) return;
			leaveLobby();
			setState(s);
		}

		/**
		 * Leaves the quick search and cancels one's invitation. A proposed partner who has accepted goes back
		 * to searching now; one still deciding hears of it on accepting, and nothing on refusing.
		 */
		void leaveLobby() {
			queue.remove(this);
			Session q = quickWith;
			quickWith = null;
			quickOk = false;
			if (q != null && q.quickWith == this && q.quickOk) q.searchAgain();
			Session f = inviting;
			inviting = null;
			if (f != null && f.invitedBy == this) f.invitedBy = null;
		}

		/** Tells this player the proposed partner is gone, and searches again. */
		void searchAgain() {
			quickWith = null;
			quickOk = false;
			send(ATTENDRE_PARTIE, null);
			seek();
		}

		/** Pairs with another searcher (both get the offer), else waits in the queue. */
		void seek() {
			for (Session o : queue) {
				if (o == this) continue;
				queue.remove(o);
				queue.remove(this);
				quickWith = o;
				o.quickWith = this;
				send(PROPOSITION_PARTIE_RAPIDE, utf(o.acc.pseudo));
				o.send(PROPOSITION_PARTIE_RAPIDE, utf(acc.pseudo));
				return;
			}
			if (!queue.contains(this)) queue.add(this);
		}

		/** Refuses the invitation this player received, if it still stands. */
		void dropInvite() {
			Session s = invitedBy;
			invitedBy = null;
			if (s != null && s.inviting == this) refused(s);
		}

		void refused(Session inviter) {
			inviter.inviting = null;
			inviter.setState(ETAT_CONNECTE);
			inviter.send(PROPOSITION_PARTIE_REFUSE, null);
		}

		void startMatch(Session a, Session b) {
			for (Session s : List.of(a, b)) {
				queue.remove(s);
				s.quickWith = s.inviting = null;
				s.quickOk = false;
				s.dropInvite();
			}
			Match m = new Match(a, b);
			a.match = b.match = m;
			Payload list = obj(m.restart());
			a.send(LANCER_PARTIE, list);
			b.send(LANCER_PARTIE, list);
			a.setState(ETAT_EN_JEU);
			b.setState(ETAT_EN_JEU);
		}

		void addFriend(String p) {
			synchronized (GameServer.this) {
				Account t = accounts.get(p);
				int err = t == null || t == acc ? Erreurs.ADD_AMIS_PSEUDO_INEXISTANT
						: acc.friends.contains(p) || t.askers.contains(acc.pseudo) ? Erreurs.ADD_AMIS_DEJA_FRIENDS : -1;
				if (err >= 0) {
					send(ADD_AMI_DEMANDE_ERREUR, o -> o.writeInt(err));
					return;
				}
				t.askers.add(acc.pseudo);
				send(ADD_AMI_DEMANDE_SEND, null);
				Session ts = online.get(p);
				if (ts != null) ts.send(ADD_AMI_DEMANDE, utf(acc.pseudo));
			}
		}

		void answerFriend(String asker, boolean ok) {
			synchronized (GameServer.this) {
				if (!acc.askers.remove(asker) || !ok) return;
				Account a = accounts.get(asker);
				a.askers.remove(acc.pseudo);
				a.friends.add(acc.pseudo);
				acc.friends.add(asker);
				Session as = online.get(asker);
				if (as != null) {
					as.send(ADD_AMI_OK, null);
					as.sendFriends();
				}
				sendFriends();
			}
		}

		void invite(String p) {
			synchronized (GameServer.this) {
				if (match != null) return;
				leaveLobby();
				Session f = online.get(p);
				if (f == null || f == this || !acc.friends.contains(p) || f.state != ETAT_CONNECTE || f.match != null || f.invitedBy != null) {
					send(JEU_AMIS_REFUSE, null);
					setState(ETAT_CONNECTE);
					return;
				}
				inviting = f;
				f.invitedBy = this;
				setState(ETAT_WAITING_GAME);
				f.send(PROPOSITION_PARTIE, utf(acc.pseudo));
			}
		}

		/** The connected friends with their state and results. */
		void sendFriends() {
			ArrayList<Amis> list = new ArrayList<>();
			for (String f : acc.friends) {
				Session t = online.get(f);
				if (t == null) continue;
				Amis a = new Amis(t.acc.id, t.acc.vict, t.acc.def, t.acc.deco);
				a.setPseudo(f);
				a.setEtat(t.state);
				list.add(a);
			}
			send(AMIS_CONNECTE, obj(list));
		}

		void notifyFriends() {
			for (String f : acc.friends) {
				Session t = online.get(f);
				if (t != null) t.sendFriends();
			}
		}

		/** End of session: search, invitations and match are left; friends see the player go. */
		void leave() {
			synchronized (GameServer.this) {
				if (acc == null || online.get(acc.pseudo) != this) return;
				online.remove(acc.pseudo);
				leaveLobby();
				dropInvite();
				Session o = opponent();
				if (o != null && !match.finished) {
					match.finished = true;
					acc.deco++;
					o.send(ADV_DECO, null);
					o.setState(ETAT_ATTENTE_REVANCHE);
				} else if (o != null) {
					o.send(REVANCHE_REFUSEE, null);
				}
				match = null;
				state = 0;
				notifyFriends();
			}
		}
	}
}
