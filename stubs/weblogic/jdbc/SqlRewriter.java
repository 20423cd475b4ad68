/*
 * Stand-in part of the WebLogic data source (Oracle SQL on the H2 database that replaces Oracle):
 * every SQL text that a connection of weblogic.jdbc.ServerDataSource prepares or executes passes
 * through rewrite() before it reaches H2. Statements H2 runs as written come back unchanged.
 *
 * Hierarchical queries: a query block SELECT cols FROM t [a] [WHERE w] START WITH s CONNECT BY c
 * (clauses START WITH and CONNECT BY in either order, PRIOR on either side in c) becomes a
 * recursive query CB_Hn, named in a WITH RECURSIVE put in front of the statement (H2 takes WITH
 * only there). CB_Hn holds each row's _ROWID_, LEVEL, the path of _ROWID_s from its root (the
 * order Oracle returns: each row followed by its subtree), and the values of the PRIOR
 * expressions, which its children read. The block becomes SELECT cols FROM (the rows of t in
 * path order, with LEVEL) a WHERE w, so ROWNUM counts in hierarchical order. A condition of s
 * that names a column of the outer query (own = outer) seeds from every row, carries own of the
 * root as CB_Rn, and the block keeps the rows whose CB_Rn = outer. Every ? becomes ?n first, as
 * the clauses move.
 */
