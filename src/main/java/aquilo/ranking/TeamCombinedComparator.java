/*
 * Orders teams ascending by combined points. Ties go next to dressage points, but only for WUEC
 * competitions, and then to team dressage mark points for all; 0 comes only when all of these
 * match. Both arguments are cast to Team, so any other ranked object throws ClassCastException.
 */
package aquilo.ranking;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;
import aquilo.entity.Team;

import java.util.Comparator;

public final class TeamCombinedComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject to1, RankedObject to2 ) {
    Team t1= ( Team ) to1;
    Team t2= ( Team ) to2;

    if( t1.points[ Discipline.COMB ] != t2.points[ Discipline.COMB ] ) {
      return t1.points[ Discipline.COMB ] < t2.points[ Discipline.COMB ] ? -1 : 1;
    } else if( Competition.isWUEC( ) && t1.points[ Discipline.DR ] != t2.points[ Discipline.DR ] ) {
      // WUEC: ties on combined points are decided by team dressage points
      return t1.points[ Discipline.DR ] < t2.points[ Discipline.DR ] ? -1 : 1;
    } else if( ( t1.teamDrPoints != t2.teamDrPoints ) ) {
      return t1.teamDrPoints < t2.teamDrPoints ? -1 : 1;
    } else {
      return 0;
    }
  }
}
