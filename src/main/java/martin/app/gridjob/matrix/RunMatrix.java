package martin.app.gridjob.matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import martin.mogrid.app.gridjob.GridJobAdaptationSublayer;
import martin.mogrid.app.gridjob.GridJobResult;
import martin.mogrid.app.gridjob.GridJobResultHistory;
import martin.mogrid.p2pdl.api.MogridApplicationFacade;

import org.apache.log4j.Logger;

/**
 * The class provides a way to execute the matrix multiplication test through the grid. To make it
 * possible to execute a set of grid jobs, in this case, each line from the matrix multiplication, the method 
 * RunMatrix.sendJobRequest() should be invoked. It (sendJobRequest) is responsible to call the method
 * "submitJobRequest" of the created GridJobAdaptationSublayer instance. 
 * <p>
 * When the results for the grid jobs are available, the RunMatrix Facade instance will be informed through 
 * its method "handleMogridResource(Object obj)". The received object is handled as a GridJobResultHistory
 * and the result of each job (one line of the result matrix) is read and logged.
 * <p>
 * Note that the matrix multiplication uses the files:
 * -> 'MatrixA';
 * -> 'MatrixB';
 * -> 'matrix.jar' under the 'MatrixFiles' folder of 'matrix.dir'
 * 
 * @see GridJobAdaptationSublayer
 * @see GridJobResult
 * @see GridJobResultHistory
 */
public class RunMatrix implements MogridApplicationFacade
{
    
	private static final Logger logger = Logger.getLogger(RunMatrix.class);

	/* parameters used in all jobs executions */
	String[] parameters;
	
	/* files used in all job executions */
	private File[] files;
	
	/* file name of matrix multiplication application (matrix.jar) */
	private String execFile;
	
	/* the name of the B matrix file - not its absolute path - that should be used */
	private String matrix;
	
	/* number of jobs - each line from the A matrix will be used as input, for a job, to be multiplied by the B matrix */
	private int numJobs;
	
	/** Facade instance for GridJobAdaptationSublayer, to be used for allowing this application issue job requests. **/
	private GridJobAdaptationSublayer gridJobDiscovery = null;
	
	
	/**
	 * Constructor responsible to create the GridJobAdaptationSublayer and all files, parameters, 
	 * and other attributes necessary for accessing the grid computing functionalities.
	 */
	public RunMatrix()
	{
		this.gridJobDiscovery = new GridJobAdaptationSublayer(this);
		
		/* as a test, this peer register itself - as java application - in the P2P grid */
		String keywords[]={"jdk", "jre", "1.5.0_06"};
		this.gridJobDiscovery.register("java", "Java 2 Platform Standard Edition 5.0", keywords, "C:\\lng\\java\\jre\\bin");
		
		// If matrix.dir is not set, getProperty returns null and this path starts with "null".
		String baseFolder = System.getProperty("matrix.dir") + File.separator + "MatrixFiles";
		Matrix.setBaseDir(baseFolder);
		
		/* defining matrix files */
		File matrixA = Matrix.create(2, 4, "MatrixA");
		File matrixB = Matrix.create(4, 3, "MatrixB");
		File matrixJar = new File(baseFolder + File.separator + "matrix.jar");
		
		// This call also sets numJobs to the number of A lines, so it must run before the
		// parameters array is sized below.
		this.files = getMatrixFiles(matrixJar, matrixA, matrixB);

		this.matrix = matrixB.getName();
		this.execFile = matrixJar.getName();
		
		// One command line per job, so parameters[i] belongs to the job that receives A line i.
		this.parameters = new String[this.numJobs];
		for(int i=0; i < this.numJobs; i++)
			parameters[i] = mountJobCall(this.matrix, 
										 mountLineFileName(i), 
										 this.execFile);
	}
	
