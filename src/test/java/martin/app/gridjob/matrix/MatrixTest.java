/*
 * Checks main end to end: writes a line file and a matrix file into a temporary folder, points the
 * line and matrix system properties at them, and captures standard output.
 */
package martin.app.gridjob.matrix;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class MatrixTest
{
	@Test
	public void mainPrintsLineTimesMatrix() throws Exception
	{
		Path folder = Files.createTempDirectory("matrix");
		System.setProperty("line", Files.writeString(folder.resolve("Line0.properties"), "0=1 2\n").toString());
		System.setProperty("matrix", Files.writeString(folder.resolve("MatrixB.properties"), "0=1 2 3\n1=4 5 6\n").toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out));
		try
		{
			Matrix.main(new String[0]);
		}
		finally
		{
			// Restored in finally, so a failure in main still leaves System.out working for later
			// tests.
			System.setOut(console);
		}
		assertEquals("9 12 15", out.toString().trim());
	}
}
