/*
 * Orders teams by the differences of their dressage results, unreversed; resultToPoints sorts the
 * German team mark list with it.
 */
package aquilo.ranking;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Team;

import java.util.Comparator;

public class TeamDressageMarkComparatorGermany implements Comparator<ResultToPoints> {

  @Override
  public int compare( ResultToPoints o1, ResultToPoints o2 ) {
    Team t1= ( Team ) o1;
    Team t2= ( Team ) o2;
    return t1.dressageResult.compareDiff( t2.dressageResult );
  }
}
