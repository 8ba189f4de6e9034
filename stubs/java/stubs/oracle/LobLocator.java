/* Oracle stand-in: a byte-backed oracle.sql.BLOB locator on one H2 row. */
package stubs.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.BLOB;

/**
 * Stand-in for an Oracle BLOB locator (Oracle stand-in, see OracleStandIn): an oracle.sql.BLOB
 * that points at one BLOB column of one row of the stand-in database and reads and writes it
 * through the session's connection, so its changes belong to the caller's open transaction.
 * Writes overlay the old content from the given position, as on a real locator.
 */
public final class LobLocator extends BLOB
{
	private static final int CHUNK = 8132;
	private final Connection db;
	private final String select;
	private final String update;
	private final Object[] keys;

	LobLocator(Connection db, String table, String column, String where, Object... keys)
	{
		super();
		this.db = db;
		this.keys = keys;
		select = "SELECT " + column + " FROM " + table + " WHERE " + where;
		update = "UPDATE " + table + " SET " + column + " = ? WHERE " + where;
	}

	private byte[] read() throws SQLException
	{
		try (PreparedStatement ps = db.prepareStatement(select))
		{
			for (int i = 0; i < keys.length; i++)
				ps.setObject(i + 1, keys[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
					throw StandInCall.raise(22922, "nonexistent LOB value");
				byte[] b = rs.getBytes(1);
				return b == null ? new byte[0] : b;
			}
		}
	}

	private void store(byte[] content) throws SQLException
	{
		try (PreparedStatement ps = db.prepareStatement(update))
		{
			ps.setBytes(1, content);
			for (int i = 0; i < keys.length; i++)
				ps.setObject(i + 2, keys[i]);
			ps.executeUpdate();
		}
	}

	private int overlay(long pos, byte[] b, int off, int len) throws SQLException
	{
		byte[] old = read();
		int start = (int) pos - 1;
		byte[] content = Arrays.copyOf(old, Math.max(old.length, start + len));
		System.arraycopy(b, off, content, start, len);
		store(content);
		return len;
	}

	public long length() throws SQLException
	{
		return read().length;
	}

	public byte[] getBytes(long pos, int length) throws SQLException
	{
		byte[] b = read();
		int start = (int) Math.min(pos - 1, b.length);
		return Arrays.copyOfRange(b, start, Math.min(b.length, start + length));
	}

	public InputStream getBinaryStream() throws SQLException
	{
		return new ByteArrayInputStream(read());
	}

	public InputStream getBinaryStream(long pos) throws SQLException
	{
		return new ByteArrayInputStream(getBytes(pos, Integer.MAX_VALUE));
	}

	public OutputStream getBinaryOutputStream() throws SQLException
	{
		return setBinaryStream(1L);
	}

	public OutputStream getBinaryOutputStream(long pos) throws SQLException
	{
		return setBinaryStream(pos);
	}

	public OutputStream setBinaryStream(long pos) throws SQLException
	{
		return new ByteArrayOutputStream()
		{
			public synchronized void flush() throws IOException
			{
				try
				{
					overlay(pos, buf, 0, count);
				} catch (SQLException e)
				{
					throw new IOException(e);
				}
			}

			public void close() throws IOException
			{
				flush();
			}
		};
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException
	{
		return overlay(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
	{
		return overlay(pos, bytes, offset, len);
	}

	public int putBytes(long pos, byte[] bytes) throws SQLException
	{
		return overlay(pos, bytes, 0, bytes.length);
	}

	public void truncate(long len) throws SQLException
	{
		store(Arrays.copyOf(read(), (int) len));
	}

	public void trim(long len) throws SQLException
	{
		truncate(len);
	}

	public boolean isEmptyLob() throws SQLException
	{
		return length() == 0;
	}

	public int getChunkSize()
	{
		return CHUNK;
	}

	public int getBufferSize()
	{
		return CHUNK;
	}

	public void free()
	{
	}
}
