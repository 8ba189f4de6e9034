package stubs.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line mains, run as the README says: RunWithOracle in a directory holding their input files. */
public class OracleMainsTest
{
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	private static String run(String main) throws Exception
	{
		File out = new File(dir.getRoot(), main + ".out");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RunWithOracle.class.getName(), main).directory(dir.getRoot())
						.redirectErrorStream(true).redirectOutput(out).start();
		assertEquals(0, p.waitFor());
		// without the log4j lines (they start with their date) that the mains' logging interleaves
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^\\d{4}-\\d\\d-\\d\\d .*\n", "");
	}

	private static void write(String name, String content) throws Exception
	{
		File f = new File(dir.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test(timeout = 60000)
	public void bulletinTest() throws Exception
	{
		write("c:\\demo.txt", "demo bulletin");
		String out = run("moh.bulletin.db.BulletinTest");
		assertTrue(out, out.contains("Retreived 1 bulletins\nauthor Alex Morgan\nBulletin ID: 20020306\nDescription: Another test"));
		assertFalse(out, out.contains("ORA-"));
	}

	@Test(timeout = 60000)
	public void dataServiceTest() throws Exception
	{
		String out = run("ca.velrovan.victoria.oracle.dataservice.Test");
		assertTrue(out, out.contains("Adding Source blob (should error)\nError as expected\nMy play object\nA new String\n"));
		assertFalse(out, out.contains("Exception"));
	}

	@Test(timeout = 60000)
	public void simpleDataParcelTest() throws Exception
	{
		write("c:/test.html", "<p>stored page</p>");
		String out = run("ca.velrovan.victoria.oracle.dataservice.SimpleDataParcelTest");
		assertEquals(out, 3, out.split("<p>stored page</p>", -1).length - 1);
		assertFalse(out, out.contains("Exception"));
	}
}
