/* Stand-in for the MoGrid grid middleware, which can't be had here. */
package martin.mogrid.p2pdl.api;

/**
 * Through this interface the grid hands a resource (such as a GridJobResultHistory) to the application.
 */
public interface MogridApplicationFacade
{
	public void handleMogridResource(Object resource);
}
