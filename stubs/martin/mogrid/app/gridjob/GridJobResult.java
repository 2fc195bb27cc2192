/* Stand-in for the MoGrid grid middleware, which can't be had here. */
package martin.mogrid.app.gridjob;

/**
 * The result of one grid job: the file with its output, or null when the job failed.
 */
public class GridJobResult
{
	private Object result;
	
	public GridJobResult(Object result)
	{
		this.result = result;
	}
	
	public Object getResult()
	{
		return this.result;
	}
}
