/*
 * Orders ranked objects ascending by dressage points, with ties at 0; pointsToRank uses it for the
 * team dressage ranking.
 */
package aquilo.ranking;

import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;

import java.util.Comparator;

public final class TeamDressageComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject t1, RankedObject t2 ) {
    if( t1.points[ Discipline.DR ] != t2.points[ Discipline.DR ] ) {
      return t1.points[ Discipline.DR ] < t2.points[ Discipline.DR ] ? -1 : 1;
    } else {
      return 0;
    }
  }
}
