/*
 * Orders rides by start number, ascending, and is shown under the name "StartNo".
 */
package aquilo.comparator;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;

/**
 * compares two rides by start number
 * 
 *
 */
public class RideStartNoComparator implements NamedComparator {
	@Override
	public int compare(ResultToPoints arg0, ResultToPoints arg1) {
		Ride ride0 = (Ride) arg0;
		Ride ride1 = (Ride) arg1;

		// Equal start numbers yield 1, so this comparator never returns 0.
		return (ride0.startNo < ride1.startNo ? -1 : 1);
	}

	@Override
	public String getOrderName() {
		return "StartNo";
	}
}
