/*
 * Orders ranked objects ascending by combined points, so fewer points come first. Equal combined
 * points fall back to dressage points, and only when both are equal is the result 0.
 */
package aquilo.ranking;

import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;

import java.util.Comparator;

public final class IndividualCombinedComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject r1, RankedObject r2 ) {

    if( r1.points[ Discipline.COMB ] != r2.points[ Discipline.COMB ] ) {
      return r1.points[ Discipline.COMB ] < r2.points[ Discipline.COMB ] ? -1 : 1;
    } else if( r1.points[ Discipline.DR ] != r2.points[ Discipline.DR ] ) {
      return r1.points[ Discipline.DR ] < r2.points[ Discipline.DR ] ? -1 : 1;
    } else {
      return 0;
    }

  }

}