package weblogic.jdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlRewriter {

	private static final Pattern CONNECT_BY = Pattern.compile("\\bCONNECT\\s+BY\\b");

	private static final Pattern CLAUSE = Pattern.compile("\\b(SELECT|FROM|WHERE|START\\s+WITH|CONNECT\\s+BY)\\b");

	private static final Pattern PRIOR = Pattern.compile("\\bPRIOR\\s+([\\w$#.]+)");

	private static final Pattern AND = Pattern.compile("\\bAND\\b");

	private static final Pattern QUALIFIED = Pattern.compile("\\b([A-Z_][\\w$#]*)\\.[A-Z_\"]");

	private SqlRewriter() {
	}

	/** The SQL to run on H2 for sql as the application wrote it. */
	public static String rewrite(String sql) {
		if (sql == null || !CONNECT_BY.matcher(mask(sql)).find()) {
			return sql;
		}
		sql = numberParameters(sql);
		List ctes = new ArrayList();
		Matcher m;
		String masked;
		while ((m = CONNECT_BY.matcher(masked = mask(sql))).find()) {
			sql = rewriteBlock(sql, masked, m.start(), ctes);
		}
		StringBuffer with = new StringBuffer("WITH RECURSIVE ");
		for (int i = 0; i < ctes.size(); i++) {
			with.append(i > 0 ? ", " : "").append(ctes.get(i));
		}
		return with.append(' ').append(sql).toString();
	}

	/** Rewrites the query block holding CONNECT BY at pos; its recursive query goes to ctes. */
	private static String rewriteBlock(String sql, String masked, int pos, List ctes) {
		int[] depth = depths(masked);
		int d = depth[pos];
		int bs = pos;
		while (bs > 0 && !(masked.charAt(bs - 1) == '(' && depth[bs - 1] == d - 1)) {
			bs--;
		}
		int be = pos;
		while (be < masked.length() && !(masked.charAt(be) == ')' && depth[be] == d)) {
			be++;
		}
		// clause starts at depth d: SELECT, FROM, WHERE, START WITH, CONNECT BY
		String[] names = { "SELECT", "FROM", "WHERE", "START", "CONNECT" };
		int[] at = { -1, -1, -1, -1, -1 };
		Matcher m = CLAUSE.matcher(masked).region(bs, be);
		while (m.find()) {
			for (int i = 0; i < names.length; i++) {
				if (depth[m.start()] == d && at[i] < 0 && m.group(1).startsWith(names[i])) {
					at[i] = m.start();
				}
			}
		}
		String cols = clause(sql, at, 0, be, 6);
		String from = clause(sql, at, 1, be, 4);
		String where = at[2] < 0 ? null : clause(sql, at, 2, be, 5);
		int startOff = masked.indexOf("WITH", at[3]) + 4 - at[3];
		int connectOff = masked.indexOf("BY", at[4]) + 2 - at[4];
		String[] fromWords = from.split("\\s+");
		String alias = fromWords[fromWords.length - 1];
		String name = "CB_H" + (ctes.size() + 1);

		// CONNECT BY: PRIOR expr -> the parent's value, carried in CB_Pn
		String connect = clause(sql, at, 4, be, connectOff);
		List priors = new ArrayList();
		StringBuffer c = new StringBuffer();
		Matcher p = PRIOR.matcher(mask(connect));
		int last = 0;
		while (p.find()) {
			priors.add(connect.substring(p.start(1), p.end(1)));
			c.append(connect.substring(last, p.start())).append(name).append(".CB_P").append(priors.size());
			last = p.end();
		}
		c.append(connect.substring(last));

		// START WITH: conditions own = outer seed from every row and carry own as CB_Rn
		int ss = at[3] + startOff;
		int se = end(at, 3, be);
		List own = new ArrayList();
		List roots = new ArrayList();
		List outers = new ArrayList();
		Matcher a = AND.matcher(masked).region(ss, se);
		int cs = ss;
		while (cs < se) {
			int ce = se;
			while (a.find()) {
				if (depth[a.start()] == d) {
					ce = a.start();
					break;
				}
			}
			String cond = sql.substring(cs, ce);
			if (!refersOutside(masked.substring(cs, ce), alias, fromWords[0])) {
				own.add(cond);
			} else {
				int eq = cs;
				while (!(masked.charAt(eq) == '=' && depth[eq] == d && "<>!".indexOf(masked.charAt(eq - 1)) < 0)) {
					eq++;
				}
				String left = sql.substring(cs, eq);
				String right = sql.substring(eq + 1, ce);
				boolean outerLeft = refersOutside(masked.substring(cs, eq), alias, fromWords[0]);
				roots.add(outerLeft ? right : left);
				outers.add(outerLeft ? left : right);
			}
			cs = ce == se ? se : ce + 3;
		}

		String rid = alias + "._ROWID_";
		StringBuffer cte = new StringBuffer(name).append("(CB_RID, LEVEL, CB_PATH");
		StringBuffer anchor = new StringBuffer(" AS (SELECT ").append(rid).append(", 1, CAST(LPAD(").append(rid)
				.append(", 19, '0') AS VARCHAR)");
		StringBuffer step = new StringBuffer(" UNION ALL SELECT ").append(rid).append(", ").append(name)
				.append(".LEVEL + 1, ").append(name).append(".CB_PATH || LPAD(").append(rid).append(", 19, '0')");
		StringBuffer rows = new StringBuffer("SELECT ").append(alias).append(".*, ").append(name).append(".LEVEL");
		for (int i = 1; i <= roots.size(); i++) {
			cte.append(", CB_R").append(i);
			anchor.append(", ").append(roots.get(i - 1));
			step.append(", ").append(name).append(".CB_R").append(i);
			rows.append(", ").append(name).append(".CB_R").append(i);
		}
		for (int i = 1; i <= priors.size(); i++) {
			cte.append(", CB_P").append(i);
			anchor.append(", ").append(priors.get(i - 1));
			step.append(", ").append(priors.get(i - 1));
		}
		anchor.append(" FROM ").append(from).append(own.isEmpty() ? "" : " WHERE " + join(own, " AND "));
		step.append(" FROM ").append(from).append(", ").append(name).append(" WHERE ").append(c).append(')');
		ctes.add(cte.append(')').append(anchor).append(step).toString());

		String derived = alias.substring(alias.lastIndexOf('.') + 1);
		rows.append(" FROM ").append(name).append(", ").append(from).append(" WHERE ").append(rid).append(" = ")
				.append(name).append(".CB_RID ORDER BY ").append(name).append(".CB_PATH");
		StringBuffer block = new StringBuffer("SELECT ").append(cols).append(" FROM (").append(rows).append(") ")
				.append(derived);
		List filters = new ArrayList();
		if (where != null) {
			filters.add("(" + where + ")");
		}
		for (int i = 1; i <= outers.size(); i++) {
			filters.add(derived + ".CB_R" + i + " = " + outers.get(i - 1));
		}
		if (!filters.isEmpty()) {
			block.append(" WHERE ").append(join(filters, " AND "));
		}
		return sql.substring(0, bs) + block + sql.substring(be);
	}

	/** Text of clause i (after its keyword of length off) up to the next clause or be. */
	private static String clause(String sql, int[] at, int i, int be, int off) {
		return sql.substring(at[i] + off, end(at, i, be)).trim();
	}

	private static int end(int[] at, int i, int be) {
		int e = be;
		for (int j = 0; j < at.length; j++) {
			if (at[j] > at[i] && at[j] < e) {
				e = at[j];
			}
		}
		return e;
	}

	/** Whether text names a column qualified by other than the block's alias or table. */
	private static boolean refersOutside(String text, String alias, String table) {
		Matcher m = QUALIFIED.matcher(text);
		while (m.find()) {
			if (!m.group(1).equalsIgnoreCase(alias) && !m.group(1).equalsIgnoreCase(table)) {
				return true;
			}
		}
		return false;
	}

	private static String join(List parts, String sep) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < parts.size(); i++) {
			b.append(i > 0 ? sep : "").append(parts.get(i));
		}
		return b.toString();
	}

	/** sql in upper case with quoted text blanked, same length. */
	private static String mask(String sql) {
		char[] c = sql.toCharArray();
		char quote = 0;
		for (int i = 0; i < c.length; i++) {
			c[i] = Character.toUpperCase(c[i]);
			if (quote != 0) {
				if (c[i] == quote) {
					quote = 0;
				} else {
					c[i] = ' ';
				}
			} else if (c[i] == '\'' || c[i] == '"') {
				quote = c[i];
			}
		}
		return new String(c);
	}

	/** Parenthesis depth before each character of masked. */
	private static int[] depths(String masked) {
		int[] depth = new int[masked.length() + 1];
		for (int i = 0; i < masked.length(); i++) {
			char ch = masked.charAt(i);
			depth[i + 1] = depth[i] + (ch == '(' ? 1 : ch == ')' ? -1 : 0);
		}
		return depth;
	}

	/** Every ? outside quotes as ?1, ?2, ... in order. */
	private static String numberParameters(String sql) {
		String masked = mask(sql);
		StringBuffer b = new StringBuffer();
		int n = 0;
		for (int i = 0; i < sql.length(); i++) {
			b.append(sql.charAt(i));
			if (masked.charAt(i) == '?') {
				b.append(++n);
			}
		}
		return b.toString();
	}
}
