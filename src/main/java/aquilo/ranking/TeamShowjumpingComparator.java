/*
 * Orders ranked objects ascending by showjumping points, with ties at 0; pointsToRank uses it for
 * the team showjumping ranking.
 */
package aquilo.ranking;

import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;

import java.util.Comparator;

public final class TeamShowjumpingComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject to1, RankedObject to2 ) {

    if( to1.points[ Discipline.SJ ] != to2.points[ Discipline.SJ ] ) {
      return to1.points[ Discipline.SJ ] < to2.points[ Discipline.SJ ] ? -1 : 1;
    }
    return 0;
  }
}
