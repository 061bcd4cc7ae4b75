package aquilo.entity;

/**
 * Something whose result is turned into points: a ride in a round, or a team with its dressage
 * team mark.
 */
public interface ResultToPoints
{
   Result getResult();

   boolean resultPreventsRanking();

   /**
    * Both calls take the index of the discipline the points or the missing rank belong to.
    */
   void setPoints(double pointsMin, double points, int disciplineIndex);

   void setNoRanking(int disciplineIndex);
}
