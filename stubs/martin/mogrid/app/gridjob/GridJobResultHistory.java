/* Stand-in for the MoGrid grid middleware, which can't be had here. */
package martin.mogrid.app.gridjob;

import java.util.List;

/**
 * The results of a job request, in job order.
 */
public class GridJobResultHistory
{
	private List<GridJobResult> results;
	
	public GridJobResultHistory(List<GridJobResult> results)
	{
		this.results = results;
	}
	
	public int size()
	{
		return this.results.size();
	}
	
	public GridJobResult getElementAt(int index)
	{
		return this.results.get(index);
	}
}
