/*
 * compare casts both entries to Team and reverses the result of their dressage result comparison.
 * compareDiff compares the differences without reversing them and serves resultToPoints for German
 * tie checks. getOrderName gives the label "Difference".
 */
package aquilo.ranking;

import aquilo.entity.ResultToPoints;
import aquilo.entity.Team;

import java.util.Comparator;

public class TeamDressageMarkComparator implements Comparator<ResultToPoints> {

  @Override
  public int compare( ResultToPoints o1, ResultToPoints o2 ) {
    Team t1= ( Team ) o1;
    Team t2= ( Team ) o2;
    return ( t1.dressageResult.compare( t2.dressageResult ) ) * ( -1 );
  }

  // Compares the dressage result differences of two teams
  public int compareDiff( ResultToPoints o1, ResultToPoints o2 ) {
    Team t1= ( Team ) o1;
    Team t2= ( Team ) o2;
    return t1.dressageResult.compareDiff( t2.dressageResult );
  }

  public String getOrderName( ) {
    return "Difference";
  }
}
