/*
 * Tests RunMatrix through its log: a WriterAppender with pattern %m%n copies each message of its
 * log4j logger into a string, one per line. One test runs a whole request and recomputes A times B
 * from the files left behind; the other passes results to handleMogridResource directly.
 */
package martin.app.gridjob.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import martin.mogrid.app.gridjob.GridJobResult;
import martin.mogrid.app.gridjob.GridJobResultHistory;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

public class RunMatrixTest
{
	private StringWriter log = new StringWriter();
	
	@Before
	public void captureLog()
	{
		System.setProperty("matrix.dir", "target");
		Logger.getLogger(RunMatrix.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
	}
	
	private static long[][] read(String name) throws Exception
	{
		Properties properties = new Properties();
		try(FileReader in = new FileReader("target/MatrixFiles/" + name + ".properties"))
		{
			properties.load(in);
		}
		long[][] matrix = new long[properties.size()][];
		// Splits on single spaces only, unlike Matrix.read, so the files must hold exactly one
		// space between numbers.
		for(int i=0; i < matrix.length; i++)
			matrix[i] = Arrays.stream(properties.getProperty(""+i).split(" ")).mapToLong(Long::parseLong).toArray();
		return matrix;
	}
	
	@Test
	public void logsEachLineOfAtimesB() throws Exception
	{
		RunMatrix runner = new RunMatrix();
		runner.sendJobRequest();
		
		long[][] a = read("MatrixA"), b = read("MatrixB");
		// The expected log is the header message, then for each row i of A the text "Linei: " and
		// each entry of row i times B followed by a space, a trailing one included.
		StringBuilder expected = new StringBuilder(">>> handleMogridResource\n");
		for(int i=0; i < a.length; i++)
		{
			expected.append("Line" + i + ": ");
			for(int j=0; j < b[0].length; j++)
			{
				long sum = 0;
				for(int k=0; k < b.length; k++)
					sum += a[i][k] * b[k][j];
				expected.append(sum + " ");
			}
			expected.append("\n");
		}
		assertEquals(expected.toString(), log.toString());
	}
	
	@Test
	public void handlesEachJobResult() throws Exception
	{
		File twoLines = File.createTempFile("result", "");
		Files.writeString(twoLines.toPath(), "1 2\n3\n");
		List<GridJobResult> results = List.of(new GridJobResult(twoLines), new GridJobResult(null),
											  new GridJobResult(new File("missing")));
		RunMatrix runner = new RunMatrix();
		log.getBuffer().setLength(0);
		runner.handleMogridResource(new GridJobResultHistory(results));
		runner.handleMogridResource("not a history");
		
		String[] lines = log.toString().split("\n");
		assertEquals(">>> handleMogridResource", lines[0]);
		// The two lines of the first result file are expected joined into one log line, and the
		// missing file an empty Line2 entry; lines[2] must start with the not-found message, and
		// lines[3] is not checked.
		assertEquals("Line0: 1 2 3 ", lines[1]);
		assertTrue(lines[2].startsWith("File with result not found: "));
		assertEquals("Line2: ", lines[4]);
		assertEquals(">>> handleMogridResource", lines[5]);
		// The resource that is not a history is expected to log only its header line, making six
		// lines in all.
		assertEquals(6, lines.length);
	}
}
