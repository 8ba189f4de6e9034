// Stand-in for the com.orion.symphonia3 HL7 library, which cannot be had (see MessageFactory).
package com.orion.symphonia3;

import java.util.ArrayList;
import java.util.List;

import com.orion.symphonia3.MessageFactory.Def;

/**
 * Stand-in for the com.orion.symphonia3 HL7 library (which cannot be had): one place in a message
 * (the message, a group, segment, field, component or sub-component, one repetition of it, or the
 * list of its repetitions when a path ends on a repeating name without [n]). Paths are names
 * separated by "/", matched whatever their case, each optionally followed by [n]; a repeating name
 * without [n] inside a path means its first repetition. An element that is not there reads as ""
 * and is made when a value is written to it. A composite reads and writes its first component;
 * Year, Month and Day below a date are slices of its YYYYMMDD value. isPresent() tells, in a parsed
 * message, whether the element occurred; in a message made by createMessage, whether its
 * definition holds the element. validate() reports every value written to a path the definition
 * does not hold.
 */
public class MessageElement {

	private final MessageElement parent;
	private final Def def;
	private final int rep;
	private final String path;
	private final MessageElement root;
	private Node node;
	private boolean built;
	private List<ValidationError> errors;

	MessageElement(Def def, Node node, boolean built, String name) {
		this(null, def, 0, name);
		this.node = node;
		this.built = built;
		this.errors = new ArrayList<ValidationError>();
	}

	private MessageElement(MessageElement parent, Def def, int rep, String path) {
		this.parent = parent;
		this.def = def;
		this.rep = rep;
		this.path = path;
		this.root = parent == null ? this : parent.root;
	}

	public MessageElement getElementAt(String path) {
		MessageElement e = this;
		for (String part : path.split("/")) {
			if (part.length() == 0) continue;
			int index = -1;
			String name = part;
			if (part.indexOf('[') > 0) {
				name = part.substring(0, part.indexOf('['));
				index = Integer.parseInt(part.substring(part.indexOf('[') + 1, part.indexOf(']')).trim());
			}
			if (e.rep < 0) e = e.getElementAt(0);
			Def d = e.def == null ? null : e.def.child(name);
			e = new MessageElement(e, d, index >= 0 || d == null || !d.repeat ? Math.max(index, 0) : -1, e.path + "/" + part);
		}
		return e;
	}

	/** The i-th repetition of this element; an element that is not there when i is past the end. */
	public MessageElement getElementAt(int index) {
		if (parent == null) return index == 0 ? this : new MessageElement(this, null, 0, path + "[" + index + "]");
		String base = rep < 0 || path.indexOf('[', path.lastIndexOf('/')) < 0 ? path : path.substring(0, path.lastIndexOf('['));
		return new MessageElement(parent, def, index, base + "[" + index + "]");
	}

	public int getElementCount() {
		if (def == null) return 0;
		if (def.kind == Def.SLICE) return getValue().length() > 0 ? 1 : 0;
		if (rep >= 0) return find() != null ? 1 : 0;
		Node p = parent.find();
		return p == null || p.kids[def.pos] == null ? 0 : p.kids[def.pos].size();
	}

	public boolean isPresent() {
		if (def == null) return false;
		if (root.built) return true;
		return def.kind == Def.SLICE ? getValue().length() > 0 : find() != null;
	}

	public String getValue() {
		if (def == null) return "";
		if (def.kind == Def.SLICE) {
			String v = parent.getValue();
			return v.length() > def.from ? v.substring(def.from, Math.min(def.to, v.length())) : "";
		}
		Node n = find();
		while (n != null && n.kids.length > 0) n = n.kids[0] == null || n.kids[0].isEmpty() ? null : n.kids[0].get(0);
		return n == null ? "" : n.value;
	}

