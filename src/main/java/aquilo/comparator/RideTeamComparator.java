package aquilo.comparator;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;

/**
 * order by name of the rider's team
 *
 */
public class RideTeamComparator implements NamedComparator {

	@Override
	public int compare(ResultToPoints arg0, ResultToPoints arg1) {
		Ride ride0 = (Ride) arg0;
		Ride ride1 = (Ride) arg1;

		// first key: team name
		int nameCmp = ride0.getRider().team.name.compareTo(ride1.getRider().team.name);
		if (nameCmp != 0)
			return (nameCmp);

		// if naming is equal, order by startNo
		return (ride0.startNo < ride1.startNo ? -1 : 1);
	}

	@Override
	public String getOrderName() {
		return "Team";
	}
}