	/**
	 * This method simple call the GridJobAdaptationSublayer and send a job request the set of jobs, 
	 * defined for this application.  
	 */
	public void sendJobRequest()
	{
		this.gridJobDiscovery.submitJobRequest(this.numJobs, this.files, this.parameters);
	}
	
	
	/**
	 * To gets the files necessary for each job execution, defining each line of A Matrix as a file.
	 * <p>
	 * The files are the lines of the A matrix, followed by the B matrix and the executable.
	 * @param joinApp executable file of the matrix multiplication application
	 * @param matA A matrix file
	 * @param matB B matrix file
	 * @return determinate files used by each job
	 */
	private File[] getMatrixFiles(File joinApp, File matA, File matB)
	{	
		/* forcing the separation of each Matrix lines in new properties (files) */
		File[] lines = Matrix.extractLines(matA);
		
		this.numJobs = lines.length;
		/* we have each line of the Matrix A to "join" with the entire Matrix B for further multiplication */
		File[] files = new File[this.numJobs + 2];
		for(int i=0; i<this.numJobs; i++)
			files[i] = lines[i];
		
		files[this.numJobs] = matB;
		files[this.numJobs+1] = joinApp;
		
		return files;
	}
	
	
	/**
	 * Responsible to mount the name of the property file - a line from the A Matrix - 
	 * that will be used by each job.
	 * @param line index of the line
	 * @return name of the line property file
	 */
	private String mountLineFileName(int line)
	{
		// Line 0 gives "Line0.properties".
		return "Line" + line + ".properties";
	}
	
	/**
	 * If the parameters are necessary for each job execution (defined by the application), 
	 * then this method is responsible to mount the parameters that will be sent, together
	 * with each job, to the peer responsible for its execution. 
	 *  
	 * @param matrixFile MatrixB.properties
	 * @param linFile LineX.properties (where X is a number from 0 to n)
	 * @param execFile matrix.jar
	 * @return command line of the job
	 */
	private String mountJobCall(String matrixFile, String linFile, String execFile)
	{
		String parameters = "java -jar";
		
		// For line 1 this builds "java -jar -Dline=Line1.properties -Dmatrix=" followed by the B
		// file name and then " matrix.jar".
		parameters += " -Dline=".concat(linFile);
		parameters += " -Dmatrix=".concat(matrixFile);
		
		parameters += " ".concat(execFile);
		
		return parameters;
	}
	
	/**
	 * When the GridJobResultHistory instance is available it should be treated by the
	 * application. In this case, the result of each job (one line of the result matrix)
	 * is read and logged. 
	 */
	public void handleMogridResource(Object resource)
	{
		logger.info(">>> handleMogridResource");
		
		// Any other resource type, or null, is ignored without logging.
		if(resource != null && resource instanceof GridJobResultHistory)
		{
			GridJobResultHistory resultHistory = (GridJobResultHistory)resource;
			// The job count comes from the received history, not from the numJobs field it
			// shadows.
			int numJobs = resultHistory.size();
			
			/* each String corresponds to a line of result matrix */
			String line[] = new String[numJobs];
			for(int job = 0; job < numJobs; job++)
			{
				GridJobResult gridResult = resultHistory.getElementAt(job);
				
				Object objResult = gridResult.getResult();
				// A job whose result is null or not a File is skipped, leaving its entry in line
				// null and logging nothing for it.
				if(objResult!= null && objResult instanceof File)
				{
					File matrixLine = (File)objResult;
					// An unreadable file yields an empty string here, because readResultFile logs
					// the error and does not throw.
					line[job]=readResultFile(matrixLine);
					
					logger.info("Line"+job+": "+line[job]);
				}
			}
		}
	}
	
	/**
	 * Joins every line of the file with a single space after each, so lines "1 2" and "3" give "1
	 * 2 3 ".
	 */
	private String readResultFile(File result)
	{
		String resultStr = "";
		
		try (FileInputStream stream = new FileInputStream(result);
			 BufferedReader in = new BufferedReader(new InputStreamReader(stream)))
		{
			String line = null;
			while((line=in.readLine())!=null)
				resultStr += line+" ";
		} 
		catch (FileNotFoundException e) 
		{
			logger.error("File with result not found: " +
					result.getAbsolutePath() +
					"\n[ERROR] " + e.getMessage());
		}
		catch (IOException e)
		{
			logger.error("It was not possible to read the file with job execution result: "+
						 result.getAbsolutePath() +
						 "\n[ERROR] " + e.getMessage());
		}
		
		return resultStr;
	}

	public static void main(String[] args)
	{
		// Registration and creation of the matrix files both happen in the constructor, before any
		// job is submitted.
		RunMatrix runner = new RunMatrix();
		
		runner.sendJobRequest();
	}
}