	public void setValue(String value) {
		if (value == null) value = "";
		if (def == null) {
			root.error(1, "Element not in message definition", path);
		} else if (def.kind == Def.SLICE) {
			StringBuilder v = new StringBuilder(parent.getValue());
			while (v.length() < def.from) v.append('0');
			v.replace(def.from, Math.min(def.to, v.length()), value);
			parent.setValue(v.toString());
		} else {
			MessageElement e = this;
			while (e.def.kids.length > 0) e = new MessageElement(e, e.def.kids[0], 0, e.path);
			e.make().value = value;
		}
	}

	/** Adds a repetition and returns it. */
	public MessageElement appendElement() {
		if (def == null || parent == null || def.kind == Def.SLICE) {
			root.error(1, "Element not in message definition", path);
			return new MessageElement(this, null, 0, path + "[+]");
		}
		List<Node> list = parent.make().list(def.pos);
		if (!def.repeat && !list.isEmpty()) root.error(2, "Element does not repeat", path);
		list.add(new Node(def));
		return getElementAt(list.size() - 1);
	}

	/** The ER7 text of the message (segments end in CR); the value of any other element. */
	public String getEncodedValue() {
		if (parent != null) return getValue();
		StringBuilder b = new StringBuilder();
		encode(b, def, node);
		return b.toString();
	}

	public ValidationErrorCollection validate() {
		return new ValidationErrorCollection(root.errors);
	}

	private void error(int number, String text, String where) {
		errors.add(new ValidationError(number, text, where));
	}

	private Node find() {
		if (parent == null) return node;
		if (def == null || def.kind == Def.SLICE) return null;
		Node p = parent.find();
		List<Node> list = p == null ? null : p.kids[def.pos];
		int r = Math.max(rep, 0);
		return list != null && r < list.size() ? list.get(r) : null;
	}

	private Node make() {
		if (parent == null) return node;
		List<Node> list = parent.make().list(def.pos);
		while (list.size() <= Math.max(rep, 0)) list.add(new Node(def));
		return list.get(Math.max(rep, 0));
	}

	private static void encode(StringBuilder b, Def d, Node n) {
		for (int i = 0; i < d.kids.length; i++) {
			for (Node k : n.kids[i] == null ? new ArrayList<Node>() : n.kids[i]) {
				if (d.kids[i].kind != Def.SEGMENT) {
					encode(b, d.kids[i], k);
					continue;
				}
				boolean msh = d.kids[i].id.equals("MSH");
				List<String> fields = new ArrayList<String>();
				for (int f = msh ? 2 : 0; f < k.kids.length; f++) {
					List<String> reps = new ArrayList<String>();
					for (Node r : k.kids[f] == null ? new ArrayList<Node>() : k.kids[f]) reps.add(value(r, '^'));
					fields.add(join(reps, '~'));
				}
				String s = join(fields, '|');
				b.append(d.kids[i].id).append(msh ? "|^~\\&" : "").append(s.length() > 0 ? "|" : "").append(s).append('\r');
			}
		}
	}

	private static String value(Node n, char sep) {
		if (n.kids.length == 0) {
			StringBuilder b = new StringBuilder();
			for (char c : n.value.toCharArray()) {
				int k = "|^~\\&".indexOf(c);
				b.append(k < 0 ? String.valueOf(c) : "\\" + "FSRET".charAt(k) + "\\");
			}
			return b.toString();
		}
		List<String> parts = new ArrayList<String>();
		for (List<Node> l : n.kids) parts.add(l == null || l.isEmpty() ? "" : value(l.get(0), '&'));
		return join(parts, sep);
	}

	private static String join(List<String> parts, char sep) {
		int end = parts.size();
		while (end > 0 && parts.get(end - 1).length() == 0) end--;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < end; i++) b.append(i > 0 ? String.valueOf(sep) : "").append(parts.get(i));
		return b.toString();
	}

	/** The data of one element occurrence: a value, or for each child position its repetitions. */
	static final class Node {
		String value = "";
		final List<Node>[] kids;

		@SuppressWarnings("unchecked")
		Node(Def d) {
			kids = new List[d.kids.length];
		}

		List<Node> list(int i) {
			if (kids[i] == null) kids[i] = new ArrayList<Node>();
			return kids[i];
		}
	}
}
