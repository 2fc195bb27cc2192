/* Stand-in for the MoGrid grid middleware, which can't be had here: its one peer is this machine. */
package martin.mogrid.app.gridjob;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import martin.mogrid.p2pdl.api.MogridApplicationFacade;

/**
 * Runs the jobs of a request on this machine, one after another, and hands their results to the facade.
 */
public class GridJobAdaptationSublayer
{
	private MogridApplicationFacade facade;
	
	public GridJobAdaptationSublayer(MogridApplicationFacade facade)
	{
		this.facade = facade;
	}
	
	/**
	 * Accepted and not used: this grid's one peer is this machine, so there is no other peer to tell.
	 */
	public void register(String name, String description, String[] keywords, String path)
	{
	}
	
	/**
	 * Runs job i as the command line parameters[i] in a new folder holding files[i] and the files after
	 * the first numJobs, which all jobs share.
	 */
	public void submitJobRequest(int numJobs, File[] files, String[] parameters)
	{
		List<GridJobResult> results = new ArrayList<GridJobResult>();
		for(int i=0; i < numJobs; i++)
			results.add(new GridJobResult(runJob(files, i, numJobs, parameters[i])));
		
		this.facade.handleMogridResource(new GridJobResultHistory(results));
	}
	
	/* returns the file with the job's standard output, or null when the job failed */
	private File runJob(File[] files, int job, int numJobs, String commandLine)
	{
		try
		{
			File folder = Files.createTempDirectory("job" + job).toFile();
			for(int i=0; i < files.length; i++)
				if(i == job || i >= numJobs)
					Files.copy(files[i].toPath(), new File(folder, files[i].getName()).toPath());
			
			File result = new File(folder, "result");
			Process process = new ProcessBuilder(commandLine.split(" ")).directory(folder)
									.redirectOutput(result).redirectError(Redirect.INHERIT).start();
			return process.waitFor() == 0 ? result : null;
		}
		catch (IOException e)
		{
			System.err.println("Job " + job + " failed: " + e);
			return null;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
