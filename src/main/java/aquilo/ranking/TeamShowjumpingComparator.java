package aquilo.ranking;

import aquilo.entity.RankedObject;

import java.util.Comparator;

/**
 * Orders teams by showjumping points ascending.
 */
public final class TeamShowjumpingComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject to1, RankedObject to2 ) {

    if( to1.points[ 2 ] != to2.points[ 2 ] ) {
      return to1.points[ 2 ] < to2.points[ 2 ] ? -1 : 1;
    }
    return 0;
  }
}
