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
		if (ride0.getRider().bootNo != ride1.getRider().bootNo)
			return (ride0.getRider().bootNo < ride1.getRider().bootNo ? -1 : 1);
		return (ride0.startNo < ride1.startNo ? -1 : 1);
	}

	@Override
	public String getOrderName() {
		return "Result";
	}
}
