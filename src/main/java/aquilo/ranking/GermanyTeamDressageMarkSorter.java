package aquilo.ranking;

import aquilo.comparator.RideHorseNoComparator;
import aquilo.entity.Ride;
import aquilo.entity.Round;
import aquilo.entity.Team;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// Takes the rides of the given round in horse number order, keeps those whose horse
// number is a multiple of 3 and collects their teams. Each following group of 3 teams
// is sorted by team dressage mark, and the dressage differences within the group are set.

class GermanyTeamDressageMarkSorter {
  
  /**
   * Each group of 3 teams is sorted in place through subList, so the returned list holds the
   * groups in order, each sorted by dressage mark.
   */
  ArrayList<Team> calculateDiffs( Round firstRound ) {
    LinkedList<Ride> orderedRides= new LinkedList<>( firstRound.getRides() );
    RideHorseNoComparator comp= new RideHorseNoComparator();
    orderedRides.sort( comp );

    // keep only rides with a horse number divisible by 3
    for( Iterator<Ride> li= orderedRides.listIterator(); li.hasNext(); ) {
      Ride r= li.next();
      // Horse numbers must parse as integers; a non-numeric number throws NumberFormatException.
      if( ( Integer.parseInt( r.getHorse().getHorseNo() ) % 3 ) != 0 ) {
        li.remove();
      }
    }
    
    // now when looping, we get from each remaining Ride to its Team and from there to the team dressage mark
    ArrayList<Team> teams= new ArrayList<>();
    for( Ride r : orderedRides ) {
      Team t= r.getRider().getTeam();
      teams.add( t );
    }

    // subList(i, i+3) throws if the team count is not a multiple of 3, e.g. 7 teams fail at i=6.
    for( int i= 0; i<teams.size(); i+= 3 ) {
      List<Team> group= teams.subList( i, i+3 );
      TeamDressageMarkComparator drMarkCmp= new TeamDressageMarkComparator();
      group.sort( drMarkCmp );
      assignDiffs( group );
    }
    
    return teams;
  }
  
  /**
   * Expects exactly 3 teams sorted by mark: the first is measured against the second, and the
   * other two against the first.
   */
  private void assignDiffs( List<Team> teams ) {
    teams.get( 0 ).dressageResult.setDiffTo( teams.get( 1 ).dressageResult );
    teams.get( 1 ).dressageResult.setDiffTo( teams.get( 0 ).dressageResult );
    teams.get( 2 ).dressageResult.setDiffTo( teams.get( 0 ).dressageResult );
  }
  
}
