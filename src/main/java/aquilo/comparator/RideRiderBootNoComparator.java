package aquilo.comparator;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;

/**
 * order by boot number of the rider
 *
 */
public class RideRiderBootNoComparator implements NamedComparator {

	@Override
	public int compare(ResultToPoints arg0, ResultToPoints arg1) {
		Ride ride0 = (Ride) arg0;
		Ride ride1 = (Ride) arg1;

		// Returns only -1 or 1; equal boot numbers break the compare contract, and some sorts may
		// throw.
		return (ride0.getRider().bootNo < ride1.getRider().bootNo ? -1 : 1);
	}

	@Override
	public String getOrderName() {
		return "RiderBootNo";
	}
}
