// Host stand-in: database access: the SQL runs on an in-memory H2 database
// that the scenario's "sql" statements set up.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

public class DB {
	private static final String URL = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1";

	private DB() {
	}

	public static void reset(List<Object> statements) {
		try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
			s.execute("DROP ALL OBJECTS");
			if (statements != null) {
				for (Object sql : statements) {
					s.execute(sql.toString());
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Column names in lower case. */
	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
		// algoKey and route are ignored here, so every query runs on the one in-memory H2
		// database, while the platform's DB picks the database by its route.
		try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<>();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			Field[] fields = new Field[n];
			for (int i = 0; i < n; i++) {
				fields[i] = new Field(rs.getMetaData().getColumnLabel(i + 1).toLowerCase(),
						rows.isEmpty() ? DataType.StringType : DataType.ofValue(rows.get(0)[i]));
			}
			return new DataSet(new RowMeta(fields), rows);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
