package aquilo.comparator;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;

/**
 * order by result, best first
 */
public class RideResultComparator implements NamedComparator {

	@Override
	public int compare(ResultToPoints arg0, ResultToPoints arg1) {
		Ride ride0 = (Ride) arg0;
		Ride ride1 = (Ride) arg1;

		// first key: result, descending
		int rc = ride0.getResult().compare(ride1.getResult());
		if (rc != 0)
			return (-rc);

		// if results are equal, order by bootNo, then by startNo
		return new RideRiderBootNoComparator().compare(ride0, ride1);
	}

	@Override
	public String getOrderName() {
		return "Result";
	}
}
