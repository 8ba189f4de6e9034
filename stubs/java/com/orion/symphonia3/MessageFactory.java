// Stand-in for the com.orion.symphonia3 HL7 library, which cannot be had (see MessageFactory).
package com.orion.symphonia3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the com.orion.symphonia3 HL7 library (which cannot be had): builds HL7 v2 messages
 * from a message definition file of its own format (stubs/resources/hl7/messages.def describes it)
 * and reads ER7 text back into the same tree. After loadDefinition a factory is only read, so
 * createMessage and parse may run on many threads at once.
 */
public class MessageFactory {

	private final Map<String, List<String>> types = new HashMap<String, List<String>>();
	private final Map<String, List<String>> segments = new HashMap<String, List<String>>();
	private final Map<String, Def> requests = new HashMap<String, Def>();
	private final Map<String, Def> replies = new HashMap<String, Def>();

	public MessageFactory() {
	}

	/**
	 * Reads a definition from a file, or else from a classpath resource of that name.
	 */
	public void loadDefinition(String filename) throws IOException {
		File f = new File(filename);
		InputStream in = f.isFile() ? new FileInputStream(f) : MessageFactory.class.getClassLoader().getResourceAsStream(filename);
		if (in == null) throw new FileNotFoundException("Message definition not found: " + filename);
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			int n = 0;
			while ((line = r.readLine()) != null) {
				n++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				List<String> t = tokens(line);
				if (t.size() < 2) throw new IOException(filename + ":" + n + ": incomplete line");
				String kind = t.get(0), name = t.get(1);
				List<String> rest = new ArrayList<String>(t.subList(2, t.size()));
				if (kind.equals("T")) types.put(name.toLowerCase(), rest);
				else if (kind.equals("S")) segments.put(name.toUpperCase(), rest);
				else if (kind.equals("M") && rest.size() > 0 && (rest.get(0).equals(">") || rest.get(0).equals("<"))) {
					Def d = new Def(Def.GROUP, name);
					items(d, rest, 1, filename + ":" + n);
					for (String each : name.split(",")) (rest.get(0).equals(">") ? requests : replies).put(each.toUpperCase(), d);
				} else throw new IOException(filename + ":" + n + ": unknown line");
			}
		} finally {
			r.close();
		}
	}

	/** A new empty message, or null when the definition holds no message of that name. */
	public MessageElement createMessage(String name) {
		Def d = name == null ? null : requests.get(name.toUpperCase());
		return d == null ? null : new MessageElement(d, new MessageElement.Node(d), true, name);
	}

	/**
	 * Reads ER7 text; the structure is chosen by MSH-9 (TYPE_TRIGGER, else TYPE), the reply form
	 * first and then the request form. Null when the text is no message this definition can read.
	 */
	public MessageElement parse(String text) {
		if (text == null) return null;
		List<String[]> segs = new ArrayList<String[]>();
		char[] sep = null;
		for (String line : text.split("\r\n|\r|\n")) {
			if (line.length() == 0) continue;
			if (sep == null) {
				if (!line.startsWith("MSH") || line.length() < 8) return null;
				int end = line.indexOf(line.charAt(3), 4);
				String enc = line.substring(4, end < 0 ? line.length() : end);
				enc += "^~\\&".substring(Math.min(enc.length(), 4));
				sep = new char[] { line.charAt(3), enc.charAt(0), enc.charAt(1), enc.charAt(2), enc.charAt(3) };
			}
			String[] f = line.split(Pattern.quote(String.valueOf(sep[0])), -1);
			if (f[0].equals("MSH")) {
				String[] g = new String[f.length + 1];
				g[0] = f[0];
				g[1] = String.valueOf(sep[0]);
				System.arraycopy(f, 1, g, 2, f.length - 1);
				f = g;
			}
			segs.add(f);
		}
		if (sep == null || segs.get(0).length < 10) return null;
		String[] type = segs.get(0)[9].split(Pattern.quote(String.valueOf(sep[1])), -1);
		String name = type[0].toUpperCase();
		if (type.length > 1 && type[1].length() > 0) {
			String full = name + "_" + type[1].toUpperCase();
			if (requests.containsKey(full) || replies.containsKey(full)) name = full;
		}
		if (!requests.containsKey(name) && !replies.containsKey(name)) return null;
		Def reply = replies.containsKey(name) ? replies.get(name) : replies.get("*");
		for (Def d : new Def[] { reply, requests.get(name) }) {
			if (d == null) continue;
			MessageElement.Node root = new MessageElement.Node(d);
			if (match(d, root, segs, 0, sep) == segs.size()) return new MessageElement(d, root, false, name);
		}
		return null;
	}

	/** Takes segments in definition order; a group starts at its first segment. */
	private static int match(Def d, MessageElement.Node n, List<String[]> segs, int pos, char[] sep) {
		for (int i = 0; i < d.kids.length; i++) {
			Def c = d.kids[i];
			while (pos < segs.size() && c.firstSegment().equalsIgnoreCase(segs.get(pos)[0])) {
				MessageElement.Node k = new MessageElement.Node(c);
				if (c.kind == Def.SEGMENT) {
					String[] f = segs.get(pos++);
					for (int p = 1; p < f.length && p <= c.kids.length; p++) {
						if (f[p].length() == 0 || (c.id.equals("MSH") && p <= 2)) continue;
						Def fd = c.kids[p - 1];
						String[] reps = f[p].split(Pattern.quote(String.valueOf(sep[2])), -1);
						for (int r = 0; r < (fd.repeat ? reps.length : 1); r++) k.list(p - 1).add(value(fd, reps[r], 1, sep));
					}
				} else {
					pos = match(c, k, segs, pos, sep);
				}
				n.list(i).add(k);
				if (!c.repeat) break;
			}
		}
		return pos;
	}

	private static MessageElement.Node value(Def d, String s, int level, char[] sep) {
		MessageElement.Node n = new MessageElement.Node(d);
		String[] parts = s.split(Pattern.quote(String.valueOf(sep[level == 1 ? 1 : 4])), -1);
		if (d.kids.length == 0 || level > 2) {
			n.value = unescape(parts[0], sep);
		} else {
			for (int j = 0; j < parts.length && j < d.kids.length; j++) {
				if (parts[j].length() > 0) n.list(j).add(value(d.kids[j], parts[j], level + 1, sep));
			}
		}
		return n;
	}

	private static String unescape(String s, char[] sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int k = s.charAt(i) == sep[3] && i + 2 < s.length() && s.charAt(i + 2) == sep[3] ? "FSRET".indexOf(s.charAt(i + 1)) : -1;
			b.append(k < 0 ? s.charAt(i) : sep[k]);
			if (k >= 0) i += 2;
		}
		return b.toString();
	}

	/** Message and group items: NAME, NAME* (repeats), SEG:VARIANT, GroupName[*] ( items ). */
	private int items(Def g, List<String> t, int i, String where) throws IOException {
		List<Def> kids = new ArrayList<Def>();
		while (i < t.size() && !t.get(i).equals(")")) {
			String tok = t.get(i++);
			boolean rep = tok.endsWith("*");
			if (rep) tok = tok.substring(0, tok.length() - 1);
			Def d;
			if (i < t.size() && t.get(i).equals("(")) {
				d = new Def(Def.GROUP, tok);
				i = items(d, t, i + 1, where) + 1;
			} else {
				List<String> fields = segments.get(tok.toUpperCase());
				if (fields == null) throw new IOException(where + ": unknown segment " + tok);
				String id = tok.indexOf(':') < 0 ? tok : tok.substring(0, tok.indexOf(':'));
				d = new Def(Def.SEGMENT, id);
				d.id = id.toUpperCase();
				d.kids = children(fields, 0, where);
			}
			d.repeat = rep;
			kids.add(d);
		}
		g.kids = kids.toArray(new Def[0]);
		for (int k = 0; k < g.kids.length; k++) g.kids[k].pos = k;
		return i;
	}

	/** Fields, components or sub-components: Name[|Alias][:Type][*], "-" or "-n" for unused positions. */
	private Def[] children(List<String> specs, int level, String where) throws IOException {
		List<Def> kids = new ArrayList<Def>();
		for (String s : specs) {
			if (s.startsWith("-")) {
				int n = s.length() == 1 ? 1 : Integer.parseInt(s.substring(1));
				for (int j = 0; j < n; j++) kids.add(new Def(Def.VALUE, ""));
				continue;
			}
			boolean rep = s.endsWith("*");
			if (rep) s = s.substring(0, s.length() - 1);
			String type = s.indexOf(':') < 0 ? null : s.substring(s.indexOf(':') + 1);
			Def d = new Def(Def.VALUE, type == null ? s : s.substring(0, s.indexOf(':')));
			d.repeat = rep;
			if ("DT".equals(type)) {
				d.date = true;
			} else if (type != null && level < 2) {
				if (!types.containsKey(type.toLowerCase())) throw new IOException(where + ": unknown type " + type);
				d.kids = children(types.get(type.toLowerCase()), level + 1, where);
			}
			kids.add(d);
		}
		Def[] a = kids.toArray(new Def[0]);
		for (int i = 0; i < a.length; i++) a[i].pos = i;
		return a;
	}

	private static List<String> tokens(String line) {
		List<String> t = new ArrayList<String>();
		for (String s : line.replace("(", " ( ").replace(")", " ) ").trim().split("\\s+")) t.add(s);
		return t;
	}

	/** One node of a definition: message, group, segment, field, component or sub-component. */
	static final class Def {
		static final int GROUP = 0, SEGMENT = 1, VALUE = 2, SLICE = 3;
		static final Def[] SLICES = { slice("Year", 0, 4), slice("Month", 4, 6), slice("Day", 6, 8) };

		final int kind;
		final String name;
		final String[] names;
		String id;
		boolean repeat;
		boolean date;
		int pos;
		int from, to;
		Def[] kids = new Def[0];

		Def(int kind, String name) {
			this.kind = kind;
			this.name = name.split("\\|")[0];
			this.names = name.toLowerCase().split("\\|");
		}

		private static Def slice(String name, int from, int to) {
			Def d = new Def(SLICE, name);
			d.from = from;
			d.to = to;
			return d;
		}

		/** The child that answers to name, whatever its case; null when there is none. */
		Def child(String name) {
			String n = name.toLowerCase();
			for (Def k : date ? SLICES : kids) {
				for (String each : k.names) {
					if (each.equals(n)) return k;
				}
			}
			return null;
		}

		String firstSegment() {
			return kind == SEGMENT ? id : kids[0].firstSegment();
		}
	}
}
