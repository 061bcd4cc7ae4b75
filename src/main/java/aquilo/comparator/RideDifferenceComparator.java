package aquilo.comparator;

import aquilo.entity.ResultToPoints;

public class RideDifferenceComparator implements NamedComparator {
	
	@Override
	public int compare(ResultToPoints o1, ResultToPoints o2) {
		// Ordering comes entirely from the results' own difference comparison.
		return (o1.getResult().compareDiff(o2.getResult()));
	}

	/**
	 * @return the name / button text of this comparator
	 */
	@Override
	public String getOrderName() {
		return "Difference";
	}

}
