package aquilo.ranking;

import aquilo.entity.RankedObject;

import java.util.Comparator;

/**
 * Orders by showjumping points ascending; equal points compare as 0.
 */
public final class IndividualShowjumpingComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject r1, RankedObject r2 ) {
    if( r1.points[ 2 ] != r2.points[ 2 ] ) {
      return r1.points[ 2 ] < r2.points[ 2 ] ? -1 : 1;
    } else {
      return 0;
    }
  }

}
