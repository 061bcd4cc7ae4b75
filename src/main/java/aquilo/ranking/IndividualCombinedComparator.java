package aquilo.ranking;

import aquilo.entity.RankedObject;

import java.util.Comparator;

/**
 * Orders by combined points ascending and breaks ties by dressage points; lower points rank first.
 */
public final class IndividualCombinedComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject r1, RankedObject r2 ) {

    if( r1.points[ 0 ] != r2.points[ 0 ] ) {
      return r1.points[ 0 ] < r2.points[ 0 ] ? -1 : 1;
    } else if( r1.points[ 1 ] != r2.points[ 1 ] ) {
      return r1.points[ 1 ] < r2.points[ 1 ] ? -1 : 1;
    } else {
      return 0;
    }

  }

}
