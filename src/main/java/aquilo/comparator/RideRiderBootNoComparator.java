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

		if (ride0.getRider().bootNo != ride1.getRider().bootNo)
			return (ride0.getRider().bootNo < ride1.getRider().bootNo ? -1 : 1);

		// if boot numbers are equal, order by startNo
		return Integer.compare(ride0.startNo, ride1.startNo);
	}

	@Override
	public String getOrderName() {
		return "RiderBootNo";
	}
}
