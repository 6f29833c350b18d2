package com.brirelin.core.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Checks e-mail addresses in up to three levels: 1 the form of the address, 2 the mail servers
 * (MX records) of its domain, 3 asking those servers by SMTP whether they take mail for it.
 */
public class SMTPMXLookup {

	private static final Pattern ADDRESS = Pattern.compile("[^@\\s<>]+@[^@\\s<>]+\\.[^@\\s<>]+");

	private static final int SMTP_PORT = 25;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SMTPMXLookup");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Checks all addresses within the given time.
	 * 
	 * @param ignoreEmpty
	 *            true skips null or empty addresses, false counts them as invalid
	 * @param level
	 *            1 form only, 2 also the domain's mail servers, 3 (or more) also the SMTP check
	 * @return true if every address passes, false if one is empty and not ignored
	 * @throws ExecutionException
	 *             its cause is an EMailAddressException telling why an address was refused, or
	 *             the IOException of an SMTP check that could not be made
	 * @throws TimeoutException
	 *             when the check takes longer than time
	 */
	public static boolean isAddressValid(final List<String> addresses, final Boolean ignoreEmpty, int time, TimeUnit unit, final int level)
			throws InterruptedException, ExecutionException, TimeoutException {
		final int timeoutMillis = (int) Math.min(Integer.MAX_VALUE, unit.toMillis(time));
		Future<Boolean> check = EXECUTOR.submit(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (int i = 0; addresses != null && i < addresses.size(); i++) {
					String address = addresses.get(i);
					if (address == null || address.trim().length() == 0) {
						if (Boolean.TRUE.equals(ignoreEmpty)) {
							continue;
						}
						return Boolean.FALSE;
					}
					checkAddress(address.trim(), level, timeoutMillis);
				}
				return Boolean.TRUE;
			}
		});
		try {
			return check.get(time, unit).booleanValue();
		} catch (TimeoutException te) {
			check.cancel(true);
			throw te;
		}
	}

	private static void checkAddress(String address, int level, int timeoutMillis) throws EMailAddressException, IOException {
		if (!ADDRESS.matcher(address).matches()) {
			throw new EMailAddressException("Not an e-mail address: " + address, EMailAddressException.REASON.notValid);
		}
		if (level < 2) {
			return;
		}
		String domain = address.substring(address.indexOf('@') + 1);
		List<String> mailServers = getMailServers(domain);
		if (level < 3) {
			return;
		}
		IOException lastFailure = null;
		for (int i = 0; i < mailServers.size(); i++) {
			try {
				askServer(mailServers.get(i), address, timeoutMillis);
				return;
			} catch (IOException e) {
				// this server is not reachable: try the next one
				lastFailure = e;
			}
		}
		throw lastFailure;
	}

	/**
	 * The domain's mail servers, best preference first. A domain without MX records but with an
	 * address is its own mail server.
	 */
	private static List<String> getMailServers(String domain) throws EMailAddressException {
		List<String> servers = new ArrayList<String>();
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
			DirContext dns = new InitialDirContext(env);
			try {
			Attributes attrs = dns.getAttributes(domain, new String[] { "MX" });
			Attribute mx = attrs.get("MX");
			if (mx != null) {
				List<String> records = new ArrayList<String>();
				NamingEnumeration<?> en = mx.getAll();
				while (en.hasMore()) {
					// "10 mx.example.com." : preference, blank, host
					String[] parts = en.next().toString().trim().split("\\s+");
					String host = parts[parts.length - 1];
					if (host.endsWith(".")) {
						host = host.substring(0, host.length() - 1);
					}
					int preference = (parts.length > 1) ? Integer.parseInt(parts[0]) : 0;
					records.add(String.format("%010d %s", preference, host));
				}
				Collections.sort(records);
				for (String record : records) {
					servers.add(record.substring(record.indexOf(' ') + 1));
				}
			}
			} finally {
				dns.close();
			}
		} catch (NamingException e) {
			throw new EMailAddressException("No mail server found for domain: " + domain, e, EMailAddressException.REASON.domainName);
		} catch (NumberFormatException e) {
			throw new EMailAddressException("Bad MX record for domain: " + domain, e, EMailAddressException.REASON.domainName);
		}
		if (servers.isEmpty()) {
			try {
				InetAddress.getByName(domain);
				servers.add(domain);
			} catch (IOException e) {
				throw new EMailAddressException("No mail server found for domain: " + domain, e, EMailAddressException.REASON.domainName);
			}
		}
		return servers;
	}

	/**
	 * Asks the mail server whether it takes mail for the address: greeting, EHLO, MAIL FROM with
	 * an empty sender, RCPT TO. No mail is sent.
	 */
	private static void askServer(String server, String address, int timeoutMillis) throws EMailAddressException, IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(server, SMTP_PORT), timeoutMillis);
			socket.setSoTimeout(timeoutMillis);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "US-ASCII");
			if (readReply(in) != 220) {
				throw new EMailAddressException("Mail server " + server + " sent no valid greeting", EMailAddressException.REASON.invalidHeader);
			}
			if (command(out, in, "EHLO " + InetAddress.getLocalHost().getHostName()) != 250) {
				throw new EMailAddressException("Mail server " + server + " does not speak ESMTP", EMailAddressException.REASON.noESMTP);
			}
			if (command(out, in, "MAIL FROM:<>") != 250) {
				throw new EMailAddressException("Mail server " + server + " refused the check", EMailAddressException.REASON.invalidHeader);
			}
			int reply = command(out, in, "RCPT TO:<" + address + ">");
			command(out, in, "RSET");
			command(out, in, "QUIT");
			if (reply != 250 && reply != 251) {
				throw new EMailAddressException("Mail server " + server + " rejected " + address + " (" + reply + ")", EMailAddressException.REASON.rejected);
			}
		} finally {
			socket.close();
		}
	}

	private static int command(Writer out, BufferedReader in, String command) throws IOException {
		out.write(command + "\r\n");
		out.flush();
		return readReply(in);
	}

	/**
	 * Reads one reply, also one of several lines ("250-..." up to "250 ..."), and gives its code.
	 */
	private static int readReply(BufferedReader in) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("Mail server closed the connection");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		try {
			return Integer.parseInt(line.substring(0, Math.min(3, line.length())));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
