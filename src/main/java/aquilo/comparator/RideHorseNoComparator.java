package aquilo.comparator;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;

public class RideHorseNoComparator implements NamedComparator {

	@Override
	public int compare(ResultToPoints arg0, ResultToPoints arg1) {
		
		Ride ride0 = (Ride) arg0;
		Ride ride1 = (Ride) arg1;
		
		// Horse numbers are stored as strings; a non-numeric one makes parseInt throw during
		// sorting.
		int noHorse0 = Integer.parseInt(ride0.getHorse().getHorseNo());
		int noHorse1 = Integer.parseInt(ride1.getHorse().getHorseNo());
			//Horseno is changed into int
		
		if (noHorse0 != noHorse1)
			return (noHorse0 < noHorse1 ? -1 : 1);

		// if horse numbers are equal, order by startNo
		return (ride0.startNo < ride1.startNo ? -1 : 1);

	}

	@Override
	public String getOrderName() {
		return "HorseNo";
	}
}
