package aquilo.ranking;

import aquilo.entity.RankedObject;

import java.util.Comparator;

/**
 * Orders teams by dressage points ascending.
 */
public final class TeamDressageComparator implements Comparator<RankedObject> {

  @Override
  public int compare( RankedObject t1, RankedObject t2 ) {
    if( t1.points[ 1 ] != t2.points[ 1 ] ) {
      return t1.points[ 1 ] < t2.points[ 1 ] ? -1 : 1;
    } else {
      return 0;
    }
  }
}
