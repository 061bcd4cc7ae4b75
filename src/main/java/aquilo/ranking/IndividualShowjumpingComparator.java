/*
 * Orders ranked objects ascending by showjumping points, fewer first; equal points give 0, which
 * pointsToRank turns into a shared rank.
 */
package aquilo.ranking;

import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;

import java.util.Comparator;

public final class IndividualShowjumpingComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject r1, RankedObject r2 ) {
    if( r1.points[ Discipline.SJ ] != r2.points[ Discipline.SJ ] ) {
      return r1.points[ Discipline.SJ ] < r2.points[ Discipline.SJ ] ? -1 : 1;
    } else {
      return 0;
    }
  }

}
