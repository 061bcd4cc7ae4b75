package aquilo.comparator;

import aquilo.entity.ResultToPoints;

import java.util.Comparator;

/**
 * A comparator with a name; the name is stored as the order of a round's rides.
 */
public interface NamedComparator extends Comparator<ResultToPoints> {

	/**
	 * @return the name / button text of this comparator
	 */
	String getOrderName();
}
