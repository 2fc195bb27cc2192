/*
 * Generates random matrix files, splits a matrix file into one file per line, and in main
 * multiplies a line file by a matrix file. create and extractLines save through write into the
 * static baseDir, so setBaseDir goes first; read parses files and join formats lines.
 */
package martin.app.gridjob.matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * The matrix multiplication application (matrix.jar) and the files it works on.
 * <p>
 * A matrix is a properties file whose key "i" holds its line i, as whole numbers separated by
 * spaces; a line of a matrix is a matrix with a single line (key "0").
 * <p>
 * Run as "java -jar -Dline=Line0.properties -Dmatrix=MatrixB.properties matrix.jar", the application
 * prints the line times the matrix on the standard output, as one line of numbers separated by spaces.
 */
public class Matrix
{
	/* folder where the matrix and line files are written */
	private static String baseDir;
	
	/**
	 * Until this is called baseDir is null, and new File(null, name) resolves the file against the
	 * working directory.
	 */
	public static void setBaseDir(String folder)
	{
		baseDir = folder;
	}
	
	/**
	 * Creates a matrix of random whole numbers.
	 * @return the file "name.properties" of the matrix, in the base folder
	 */
	public static File create(int rows, int columns, String name)
	{
		// Unseeded, so each run gives new values, each from 0 to 9.
		Random random = new Random();
		long[][] matrix = new long[rows][columns];
		for(int i=0; i < rows; i++)
			for(int j=0; j < columns; j++)
				matrix[i][j] = random.nextInt(10);
		
		return write(matrix, name);
	}
	
	/**
	 * Writes each line of the matrix as a matrix file of its own, "LineX.properties", in the base folder.
	 * @return the files of the lines, in the order of the lines
	 */
	public static File[] extractLines(File matrixFile)
	{
		long[][] matrix = read(matrixFile);
		File[] lines = new File[matrix.length];
		for(int i=0; i < matrix.length; i++)
			lines[i] = write(new long[][]{matrix[i]}, "Line" + i);
		
		return lines;
	}
	
	private static File write(long[][] matrix, String name)
	{
		Properties properties = new Properties();
		for(int i=0; i < matrix.length; i++)
			properties.setProperty(""+i, join(matrix[i]));
		
		File file = new File(baseDir, name + ".properties");
		try(OutputStream out = new FileOutputStream(file))
		{
			properties.store(out, name);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return file;
	}
	
	private static long[][] read(File file)
	{
		Properties properties = new Properties();
		try(InputStream in = new FileInputStream(file))
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		
		// The row count is the number of keys, so keys must be exactly 0 to n-1: with a gap,
		// getProperty returns null and trim throws NullPointerException.
		long[][] matrix = new long[properties.size()][];
		// trim and the " +" pattern accept extra spaces, so " 1  2 " gives [1, 2]; an empty value
		// fails in parseLong.
		for(int i=0; i < matrix.length; i++)
			matrix[i] = Arrays.stream(properties.getProperty(""+i).trim().split(" +"))
							  .mapToLong(Long::parseLong).toArray();
		return matrix;
	}
	
	private static String join(long[] line)
	{
		return Arrays.stream(line).mapToObj(String::valueOf).collect(Collectors.joining(" "));
	}
	
	public static void main(String[] args)
	{
		long[] line = read(new File(System.getProperty("line")))[0];
		long[][] matrix = read(new File(System.getProperty("matrix")));
		
		// Worked case: line [1 2] times rows [1 2 3] and [4 5 6] gives 1*1+2*4=9, 2+10=12,
		// 3+12=15. The line must not be longer than the matrix has rows, or matrix[k] is out of
		// bounds.
		long[] result = new long[matrix[0].length];
		for(int j=0; j < result.length; j++)
			for(int k=0; k < line.length; k++)
				result[j] += line[k] * matrix[k][j];
		
		System.out.println(join(result));
	}
}
