/*
 * Turns competition results into points and ranks for riders and teams. assignAll fixes the order:
 * team dressage marks become points, or constant min/max ranges when marks are missing. Next, each
 * base discipline's round differences become rider points and ranks, rider combined ranks follow,
 * then team combined points, exclusion of uncounted teams and the three team rankings. Every entry
 * carries pointsMin and points, which enableDefiniteRanks treats as the low and high ends of a
 * range, and fewer points rank higher. isCHU_GER and isWUEC switch formulas and tie rules.
 */
package aquilo.ranking;

import aquilo.comparator.RideDifferenceComparator;
import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;
import aquilo.entity.ResultToPoints;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.entity.Team;
import aquilo.gui.MessageWindow;
import aquilo.util.Fmt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PointsAndRanking {

  private static final Logger logger= LoggerFactory.getLogger( PointsAndRanking.class );
  /**
   * Points slot used for the team dressage mark.
   */
  private static final int teamDR= -17;
  /**
   * Overwritten by every assignTeamCombinedPoints call, so it holds the formula of the last team
   * processed, and null before any call.
   */
  private static String teamCombinedFormula;

  static public void assignAll( ) {

    // Without all marks, every team gets the constant range from assignMinMaxConstPoints instead
    // of mark-based points; under German rules a message window also reports it.
    if( Team.dressageResultsComplete( ) ) {
      logger.info( "Converting TeamDressageMarks to points" );
      resultToPoints( Competition.teams, new TeamDressageMarkComparator( ), teamDR, 0 );
    } else {
      logger.warn( "Not all TeamDressageMarks available; assigning min/max points" );
      if( Competition.isCHU_GER( ) ) {
        MessageWindow.showNoTeamDrMarks( );
      }
      assignMinMaxConstPoints( Competition.teams, teamDR );
    }

    baseDisciplineDiffsToPointsAndRanks( Competition.disciplines[ Discipline.DR ] );

    baseDisciplineDiffsToPointsAndRanks( Competition.disciplines[ Discipline.SJ ] );

    logger.info( "Converting rider COMB points to ranks" );
    pointsToRank( Competition.riders, new IndividualCombinedComparator( ), Discipline.COMB );

    for( Team t : Competition.teams ) {
      // Pass 1: combined team points

      assignTeamCombinedPoints( t );
    }

    for( Team t : Competition.teams ) {
      // Pass 2: exclude teams not counted for the team ranking

      if( !t.countedForTeamRanking ) {
        t.excludeFromTeamRankings( );
      }
    }

    logger.info( "Converting team points to ranks" );

    pointsToRank( Competition.teams, new TeamDressageComparator( ), Discipline.DR );

    pointsToRank( Competition.teams, new TeamShowjumpingComparator( ), Discipline.SJ );

    pointsToRank( Competition.teams, new TeamCombinedComparator( ), Discipline.COMB );

  }

  /*
   * Converts the ride differences of each completed round of the discipline into rider
   * points, then the rider points into ranks. Rounds above the discipline's
   * ignoreRoundsAbove level are not used.
   */
  public static List<? extends RankedObject> baseDisciplineDiffsToPointsAndRanks(Discipline dsl ) {
    int dix= dsl.getIndex();

    // start all riders with their min/max points
    assignMinMaxConstPoints( Competition.riders, dix );

    int iar= dsl.getIgnoreRoundsAbove();
    for( int r= 0; r < dsl.getNoOfRounds(); r++ ) {
      Round rnd= dsl.getRound( r );
      if( !rnd.isCompleted() || rnd.getLevel() > iar ) {
        break;  // stop at the first incomplete or ignored round
      }

      // the highest counted round gets no constant points up front
      int nnrSz= 0;

      // Only the round at exactly the ignoreRoundsAbove level passes 0. Lower rounds pass the next
      // round's size, so that many front entries after sorting keep their min/max range. For
      // example, with 12 rides and a next round of 4, the first 4 keep their range and the other 8
      // get points for positions 5 to 12.
      if( rnd.getLevel() != iar ) {
        nnrSz= dsl.getNextRoundSize( rnd );
      }

      logger.info( "{} converting differences to points greater {}",
        rnd.getId(), nnrSz
      );

      resultToPoints( rnd.getRides( ), new RideDifferenceComparator( ), dix, nnrSz );
    }

    logger.info( "Converting rider {} points to ranks", dsl.getId() );

    // Only dressage and showjumping have a rider comparator; any other index throws after its
    // points were already assigned.
    Comparator<RankedObject> c;
    switch( dsl.getIndex( ) ) {
      case Discipline.DR:
        c= new IndividualDressageComparator( );
        break;
      case Discipline.SJ:
        c= new IndividualShowjumpingComparator( );
        break;
      default:
        throw new RuntimeException( "baseDisciplineDiffsToRanks: invalid disciplineIndex" );
    }

    return pointsToRank( Competition.riders, c, dsl.getIndex( ) );
  }

  private static void assignMinMaxConstPoints( List<?> ol, int dix ) {
    // min is 0 under German rules, else 1, and max is the list size; for example, 10 riders
    // outside German rules each get the range 1 to 10. Objects of other types are skipped.
    double min= Competition.isCHU_GER( ) ? 0 : 1;
    double max= ol.size( );
    for( Object o : ol ) {
      if( o instanceof Rider ) {
        ( ( Rider ) o ).setPoints( min, max, dix );
      } else if( o instanceof Ride ) {
        ( ( Ride ) o ).setPoints( min, max, dix );
      } else if( o instanceof Team ) {
        ( ( Team ) o ).setPoints( min, max, dix );
      }
    }
  }

  // Sort ol, then convert differences to points
  private static void resultToPoints( List<? extends ResultToPoints> ol,
    Comparator<ResultToPoints> c, int dix, int nnrSz ) {

    if( ol.isEmpty( ) ) { return; }

    List<? extends ResultToPoints> o= new ArrayList<>( ol );

    boolean isGER_teamDressageMark=
      ( Competition.isCHU_GER( ) ) && ( dix == teamDR );

    if( isGER_teamDressageMark ) {
      // German team dressage marks: teams in groups from the first dressage round
      Round r= Competition.disciplines[ Discipline.DR ].getRound( 0 );
      GermanyTeamDressageMarkSorter dc= new GermanyTeamDressageMarkSorter( );
      // For German team marks the list from calculateDiffs replaces the sorted copy, so its length
      // can differ from ol; teams in no group keep min/max points.
      assignMinMaxConstPoints( ol, dix );
      o= dc.calculateDiffs( r );
      if( o.isEmpty( ) ) { return; }
      // After calculateDiffs sets each team's difference within its group, the whole list is
      // sorted by those differences.
      o.sort( new TeamDressageMarkComparatorGermany( ) );
    } else {
      o.sort( c );
    }

    // the first nnrSz entries keep min/max constant points
    assignMinMaxConstPoints( o.subList( 0, nnrSz ), dix );

    // Whenever an entry differs from last, the group gathered so far gets points for position i
    // and a new group starts. last begins at entry 0, so with nnrSz above 0 the first counted
    // entry is compared with entry 0.
    ResultToPoints last= o.get( 0 );
    int begin= nnrSz;
    LinkedList<ResultToPoints> subList= new LinkedList<>( );
    // Example without German rules and with nnrSz 0: sorted results a, b, b, c give group [a] at
    // position 1, [b, b] at 3 and [c] at 4, so the points are 1, 2.5, 2.5 and 4.
    for( int i= begin; i < o.size(); i++ ) {
      ResultToPoints current= o.get( i );
      boolean sameAndCountable= 0 == (isGER_teamDressageMark ?
        ( new TeamDressageMarkComparator( ) ).compareDiff(last, current) :
        c.compare( last, current ) );

      if( !sameAndCountable ) {
        last= current;
        assignAveragePoints( subList, i, dix );
      }
      // An entry whose result prevents ranking is marked and left out of every group, but it still
      // takes up a position i.
      if( current.resultPreventsRanking( ) ) {
        current.setNoRanking( dix );
      } else {
        subList.addLast( current );
      }
    }
    assignAveragePoints( subList, o.size( ), dix );
  }

  /*
   * Gives all entries of l, a group of equal results, the same points, computed from
   * the position pos following that group.
   */
  private static void assignAveragePoints( LinkedList<? extends ResultToPoints> l, int pos, int dix ) {
    double p;

    if( Competition.isCHU_GER() && pos==1 ) {
      p= 0;
    } else if( Competition.isCHU_GER() && pos==2 && l.size()==2 && ( dix != teamDR ) ) {

      // A German two-way tie for first, in rider points only and not team marks: both get 0 when
      // their result states are equal and 0, otherwise both get 2.
      long cntStates= l.stream( ).map( r -> r.getResult().getState() ).distinct( ).count( );
      boolean allEqual= ( cntStates <= 1 );

      if( allEqual && l.getFirst().getResult().getState() == 0 ) {
        p= 0;
      } else {
        p= 2;
      }
    } else if( pos == l.size( ) & Competition.isCHU_GER( ) ) {
      // A German group starting at position 1 shares out the position sum with first place counted
      // as 0. For example, three tied give (6 - 1) / 3 ≈ 1.667, and two tied team marks give (3 -
      // 1) / 2 = 1.
      p= ( pos * ( pos + 1. ) * 0.5 - 1 ) / l.size( );
    } else {
      int N= l.size( );
      // Average of positions pos-N+1 to pos; for example, a group of 2 ending at position 3 gets 3
      // - 0.5 = 2.5.
      p= pos - 0.5 * ( N - 1 );
    }

    // Collapses each range to one value; emptying l lets resultToPoints reuse the same list for
    // its next group.
    while( !l.isEmpty( ) ) {
      l.removeFirst( ).setPoints( p, p, dix );
    }
  }

  static public void assignIndividualCombinedPoints( Rider rider ) {
    rider.pointsMin[ Discipline.COMB ]= rider.pointsMin[ Discipline.DR ] + rider.pointsMin[ Discipline.SJ ];

    rider.points[ Discipline.COMB ]= rider.points[ Discipline.DR ] + rider.points[ Discipline.SJ ];
  }

  // Rider dressage points plus three times the team dressage points
  static public void assignTeamDressagePoints( Team team ) {

    team.pointsMin[ Discipline.DR ]= team.riderPointsMinSum( Discipline.DR );
    team.pointsMin[ Discipline.DR ] += team.teamDrPointsMin * 3;

    team.points[ Discipline.DR ]= team.riderPointsSum( Discipline.DR );
    team.points[ Discipline.DR ] += team.teamDrPoints * 3;
  }

  static public void assignTeamShowjumpingPoints( Team team ) {
    team.pointsMin[ Discipline.SJ ]= team.riderPointsMinSum( Discipline.SJ );
    team.points[ Discipline.SJ ]= team.riderPointsSum( Discipline.SJ );
  }

  // Define special team combined formula here
  static public void assignTeamCombinedPoints( Team team ) {

    double drPts= team.riderPointsSum( Discipline.DR );
    double sjPts= team.riderPointsSum( Discipline.SJ );
    double drPtsMin= team.riderPointsMinSum( Discipline.DR );
    double sjPtsMin= team.riderPointsMinSum( Discipline.SJ );
    double tdrPts= team.teamDrPoints;
    double tdrPtsMin= team.teamDrPointsMin;
    double pPts= team.penaltyPoints;

    // WUEC takes a quarter of dressage plus three times the team mark points, plus a third of
    // showjumping, then applies Fmt.decimalDigits with 3. For example, dr 20, tdr 4 and sj 15 give
    // (20 + 12) / 4 + 15 / 3 = 13.
    if( Competition.isWUEC( ) ) {
        team.points[ Discipline.COMB ]= drPts + ( 3 * tdrPts );
        team.points[ Discipline.COMB ]= Fmt.decimalDigits ( team.points[ Discipline.COMB ]/4  + sjPts/3 , 3);

        team.pointsMin[ Discipline.COMB ]= drPtsMin + ( 3 * tdrPtsMin);
         team.pointsMin[ Discipline.COMB ]= Fmt.decimalDigits ( team.pointsMin[ Discipline.COMB ]
          /4  + sjPtsMin/3 , 3);

        teamCombinedFormula= "(DrPts+3*DrTPts)/4 + SjPts/3";
    } else if( Competition.isCHU_GER( ) ) {
      // German rules use factor 2 under QualiDHM2019, else 3. For example, dr 10, tdr 2 and sj 12
      // with factor 3 give 28, and enabled penalty points are added to both ends.
      double tdrRidersFactor;
      if( Competition.QualiDHM2019 ) {
        tdrRidersFactor= 2;
      } else {
        tdrRidersFactor= 3;
      }
      if( Competition.penaltiesEnabled ) {
        team.points[ Discipline.COMB ]= drPts + ( tdrRidersFactor * tdrPts )+sjPts + pPts;
        team.points[ Discipline.COMB ]= Fmt.decimalDigits ( team.points[Discipline.COMB] , 3);

        team.pointsMin[ Discipline.COMB ]= drPtsMin + ( tdrRidersFactor * tdrPtsMin ) + sjPtsMin + pPts;
        team.pointsMin[ Discipline.COMB ]= Fmt.decimalDigits ( team.pointsMin[Discipline.COMB] , 3);

        teamCombinedFormula= "DrPts+" + tdrRidersFactor + "*DrTPts + SjPts + " + Competition.penaltyDisplayName;
      } else {
          team.points[ Discipline.COMB ]= drPts + ( tdrRidersFactor * tdrPts )+sjPts;
          team.points[ Discipline.COMB ]= Fmt.decimalDigits ( team.points[Discipline.COMB] , 3);

          team.pointsMin[ Discipline.COMB ]= drPtsMin + ( tdrRidersFactor * tdrPtsMin ) + sjPtsMin;
        team.pointsMin[ Discipline.COMB ]= Fmt.decimalDigits ( team.pointsMin[Discipline.COMB] , 3);

          teamCombinedFormula= "DrPts+" + tdrRidersFactor + "*DrTPts + SjPts";
      }
    } else {
      team.points[ Discipline.COMB ]= drPts + sjPts;
      team.pointsMin[ Discipline.COMB ]= drPtsMin + sjPtsMin;
      teamCombinedFormula= "DrPts + SjPts";
    }
  }

  static public String getTeamCombinedFormula( ) {
    return teamCombinedFormula;
  }

  /**
   * Ties share the rank of the first entry; for example points 1, 2, 2, 4 give ranks 1, 2, 2, 4.
   * An empty list gets no ranks.
   */
  static private List<? extends RankedObject> pointsToRank( List<? extends RankedObject> ol,
    Comparator<RankedObject> c, int i ) {

    // Ranks are written into the objects themselves, and the sorted copy is returned.
    List<RankedObject> rol= new ArrayList<>( ol );
    if( rol.isEmpty( ) ) { return rol; }
    rol.sort( c );

    RankedObject last= rol.get( 0 );
    last.rank[ i ]= 1;
    int nextRank= 1;
    // k is the 1-based position; a value that differs from its predecessor starts rank k, and an
    // equal one keeps the current rank.
    for( int k= 2; k <= rol.size( ); k++ ) {

      RankedObject current= rol.get( k - 1 );

      if( ( c.compare( last, current ) != 0 ) ) {
        nextRank= k;
        current.rank[ i ]= nextRank;
      }

      else if( ( c.compare( last, current ) == 0 ) && nextRank == 1 &&
            current instanceof Rider && Competition.isCHU_GER( ) ) {
        // tie for first place: the result states of the rides in the highest round decide

        Ride r1, r2;
        int rs1, rs2;
        // If the rides or their results can't be fetched, current gets the shared rank. continue
        // then skips moving last forward, so the next entry is still compared with the same
        // earlier entry.
        try {
          r1= ( ( Rider ) current ).rideInHighestRound( i );
          r2= ( ( Rider ) last ).rideInHighestRound( i );
          rs1= r1.getResult( ).getState( );
          rs2= r2.getResult( ).getState( );
        } catch( Exception exc ) {
          current.rank[ i ]= nextRank;
          continue;
        }

        boolean bothFinishedClean= ( rs1 == 0 && rs2 == 0 );
        if( bothFinishedClean ) {
          last.rank[ i ]= 1;
          current.rank[ i ]= 1;
        } else {
          last.rank[ i ]= 2;
          current.rank[ i ]= 2;
        }
      }
      else {
        current.rank[ i ]= nextRank;
      }
      last= current;
    }

    enableDefiniteRanks( rol, i );

    return rol;
  }

  /**
   * A rank is definite when no neighbour's point range overlaps it; a single entry has no
   * neighbour, so its rank is definite.
   */
  private static void enableDefiniteRanks( List<? extends RankedObject> rol, int i ) {

    RankedObject current= rol.get( 0 );
    if( rol.size( ) == 1 ) { current.rankDefinite[ i ]= true; return; }
    RankedObject next= rol.get( 1 );

    // The first entry is checked only against the entry after it: points 3 against a next
    // pointsMin of 3 are definite only once the competition is completed.
    if( Competition.isCompleted( ) ) {
      // No more points can be gained, so equal points still count as definite.
      current.rankDefinite[ i ]= current.points[ i ] <= next.pointsMin[ i ];
    } else {

      current.rankDefinite[ i ]= current.points[ i ] < next.pointsMin[ i ];
    }

    logger.info( "0\t{} {}\t{}", current.pointsMin[ i ], current.points[ i ], current.rankToString( i ) );

    int k;
    for( k= 2; k < rol.size( ); k++ ) {
      RankedObject last= current;
      current= next;
      next= rol.get( k );

      // A middle entry must not overlap either neighbour; here equal values count as definite
      // whether or not the competition is completed.
      current.rankDefinite[ i ]= ( last.points[ i ] <= current.pointsMin[ i ] ) &&
        ( current.points[ i ] <= next.pointsMin[ i ] );

      pointsMinLow_InvalidatesLowerRanks( rol, i, k - 1 );

      logger.info( "{}\t{} {}\t{}", k - 1,
        current.pointsMin[ i ], current.points[ i ], current.rankToString( i ) );
    }

    // the last entry only has a neighbour above
    RankedObject last= current;
    current= next;
    current.rankDefinite[ i ]= ( last.points[ i ] <= current.pointsMin[ i ] );

    logger.info( "{}\t{} {}\t{}", k - 1,
      current.pointsMin[ i ], current.points[ i ], current.rankToString( i ) );
  }

  /**
   * Walks from index k-1 toward 0, clearing rankDefinite on each entry whose points reach
   * current's pointsMin and differ from current's points, and stops at the first that fails. For
   * example, current 2 to 6 with points above of 5, 4 and 1 clears the first two and stops at 1.
   */
  private static void pointsMinLow_InvalidatesLowerRanks( List<? extends RankedObject> rol, int i,
      int k ) {
    RankedObject current= rol.get( k );

    // Now go to the next lower ranks
    for( int j= k - 1; j >= 0; j-- ) {
      RankedObject nextlow= rol.get( j );
      // invalidate if more points possible
      if( ( current.pointsMin[ i ] <= nextlow.points[ i ] ) && ( current.points[ i ] != nextlow.points[ i ] ) ) {
        nextlow.rankDefinite[ i ]= false;
        logger.info( "{}\t\tj={} {} {} {}", k, j,
          current.pointsMin[ i ], nextlow.points[ i ], nextlow.rankToString( i ) );
      } else {
        break;
      }
    }
  }

}
