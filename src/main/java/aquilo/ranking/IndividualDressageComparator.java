package aquilo.ranking;

import aquilo.entity.RankedObject;

import java.util.Comparator;

/**
 * Orders by dressage points ascending; equal points compare as 0.
 */
public final class IndividualDressageComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject r1, RankedObject r2 ) {
    if( r1.points[ 1 ] != r2.points[ 1 ] ) {
      return r1.points[ 1 ] < r2.points[ 1 ] ? -1 : 1;
    } else {
      return 0;
    }
  }

}
